/*
 * Plays soundboard audio on top of AudioService: onStartCommand maps each action string to a
 * base-class call, while the playback hooks here do nothing. Replaying a sound that is already
 * playing seeks it back to the start first, focus is requested as transient with ducking, and
 * playback runs under a partial wake lock.
 */
package com.mivorio.dev201115.app190968;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.PowerManager;

public class SoundboardService extends AudioService {

    private static final String PLAY_ACTION = "com.mivorio.dev201115.app190968.soundboard.action.PLAY";
    private static final String PAUSE_ACTION = "com.mivorio.dev201115.app190968.soundboard.action.PAUSE";
    private static final String STOP_ACTION = "com.mivorio.dev201115.app190968.soundboard.action.STOP";
    private static final String REWIND_ACTION = "com.mivorio.dev201115.app190968.soundboard.action.REWIND";
    private static final String SKIP_ACTION = "com.mivorio.dev201115.app190968.soundboard.action.SKIP";

    @Override
    protected final void onStartPlayback() {
    }

    @Override
    protected final void onStopPlayback() {
    }

    @Override
    protected final void onTrackProgress(final String url, final long elapsedInMilliseconds) {
    }

    @Override
    protected final void onTrackChanged(final String url) {
    }

    @Override
    protected final void onPausePlayback() {
    }

    @Override
    protected final void onResumePlayback() {
    }

    @Override
    final int getPlaybackMode() {
        // PARTIAL_WAKE_LOCK keeps the CPU running while the screen may turn off.
        return PowerManager.PARTIAL_WAKE_LOCK;
    }

    @Override
    final int getPlaybackSpeedMode() {
        return 2;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder<SoundboardService>(this);
    }

    @Override
    public final String getPlayAction() {
        return PLAY_ACTION;
    }

    @Override
    public final String getPauseAction() {
        return PAUSE_ACTION;
    }

    @Override
    public final String getStopAction() {
        return STOP_ACTION;
    }

    @Override
    public final String getSkipAction() {
        return SKIP_ACTION;
    }

    @Override
    public final String getRewindAction() {
        return REWIND_ACTION;
    }

    @Override
    final void requestAudioFocus() {
        // Requested only when not already focused and a helper exists; focusState changes only if
        // the request is granted, so after a refusal a later call tries again.
        if (focusState != FocusState.Focused && audioFocusHelper != null) {
            if (audioFocusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)) {
                focusState = FocusState.Focused;
            }
        }
    }

    @Override
    final void playFromIntent(final Intent intent) {
        // While playing, a player that supports SEEK_TO is moved to 0 before the base class
        // handles the new intent.
        if (state == PlaybackState.Playing && player != null && player.supports(PlayerFeature.SEEK_TO)) {
            player.seekTo(0);
        }
        super.playFromIntent(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unmatched action does nothing.
        if (intent != null) {
            String action = intent.getAction();
            if (PLAY_ACTION.equals(action)) {
                playFromIntent(intent);
            } else if (PAUSE_ACTION.equals(action)) {
                pause(true);
            } else if (SKIP_ACTION.equals(action)) {
                skip();
            } else if (STOP_ACTION.equals(action)) {
                stop();
            } else if (REWIND_ACTION.equals(action)) {
                rewind();
            } else if ("com.mivorio.dev201115.app190968.soundboard.action.URL".equals(action)) {
                playUrl(intent);
            } else if ("com.mivorio.dev201115.app190968.soundboard.action.PAUSE_IF_PLAYING".equals(action)) {
                pauseIfPlaying();
            } else if ("com.mivorio.dev201115.app190968.soundboard.action.PLAY_IF_PAUSED".equals(action)) {
                playIfPaused(intent);
            }
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until a new start command arrives.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setState(PlaybackState.Playing);
        // The notification shows the title followed by the playing string in parentheses, set
        // after the state becomes Playing and before notifyPlaybackReady.
        updateNotification(getTitle() + " (" + getString(R.string.audio_notification_playing) + ")");
        notifyPlaybackReady();
    }
}
