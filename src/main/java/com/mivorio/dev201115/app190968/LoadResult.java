/*
 * Holds the URL of a loaded result; empty() always returns one shared instance, so it can be
 * recognised by reference.
 */
package com.mivorio.dev201115.app190968;

/**
 * What a data load hands back. empty() is the one instance that stands for "nothing loaded".
 */
final class LoadResult {
    private static final LoadResult EMPTY = new LoadResult("");

    private final String url;

    LoadResult(final String url) {
        this.url = url;
    }

    final String getUrl() {
        return url;
    }

    static LoadResult empty() {
        return EMPTY;
    }
}
