// Stand-in for the AppBrain SDK (not the real SDK), which can't be had here:
// it shows no ads.
package com.appbrain;

import android.content.Context;

public class AppBrain {

	private static final Ads ADS = new Ads();

	public static void init(Context context) {
	}

	public static Ads getAds() {
		return ADS;
	}

	public static class Ads {

		public void showInterstitial(Context context) {
		}
	}
}
