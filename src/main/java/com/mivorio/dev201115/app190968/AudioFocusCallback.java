/*
 * Receiver for audio focus changes; duck is true when playback may continue at a lowered volume.
 */
package com.mivorio.dev201115.app190968;

public interface AudioFocusCallback {
    void onFocusGained();
    void onFocusLost(boolean duck);
}
