/*
 * Passes Google Mobile Ads interstitial events to an InterstitialAdManager. A successful or failed
 * load both call onLoadFinished, and a failure also drops the stored ad. On close it drops the ad,
 * may resume paused audio through AudioService using the static state in InterstitialHelperBase,
 * then clears the ad context and calls onAdDismissed.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;

final class InterstitialAdListener extends AdListener {
    final InterstitialAdManager owner;

    InterstitialAdListener(InterstitialAdManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onAdLoaded() {
        owner.onLoadFinished();
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        owner.onLoadFinished();
        // Cleared before onLoadFailed runs, so the owner holds no ad when it reacts to the
        // failure.
        owner.interstitialAd = null;
        owner.onLoadFailed();
    }

    @Override
    public final void onAdClosed() {
        owner.interstitialAd = null;
        Context context = InterstitialHelperBase.adContext;
        // Audio handling runs only when a context is recorded and audio was interrupted.
        if (context != null && InterstitialHelperBase.audioInterrupted) {
            InterstitialHelperBase.handleAdClosed(context);
            if (InterstitialHelperBase.pausedAudioItem != null) {
                // Resume the audio item that was playing before the ad was shown
                Intent intent = new Intent("com.mivorio.dev201115.app190968.audio.action.PLAY_IF_PAUSED", null, context, AudioService.class);
                intent.putExtra("com.mivorio.dev201115.app190968.extra.AUDIO_ITEM", InterstitialHelperBase.pausedAudioItem);
                context.startService(intent);
                // Cleared once the intent is sent, so a later close does not resume the same item
                // again.
                InterstitialHelperBase.pausedAudioItem = null;
            } else {
                InterstitialHelperBase.audioPausedForAd = false;
            }
        }

        // Reset on every close, whether or not audio was handled.
        InterstitialHelperBase.adContext = null;
        owner.onAdDismissed();
    }
}
