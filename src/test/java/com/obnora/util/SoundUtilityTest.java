/*
 * Robolectric tests of SoundUtility's static pool, run with a shadow that records stop calls and
 * tracks release. Before each test, the static pool is cleared and mute is turned off, so each
 * test builds its pool through initSoundPool and reads it back through pool().
 */
package com.obnora.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.SoundPool;

import com.pelralix.obnora.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundUtilityTest.RecordingSoundPool.class)
public class SoundUtilityTest {

	// Robolectric's pool, which also records the streams stopped and, like a real pool, plays
	// nothing once released.
	@Implements(SoundPool.class)
	public static class RecordingSoundPool extends ShadowSoundPool {
		/**
		 * Stream ids passed to stop, in call order.
		 */
		final List<Integer> stoppedStreams = new ArrayList<Integer>();
		/**
		 * Set by release; after that, _play returns 0, the stream id SoundPool gives a play that
		 * fails.
		 */
		boolean released;

		@Implementation
		protected void stop(int streamID) {
			stoppedStreams.add(streamID);
		}

		@Implementation
		protected void release() {
			released = true;
		}

		@Implementation
		@Override
		protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate) {
			// Before release, plays go through Robolectric's own handling, which records them for
			// wasResourcePlayed.
			return released ? 0 : super._play(soundID, leftVolume, rightVolume, priority, loop, rate);
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();

	// Starts with no pool: one left by another test class has Robolectric's own shadow.
	@Before
	public void noPoolAndUnmuted() {
		ReflectionHelpers.setStaticField(SoundUtility.class, "soundPool", null);
		// MuteMode is static as well, so it is reset for the same reason.
		SoundUtility.MuteMode = false;
	}

	@Test
	public void stopEndsTheLoopingStream() {
		// Two sounds are loaded so that click's sound id, 2, differs from its stream id, 1; the
		// assertion then shows that stop received the stream rather than the sound.
		SoundUtility.initSoundPool(context, new int[] { R.raw.winner, R.raw.click });
		SoundUtility.playSound(R.raw.click, context, true);
		SoundUtility.stopSound(R.raw.click, context);

		// Robolectric numbers the sounds from 1 in load order, so click is sound 2, and gives
		// every play stream 1.
		assertEquals(Arrays.asList(1), pool().stoppedStreams);
	}

	@Test
	public void aSoundAfterDestroyPlays() {
		SoundUtility.initSoundPool(context, new int[] { R.raw.click });
		SoundUtility.destroySoundPool(context);
		// The assertion can hold only if this play reaches an unreleased pool, since the shadow's
		// _play returns 0 after release.
		SoundUtility.playSound(R.raw.click, context);
		// Robolectric's pool reports a load only when told, so the test reports the click resource
		// as loaded.
		pool().notifyResourceLoaded(R.raw.click, true);

		assertTrue(pool().wasResourcePlayed(R.raw.click));
	}

	private static RecordingSoundPool pool() {
		// Extracts the RecordingSoundPool shadow of whatever pool SoundUtility holds at that
		// moment.
		return Shadow.extract(SoundUtility.getSoundPool());
	}
}
