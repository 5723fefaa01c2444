package com.pelralix.obnora.example;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelralix.obnora.MainActivity;
import com.pelralix.obnora.R;
import com.obnora.util.SoundUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Starts the app the way the launcher does (the application from the manifest, then MainActivity)
 * on Robolectric, its host here, and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Thread.sleep(2000); // the promotion request runs on its own thread
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + main.getString(R.string.app_name) + " ==");
		System.out.println("sound button: " + (SoundUtility.MuteMode ? "Sound off" : "Sound on"));
		print(main.findViewById(android.R.id.content));
		View promotion = main.findViewById(R.id.promotion_super_layout);
		System.out.println("promoted apps: " + (promotion.getVisibility() == View.VISIBLE
				? ((ViewGroup) main.findViewById(R.id.promotion_layout)).getChildCount() : "none"));
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			System.out.println("[" + ((TextView) view).getText() + "]");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
