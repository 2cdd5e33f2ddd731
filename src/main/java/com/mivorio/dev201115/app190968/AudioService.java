/*
 * A started and bound Service that plays one AudioItem at a time through an AudioPlayer, with
 * onStartCommand mapping action strings to play, pause, skip, stop, rewind and their conditional
 * variants. play resets everything and then takes one of four paths: a playlist fetched by
 * PlaylistFetchTask, an asset read by MetadataExtractTask, a web URL resolved by UrlResolveTask
 * after a delay, or a direct start. Those tasks call back through listener objects into
 * onDataLoaded, onPlaylistLoaded, onUrlResolved and onResolveFinished, which end in startPlayback.
 * onPrepared then sets Playing and applies audio focus. The service binds to AudioCacheService
 * when created, so a cached file can stand in for its URL.
 */
package com.mivorio.dev201115.app190968;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import java.io.IOException;

/**
 * Plays one AudioItem at a time: a stream URL (resolved first), a .pls or .m3u playlist (its first
 * stream) or a sound in assets. Driven by the action strings handled in onStartCommand; the
 * protected hooks are called at the moments their names tell.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, AudioFocusCallback {

    static final String EXTRA_AUDIO_ITEM = "com.mivorio.dev201115.app190968.extra.AUDIO_ITEM";
    private static final String ACTION_PREFIX = "com.mivorio.dev201115.app190968.audio.action.";

    /**
     * Milliseconds to wait before a resolve starts, chosen by NetworkUtils.isConnected: none when
     * connected, 5 s when not.
     */
    static final long RESOLVE_DELAY_CONNECTED = 0;
    static final long RESOLVE_DELAY_DISCONNECTED = 5000;
    static final long RETRY_DELAY_CONNECTED = 5000;
    static final long RETRY_DELAY_DISCONNECTED = 30000;
    static final long ERROR_RETRY_DELAY_CONNECTED = 15000;
    static final long ERROR_RETRY_DELAY_DISCONNECTED = 120000;
    static final int MAX_RETRIES_CONNECTED = 5;
    static final int MAX_RETRIES_DISCONNECTED = 3;
    /**
     * Volume on each channel, from 0 to 1, while another app holds focus but allows ducking.
     */
    private static final float DUCK_VOLUME = 0.1f;
    private static final String CHANNEL_ID = "audio";

    PlaybackState state = PlaybackState.Stopped;
    AudioPlayer player;
    /**
     * No focus is held until requestAudioFocus succeeds or onFocusGained reports it.
     */
    FocusState focusState = FocusState.NoFocusNoDuck;
    AudioFocusHelper audioFocusHelper;
    AudioItem currentItem;
    /**
     * The item as it was asked for; its playlist URL is played when the playlist gives nothing.
     */
    AudioItem fallbackItem;
    AudioCacheService cacheService;
    /**
     * cacheService is used only while this is true, so until the connection is made, no URL counts
     * as cached.
     */
    boolean cacheBound;
    private final CacheServiceConnection cacheConnection = new CacheServiceConnection(this);
    /**
     * Set back to 0 by every new play.
     */
    int retryCount;
    String lastBadPlaylistUrl;
    /**
     * Holds either the playlist fetch or the asset tag reader, whichever play started;
     * clearPlaylistTask cancels it.
     */
    CancelableFuture playlistTask;
    /**
     * The asset file that the tag reader reads; closed once the reader is done or cancelled.
     */
    AssetFileDescriptor assetFile;
    CancelableFuture resolveTask;
    RepeatingTask progressTask;
    /**
     * Runs the delayed resolves and the start and stop runnables on the thread that created the
     * service.
     */
    final Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        audioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
        progressTask = new RepeatingTask(new ServiceRunnable(this));
        // With one report per second the delay is 1000 ms; an override of getPlaybackSpeedMode
        // must return a positive value, and 2 would give 500 ms.
        progressTask.delayMillis = 1000 / getPlaybackSpeedMode();
        // Binding is asynchronous, so a play that arrives before the connection is made finds
        // cacheBound false.
        bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // stop releases the player, cancels the tasks and gives up focus before the cache service
        // is unbound.
        stop();
        unbindService(cacheConnection);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder<AudioService>(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent does nothing, and the service stays as it is.
        if (intent != null) {
            String action = intent.getAction();
            // The first five actions come from overridable getters, so a subclass can rename them;
            // the last three are fixed strings.
            if (getPlayAction().equals(action)) {
                playFromIntent(intent);
            } else if (getPauseAction().equals(action)) {
                pause(true);
            } else if (getSkipAction().equals(action)) {
                skip();
            } else if (getStopAction().equals(action)) {
                stop();
            } else if (getRewindAction().equals(action)) {
                rewind();
            } else if ((ACTION_PREFIX + "URL").equals(action)) {
                playUrl(intent);
            } else if ((ACTION_PREFIX + "PAUSE_IF_PLAYING").equals(action)) {
                pauseIfPlaying();
            } else if ((ACTION_PREFIX + "PLAY_IF_PAUSED").equals(action)) {
                playIfPaused(intent);
            }
        }
        // Not sticky, so the system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    public String getPlayAction() {
        return ACTION_PREFIX + "PLAY";
    }

    public String getPauseAction() {
        return ACTION_PREFIX + "PAUSE";
    }

    public String getStopAction() {
        return ACTION_PREFIX + "STOP";
    }

    public String getSkipAction() {
        return ACTION_PREFIX + "SKIP";
    }

    public String getRewindAction() {
        return ACTION_PREFIX + "REWIND";
    }

    /**
     * The wake mode the player holds while it plays.
     */
    int getPlaybackMode() {
        // Passed to setWakeMode, so the device keeps running while the player plays.
        return PowerManager.PARTIAL_WAKE_LOCK;
    }

    /**
     * Progress reports per second.
     */
    int getPlaybackSpeedMode() {
        return 1;
    }

    protected void onStartPlayback() {
    }

    protected void onStopPlayback() {
    }

    protected void onTrackProgress(final String url, final long elapsedInMilliseconds) {
    }

    protected void onTrackChanged(final String url) {
    }

    protected void onPausePlayback() {
    }

    protected void onResumePlayback() {
    }

    /**
     * Plays the intent's item. With no item, or the item already in hand, only a paused player
     * goes on.
     */
    void playFromIntent(final Intent intent) {
        final AudioItem item = intent.getParcelableExtra(EXTRA_AUDIO_ITEM);
        // An item equal by path and url to fallbackItem, the item as it was asked for, does not
        // restart anything while not Stopped; a second play of the same item only resumes a paused
        // player.
        if (item == null || (state != PlaybackState.Stopped
                && item.path.equals(fallbackItem.path) && item.url.equals(fallbackItem.url))) {
            if (state == PlaybackState.Paused) {
                resume();
            }
        } else {
            play(item);
        }
    }

    /**
     * Plays the stream URL given as the intent's data.
     */
    void playUrl(final Intent intent) {
        final AudioItemBuilder builder = new AudioItemBuilder();
        builder.url = intent.getDataString();
        if (builder.url != null) {
            builder.title = builder.url;
            play(builder.build());
        }
    }

    private void play(final AudioItem item) {
        // The previous item's tasks are cancelled and its player is released before the new item
        // takes over, so no late callback belongs to the old item.
        reset();
        retryCount = 0;
        currentItem = item;
        fallbackItem = item;
        // The state is Preparing for the whole time a fetch, read or resolve runs; onPrepared
        // moves it on to Playing.
        setState(PlaybackState.Preparing);
        notifyItemChanged();
        if (item.sourceType == AudioSourceType.PLAYLIST) {
            final PlaylistFetchTask task = new PlaylistFetchTask(new PlayerListener(this));
            playlistTask = task;
            // A PLAYLIST item keeps the playlist URL in path, which is what the task fetches.
            task.execute(item.path);
        } else if (item.sourceType == AudioSourceType.ASSET) {
            final MetadataExtractTask task = new MetadataExtractTask(new DataLoadListener(this));
            playlistTask = task;
            try {
                // The descriptor stays open while the task reads it; onDataLoaded or
                // clearPlaylistTask closes it.
                assetFile = getAssets().openFd(item.path);
                task.execute(assetFile);
            } catch (IOException e) {
                // An asset that cannot be opened stops the whole service.
                stop();
            }
        } else if (needsResolving(item.getSource())) {
            // The delay is 0 ms when connected and 5000 ms when not.
            scheduleResolve(item.getSource(), NetworkUtils.isConnected(this) ? RESOLVE_DELAY_CONNECTED
                    : RESOLVE_DELAY_DISCONNECTED);
        } else {
            startPlayback(item.url);
        }
    }

    /**
     * With toggle, a paused player goes on; without, only a playing one pauses.
     */
    void pause(final boolean toggle) {
        if (state == PlaybackState.Playing) {
            // The player is only paused here; it is kept, so resume can start it again at the same
            // spot.
            player.pause();
            setState(PlaybackState.Paused);
            onPausePlayback();
        } else if (toggle && state == PlaybackState.Paused) {
            resume();
        }
    }

    private void resume() {
        // Resuming asks for focus again, and applyFocus then starts the player only if focus
        // allows, otherwise holding it while the state says Playing.
        requestAudioFocus();
        setState(PlaybackState.Playing);
        applyFocus();
        onResumePlayback();
    }

    void pauseIfPlaying() {
        pause(false);
    }

    void playIfPaused(final Intent intent) {
        if (state == PlaybackState.Paused) {
            resume();
        }
    }

    /**
     * Skips the rest of the track, which ends it.
     */
    void skip() {
        // Seeking needs a known duration (see AudioPlayer.supports), so live streams ignore skip
        // and rewind.
        if ((state == PlaybackState.Playing || state == PlaybackState.Paused)
                && player.supports(PlayerFeature.SEEK_TO)) {
            player.seekTo(player.getDuration());
        }
    }

    void rewind() {
        if ((state == PlaybackState.Playing || state == PlaybackState.Paused)
                && player.supports(PlayerFeature.SEEK_TO)) {
            player.seekTo(0);
        }
    }

    void stop() {
        // The order matters. The tasks and player go first, then the state, focus and
        // notification. The stop report is posted with the current URL, or an empty string when
        // there is none, and then the service stops itself.
        reset();
        setState(PlaybackState.Stopped);
        audioFocusHelper.abandonFocus();
        focusState = FocusState.NoFocusNoDuck;
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(getPlayAction().hashCode());
        // Posted rather than called, so the stop report and the end of progress reports run after
        // this call returns.
        handler.post(new AudioStopRunnable(this, currentItem == null ? "" : currentItem.getUrl()));
        stopSelf();
    }

    /**
     * Drops the player and every pending task.
     */
    private void reset() {
        // The tasks are cancelled before the player is released, so none of them can start a new
        // player afterwards.
        clearPlaylistTask();
        clearResolveTask();
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            // Set to null so that later null checks see that no player exists.
            player = null;
        }
    }

    void setState(final PlaybackState newState) {
        state = newState;
    }

    void requestAudioFocus() {
        // No request is made while focus is already held; a refused request leaves the focus state
        // unchanged.
        if (focusState != FocusState.Focused && audioFocusHelper != null) {
            if (audioFocusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN)) {
                focusState = FocusState.Focused;
            }
        }
    }

    @Override
    public void onFocusGained() {
        focusState = FocusState.Focused;
        if (state == PlaybackState.Playing) {
            applyFocus();
        }
    }

    @Override
    public void onFocusLost(final boolean duck) {
        // A loss that allows ducking keeps the player running at DUCK_VOLUME; any other loss
        // pauses it.
        focusState = duck ? FocusState.NoFocusCanDuck : FocusState.NoFocusNoDuck;
        if (state == PlaybackState.Playing) {
            applyFocus();
        }
    }

    /**
     * Plays at full or ducked volume as the focus allows, or holds the player while there is no
     * focus; the state stays Playing, so the focus coming back plays on.
     */
    private void applyFocus() {
        // Only the player is paused here, not the state, so onFocusGained finds Playing and starts
        // the player again.
        if (focusState == FocusState.NoFocusNoDuck) {
            if (player.isPlaying()) {
                player.pause();
            }
        } else {
            // Ducked playback runs at 0.1 on both channels, and any other focus state plays at
            // full volume.
            final float volume = focusState == FocusState.NoFocusCanDuck ? DUCK_VOLUME : 1f;
            player.setVolume(volume, volume);
            if (!player.isPlaying()) {
                player.start();
            }
        }
    }

    /**
     * Shows text in this service's notification.
     */
    void updateNotification(final String text) {
        final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        final Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(android.R.drawable.ic_media_play).setContentTitle(text).setOngoing(true);
        // From Android O on, a notification needs a channel; creating the same channel again does
        // not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId(CHANNEL_ID);
        }
        // The same id each time, so each call replaces the earlier notification rather than adding
        // one.
        manager.notify(getPlayAction().hashCode(), builder.build());
    }

    String getTitle() {
        return currentItem == null ? "" : currentItem.title;
    }

    String getTrackInfo() {
        // The title, or an empty string when there is no item, followed by the playing text from
        // resources in parentheses.
        return getTitle() + " (" + getString(R.string.audio_notification_playing) + ")";
    }

    /**
     * A playing track shows its new info at once.
     */
    void updateTrackInfo(final String info) {
        // Info that arrives while paused or preparing is not shown.
        if (state == PlaybackState.Playing) {
            updateNotification(info);
        }
    }

    void notifyItemChanged() {
        onTrackChanged(currentItem.getUrl());
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playing is set before the notification and focus are applied, so applyFocus can start
        // the player.
        setState(PlaybackState.Playing);
        updateNotification(getTrackInfo());
        notifyPlaybackReady();
    }

    void notifyPlaybackReady() {
        applyFocus();
        // The start report is posted with the URL this player was built for.
        handler.post(new AudioStartRunnable(this, player.url));
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        // The end of a track stops the whole service; nothing plays next.
        stop();
    }

    /**
     * Posted when playback starts: reports it and starts the progress reports.
     */
    void start(final String mediaId) {
        onStartPlayback();
        // The running flag keeps a second start from posting the repeater twice, so a new track
        // while reports run only calls onStartPlayback.
        if (!progressTask.running) {
            progressTask.running = true;
            progressTask.handler.post(progressTask.repeater);
        }
    }

    /**
     * Posted when playback stops: stops the progress reports and reports it.
     */
    void stop(final String mediaId) {
        // Any pending run of the repeater is removed, and the flag lets the next start post it
        // again.
        progressTask.handler.removeCallbacks(progressTask.repeater);
        progressTask.running = false;
        onStopPlayback();
    }

    void runScheduledUpdate() {
        // Progress is reported only while Playing and a player exists, as the position in
        // milliseconds.
        if (state == PlaybackState.Playing && player != null) {
            onTrackProgress(player.url, player.getCurrentPosition());
        }
    }

    /**
     * Plays url through a new player: an asset name for an ASSET item, else a URL, whose file in
     * the audio cache is played in its place when the cache has one.
     */
    void startPlayback(final String url) {
        // Any earlier player is released first, so only one player exists at a time.
        releasePlayer();
        player = new AudioPlayer(url);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setWakeMode(getApplicationContext(), getPlaybackMode());
        try {
            if (currentItem.sourceType == AudioSourceType.ASSET) {
                final AssetFileDescriptor fd = getAssets().openFd(url);
                // The start offset and length pick out the asset's bytes within the file the
                // descriptor points into; the descriptor is closed once the data source is set.
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            } else if (cacheBound && cacheService.isCached(url)) {
                player.setDataSource(cacheService.getPath(url));
            } else {
                player.setDataSource(url);
            }
            // The state is set to Preparing again because this method can be reached without play,
            // for example from a resolve.
            setState(PlaybackState.Preparing);
            requestAudioFocus();
            // Preparation runs asynchronously and ends in onPrepared, which this service is
            // registered for.
            player.prepareAsync();
        } catch (IOException e) {
            // A data source that cannot be set stops the service; reset inside stop releases the
            // new player.
            stop();
        }
    }

    void onDataLoaded() {
        // The finished task is dropped, so clearPlaylistTask does not cancel it. The asset file is
        // closed, and the ASSET branch of startPlayback then opens the asset again by name.
        playlistTask = null;
        closeAssetFile();
        startPlayback(currentItem.path);
    }

    /**
     * A playlist that gave a stream plays it now unless the stream is resolved first.
     */
    void onPlaylistLoaded() {
        // A player that already exists is left alone, and a source that still needs resolving is
        // not started here.
        if (player == null && !needsResolving(currentItem.getSource())) {
            startPlayback(currentItem.getUrl());
        }
    }

    void clearPlaylistTask() {
        if (playlistTask != null) {
            // Cancelling with true interrupts a task that is already running.
            playlistTask.cancel(true);
            playlistTask = null;
        }
        // The asset file is closed even when no task is left.
        closeAssetFile();
    }

    private void closeAssetFile() {
        if (assetFile != null) {
            try {
                assetFile.close();
            } catch (IOException e) {
                // nothing is left to release
            }
            assetFile = null;
        }
    }

    /**
     * A web URL is resolved unless the audio cache holds its file.
     */
    boolean needsResolving(final String source) {
        // An http or https source that is not cached needs resolving; once the cache holds it, or
        // for a plain asset name, it plays as it is.
        return (source.startsWith("http://") || source.startsWith("https://"))
                && !(cacheBound && cacheService.isCached(source));
    }

    void scheduleResolve(final String source, final long delay) {
        final UrlResolveTask task = new UrlResolveTask(new UrlResolveListener(this));
        resolveTask = task;
        // The task runs only if it was not cancelled during the delay, so clearResolveTask before
        // the delay ends keeps it from running.
        handler.postDelayed(() -> {
            if (!task.isCancelled()) {
                task.execute(source);
            }
        }, delay);
    }

    void scheduleRetry(final String source, final long delay) {
        scheduleResolve(source, delay);
    }

    void clearResolveTask() {
        if (resolveTask != null) {
            resolveTask.cancel(true);
            resolveTask = null;
        }
    }

    /**
     * The resolved URL plays unless the player already plays it.
     */
    void onUrlResolved() {
        // A player started for another URL is replaced; one already playing the resolved URL is
        // kept.
        if (player == null || !player.url.equals(currentItem.getUrl())) {
            startPlayback(currentItem.getUrl());
        }
    }

    /**
     * A resolve that failed leaves the URL to be played as it is.
     */
    void onResolveFinished() {
        // When nothing plays yet, the URL is played unresolved.
        if (player == null) {
            startPlayback(currentItem.getUrl());
        }
    }
}
