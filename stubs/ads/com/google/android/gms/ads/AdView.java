// Stand-in for the Google Mobile Ads SDK (not the real SDK), which can't be had here:
// a banner view that never gets an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	// No ad to be had: the view stays empty.
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
