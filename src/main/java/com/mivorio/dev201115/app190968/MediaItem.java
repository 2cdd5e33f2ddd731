/*
 * Holds the URL of one playlist entry; empty() returns one shared instance, so "no entry" is told
 * apart from a real entry by reference.
 */
package com.mivorio.dev201115.app190968;

/**
 * A stream entry read from a playlist. empty() is the one instance that stands for "no entry".
 */
final class MediaItem {
    private static final MediaItem EMPTY = new MediaItem("");

    private final String url;

    MediaItem(final String url) {
        this.url = url;
    }

    final String getUrl() {
        return url;
    }

    static MediaItem empty() {
        return EMPTY;
    }
}
