/*
 * Base for drawers that slide along the vertical axis, on top of DraggableDrawer's shared state.
 * onMeasure sizes the menu, by default a quarter of the height, and the content to the view's
 * exact size. onInterceptTouchEvent claims a gesture once it turns into a vertical drag past the
 * touch slop. onTouchEvent then feeds per-event vertical deltas to onMoveEvent and the release to
 * onUpEvent. Both methods record events in one shared VelocityTracker and share the motion and
 * dragging fields.
 */
package com.obnora.menudrawer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

public abstract class VerticalDrawer extends DraggableDrawer {
	VerticalDrawer(Activity activity, int dragMode) {
		super(activity, dragMode);
	}

    public VerticalDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalDrawer(Context context) {
        super(context);
    }

    public VerticalDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Demands exact sizes on both axes, so a wrap_content parent throws IllegalStateException.
     */
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("Must measure with an exact size");
		}

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);

		// Without an explicit menu size, a height of 800 gives a menu of 200.
		if (!mMenuSizeSet)
			mMenuSize = (int) (height * 0.25f);
		
		// While the offset is still -1, the menu is opened without animation before the children
		// are measured.
		if (mOffsetPixels == -1)
			openMenu(false);

		int menuWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, width);
		// The size passed is never negative, so getChildMeasureSpec returns an EXACTLY spec of
		// that size and the menu is measured full width and mMenuSize tall.
		int menuHeightMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, mMenuSize);
		mMenuContainer.measure(menuWidthMeasureSpec, menuHeightMeasureSpec);

		int contentWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, width);
		int contentHeightMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, height);
		mContentContainer.measure(contentWidthMeasureSpec, contentHeightMeasureSpec);

		setMeasuredDimension(width, height);
		
		// Runs last so the touch area is derived from the sizes just measured.
		updateTouchAreaSize();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Masking strips the pointer index so multi-touch down and up events compare as plain
		// actions.
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;

		// A down while the menu is visible and isCloseEnough holds snaps the offset to 0, stops
		// any animation and sets drawer state 0 before anything else is decided.
		if (action == MotionEvent.ACTION_DOWN && mMenuVisible && isCloseEnough()) {
			setOffsetPixels(0);
			stopAnimation();
			endPeek();
			setDrawerState(0);
		}

		// Touches on the content while the menu is visible are always taken, so they reach
		// onTouchEvent instead of the content.
		if (mMenuVisible && isContentTouch(ev)) {
			return true;
		}

		if (mTouchMode == 0) {
			return false;
		}
		
		// Once a drag has begun, every later event of the gesture is claimed without further
		// checks.
		if (action != MotionEvent.ACTION_DOWN && mIsDragging) {
			return true;
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = mInitialMotionX = ev.getX();
			mLastMotionY = mInitialMotionY = ev.getY();
			boolean allowDrag = onDownAllowDrag(ev);
			if (allowDrag) {
				setDrawerState(mMenuVisible ? 8 : 0);
				stopAnimation();
				endPeek();
				mIsDragging = false;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			final float x = ev.getX();
			final float dx = x - mLastMotionX;
			final float xDiff = Math.abs(dx);
			final float y = ev.getY();
			final float dy = y - mLastMotionY;
			final float yDiff = Math.abs(dy);
			// A move counts only if its vertical distance beats both the slop and the horizontal
			// distance: with slop 8, dy 12 and dx 5 qualifies, but dy 12 and dx 15 does not.
			if (yDiff > mTouchSlop && yDiff > xDiff) {
				// With an intercept listener set, touch mode 2, and content that can still scroll,
				// the drag is ended and the child keeps the gesture.
				if (mOnInterceptMoveEventListener != null && mTouchMode == TOUCH_MODE_FULLSCREEN && canChildScrollVertically(mContentContainer, false, (int) dy, (int) x, (int) y)) {
					endDrag();
					return false;
				}
				allowDrag = onMoveAllowDrag(ev, dy);
				if (allowDrag) {
					setDrawerState(2);
					mIsDragging = true;
					mLastMotionX = x;
					mLastMotionY = y;
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// The menu opens if it is past half its size in either direction: with mMenuSize 200,
			// an offset of -120 opens it and 80 closes it.
			if (Math.abs(mOffsetPixels) > mMenuSize/2) {
				openMenu();
			} else {
				closeMenu();
			}
			break;
		}

		// Created lazily; every intercepted event is recorded, including those before the drag
		// began, so velocity covers the whole gesture.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		return mIsDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Ignores the event when the menu is hidden, no drag is in progress and mTouchMode is 0.
		if (!mMenuVisible && (!mIsDragging && mTouchMode == 0)) {
			return false;
		}

		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = mInitialMotionX = ev.getX();
				mLastMotionY = mInitialMotionY = ev.getY();
				boolean allowDrag = onDownAllowDrag(ev);
				if (allowDrag) {
					stopAnimation();
					endPeek();
					startLayerTranslation();
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (!mIsDragging) {
					final float x = ev.getX();
					final float dx = x - mLastMotionX;
					final float xDiff = Math.abs(dx);
					final float y = ev.getY();
					final float dy = y - mLastMotionY;
					final float yDiff = Math.abs(dy);
					if (yDiff > mTouchSlop && yDiff > xDiff) {
						allowDrag = onMoveAllowDrag(ev, dy);
						if (allowDrag) {
							setDrawerState(2);
							mIsDragging = true;
							// Rebases the last position to the initial point plus or minus the
							// slop, so the slop is not applied as a jump: with an initial point of
							// 100, slop 8 and the finger at 130, the first onMoveEvent below gets
							// 22 rather than 30.
							mLastMotionY = y - mInitialMotionY > 0 ? mInitialMotionY + mTouchSlop : mInitialMotionY - mTouchSlop;
						}
					}
				}
				// Each move passes only the change since the previous event and then advances
				// mLastMotionY, so deltas never add up twice.
				if (mIsDragging) {
					startLayerTranslation();
					final float y = ev.getY();
					final float dy = y - mLastMotionY;
					mLastMotionY = y;
					onMoveEvent(dy);
				}
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				onUpEvent(ev);
				break;
		}

        // Always consumes the event so the rest of the gesture keeps arriving here.
        return true;
	}
}
