/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread and
 * reports each outcome through broadcasts. Each step records a PlaylistStatus both in a field and
 * in private SharedPreferences, so other components can poll progress through the static
 * readStatus helpers while the broadcast carries the result. Load and expand replace the
 * process-wide current playlist held in a static field, and save writes that playlist to a private
 * file. Expand needs a current playlist, so setCurrentPlaylist or a successful load must come
 * first; it builds a new playlist from the current one's metadata plus string-array resources. A
 * cancel intent is acted on in onStartCommand, ahead of the queue, by flagging the manager and
 * cancelling the active store or expander.
 */
package com.mivorio.dev201115.app190968;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Podcast1857_PlaylistManager extends IntentService
{
    /**
     * Name of the private SharedPreferences file holding only the PREF_STATUS key, written by
     * setStatus and read by readStatus.
     */
    public static final String PREFERENCES =
            "com.mivorio.dev201115.app190968.Podcast1857.PlaylistManager";
    public static final String PREF_STATUS = "STATUS";

    /**
     * Handled in onStartCommand rather than as queued work, so it can interrupt a request already
     * running on the worker thread.
     */
    public static final String ACTION_CANCEL =
            "com.mivorio.dev201115.app190968.Podcast1857.PlaylistManager.action.CANCEL";
    public static final String ACTION_EXPAND =
            "com.mivorio.dev201115.app190968.Podcast1857.PlaylistManager.action.EXPAND";
    public static final String ACTION_LOAD =
            "com.mivorio.dev201115.app190968.Podcast1857.PlaylistManager.action.LOAD";
    public static final String ACTION_SAVE =
            "com.mivorio.dev201115.app190968.Podcast1857.PlaylistManager.action.SAVE";

    /**
     * All broadcasts carry CATEGORY_DEFAULT; ERROR and PLAYLIST_NOT_LOADED also carry EXTRA_STATUS
     * so a receiver can tell which failure happened.
     */
    public static final String BROADCAST_ERROR =
            "com.mivorio.dev201115.app190968.Podcast1857.PlaylistManager.broadcast.ERROR";
    public static final String BROADCAST_PLAYLIST_EXPANDED =
            "com.mivorio.dev201115.app190968.Podcast1857.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_LOADED =
            "com.mivorio.dev201115.app190968.Podcast1857.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED =
            "com.mivorio.dev201115.app190968.Podcast1857.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_SAVED =
            "com.mivorio.dev201115.app190968.Podcast1857.PlaylistManager.broadcast.PLAYLIST_SAVED";

    /**
     * Resource ids of the four string arrays an expand request passes to addTracks; the caller
     * must supply each, because a missing extra reads as 0 and Resources.getStringArray throws
     * NotFoundException for an id that names no array.
     */
    public static final String EXTRA_DESCRIPTIONS_RES_ID =
            "com.mivorio.dev201115.app190968.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_FILES_RES_ID =
            "com.mivorio.dev201115.app190968.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID =
            "com.mivorio.dev201115.app190968.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID =
            "com.mivorio.dev201115.app190968.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * Private file name used by load and save and echoed in their broadcasts.
     */
    public static final String EXTRA_FILENAME =
            "com.mivorio.dev201115.app190968.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_STATUS =
            "com.mivorio.dev201115.app190968.PlaylistManager.extra.STATUS";
    public static final String EXTRA_PLAYLIST_ID =
            "com.mivorio.dev201115.app190968.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_MAX_AGE_MILLISECS =
            "com.mivorio.dev201115.app190968.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * Only read by ACTION_EXPAND; when set, the expanded playlist is then written to
     * EXTRA_FILENAME.
     */
    public static final String EXTRA_SAVE_AFTER_EXPANDING =
            "com.mivorio.dev201115.app190968.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * Shared by every component in the process: expand reads it as its source, save writes it, and
     * a successful load or expand replaces it.
     */
    private static Playlist currentPlaylist = null;

    /**
     * Latest status of this instance, also persisted by setStatus; broadcastError and
     * broadcastPlaylistNotLoaded send its name, and onDestroy reads it to leave a save alone.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Store and expander of the request in progress, assigned on the worker thread and read on the
     * main thread by onStartCommand and onDestroy to cancel them, hence volatile.
     */
    private volatile PlaylistStore playlistStore;
    private volatile PlaylistExpander playlistExpander;
    /**
     * Set by a cancel intent on the main thread and checked by the load and expand branches on the
     * worker thread.
     */
    private volatile boolean cancelRequested;

    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }

    /**
     * The name given to IntentService labels its worker thread.
     */
    public Podcast1857_PlaylistManager()
    {
        super("Podcast1857_PlaylistManager");
    }

    /**
     * Reads the persisted status so callers outside the service see progress without binding to
     * it; with no preferences or no stored value the result is UNKNOWN. The stored string must be
     * a PlaylistStatus constant name, which setStatus guarantees, or valueOf throws
     * IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper context)
    {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        if (preferences != null)
            if (preferences.contains(PREF_STATUS))
                status = PlaylistStatus.valueOf(preferences.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
        return status;
    }

    static boolean isExpanding(ContextWrapper context)
    {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * True for either of the two states that end by replacing the current playlist.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus status = readStatus(context);
        return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
    }

    /**
     * SAVING or EXPANDING; an expand can end in a save when EXTRA_SAVE_AFTER_EXPANDING is set.
     */
    static boolean isSavingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus status = readStatus(context);
        return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
    }

    /**
     * Updates the field first, then commits synchronously, so a readStatus call made after this
     * returns sees the new value, and any broadcast that follows sends the same status.
     */
    private void setStatus(PlaylistStatus status)
    {
        this.status = status;

        SharedPreferences preferences = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        if (preferences != null)
        {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null)
            {
                editor.putString(PREF_STATUS, status.name());
                editor.commit();
            }
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    /**
     * When the service goes away, marks an unfinished store cancelled and cancels an unfinished
     * expander; while status is SAVING the store is left alone so a write in progress is not
     * marked cancelled.
     */
    @Override
    public void onDestroy()
    {
        if ((status != PlaylistStatus.SAVING) &&
                (playlistStore != null) && (playlistStore.state == TaskState.PENDING || playlistStore.state == TaskState.RUNNING))
            playlistStore.state = TaskState.CANCELLED;
        if ((playlistExpander != null) && (playlistExpander.isPending() || playlistExpander.isRunning()))
            playlistExpander.cancel();
        super.onDestroy();
    }

    /**
     * Runs on the worker thread, one queued intent at a time, so load, expand and save never
     * overlap.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action))
            {
                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // With no extra, playlists older than one day count as stale. A value of 0 or less
                // accepts any age.
                final long maxAgeMilliSecs =
                        intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
                // An absent or empty filename fails at once with ERROR_LOADING and no file access.
                if ((filename != null) && (!("".equals(filename))))
                {
                    Playlist playlist = loadPlaylist(filename, maxAgeMilliSecs);
                    // Cancellation wins over any result: a playlist read before the cancel arrived
                    // is discarded and never becomes current.
                    if (cancelRequested ||
                            ((playlistStore != null) && playlistStore.isCancelled()) ||
                            ((playlistExpander != null) && playlistExpander.isCancelled()))
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else if (playlist != null)
                    {
                        broadcastPlaylistLoaded(playlist, filename);
                    }
                    else
                    {
                        // Reached for a stale, missing or unreadable file; the broadcast carries
                        // the status loadPlaylist left, so a receiver can tell a missing file from
                        // an old one.
                        broadcastPlaylistNotLoaded(filename);
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            }
            else if (ACTION_EXPAND.equals(action))
            {
                setStatus(PlaylistStatus.EXPANDING);

                Playlist playlist = null;
                final Playlist currentPlaylist = getCurrentPlaylist();
                // Without a current playlist there is nothing to expand, so the request fails at
                // once with ERROR_EXPANDING and no ids.
                if (currentPlaylist != null)
                {
                    final String playlistId = currentPlaylist.getId();
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // Saving needs both the flag and a filename that is not empty; with the flag
                    // set, a filename of "list.dat" is saved while "" never is.
                    final boolean saveAfterExpanding =
                            ((!("".equals(filename))) &&
                                    intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
                    // A cancel that arrived before this request started skips the build and
                    // reports CANCELLED_EXPANDING.
                    if (cancelRequested)
                    {
                        playlist = null;
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylist.getId());
                    }
                    else if (currentPlaylist != null)
                    {
                        Resources resources = getResources();

                        String[] files = null;
                        String[] titles = null;
                        String[] descriptions = null;
                        String[] trackTypes = null;

                        if (resources != null)
                        {
                            // Assigned before the arrays are read and the build runs, so
                            // onStartCommand can cancel it mid-build.
                            playlistExpander =
                                    new PlaylistExpander(currentPlaylist.getId(), currentPlaylist.getTitle());
                            if (playlistExpander != null)
                            {
                                files = resources.getStringArray(filesResId);
                                titles = resources.getStringArray(titlesResId);
                                descriptions = resources.getStringArray(descriptionsResId);
                                trackTypes = resources.getStringArray(trackTypesResId);

                                // The new playlist keeps the current one's id, title, description,
                                // artwork, category and flags and takes its tracks from the four
                                // arrays.
                                playlist = playlistExpander.setDescription(currentPlaylist.getDescription()).
                                        setArtwork(currentPlaylist.getArtwork()).
                                        setCategory(currentPlaylist.getCategory()).
                                        setFlags(currentPlaylist.getFlags()).
                                        addTracks(files, titles, descriptions, trackTypes).
                                        build();
                            }
                        }
                    }

                    // A cancel during the build outranks any playlist it returned, so the current
                    // playlist stays as it was.
                    if ((playlistExpander != null) && playlistExpander.isCancelled())
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else if (playlist != null)
                    {
                        // The new playlist becomes current inside broadcastPlaylistExpanded,
                        // before the optional save, which writes that same object.
                        setStatus(PlaylistStatus.EXPANDED);
                        broadcastPlaylistExpanded(playlist);

                        if (saveAfterExpanding)
                            savePlaylist(playlist, filename);
                    }
                    else if (!cancelRequested)
                    {
                        // A failed build reports ERROR_EXPANDING unless a cancel request already
                        // accounts for it.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if (ACTION_SAVE.equals(action))
            {
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Saves whatever playlist is current; savePlaylist reports ERROR_SAVING when there
                // is none.
                Playlist playlist = getCurrentPlaylist();
                savePlaylist(playlist, filename);
            }
            else if (ACTION_CANCEL.equals(action))
            {
                // cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * Runs on the main thread as each intent arrives, before IntentService queues it, so a cancel
     * reaches a request still running on the worker thread. It flags the manager, marks the store
     * cancelled, cancels the expander and stops the service; the cancel intent is still passed to
     * super and later ignored by onHandleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            if (ACTION_CANCEL.equals(intent.getAction()))
            {
                cancelRequested = true;
                if (playlistStore != null)
                    playlistStore.state = TaskState.CANCELLED;
                if (playlistExpander != null)
                    playlistExpander.cancel();
                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sends the current status so receivers can tell a cancel from a failure and a load from an
     * expand; filename and playlist id are attached only when given.
     */
    private void broadcastError(String filename, String playlistId)
    {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null)
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null)
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Makes the playlist current before sending, so a receiver that calls getCurrentPlaylist sees
     * it; only the id travels in the intent.
     */
    private void broadcastPlaylistExpanded(Playlist playlist)
    {
        if (playlist != null)
        {
            Intent expandedIntent = new Intent();
            expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
            expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
            setCurrentPlaylist(playlist);
            expandedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
            sendBroadcast(expandedIntent);
        }
    }

    /**
     * Makes the playlist current before sending, so receivers fetch it through getCurrentPlaylist;
     * the intent carries only the filename.
     */
    private void broadcastPlaylistLoaded(Playlist playlist, String filename)
    {
        if (playlist != null)
        {
            Intent loadedIntent = new Intent();
            loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
            loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
            setCurrentPlaylist(playlist);
            loadedIntent.putExtra(EXTRA_FILENAME, filename);
            sendBroadcast(loadedIntent);
        }
    }

    private void broadcastPlaylistNotLoaded(String filename)
    {
        Intent notLoadedIntent = new Intent();
        notLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
        notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
        notLoadedIntent.putExtra(EXTRA_FILENAME, filename);
        sendBroadcast(notLoadedIntent);
    }

    /**
     * Reads the file through a new PlaylistStore kept in the field so a cancel can reach it, and
     * returns a playlist only when the read finished without cancel or error and the data is young
     * enough; otherwise returns null.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMilliSecs)
    {
        Playlist playlist = null;
        playlistStore = new PlaylistStore();
        if (playlistStore != null)
        {
            try
            {
                // Time is taken before the read, so the age is measured from when the request
                // started.
                long currentTimeMilliSecs = System.currentTimeMillis();
                playlistStore.load(this, filename);
                if (!(playlistStore.isCancelled() ||
                        (playlistStore.state == TaskState.ERROR)))
                {
                    long ageMilliSecs = currentTimeMilliSecs - playlistStore.timestamp;
                    // With the default of one day (86,400,000 ms), a file stamped two hours
                    // earlier has age 7,200,000 and is FRESH, while one stamped 25 hours earlier
                    // is STALE; a negative age, from a timestamp after the read began, is STALE
                    // unless the max age is 0 or less.
                    if ((maxAgeMilliSecs <= 0) ||
                            ((ageMilliSecs >= 0) && (ageMilliSecs <= maxAgeMilliSecs)))
                    {
                        playlist = new Playlist(playlistStore, this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                    else
                    {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            }
            catch (FileNotFoundException e)
            {
                // FileNotFoundException is caught ahead of IOException because it is a subclass;
                // the reverse order would not compile, and a missing file gets its own NOT_FOUND
                // status.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Writes the playlist to a private app file through a new PlaylistStore and broadcasts
     * PLAYLIST_SAVED on success; a null playlist, a null or empty filename, or an IOException ends
     * in ERROR_SAVING and an error broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename)
    {
        if ((playlist != null) &&
                (filename != null) &&
                (!("".equals(filename))))
        {
            // SAVING is set before the store exists, so onDestroy will not mark this store
            // cancelled.
            setStatus(PlaylistStatus.SAVING);
            playlistStore = new PlaylistStore(playlist);
            try
            {
                if (playlistStore != null)
                {
                    DataOutputStream output = null;
                    try
                    {
                        playlistStore.state = TaskState.RUNNING;
                        // MODE_PRIVATE replaces any existing file of that name.
                        output = new DataOutputStream(new BufferedOutputStream(openFileOutput(filename, MODE_PRIVATE)));
                        playlistStore.write(output);
                        playlistStore.state = TaskState.DONE;
                    }
                    catch (IOException e)
                    {
                        // The store is marked ERROR before the exception is rethrown to the outer
                        // catch.
                        playlistStore.state = TaskState.ERROR;
                        throw e;
                    }
                    finally
                    {
                        // Close runs even when flush throws; a flush or close failure also reaches
                        // the outer catch and skips the success broadcast.
                        if (output != null)
                        {
                            try
                            {
                                output.flush();
                            }
                            catch (IOException e) {throw e;}
                            finally {output.close();}
                        }
                    }
                    setStatus(PlaylistStatus.SAVED);
                    Intent intent = new Intent();
                    intent.setAction(BROADCAST_PLAYLIST_SAVED);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(intent);
                }
                // Success returns here; only the failure paths fall through to the error report.
                return;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }
}
