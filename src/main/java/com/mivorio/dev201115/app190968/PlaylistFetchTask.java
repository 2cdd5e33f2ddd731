/*
 * doInBackground runs on a worker thread and records the URL and an error code in fields.
 * onPostExecute runs on the main thread: a null result becomes onError with those fields, and any
 * other result goes to onResult. The first usable line wins, and the rest of the body is not read.
 */
package com.mivorio.dev201115.app190968;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a .pls or .m3u playlist and hands its first stream URL to the callback: the first
 * FileN= entry of a .pls ("[playlist]" on top), else the first line of an .m3u that is no comment.
 * An HTML page is error -3, a failed fetch error -1.
 */
final class PlaylistFetchTask extends AsyncTask<String, Object, MediaItem> implements CancelableFuture {
    private final PlaybackCallback listener;
    private String url;
    private int error;

    PlaylistFetchTask(final PlaybackCallback callback) {
        listener = callback;
    }

    @Override
    protected final MediaItem doInBackground(final String... urls) {
        // Only the first URL is used; it is kept so onPostExecute can report it with an error.
        url = urls[0];
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                final String type = connection.getContentType();
                // The type is checked before the body is read, so an HTML page is never parsed as
                // a playlist.
                if (type != null && type.startsWith("text/html")) {
                    error = -3;
                    return null;
                }
                final BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(), "UTF-8"));
                boolean pls = false;
                for (String line; (line = reader.readLine()) != null;) {
                    line = line.trim();
                    // Until a "[playlist]" line appears, the body is read as .m3u, so a non-blank
                    // line without '#' above that header is returned as the stream.
                    if ("[playlist]".equalsIgnoreCase(line)) {
                        pls = true;
                    } else if (pls) {
                        if (line.regionMatches(true, 0, "File", 0, 4) && line.indexOf('=') > 0) {
                            return new MediaItem(line.substring(line.indexOf('=') + 1).trim());
                        }
                    } else if (line.length() > 0 && !line.startsWith("#")) {
                        return new MediaItem(line);
                    }
                }
                // A readable body with no entry counts as a result, not an error, so onResult gets
                // the shared empty item.
                return MediaItem.empty();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // Any I/O failure, including a malformed URL or a broken connection, maps to -1.
            error = -1;
            return null;
        }
    }

    @Override
    protected final void onPostExecute(final MediaItem result) {
        if (result == null) {
            listener.onError(url, error);
        } else {
            listener.onResult(result);
        }
    }
}
