package com.mivorio.dev201115.app190968;

import android.app.Activity;
import android.view.ViewStub;
import android.widget.LinearLayout;

/**
 * Steps that every screen runs at its lifecycle events: the ad networks get their hooks, and
 * sections are launched through here.
 */
public final class ActivityHooks {
	private static final FallbackNetworkManager fallbackNetworkManager = new FallbackNetworkManager();

	public static void onBackPressed(Activity activity) {
	}

	/**
	 * Adds the ad space, an empty stub, at the end of the root. The banner network goes first; when
	 * it shows nothing, the fallback manager picks a network to take the stub's place.
	 */
	public static void setupAds(Activity activity, LinearLayout root) {
		FallbackNetworkManager.onActivityCreated(activity);
		if (!new DisabledBannerAd().show(activity)) {
			ViewStub adSpace = new ViewStub(activity);
			root.addView(adSpace);
			fallbackNetworkManager.onAttach(activity, adSpace);
		}
	}

	public static void onStart(Activity activity) {
		FallbackNetworkManager.onActivityStarted(activity);
	}

	public static void onResume(Activity activity) {
		FallbackNetworkManager.onActivityResumed(activity);
	}

	public static void onPause(Activity activity) {
		FallbackNetworkManager.checkNetworks();
	}

	public static void onStop(Activity activity) {
		onActivityStopped(activity);
	}

	public static void onActivityStopped(Activity activity) {
		FallbackNetworkManager.verifyNetworks();
	}

	/**
	 * The ad space goes with the screen, so the next one starts its fallback scan afresh.
	 */
	public static void onDestroy(Activity activity) {
		FallbackNetworkManager.resetNetworks();
		fallbackNetworkManager.onDetach();
	}

	public static void prepare() {
	}

	/**
	 * Runs the starter of the next screen.
	 */
	public static void launch(Activity activity, Runnable starter) {
		starter.run();
	}
}
