/*
 * Tests the app's promotion strip and server call against PromoServer, which runs in a separate
 * JVM. A new server is started for each test that needs one and destroyed in finally.
 * waitForServer polls the port until the server accepts connections. waitFor drains the main
 * looper until a condition holds, because results arrive from background threads. Two tests start
 * no server: one checks the toast shown for a task with no operation, and the other checks the
 * connection error and the hidden strip.
 */
package com.pelralix.obnora;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnora.AndroidServer;
import com.obnora.tasks.AbstractAsyncTask;
import com.obnora.vo.RequestVO;

import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// The app's promotion URL has no port, so the server stand-in listens on port 80; the surefire
// hosts file points its host name at 127.0.0.1.
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

	@Test
	public void showsThePromotedAppsAndOpensTheirMarketLink() throws Exception {
		Process server = startServer();
		try {
			waitForServer();
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			LinearLayout icons = (LinearLayout) activity.findViewById(R.id.promotion_layout);
			// The icons get their images after they are added, so waiting on the child count alone
			// could reach the asserts before the drawables are set.
			waitFor(() -> icons.getChildCount() == 2
					&& ((ImageView) icons.getChildAt(0)).getDrawable() != null
					&& ((ImageView) icons.getChildAt(1)).getDrawable() != null);

			assertEquals(View.VISIBLE, activity.findViewById(R.id.promotion_super_layout).getVisibility());
			assertEquals(2, icons.getChildCount());
			assertNotNull(((ImageView) icons.getChildAt(0)).getDrawable());
			assertNotNull(((ImageView) icons.getChildAt(1)).getDrawable());

			// Robolectric records the intent instead of launching anything, and
			// getNextStartedActivity reads it back.
			icons.getChildAt(0).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("market://details?id=com.example.quiz", intent.getDataString());
		} finally {
			// waitFor after destroy holds the test until the server process has exited, so port 80
			// is free for the next test's server.
			server.destroy();
			server.waitFor();
		}
	}

	// The stand-in answers an unknown operation with its name, so the name shows what arrived.
	@Test
	public void sendsTextOutsideLatin1Intact() throws Exception {
		Process server = startServer();
		try {
			waitForServer();
			RequestVO request = new RequestVO();
			request.operation = "\u0393\u03b5\u03b9\u03ac \u03c3\u03bf\u03c5";
			String answer = AndroidServer.callServer(request, RuntimeEnvironment.getApplication(),
					"http://www.promo-server.example/GameServer/serverCall2.php");

			// The whole answer is passed as the failure message, so a mismatch shows what the
			// server returned.
			assertTrue(answer, answer.contains("Unknown operation: " + request.operation));
		} finally {
			server.destroy();
			server.waitFor();
		}
	}

	@Test
	public void aTaskWithNoOperationTellsTheUser() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AbstractAsyncTask task = new AbstractAsyncTask(null, activity);
		task.setDialogVisible(false);
		task.execute(new RequestVO());
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("Inserire il nome dell'operazione per effettuare la chiamata al servizio.",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withNoServerShowsTheErrorAndNoApps() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// No server is started here, so the promotion request fails to connect.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("Connection error!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.promotion_super_layout).getVisibility());
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.promotion_layout)).getChildCount());
	}

	private static Process startServer() throws Exception {
		// Starts a new JVM from this runtime's java binary and runs the source file directly; the
		// path is relative, so the tests must run from the project root. Standard output is
		// discarded so that an unread pipe cannot fill up and block the server, while errors go to
		// this process's stderr.
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/promo-server/PromoServer.java", "80")
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT).start();
	}

	private static void waitForServer() throws InterruptedException {
		// Up to 150 tries 100 ms apart, about 15 seconds, before the test fails.
		for (int i = 0; i < 150; i++) {
			// A successful connect means the server is listening; try-with-resources closes the
			// probe socket at once.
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
		// Up to 100 rounds 100 ms apart, about 10 seconds. On timeout it returns without failing
		// and leaves the caller's asserts to report the problem. Each round runs the tasks already
		// posted to the paused main looper.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(100);
		}
	}
}
