/*
 * A single-method callback; FileDeleteTask calls it from onPostExecute.
 */
package com.mivorio.dev201115.app190968;

/**
 * Told on the main thread whether FileDeleteTask deleted all of its files.
 */
interface FileDeleteListener {
    void onDeleteResult(boolean result);
}
