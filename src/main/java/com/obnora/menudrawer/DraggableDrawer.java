/*
 * State shared by the drawers that follow a finger: the offset of the menu, its animation and the
 * touch fields that VerticalDrawer's touch handling reads and writes. Subclasses move their views
 * for an offset and decide which touches may drag.
 */
package com.obnora.menudrawer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

public abstract class DraggableDrawer extends MenuDrawer {

	/** Touch mode in which a drag may start anywhere; 0 allows none and 1 only the top edge. */
	static final int TOUCH_MODE_FULLSCREEN = 2;

	private static final int ANIMATION_DURATION = 600;

	/** Never set in this program; VerticalDrawer only checks it for null. */
	public interface OnInterceptMoveEventListener {
	}

	protected OnInterceptMoveEventListener mOnInterceptMoveEventListener;

	/** How far the menu is pulled out, in pixels. */
	protected float mOffsetPixels;

	protected int mTouchMode;
	protected boolean mIsDragging;
	protected final int mTouchSlop;
	/** Height of the band at the top in which a drag may start. */
	protected int mTouchSize;
	private final int mTouchBezelSize;
	private final int mCloseEnough;

	protected float mInitialMotionX;
	protected float mInitialMotionY;
	protected float mLastMotionX;
	protected float mLastMotionY;
	protected VelocityTracker mVelocityTracker;

	private final Scroller mScroller;

	// One step of the offset animation per frame, until the scroller is done.
	private final Runnable mAnimationStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				setOffsetPixels(mScroller.getCurrY());
				postOnAnimation(this);
			}
		}
	};

	DraggableDrawer(Activity activity, int dragMode) {
		this(activity);
		mTouchMode = dragMode;
	}

	public DraggableDrawer(Context context) {
		this(context, null);
	}

	public DraggableDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DraggableDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final float density = getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTouchBezelSize = (int) (24 * density);
		mCloseEnough = (int) (3 * density);
		mScroller = new Scroller(context, new SmoothInterpolator());
	}

	@Override
	public void openMenu(boolean animate) {
		animateOffsetTo(mMenuSize, animate);
	}

	@Override
	public void closeMenu(boolean animate) {
		animateOffsetTo(0, animate);
	}

	public void openMenu() {
		openMenu(true);
	}

	public void closeMenu() {
		closeMenu(true);
	}

	private void animateOffsetTo(int position, boolean animate) {
		stopAnimation();
		final int start = (int) mOffsetPixels;
		if (!animate || start == position) {
			setOffsetPixels(position);
			return;
		}
		mScroller.startScroll(0, start, 0, position - start, ANIMATION_DURATION);
		postOnAnimation(mAnimationStep);
	}

	protected void stopAnimation() {
		removeCallbacks(mAnimationStep);
		mScroller.forceFinished(true);
	}

	protected void setOffsetPixels(float offsetPixels) {
		mOffsetPixels = offsetPixels;
		mMenuVisible = offsetPixels != 0;
		onOffsetPixelsChanged((int) offsetPixels);
	}

	/** Moves the views for the new offset. */
	protected abstract void onOffsetPixelsChanged(int offsetPixels);

	/** Nothing listens to the drawer state in this program. */
	protected void setDrawerState(int state) {
	}

	/** No peek is ever started in this program. */
	protected void endPeek() {
	}

	/** The views are moved by translation alone; no layer is needed. */
	protected void startLayerTranslation() {
	}

	protected void updateTouchAreaSize() {
		mTouchSize = mTouchMode == TOUCH_MODE_FULLSCREEN ? getMeasuredHeight() : mTouchBezelSize;
	}

	/** Whether the menu is so nearly closed that a touch should finish closing it. */
	protected boolean isCloseEnough() {
		return Math.abs(mOffsetPixels) <= mCloseEnough;
	}

	/** Whether v, if it is to be checked, can still scroll against a move of dy. */
	protected boolean canChildScrollVertically(View v, boolean checkV, int dy, int x, int y) {
		return checkV && v.canScrollVertically(-dy);
	}

	protected void endDrag() {
		mIsDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	protected abstract boolean isContentTouch(MotionEvent ev);

	protected abstract boolean onDownAllowDrag(MotionEvent ev);

	protected abstract boolean onMoveAllowDrag(MotionEvent ev, float dy);

	protected abstract void onMoveEvent(float dy);

	protected abstract void onUpEvent(MotionEvent ev);
}
