/*
 * Runs an Android service that fronts an in-memory audio cache map and coordinates three helper
 * services: a file downloader, a cache saver and a cache loader. The AudioCache methods forward to
 * the cache field and return fixed defaults when it is null, as it is after onDestroy. Requests
 * arrive through onStartCommand actions or bound calls and start the helper services with intents.
 * The three nested receivers registered in onCreate catch the helpers' result broadcasts, update
 * the map and re-broadcast them under this service's own action names. The saving, loading,
 * loadedFile and queuedLoad fields order play so that the current cache is saved before another is
 * loaded.
 */
package com.mivorio.dev201115.app190968;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements AudioCache {

    /**
     * Sends the generic ERROR broadcast with an empty FILE extra; the loader and saver receivers
     * use it, and so does the downloader receiver when no message text is present.
     */
    final void broadcastError() {
        Intent i = new Intent();
        i.setAction("com.mivorio.dev201115.app190968.AudioCache.broadcast.ERROR");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.mivorio.dev201115.app190968.extra.FILE", "");

        sendBroadcast(i);
    }

    /**
     * Same ERROR action as broadcastError, but the FILE extra carries the given string;
     * FileDownloaderReceiver passes it the downloader's error message when one is present.
     */
    final void broadcastFileError(String fileName) {
        Intent i = new Intent();
        i.setAction("com.mivorio.dev201115.app190968.AudioCache.broadcast.ERROR");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.mivorio.dev201115.app190968.extra.FILE", fileName);

        sendBroadcast(i);
    }

    /**
     * Variant of the ERROR broadcast that carries both a file and a message text, under separate
     * extras.
     */
    final void broadcastErrorWithMessage(String fileName, String msg) {
        Intent i = new Intent();
        i.setAction("com.mivorio.dev201115.app190968.AudioCache.broadcast.ERROR");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.mivorio.dev201115.app190968.extra.ERROR_MESSAGE", msg);
        i.putExtra("com.mivorio.dev201115.app190968.extra.FILE", fileName);

        sendBroadcast(i);
    }

    /**
     * The key here is FILENAME, not FILE as in the error broadcasts, so listeners must read the
     * matching extra for each action.
     */
    final void broadcastSaved(String fileName) {
        Intent i = new Intent();
        i.setAction("com.mivorio.dev201115.app190968.AudioCache.broadcast.SAVED");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.mivorio.dev201115.app190968.extra.FILENAME", fileName);

        sendBroadcast(i);
    }

    /**
     * Shared by the loader and saver receivers, so the action alone does not tell a listener
     * whether a load or a save was cancelled; only the file name tells them apart.
     */
    final void broadcastCancelled(String fileName) {
        Intent i = new Intent();
        i.setAction("com.mivorio.dev201115.app190968.AudioCache.broadcast.CANCELLED");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.mivorio.dev201115.app190968.extra.FILENAME", fileName);

        sendBroadcast(i);
    }

    /**
     * Sent by AudioCacheLoaderReceiver after the loaded map has replaced cache.
     */
    final void broadcastLoaded(String fileName) {
        Intent i = new Intent();
        i.setAction("com.mivorio.dev201115.app190968.AudioCache.broadcast.LOADED");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.mivorio.dev201115.app190968.extra.FILENAME", fileName);

        sendBroadcast(i);
    }

    /**
     * Like every AudioCache override here, forwards to cache and falls back to a neutral value,
     * false in this case, when cache is null, which is the case after onDestroy.
     */
    @Override
    public final boolean hasItem(String uri) {
        if (null != cache) {
            return cache.hasItem(uri);
        }

        return false;
    }

    /**
     * Relays the start of a download with source URI and target path extras;
     * FileDownloaderReceiver sends it after setting the item's state to DOWNLOADING.
     */
    final void broadcastDownloading(String from, String to) {
        Intent i = new Intent();
        i.setAction("com.mivorio.dev201115.app190968.AudioCache.broadcast.DOWNLOADING");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.mivorio.dev201115.app190968.extra.FROM_URI", from);
        i.putExtra("com.mivorio.dev201115.app190968.extra.TO_PATH", to);

        sendBroadcast(i);
    }

    /**
     * Silently ignored when cache is null.
     */
    @Override
    public final void setInt(String from, int value) {
        if (null != cache) {
            cache.setInt(from, value);
        }
    }

    /**
     * The AUTOPLAY flag comes unchanged from the request made in download, through the
     * downloader's own broadcast, so a listener can start playback of the new file.
     */
    final void broadcastDownloaded(String from, String to, boolean autoplay) {
        //action to broadcast
        Intent i = new Intent();
        i.setAction("com.mivorio.dev201115.app190968.AudioCache.broadcast.DOWNLOADED");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.mivorio.dev201115.app190968.extra.FROM_URI", from);
        i.putExtra("com.mivorio.dev201115.app190968.extra.TO_PATH", to);
        i.putExtra("com.mivorio.dev201115.app190968.extra.AUTOPLAY", autoplay);

        sendBroadcast(i);
    }

    /**
     * Takes the source URI and the path of the removed file.
     */
    final void broadcastDeleted(String from, String to) {
        Intent i = new Intent();
        i.setAction("com.mivorio.dev201115.app190968.AudioCache.broadcast.DELETED");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.mivorio.dev201115.app190968.extra.FROM_URI", from);
        i.putExtra("com.mivorio.dev201115.app190968.extra.TO_PATH", to);

        sendBroadcast(i);
    }

    /**
     * Returns CacheItem.empty() rather than null when there is no cache.
     */
    @Override
    public final CacheItem getItem(String uri) {
        if (null != cache) {
            return cache.getItem(uri);
        }

        return CacheItem.empty();
    }

    @Override
    public final String getRootPath() {
        if (null != cache) {
            return cache.getRootPath();
        }

        return "";
    }

    /**
     * The status travels as the enum constant's name() string, so a receiver needs
     * CacheStatus.valueOf to turn it back into the enum; the URI goes under FILE.
     */
    final void broadcastStatusChange(String uri, CacheStatus state) {
        //action to broadcast
        Intent i = new Intent();
        i.setAction("com.mivorio.dev201115.app190968.AudioCache.broadcast.STATUS_CHANGE");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.mivorio.dev201115.app190968.extra.STATUS", state.name());
        i.putExtra("com.mivorio.dev201115.app190968.extra.FILE", uri);

        sendBroadcast(i);
    }

    @Override
    public final boolean isCached(String uri) {
        if (null != cache) {
            return cache.isCached(uri);
        }

        return false;
    }

    /**
     * Returns -1 when cache is null.
     */
    @Override
    public final int getInt(final String uri) {
        if (null != cache) {
            return cache.getInt(uri);
        }

        return -1;
    }

    /**
     * NONE is the status reported when there is no cache.
     */
    @Override
    public final CacheStatus getState(String from) {
        if (null != cache) {
            return cache.getState(from);
        }

        return CacheStatus.NONE;
    }

    /**
     * getFilePath and getPath are separate calls into the cache; this class itself uses only
     * getFilePath, in deleteItem and download.
     */
    @Override
    public final String getFilePath(String uri) {
        if (null != cache) {
            return cache.getFilePath(uri);
        }

        return "";
    }

    @Override
    public final String getPath(final String uri) {
        if (null != cache) {
            return cache.getPath(uri);
        }

        return "";
    }

    @Override
    public final void setState(String from, CacheStatus state) {
        if (null != cache) {
            cache.setState(from, state);
        }
    }

    /**
     * download stores the display name returned here as the item's file path.
     */
    @Override
    public final String getDisplayName(String uri) {
        if (null != cache) {
            return cache.getDisplayName(uri);
        }

        return "";
    }

    @Override
    public final void setStateAt(String from, int seconds, CacheStatus state) {
        if (null != cache) {
            cache.setStateAt(from, seconds, state);
        }
    }

    @Override
    public final void setCached(String uri, boolean cached) {
        if (null != cache) {
            cache.setCached(uri, cached);
        }
    }

    /**
     * Starts AudioCacheSaver with the whole map parcelled into the intent. Skipped for a null or
     * empty name, when cache is null, and when that same file is already being saved, so a
     * repeated request does not start a second save; AudioCacheSaverReceiver clears savingFile
     * again. The cast needs cache to hold an AudioCacheMap, which the field initializer, onCreate
     * and the loader receiver provide.
     */
    final void startSave(String fileName) {
        if (null != fileName && fileName.length() > 0 && null != cache
                && !fileName.equals(savingFile)) {
            Intent i = new Intent(this, AudioCacheSaver.class);
            i.putExtra("com.mivorio.dev201115.app190968.extra.AUDIO_CACHE", (AudioCacheMap)cache);
            i.putExtra("com.mivorio.dev201115.app190968.extra.FILENAME", fileName);
            // The saver receiver matches incoming results against savingFile; a broadcast for any
            // other file is ignored.
            saving = true;
            savingFile = fileName;

            startService(i);
        }
    }

    @Override
    public final void setFilePath(final String uri, final String filePath) {
        if (null != cache) {
            cache.setFilePath(uri, filePath);
        }
    }

    /**
     * Starts AudioCacheLoader for the named file, with the same guards as startSave but using
     * loadingFile. The map is not sent; the loader's LOADED broadcast brings back the new map,
     * which AudioCacheLoaderReceiver installs.
     */
    final void startLoad(String fileName) {
        if (null != fileName && fileName.length() > 0 && null != cache
                && !fileName.equals(loadingFile)) {
            Intent i = new Intent(this, AudioCacheLoader.class);
            i.putExtra("com.mivorio.dev201115.app190968.extra.FILENAME", fileName);
            loading = true;
            loadingFile = fileName;

            startService(i);

            if (fileName.equals(queuedLoad)) {
                queuedLoad = "";//no need to queue up if it is already loading
            }
        }
    }

    /**
     * Holds one listener only; each call replaces the previous one, and null clears it.
     */
    @Override
    public final void addListener(CacheListener listener) {
        this.listener = listener;
    }

    /**
     * Each bind gets a new ServiceBinder wrapping this instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder<>(this);
    }

    /**
     * Worked cases: with loadedFile "a.dat", play("b.dat") queues b.dat and saves a.dat first;
     * when the saver reports SAVED, CANCELLED or ERROR for a.dat, the receiver calls
     * startLoad("b.dat"). play("a.dat") in the same state only clears the queue, since that cache
     * is already in memory. With nothing loaded yet, the load starts at once.
     */
    public final void play(String fileName) {
        if (null != fileName && fileName.length() > 0) {
            if (null != loadedFile && loadedFile.length() != 0) {
                if (!fileName.equals(loadedFile)) {
                    //save the current cache first, then load the requested one
                    queuedLoad = fileName;
                    startSave(loadedFile);
                } else {
                    queuedLoad = "";
                }
            } else {
                startLoad(fileName);
            }
        }
    }

    /**
     * Only an item in the DOWNLOADING state produces a CANCEL request to FileDownloader; QUEUED
     * and every other state leave it alone. The item's state changes only when the downloader's
     * CANCELLED broadcast reaches FileDownloaderReceiver.
     */
    public final void cancelDownload(String uri) {
        if (null != cache && null != uri && uri.length() > 0) {
            //get the state
            CacheStatus state = cache.getState(uri);

            if (state == CacheStatus.QUEUED) {
                //queued downloads are left as they are
            } else if (state == CacheStatus.DOWNLOADING) {
                //signal for cancellation
                Intent i = new Intent("com.mivorio.dev201115.app190968.FileDownloader.action.CANCEL", null,
                        getApplicationContext(), FileDownloader.class);
                i.putExtra("com.mivorio.dev201115.app190968.extra.FROM_URI", uri);

                startService(i);
            }
        }
    }

    /**
     * Returns true whenever the preconditions pass (cache present, non-empty uri, storage
     * available, item marked cached), even if the stored path is empty and nothing happens; false
     * means nothing was attempted. An existing file is removed on a background FileDeleteTask
     * whose callback receives the uri and path; a missing file is just unmarked and set to READY
     * at once.
     */
    public final boolean deleteItem(String uri) {
        if (null != cache && null != uri && uri.length() > 0
                && StorageUtils.isStorageAvailable() && cache.isCached(uri)) {
            final String toPath = cache.getFilePath(uri);

            if (null != toPath && toPath.length() > 0) {
                File f = new File(toPath);

                if (f.exists()) {

                    FileDeleteCallback fileDeleteCallback = new FileDeleteCallback(
                            this, uri, toPath);

                    FileDeleteTask t = new FileDeleteTask(fileDeleteCallback);

                    t.execute(new String[]{toPath});
                } else {
                    //update the cache map
                    cache.setCached(uri, false);
                    cache.setState(uri, CacheStatus.READY);
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Without overwrite, an item marked cached whose file exists is set to READY, ALREADY_IN_CACHE
     * is broadcast with the autoplay flag, and no download starts. If the item is marked cached
     * but its file is gone, control falls through to a fresh download. Returns false when cache is
     * null, the uri is empty, or storage is unavailable on the download path.
     */
    public final boolean download(final String uri, final boolean overwrite, final boolean autoplay) {
        if (null != cache && null != uri && uri.length() > 0) {
            if (!overwrite && cache.isCached(uri)) {
                String toPath = cache.getFilePath(uri);

                if ((new File(toPath)).exists()) {
                    //update the state to ready
                    cache.setState(uri, CacheStatus.READY);

                    //send broadcast action indicating that the item is already in the cache
                    Intent i = new Intent();
                    i.setAction("com.mivorio.dev201115.app190968.AudioCache.broadcast.ALREADY_IN_CACHE");
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    i.putExtra("com.mivorio.dev201115.app190968.extra.FROM_URI", uri);
                    i.putExtra("com.mivorio.dev201115.app190968.extra.TO_PATH", toPath);
                    i.putExtra("com.mivorio.dev201115.app190968.extra.AUTOPLAY", autoplay);

                    sendBroadcast(i);

                    return true;
                }
            }

            if (StorageUtils.isStorageAvailable()) {
                //mark the item as queued
                cache.setState(uri, CacheStatus.QUEUED);

                //create the destination directory if it does not exist
                new File(cache.getRootPath()).mkdirs();

                // The display name becomes the stored file path, and the intent below reads it
                // back through getFilePath, so TO_PATH is whatever the cache returns after
                // setFilePath.
                final String toPath = cache.getDisplayName(uri);

                cache.setFilePath(uri, toPath);

                //start the download
                Intent i = new Intent(this, FileDownloader.class);
                i.putExtra("com.mivorio.dev201115.app190968.extra.FROM_URI", uri);
                i.putExtra("com.mivorio.dev201115.app190968.extra.TO_PATH", cache.getFilePath(uri));
                i.putExtra("com.mivorio.dev201115.app190968.extra.ACCEPT_HEADER", "audio/*");
                i.putExtra("com.mivorio.dev201115.app190968.extra.AUTOPLAY", autoplay);
                // The caller's overwrite flag only decides whether the cached-file shortcut above
                // is skipped; the downloader always receives false here.
                i.putExtra("com.mivorio.dev201115.app190968.extra.OVERWRITE", false);

                ArrayList<String> unacceptableMimeTypes = new ArrayList<String>();
                unacceptableMimeTypes.add("text/html");
                i.putStringArrayListExtra(
                        "com.mivorio.dev201115.app190968.extra.UNACCEPTABLE_MIME_TYPES",
                        unacceptableMimeTypes);

                startService(i);

                return true;
            }
        }

        return false;
    }

    /**
     * Returning true asks Android to call onRebind when clients bind again after all of them have
     * unbound.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    /**
     * The flag argument exists from API 33 (TIRAMISU); RECEIVER_NOT_EXPORTED keeps other apps'
     * broadcasts from reaching the receiver. Older versions use the two-argument form, which has
     * no flag.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Builds a fresh map if the field is null or holds AudioCacheMap.EMPTY and attaches a
     * CacheServiceListener. Each of the three receivers is registered only if its field is null,
     * so a receiver is never registered twice. The saving and loading flags are reset only when
     * their receiver is newly created, so no leftover in-progress file name can block startSave or
     * startLoad.
     */
    @Override
    public void onCreate() {
        if (null == cache || cache == AudioCacheMap.EMPTY) {
            cache = new AudioCacheMap();
        }

        CacheServiceListener cacheServiceListener = new CacheServiceListener(
                this);

        cache.addListener(cacheServiceListener);

        if (null == downloaderReceiver) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.mivorio.dev201115.app190968.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("com.mivorio.dev201115.app190968.FileDownloader.broadcast.DOWNLOADING");
            filter.addAction("com.mivorio.dev201115.app190968.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev201115.app190968.FileDownloader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            downloaderReceiver = new FileDownloaderReceiver(this);

            if (null != downloaderReceiver) {
                registerAppReceiver(downloaderReceiver, filter);
            }
        }

        if (null == saverReceiver) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.mivorio.dev201115.app190968.AudioCacheSaver.broadcast.SAVED");
            filter.addAction("com.mivorio.dev201115.app190968.AudioCacheSaver.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev201115.app190968.AudioCacheSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            saverReceiver = new AudioCacheSaverReceiver(this);

            if (null != saverReceiver) {
                registerAppReceiver(saverReceiver, filter);
                saving = false;
                savingFile = "";
            }
        }

        if (null == loaderReceiver) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.mivorio.dev201115.app190968.AudioCacheLoader.broadcast.LOADED");
            filter.addAction("com.mivorio.dev201115.app190968.AudioCacheLoader.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev201115.app190968.AudioCacheLoader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            loaderReceiver = new AudioCacheLoaderReceiver(
                    this);

            if (null != loaderReceiver) {
                registerAppReceiver(loaderReceiver, filter);
                loading = false;
                loadingFile = "";
            }
        }
    }

    /**
     * Unregisters the receivers first so no late result changes the state being cleared, then asks
     * for the in-memory cache to be saved to loadedFile. That call does nothing when no file was
     * ever loaded, since loadedFile is then empty. The save has to start before cache is set to
     * null, because startSave parcels the map into its intent and skips when cache is null.
     */
    @Override
    public void onDestroy() {
        if (null != downloaderReceiver) {
            unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }

        if (null != saverReceiver) {
            unregisterReceiver(saverReceiver);
            saverReceiver = null;
            saving = false;
            savingFile = "";
        }

        if (null != loaderReceiver) {
            unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loading = false;
            loadingFile = "";
        }

        startSave(loadedFile);

        if (null != cache) {
            cache.addListener(null);
        }

        cache = null;
    }

    /**
     * Dispatches on the intent action. SAVE_CACHE and LOAD_CACHE fall back to a default file name
     * when none is given; DOWNLOAD and DELETE take the URI from FROM_URI. START and SET_ITEM do
     * nothing beyond starting the service, and unknown actions are ignored. START_NOT_STICKY means
     * the system does not recreate the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();

        if (action.equals("com.mivorio.dev201115.app190968.AudioCache.action.START")) {
            //nothing to do
        } else if (action.equals("com.mivorio.dev201115.app190968.AudioCache.action.SAVE_CACHE")) {
            String fileName = intent.getStringExtra("com.mivorio.dev201115.app190968.extra.FILENAME");

            if (null == fileName || fileName.length() == 0) {
                fileName = "com.mivorio.dev201115.app190968_cache.dat";
            }

            startSave(fileName);
        } else if (action.equals("com.mivorio.dev201115.app190968.AudioCache.action.LOAD_CACHE")) {
            String fileName = intent.getStringExtra("com.mivorio.dev201115.app190968.extra.FILENAME");

            if (null == fileName || fileName.length() == 0) {
                fileName = "com.mivorio.dev201115.app190968_cache.dat";
            }

            startLoad(fileName);
        } else if (action.equals("com.mivorio.dev201115.app190968.AudioCache.action.SET_ITEM")) {
            //nothing to do
        } else if (action.equals("com.mivorio.dev201115.app190968.AudioCache.action.DOWNLOAD")) {
            String uri = intent.getStringExtra("com.mivorio.dev201115.app190968.extra.FROM_URI");
            boolean overwrite = intent.getBooleanExtra("com.mivorio.dev201115.app190968.extra.OVERWRITE", false);
            boolean autoplay = intent.getBooleanExtra("com.mivorio.dev201115.app190968.extra.AUTOPLAY", false);

            download(uri, overwrite, autoplay);

        } else if (action.equals("com.mivorio.dev201115.app190968.AudioCache.action.DELETE")) {
            String uri = intent.getStringExtra("com.mivorio.dev201115.app190968.extra.FROM_URI");

            deleteItem(uri);
        }

        return START_NOT_STICKY;
    }

    //Properties
    CacheListener listener;
    /**
     * True while a save started by startSave awaits its result broadcast; savingFile holds that
     * file name and is empty otherwise.
     */
    boolean saving;
    String savingFile;
    /**
     * True while a load started by startLoad awaits its result broadcast; loadingFile holds that
     * file name and is empty otherwise.
     */
    boolean loading;
    String loadingFile;
    /**
     * Name of the file whose cache is now in memory; only AudioCacheLoaderReceiver sets it, on
     * LOADED, and play and onDestroy use it as the save target.
     */
    String loadedFile = "";
    /**
     * File to load once the current save finishes; empty means nothing is pending.
     */
    String queuedLoad = "";
    //internal cache
    AudioCache cache = new AudioCacheMap();
    private final Handler handler = new Handler();
    /**
     * The receivers are held so onDestroy can unregister them and onCreate can tell whether they
     * are already registered.
     */
    private FileDownloaderReceiver downloaderReceiver;
    private AudioCacheSaverReceiver saverReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;

    /**
     * Accepts loader results only for the file in loadingFile, so broadcasts for any other file
     * are dropped. On LOADED it replaces the whole in-memory map with the one parcelled in the
     * intent, records loadedFile, attaches a listener and re-broadcasts; CANCELLED and ERROR only
     * re-broadcast and clear the loading fields.
     */
    public static class AudioCacheLoaderReceiver extends BroadcastReceiver {

        final AudioCacheService service;

        public AudioCacheLoaderReceiver(
                AudioCacheService audioCacheService) {
            this.service = audioCacheService;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("com.mivorio.dev201115.app190968.AudioCacheLoader.broadcast.LOADED".equals(action)) {
                final String fileName = intent
                        .getStringExtra("com.mivorio.dev201115.app190968.extra.FILENAME");

                //check to see if this is a message for us
                if (null != fileName && fileName.equals(service.loadingFile)) {
                    // From here on, play and onDestroy save back to this file.
                    service.loadedFile = fileName;

                    //set the cache in memory
                    service.cache = (AudioCacheMap) intent
                            .getParcelableExtra("com.mivorio.dev201115.app190968.extra.AUDIO_CACHE");

                    if (fileName.equals(service.queuedLoad)) {
                        service.queuedLoad = "";
                    }

                    // Attaches a listener to the newly installed map, since the old map, with the
                    // listener from onCreate, is no longer in use.
                    service.cache.addListener(new CacheReceiverListener(this));

                    //send our own broadcast
                    service.broadcastLoaded(fileName);

                    service.loading = false;
                    service.loadingFile = "";
                }

            } else if ("com.mivorio.dev201115.app190968.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
                final String fileName = intent
                        .getStringExtra("com.mivorio.dev201115.app190968.extra.FILENAME");

                //check to see if this is a message for us
                if (null != fileName && fileName.equals(service.loadingFile)) {
                    //send our own broadcast
                    service.broadcastCancelled(fileName);

                    service.loading = false;
                    service.loadingFile = "";
                }
            } else if ("com.mivorio.dev201115.app190968.AudioCacheLoader.broadcast.ERROR".equals(action)) {
                final String fileName = intent
                        .getStringExtra("com.mivorio.dev201115.app190968.extra.FILENAME");

                //check to see if this is a message for us
                if (null != fileName && fileName.equals(service.loadingFile)) {
                    //send our own broadcast
                    service.broadcastError();

                    service.loading = false;
                    service.loadingFile = "";
                }
            }
        }
    }

    /**
     * Matches saver results against savingFile. Each of the three outcomes clears the saving
     * fields and then starts any queued load, so a play request goes ahead whether the save
     * succeeded, was cancelled or failed.
     */
    public static class AudioCacheSaverReceiver extends BroadcastReceiver {

        final AudioCacheService service;

        public AudioCacheSaverReceiver(
                AudioCacheService audioCacheService) {
            this.service = audioCacheService;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("com.mivorio.dev201115.app190968.AudioCacheSaver.broadcast.SAVED".equals(action)) {
                final String fileName = intent
                        .getStringExtra("com.mivorio.dev201115.app190968.extra.FILENAME");

                //check to see if this is a message for us
                if (null != fileName && fileName.equals(service.savingFile)) {
                    //send our own broadcast
                    service.broadcastSaved(fileName);
                    service.saving = false;
                    service.savingFile = "";

                    if (null != service.queuedLoad && service.queuedLoad.length() > 0) {
                        service.startLoad(service.queuedLoad);
                        // startLoad has already cleared queuedLoad if it started that same file;
                        // this assignment also clears it when startLoad's guards skipped the load,
                        // as when that file is already loading.
                        service.queuedLoad = "";
                    }
                }

            } else if ("com.mivorio.dev201115.app190968.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
                final String fileName = intent
                        .getStringExtra("com.mivorio.dev201115.app190968.extra.FILENAME");

                //check to see if this is a message for us
                if (null != fileName && fileName.equals(service.savingFile)) {
                    //send our own broadcast
                    service.broadcastCancelled(fileName);
                    service.saving = false;
                    service.savingFile = "";

                    if (null != service.queuedLoad && service.queuedLoad.length() > 0) {
                        service.startLoad(service.queuedLoad);
                        service.queuedLoad = "";
                    }
                }
            } else if ("com.mivorio.dev201115.app190968.AudioCacheSaver.broadcast.ERROR".equals(action)) {
                final String fileName = intent
                        .getStringExtra("com.mivorio.dev201115.app190968.extra.FILENAME");

                //check to see if this is a message for us
                if (null != fileName && fileName.equals(service.savingFile)) {
                    //send our own broadcast
                    service.broadcastError();
                    service.saving = false;
                    service.savingFile = "";

                    if (null != service.queuedLoad && service.queuedLoad.length() > 0) {
                        service.startLoad(service.queuedLoad);
                        service.queuedLoad = "";
                    }
                }
            }
        }
    }

    /**
     * Updates the map from FileDownloader broadcasts. DOWNLOADING and DOWNLOADED are relayed under
     * this service's action names; CANCELLED only sets the state and is not relayed; ERROR sets
     * the state and relays an error.
     */
    public static class FileDownloaderReceiver extends BroadcastReceiver {

        final AudioCacheService service;

        public FileDownloaderReceiver(
                AudioCacheService audioCacheService) {
            this.service = audioCacheService;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("com.mivorio.dev201115.app190968.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
                final String from = intent.getStringExtra("com.mivorio.dev201115.app190968.extra.FROM_URI");

                // The hasItem check drops results for URIs the current map does not hold, for
                // example after a load has replaced the map.
                if (null != from && from.length() > 0 && service.cache.hasItem(from)) {
                    final String to = intent.getStringExtra("com.mivorio.dev201115.app190968.extra.TO_PATH");

                    //update the cache map
                    service.cache.setState(from, CacheStatus.DOWNLOADING);
                    //send our own broadcast
                    service.broadcastDownloading(from, to);
                }
            }

            // This chain starts with a separate if rather than else-if; since the action strings
            // differ, a DOWNLOADING broadcast still matches none of the branches below.
            if ("com.mivorio.dev201115.app190968.FileDownloader.broadcast.DOWNLOADED".equals(action)) {

                final String from = intent.getStringExtra("com.mivorio.dev201115.app190968.extra.FROM_URI");

                if (null != from && from.length() > 0 && service.cache.hasItem(from)) {
                    final String to = intent.getStringExtra("com.mivorio.dev201115.app190968.extra.TO_PATH");

                    //update the cache map
                    service.cache.setCached(from, true);
                    service.cache.setState(from, CacheStatus.DOWNLOADED);

                    //send our own broadcast

                    boolean autoplay = intent.getBooleanExtra(
                            "com.mivorio.dev201115.app190968.extra.AUTOPLAY", false);
                    service.broadcastDownloaded(from, to, autoplay);

                }
            } else if ("com.mivorio.dev201115.app190968.FileDownloader.broadcast.CANCELLED".equals(action)) {
                final String from = intent.getStringExtra("com.mivorio.dev201115.app190968.extra.FROM_URI");

                if (null != from && from.length() > 0 && service.cache.hasItem(from)) {
                    //update the cache map
                    service.cache.setState(from, CacheStatus.CANCELLED);
                }
            } else if ("com.mivorio.dev201115.app190968.FileDownloader.broadcast.ERROR".equals(action)) {
                final String from = intent.getStringExtra("com.mivorio.dev201115.app190968.extra.FROM_URI");

                if (null != from && from.length() > 0 && service.cache.hasItem(from)) {
                    //update the cache map
                    service.cache.setState(from, CacheStatus.ERROR);
                    //send our own broadcast
                    final String msg = intent
                            .getStringExtra("com.mivorio.dev201115.app190968.extra.ERROR_MESSAGE");

                    // With a non-empty message, the message string goes out through
                    // broadcastFileError; otherwise the generic error with an empty file is sent.
                    if (null != msg && msg.length() > 0) {
                        service.broadcastFileError(msg);
                    } else {
                        service.broadcastError();
                    }
                }
            }
        }
    }
}
