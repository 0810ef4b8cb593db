// Stand-in for the ad SDK's AdRequest (com.google.android.gms.ads), which is not served here.
// It carries nothing: no ad service is reached.
package com.google.android.gms.ads;

public class AdRequest {
	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
