package com.pelralix.obnora;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// The app's promotion URL has no port, so the server stand-in listens on port 80; the surefire
// hosts file points its host name at 127.0.0.1.
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

	@Test
	public void showsThePromotedAppsAndOpensTheirMarketLink() throws Exception {
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/promo-server/PromoServer.java", "80")
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		try {
			waitForServer();
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			LinearLayout icons = (LinearLayout) activity.findViewById(R.id.promotion_layout);
			waitFor(() -> icons.getChildCount() == 2
					&& ((ImageView) icons.getChildAt(0)).getDrawable() != null
					&& ((ImageView) icons.getChildAt(1)).getDrawable() != null);

			assertEquals(View.VISIBLE, activity.findViewById(R.id.promotion_super_layout).getVisibility());
			assertEquals(2, icons.getChildCount());
			assertNotNull(((ImageView) icons.getChildAt(0)).getDrawable());
			assertNotNull(((ImageView) icons.getChildAt(1)).getDrawable());

			icons.getChildAt(0).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("market://details?id=com.example.quiz", intent.getDataString());
		} finally {
			server.destroy();
			server.waitFor();
		}
	}

	@Test
	public void withNoServerShowsTheErrorAndNoApps() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("Connection error!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.promotion_super_layout).getVisibility());
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.promotion_layout)).getChildCount());
	}

	private static void waitForServer() throws InterruptedException {
		for (int i = 0; i < 150; i++) {
			try (Socket socket = new Socket("127.0.0.1", 80)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new AssertionError("promotion server stand-in did not start");
	}

	// The async tasks run on real background threads and post their results to the main looper.
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(100);
		}
	}
}
