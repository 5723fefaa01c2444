/*
 * One page of a tutorial pager with pages 0 to 8. create stores the page number in the argument
 * bundle, and onCreate reads it back. onCreateView picks a title, an HTML body text and an image
 * for that number and puts them into text1, text2 and img_step of the inflated layout.
 */
package com.pelralix.obnora;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ScreenSlidePageFragment extends Fragment {
    /**
     * The argument key for the page number this fragment represents.
     */
    public static final String ARG_PAGE = "page";

    /**
     * The fragment's page number, which is set to the argument value for {@link #ARG_PAGE}.
     */
    private int mPageNumber;

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static ScreenSlidePageFragment create(int pageNumber) {
        ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
        Bundle args = new Bundle();
        // Keeping the page number in the arguments lets it survive fragment re-creation, because
        // the system restores arguments but not plain fields.
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public empty constructor, since the framework re-instantiates fragments reflectively; create
     * is the way to set a page.
     */
    public ScreenSlidePageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Precondition: the fragment was built through create, so the arguments exist and hold
        // ARG_PAGE.
        mPageNumber = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
    	String title = getString(R.string.tutorial_step1_title);
		String text = getString(R.string.tutorial_step1_text);
		int img = -1;
	  
		// attachToRoot is false because the container adds the returned view itself.
		ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_screen_slide_page, container, false);
		
		TextView textTV = ((TextView) rootView.findViewById(android.R.id.text2));

		// Pages 0 to 5 show the logo, board and game screens; pages 6 to 8 show the bt_ screens.
		// Each case sets the title, text and image together.
		switch(mPageNumber){
		case 0:
			title = getString(R.string.tutorial_step1_title);
			text = getString(R.string.tutorial_step1_text);
			img = R.drawable.logo;
			break;
		case 1:
			title = getString(R.string.tutorial_step2_title);
			text = getString(R.string.tutorial_step2_text);
			img = R.drawable.game_board;
			break;
		case 2:
			title = getString(R.string.tutorial_step3_title);
			text = getString(R.string.tutorial_step3_text);
			img = R.drawable.game_screen_1;
			break;
		case 3:
			title = getString(R.string.tutorial_step4_title);
			text = getString(R.string.tutorial_step4_text);
			img = R.drawable.game_screen_2;
			break;
		case 4:
			title = getString(R.string.tutorial_step5_title);
			text = getString(R.string.tutorial_step5_text);
			img = R.drawable.game_screen_3;
			break;
		case 5:
			title = getString(R.string.tutorial_step6_title);
			text = getString(R.string.tutorial_step6_text);
			img = R.drawable.game_screen_4;
			break;
		case 6:
			title = getString(R.string.tutorial_step7_title);
			text = getString(R.string.tutorial_step7_text);
			img = R.drawable.bt_game_screen_1;
			break;
		case 7:
			title = getString(R.string.tutorial_step8_title);
			text = getString(R.string.tutorial_step8_text);
			img = R.drawable.bt_game_screen_2;
			break;
		case 8:
			title = getString(R.string.tutorial_step9_title);
			text = getString(R.string.tutorial_step9_text);
			img = R.drawable.bt_game_screen_3;
			break;
		}

		((TextView) rootView.findViewById(android.R.id.text1)).setText(title);
		((ImageView) rootView.findViewById(R.id.img_step)).setImageDrawable(getResources().getDrawable(img));
		// The body goes through Html.fromHtml, so tutorial text strings may carry simple markup;
		// the title is set as plain text.
		textTV.setText(Html.fromHtml(text));
        return rootView;
    }

    /**
     * Returns the page number represented by this fragment object.
     */
    public int getPageNumber() {
        return mPageNumber;
    }
}
