// Stand-in for the Millennial Media SDK (not the real SDK), which can't be had here:
// a banner view whose every request fails at once.
package com.millennialmedia.android;

import android.content.Context;
import android.view.View;

public class MMAdView extends View implements MMAd {

	public MMAdView(Context context) {
		super(context);
	}

	public void setApid(String apid) {
	}

	public void setMMRequest(MMRequest request) {
	}

	public void setWidth(int width) {
	}

	public void setHeight(int height) {
	}

	public void getAd(RequestListener listener) {
		listener.requestFailed(this, new MMException("No ad available"));
	}
}
