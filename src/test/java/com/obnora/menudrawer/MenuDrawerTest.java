/*
 * Robolectric tests of the top drawer. Setup attaches a drawer with drag mode 1, fills both
 * containers with a platform layout and sets a 100-pixel menu. One test opens and closes without
 * animation; the other drags down from the top edge with synthetic touch events.
 */
package com.obnora.menudrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuDrawerTest {

	private DraggableDrawer drawer;

	@Before
	public void attachDrawer() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		drawer = (DraggableDrawer) MenuDrawer.attach(activity, 1);
		drawer.setContentView(android.R.layout.simple_list_item_1);
		drawer.setMenuView(android.R.layout.simple_list_item_1);
		drawer.setMenuSize(100);
		// Idling the main looper runs the layout that setMenuSize requested before the tests touch
		// the drawer.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void openAndCloseMoveTheMenu() {
		drawer.openMenu(false);
		assertTrue(drawer.mMenuVisible);
		// Without animation, the offset jumps straight to mMenuSize, and TopDrawer translates the
		// menu by that same amount.
		assertEquals(100, drawer.mOffsetPixels, 0);
		assertEquals(100, drawer.mMenuContainer.getTranslationY(), 0);

		drawer.closeMenu(false);
		assertFalse(drawer.mMenuVisible);
		assertEquals(0, drawer.mOffsetPixels, 0);
	}

	@Test
	public void dragDownFromTheTopEdgeOpensTheMenu() {
		long t = SystemClock.uptimeMillis();
		// y 5 is at the very top, where mode 1 lets a closed menu start a drag.
		touch(t, MotionEvent.ACTION_DOWN, 5);
		touch(t, MotionEvent.ACTION_MOVE, 40);
		touch(t, MotionEvent.ACTION_MOVE, 80);
		touch(t, MotionEvent.ACTION_UP, 80);
		// Past half the menu, so it animates the rest of the way open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertTrue(drawer.mMenuVisible);
		assertEquals(100, drawer.mOffsetPixels, 0);
	}

	private void touch(long downTime, int action, float y) {
		// Every event shares one downTime, so all of them belong to a single gesture; x stays at
		// 50.
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 50, y, 0);
		drawer.dispatchTouchEvent(ev);
		ev.recycle();
	}
}
