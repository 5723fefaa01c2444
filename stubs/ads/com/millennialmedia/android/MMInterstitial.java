// Stand-in for the Millennial Media SDK (not the real SDK), which can't be had here:
// every fetch fails at once.
package com.millennialmedia.android;

import android.content.Context;

public class MMInterstitial implements MMAd {

	private RequestListener listener;

	public MMInterstitial(Context context) {
	}

	public void setApid(String apid) {
	}

	public void setMMRequest(MMRequest request) {
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public void fetch() {
		if (listener != null)
			listener.requestFailed(this, new MMException("No ad available"));
	}

	public void display() {
	}
}
