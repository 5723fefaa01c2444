/*
 * Shows the tutorial with a ViewPager whose adapter builds each page fragment from its position
 * through ScreenSlidePageFragment.create.
 */
package com.pelralix.obnora;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * The tutorial: one ScreenSlidePageFragment a page, swiped left and right.
 */
public class HelpActivity extends AbstractActivity {

	/**
	 * getCount reports this, so the pager asks for positions 0 to 8.
	 */
	private static final int NUM_PAGES = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_slide);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ScreenSlidePagerAdapter(getSupportFragmentManager()));
	}

	/**
	 * The state adapter may drop fragments of pages out of view and rebuild them by position,
	 * keeping only their saved state.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return ScreenSlidePageFragment.create(position);
		}

		@Override
		public int getCount() {
			return NUM_PAGES;
		}
	}
}
