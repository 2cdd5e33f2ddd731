/*
 * Shared static state for how an interstitial affects audio. onAdShowing binds to AudioService
 * only long enough to check it; if the service is playing, it records the item, sets both flags
 * and pauses playback. handleAdClosed clears only the flags, so pausedAudioItem and adContext stay
 * set.
 */
package com.mivorio.dev201115.app190968;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The audio side of an interstitial: the context the ad shows in, and the AudioService item that
 * it paused, which InterstitialAdListener plays on when the ad closes.
 */
final class InterstitialHelperBase {
	static Context adContext;
	/**
	 * The ad interrupted playback and paused it, until its close is handled.
	 */
	static boolean audioInterrupted;
	static boolean audioPausedForAd;
	static AudioItem pausedAudioItem;

	/**
	 * Called as an ad shows in the context: AudioService is reached for a moment, and when it
	 * plays, it is paused and its item recorded.
	 */
	static void onAdShowing(Context context) {
		adContext = context;
		// Binding and unbinding go through the application context, so the short binding doesn't
		// depend on the activity showing the ad.
		final Context application = context.getApplicationContext();
		application.bindService(new Intent(context, AudioService.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// Unbinding at once makes this a one-time look at the service; BIND_AUTO_CREATE
				// starts the service if it is not running.
				application.unbindService(this);
				if (binder instanceof LocalBinder && adContext != null) {
					AudioService service = (AudioService) ((LocalBinder) binder).getService();
					// Only a playing service is paused, and only then are the item and both flags
					// recorded.
					if (service.state == PlaybackState.Playing) {
						pausedAudioItem = service.currentItem;
						audioInterrupted = true;
						audioPausedForAd = true;
						service.pauseIfPlaying();
					}
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
	}

	/**
	 * The closed ad holds the audio no longer.
	 */
	static void handleAdClosed(Context context) {
		audioInterrupted = false;
		audioPausedForAd = false;
	}
}
