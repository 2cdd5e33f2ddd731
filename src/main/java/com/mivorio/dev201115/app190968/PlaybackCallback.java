/*
 * PlaylistFetchTask calls exactly one of these per fetch, on the main thread from onPostExecute.
 */
package com.mivorio.dev201115.app190968;

/**
 * Result of a playlist fetch: the first stream entry, MediaItem.empty() when the playlist holds
 * none, or an error code (-1 the fetch failed, -3 an HTML page came back).
 */
interface PlaybackCallback {
    void onResult(MediaItem result);

    void onError(String item, int error);
}
