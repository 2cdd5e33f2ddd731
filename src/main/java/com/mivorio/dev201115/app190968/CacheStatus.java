/*
 * Seven states; because broadcasts carry name(), renaming a constant breaks the receiving valueOf.
 */
package com.mivorio.dev201115.app190968;

/**
 * The state of one item of the audio cache. It travels in broadcasts as its name().
 */
public enum CacheStatus {
    NONE, READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR
}
