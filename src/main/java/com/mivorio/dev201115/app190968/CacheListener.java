/*
 * Callback fired when the cache state of the entry at path changes.
 */
package com.mivorio.dev201115.app190968;

public interface CacheListener {
    void onStateChanged(String path, CacheStatus cacheStatus);
}
