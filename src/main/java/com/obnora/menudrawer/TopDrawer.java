/*
 * The drawer whose menu slides down from the top edge and pushes the content down with it. The
 * menu is laid out just above the view and both are translated down by the offset.
 */
package com.obnora.menudrawer;

import android.app.Activity;
import android.view.MotionEvent;

public class TopDrawer extends VerticalDrawer {

	TopDrawer(Activity activity, int dragMode) {
		super(activity, dragMode);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = r - l;
		mMenuContainer.layout(0, -mMenuSize, width, 0);
		mContentContainer.layout(0, 0, width, b - t);
	}

	@Override
	protected void onOffsetPixelsChanged(int offsetPixels) {
		mMenuContainer.setTranslationY(offsetPixels);
		mContentContainer.setTranslationY(offsetPixels);
	}

	@Override
	protected boolean isContentTouch(MotionEvent ev) {
		return ev.getY() > mOffsetPixels;
	}

	// An open menu is dragged by its content; a closed one from the touch area at the top.
	@Override
	protected boolean onDownAllowDrag(MotionEvent ev) {
		return mMenuVisible ? isContentTouch(ev) : ev.getY() <= mTouchSize;
	}

	@Override
	protected boolean onMoveAllowDrag(MotionEvent ev, float dy) {
		return mMenuVisible ? mInitialMotionY > mOffsetPixels : mInitialMotionY <= mTouchSize && dy > 0;
	}

	@Override
	protected void onMoveEvent(float dy) {
		setOffsetPixels(Math.min(Math.max(mOffsetPixels + dy, 0), mMenuSize));
	}

	// A drag settles on the nearer end; a tap on the content of an open menu closes it.
	@Override
	protected void onUpEvent(MotionEvent ev) {
		if (mIsDragging) {
			if (mOffsetPixels > mMenuSize / 2) {
				openMenu();
			} else {
				closeMenu();
			}
		} else if (mMenuVisible && isContentTouch(ev)) {
			closeMenu();
		}
		endDrag();
	}
}
