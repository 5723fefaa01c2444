// Stand-in for the Millennial Media SDK (not the real SDK), which can't be had here.
package com.millennialmedia.android;

public interface RequestListener {

	void MMAdOverlayLaunched(MMAd mmAd);

	void MMAdOverlayClosed(MMAd mmAd);

	void MMAdRequestIsCaching(MMAd mmAd);

	void requestCompleted(MMAd mmAd);

	void requestFailed(MMAd mmAd, MMException e);

	void onSingleTap(MMAd mmAd);

	// Does nothing on each callback; apps override the ones they need.
	class RequestListenerImpl implements RequestListener {
		public void MMAdOverlayLaunched(MMAd mmAd) {
		}

		public void MMAdOverlayClosed(MMAd mmAd) {
		}

		public void MMAdRequestIsCaching(MMAd mmAd) {
		}

		public void requestCompleted(MMAd mmAd) {
		}

		public void requestFailed(MMAd mmAd, MMException e) {
		}

		public void onSingleTap(MMAd mmAd) {
		}
	}
}
