/*
 * Contract for a cache of audio entries keyed by a path string, holding a state per entry (also
 * per position), an int, a file location and a cached flag, and notifying added listeners;
 * isCached, getPath and getDisplayName take a URL instead of a path.
 */
package com.mivorio.dev201115.app190968;

public interface AudioCache {
    CacheItem getItem(String path);
    boolean hasItem(String path);
    void addListener(CacheListener listener);

    boolean isCached(String url);
    void setInt(String path, int dataType);
    void setState(String path, CacheStatus status);
    void setStateAt(String path, int position, CacheStatus status);
    void setFilePath(String path, String filePath);
    void setCached(String path, boolean cached);
    int getInt(String path);
    String getFilePath(String path);
    CacheStatus getState(String path);
    String getPath(String url);
    String getRootPath();
    String getDisplayName(String url);
}
