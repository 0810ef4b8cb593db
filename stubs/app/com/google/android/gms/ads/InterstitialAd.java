// Stand-in for the ad SDK's InterstitialAd (com.google.android.gms.ads), which is not served here.
// No ad service is rebuilt: an ad never fills, so every load fails and nothing is ever shown.
// Only a test's own call may set fills, so that each load fills at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private static final int ERROR_CODE_NO_FILL = 3;
	public static boolean fills;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = fills;
		if (listener != null && loaded) {
			listener.onAdLoaded();
		} else if (listener != null) {
			listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
	}
}
