// Stand-in for the Google Mobile Ads SDK (not the real SDK), which can't be had here:
// every load fails at once, so the app goes on as with no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null)
			listener.onAdFailedToLoad(0);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
