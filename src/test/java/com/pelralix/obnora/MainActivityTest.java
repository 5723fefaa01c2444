/*
 * Drives MainActivity through Robolectric's activity lifecycle and checks the main screen in three
 * cases. The play and help buttons are visible and the character check finds nothing. The sound
 * button switches to the mute icon, and the mute survives destroying the activity and building a
 * new one. Back finishes the activity.
 */
package com.pelralix.obnora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.obnora.util.SoundUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsTheMainScreenWithAValidDatabase() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals(View.VISIBLE, main.findViewById(R.id.play_button).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.help_button).getVisibility());
		// The character check passes only when verify returns an empty result for the application
		// context.
		assertTrue(VerifyCharacters.verify(RuntimeEnvironment.getApplication()).isEmpty());
	}

	@Test
	public void soundButtonSwitchesTheIconAndTheMuteIsRememberedAcrossARestart() {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		ImageView sound = (ImageView) first.get().findViewById(R.id.sound_button);
		assertEquals(R.drawable.sound, shadowOf(sound.getDrawable()).getCreatedFromResId());

		sound.performClick();
		assertEquals(R.drawable.mute, shadowOf(sound.getDrawable()).getCreatedFromResId());
		// Tearing down the first activity runs its pause, stop and destroy callbacks before the
		// second one is built.
		first.pause().stop().destroy();

		// The static flag is cleared first, so the following assertTrue can only pass if the new
		// activity reads the mute back from where it was stored, not from the value left over in
		// memory.
		SoundUtility.MuteMode = false;
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(SoundUtility.MuteMode);
		ImageView soundAgain = (ImageView) again.findViewById(R.id.sound_button);
		assertEquals(R.drawable.mute, shadowOf(soundAgain.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void backOnTheMainScreenLeavesTheApp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
