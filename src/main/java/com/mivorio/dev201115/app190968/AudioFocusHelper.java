/*
 * Wraps the system AudioManager to request and abandon focus on the music stream, and turns focus
 * change codes into AudioFocusCallback calls. The helper registers itself as the focus listener,
 * so abandonFocus releases the same registration that requestFocus made.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.media.AudioManager;

public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    AudioManager audioManager;
    AudioFocusCallback listener;

    public final boolean abandonFocus() {
        // True only when the system reports the abandon as granted; any other result gives false.
        return (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this));
    }

    public final boolean requestFocus(final int durationHint) {
        return (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, durationHint));
    }

    @Override
    public final void onAudioFocusChange(final int focusChange) {
        if (listener != null) {
            // Duckable transient loss reports duck true, while plain transient and permanent loss
            // report false. GAIN calls onFocusGained, and every other code, such as transient
            // gains, is ignored. A null listener drops all changes.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    listener.onFocusLost(true);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    listener.onFocusLost(false);
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    listener.onFocusGained();
                    break;
                default:
                    break;
            }
        }
    }

    public AudioFocusHelper(final Context context, final AudioFocusCallback listener) {
        super();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }
}
