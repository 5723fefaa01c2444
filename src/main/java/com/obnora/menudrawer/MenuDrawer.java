/*
 * A view holding a menu and the activity's content, each in its own container. attach puts one
 * into an activity's window, so the activity's findViewById still reaches both the content and
 * the menu views.
 */
package com.obnora.menudrawer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class MenuDrawer extends ViewGroup {

	/** Holds the menu view. */
	protected final FrameLayout mMenuContainer;
	/** Holds the content view. */
	protected final FrameLayout mContentContainer;

	/** Height of the menu in pixels; measured as a quarter of the height until set. */
	protected int mMenuSize;
	protected boolean mMenuSizeSet;

	/** True while any part of the menu shows. */
	protected boolean mMenuVisible;

	/**
	 * Makes the activity's content a drawer whose menu slides down from the top (Position.TOP),
	 * dragged as dragMode says (0 never, 1 from the top edge, 2 anywhere).
	 */
	public static MenuDrawer attach(Activity activity, int dragMode) {
		MenuDrawer drawer = new TopDrawer(activity, dragMode);
		activity.setContentView(drawer);
		return drawer;
	}

	MenuDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mMenuContainer = new FrameLayout(context);
		mContentContainer = new FrameLayout(context);
		addView(mMenuContainer);
		addView(mContentContainer);
	}

	/** Replaces the content with the given layout. */
	public void setContentView(int layoutRes) {
		mContentContainer.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, mContentContainer, true);
	}

	/** Replaces the menu with the given layout. */
	public void setMenuView(int layoutRes) {
		mMenuContainer.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, mMenuContainer, true);
	}

	/** Sets the menu height in pixels. */
	public void setMenuSize(int size) {
		mMenuSize = size;
		mMenuSizeSet = true;
		requestLayout();
	}

	public abstract void openMenu(boolean animate);

	public abstract void closeMenu(boolean animate);
}
