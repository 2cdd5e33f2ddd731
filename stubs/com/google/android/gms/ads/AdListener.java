/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the listener of an ad,
 * with the calls that this app's InterstitialAdListener takes. Every call does nothing by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
