/*
 * An AsyncTask that takes paths as varargs. doInBackground deletes each path off the main thread,
 * and onPostExecute hands the combined result to the listener on the main thread.
 */
package com.mivorio.dev201115.app190968;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes the given paths off the main thread; the result is true only when every file was
 * deleted.
 */
final class FileDeleteTask extends AsyncTask<String, Void, Boolean> {
    private final FileDeleteListener listener;

    FileDeleteTask(FileDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected final Boolean doInBackground(String... paths) {
        boolean deleted = true;
        for (String path : paths) {
            // The non-short-circuit &= tries every path even after a failure. Example: if the
            // second of three fails, all three are tried and the result is false. With no paths
            // the result is true.
            deleted &= new File(path).delete();
        }
        return deleted;
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        listener.onDeleteResult(result);
    }
}
