/*
 * Runs one HTTP request on a background thread and passes the result back on the UI thread through
 * onPostExecute.
 */
package com.mivorio.dev201115.app190968;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Follows a stream URL's redirects and hands the URL it ends at, or null when the server cannot
 * be reached or answers with an error, to the callback together with the URL asked for.
 */
final class UrlResolveTask extends AsyncTask<String, Object, String> implements CancelableFuture {
    private final UrlResolveCallback listener;
    private String requested;

    UrlResolveTask(final UrlResolveCallback callback) {
        listener = callback;
    }

    @Override
    protected final String doInBackground(final String... urls) {
        // Only the first URL is used. It is kept in a field so that onPostExecute can pass it back
        // along with the result.
        requested = urls[0];
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(requested).openConnection();
            try {
                // getResponseCode sends the request, and HttpURLConnection follows redirects by
                // default, so getURL then gives the final address. A code of 400 or above yields
                // null.
                return connection.getResponseCode() < 400 ? connection.getURL().toString() : null;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected final void onPostExecute(final String url) {
        listener.onResolved(url, requested);
    }
}
