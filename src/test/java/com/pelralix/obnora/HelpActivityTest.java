/*
 * Checks that the main screen's help button starts HelpActivity and that its tutorial pager has
 * nine pages, with the first and last showing the expected image and text. assertPage finds a page
 * among the pager's laid-out children by its image resource, not by child position.
 */
package com.pelralix.obnora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void helpButtonOpensTheTutorialWhosePagesSwipe() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.help_button).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());

		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
		// The pager holds nine tutorial pages, numbered 0 to 8.
		assertEquals(9, pager.getAdapter().getCount());
		assertPage(pager, 0, R.string.tutorial_step1_text, R.drawable.logo);

		pager.setCurrentItem(1, false);
		// Idling lets the pager lay out the new current page.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());

		// Jumping without smooth scrolling lays out the last page at once.
		pager.setCurrentItem(8, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertPage(pager, 8, R.string.tutorial_step9_text, R.drawable.bt_game_screen_3);
	}

	/** Finds the page's view among the pager's children by its image, then checks its text. */
	private void assertPage(ViewPager pager, int page, int text, int image) {
		// The string is HTML, so it is compared as plain text.
		String expected = Html.fromHtml(pager.getResources().getString(text)).toString();
		View found = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView img = (ImageView) pager.getChildAt(i).findViewById(R.id.img_step);
			// When more than one child shows the image, the last one found is checked.
			if (img != null && shadowOf(img.getDrawable()).getCreatedFromResId() == image)
				found = pager.getChildAt(i);
		}
		assertNotNull("page " + page + " is laid out", found);
		TextView textView = (TextView) found.findViewById(android.R.id.text2);
		assertEquals(expected, textView.getText().toString());
		assertTrue(pager.getCurrentItem() == page);
	}
}
