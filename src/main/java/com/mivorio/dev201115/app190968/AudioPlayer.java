/*
 * A MediaPlayer that remembers the URL it was started for and tells whether it can seek.
 */
package com.mivorio.dev201115.app190968;

import android.media.MediaPlayer;

/**
 * The MediaPlayer that AudioService plays through; url is the item URL it was started for.
 */
final class AudioPlayer extends MediaPlayer {
    /**
     * Kept so that the start runnable and the progress reports name the URL this player was built
     * for, even after the current item changes.
     */
    final String url;

    AudioPlayer(final String url) {
        this.url = url;
    }

    /**
     * Seeking needs a known duration, which a live stream does not have.
     */
    final boolean supports(final PlayerFeature feature) {
        return feature == PlayerFeature.SEEK_TO && getDuration() > 0;
    }
}
