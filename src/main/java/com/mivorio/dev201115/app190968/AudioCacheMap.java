/*
 * An in-memory AudioCache keyed by episode URL, where each CacheItem holds an int, a status, a
 * file path and a saved flag. Every setter reads the current item (or an empty one), copies it
 * into a CacheItemBuilder, changes one field and stores the new build, so items are replaced
 * rather than changed in place. The map travels as a Parcel: a count, then key and item pairs.
 * AudioCacheSaver writes that format to a file and AudioCacheLoader reads it back.
 */
package com.mivorio.dev201115.app190968;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The AudioCache kept in memory: one CacheItem per path (the episode URL). The listener is told
 * of every state set; it is not parcelled.
 */
public final class AudioCacheMap implements AudioCache, Parcelable {
    public static final Parcelable.Creator CREATOR = new AudioCacheMapCreator();
    static final AudioCacheMap EMPTY = new AudioCacheMap();

    private final HashMap<String, CacheItem> items = new HashMap<String, CacheItem>();
    /**
     * Only one listener is held, so a later addListener replaces an earlier one.
     */
    private CacheListener listener;

    public AudioCacheMap() {
    }

    AudioCacheMap(final Parcel parcel) {
        // The count and then each key and item are read in the same order that writeToParcel
        // writes them.
        int size = parcel.readInt();
        for (int i = 0; i < size; i++) {
            items.put(parcel.readString(), new CacheItem(parcel));
        }
    }

    private CacheItemBuilder edit(String path) {
        return new CacheItemBuilder(getItem(path));
    }

    @Override
    public final CacheItem getItem(String path) {
        CacheItem item = items.get(path);
        // An unknown path gets an empty item, so the getters below never see null; hasItem is the
        // way to tell an absent path from an empty entry.
        return null != item ? item : CacheItem.empty();
    }

    @Override
    public final boolean hasItem(String path) {
        return items.containsKey(path);
    }

    @Override
    public final void addListener(CacheListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean isCached(String url) {
        return getItem(url).saved;
    }

    @Override
    public final void setInt(String path, int dataType) {
        CacheItemBuilder b = edit(path);
        b.id = dataType;
        items.put(path, b.build());
    }

    @Override
    public final void setState(String path, CacheStatus status) {
        CacheItemBuilder b = edit(path);
        b.status = status;
        items.put(path, b.build());

        if (null != listener) {
            // Only state changes reach the listener; setInt, setFilePath and setCached update the
            // item silently.
            listener.onStateChanged(path, status);
        }
    }

    @Override
    public final void setStateAt(String path, int position, CacheStatus status) {
        // The int is stored before the state, so a listener that reads the item on notification
        // already sees the new position.
        setInt(path, position);
        setState(path, status);
    }

    @Override
    public final void setFilePath(String path, String filePath) {
        CacheItemBuilder b = edit(path);
        b.path = filePath;
        items.put(path, b.build());
    }

    @Override
    public final void setCached(String path, boolean cached) {
        CacheItemBuilder b = edit(path);
        b.saved = cached;
        items.put(path, b.build());
    }

    @Override
    public final int getInt(String path) {
        return getItem(path).id;
    }

    @Override
    public final String getFilePath(String path) {
        return getItem(path).path;
    }

    @Override
    public final CacheStatus getState(String path) {
        return getItem(path).status;
    }

    @Override
    public final String getPath(String url) {
        // Reads the same field as getFilePath.
        return getItem(url).path;
    }

    /**
     * The app's folder on external storage, which needs no permission from API 19 on.
     */
    @Override
    public final String getRootPath() {
        // The folder is fixed, built from the external storage root and the app's package path.
        return new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.mivorio.dev201115.app190968/files/audio").getAbsolutePath();
    }

    /**
     * The file name guessed from the URL, after the URL's hash so that two episodes of the same
     * file name do not share a file.
     */
    @Override
    public final String getDisplayName(String url) {
        // The hex hash goes before the guessed name, so a URL whose hashCode is 255 gives a file
        // name starting "ff-"; a negative hash prints as eight hex digits.
        return new File(getRootPath(), Integer.toHexString(url.hashCode()) + "-"
                + URLUtil.guessFileName(url, null, null)).getAbsolutePath();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // HashMap order is not fixed, which is harmless because the parcel constructor puts every
        // pair back into a map.
        dest.writeInt(items.size());
        for (Map.Entry<String, CacheItem> e : items.entrySet()) {
            dest.writeString(e.getKey());
            e.getValue().writeToParcel(dest, flags);
        }
    }
}
