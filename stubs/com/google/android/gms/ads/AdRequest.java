/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a request for an ad,
 * which carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
