/*
 * Keeps one interstitial ad. load starts it once; launch either shows it and parks the starter, or
 * runs the starter straight away; the load-failure and dismissal callbacks end the wait by running
 * the parked starter. loading stays true until onLoadFinished, so a launch before then runs the
 * starter without an ad.
 */
package com.mivorio.dev201115.app190968;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The interstitial between screens: one is loaded ahead, shown before the next screen opens, and
 * the screen opens when the ad is dismissed or fails.
 */
final class InterstitialAdManager {
	private final Context context;
	InterstitialAd interstitialAd;
	private boolean loading;
	private Runnable pendingStarter;

	InterstitialAdManager(Context context) {
		this.context = context;
	}

	/**
	 * Loads an interstitial unless one is loaded or loading.
	 */
	void load() {
		if (interstitialAd == null) {
			interstitialAd = new InterstitialAd(context);
			interstitialAd.setAdListener(new InterstitialAdListener(this));
			loading = true;
			interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	/**
	 * Shows the loaded interstitial and runs the starter after it; without one, runs it at once.
	 */
	void launch(Activity activity, Runnable starter) {
		// An ad still loading is never shown. InterstitialHelperBase is told before the show so it
		// can pause playing audio.
		if (interstitialAd != null && !loading) {
			pendingStarter = starter;
			InterstitialHelperBase.onAdShowing(activity);
			interstitialAd.show();
		} else {
			starter.run();
		}
	}

	void onLoadFinished() {
		loading = false;
	}

	void onLoadFailed() {
		runPendingStarter();
	}

	void onAdDismissed() {
		runPendingStarter();
	}

	private void runPendingStarter() {
		// The field is cleared before the starter runs, so a second dismissal or failure callback
		// finds nothing and the starter runs at most once per launch.
		Runnable starter = pendingStarter;
		pendingStarter = null;
		if (starter != null)
			starter.run();
	}
}
