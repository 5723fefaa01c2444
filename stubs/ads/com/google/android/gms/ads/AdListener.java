// Stand-in for the Google Mobile Ads SDK (not the real SDK), which can't be had here:
// the callbacks an app overrides, doing nothing by default.
package com.google.android.gms.ads;

public class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
