// Stand-in for the Google Mobile Ads SDK (not the real SDK), which can't be had here.
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize();
	public static final AdSize FULL_BANNER = new AdSize();
}
