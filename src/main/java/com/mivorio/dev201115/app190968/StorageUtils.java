/*
 * Static helper around Environment; the private constructor keeps it from being instantiated.
 */
package com.mivorio.dev201115.app190968;

import android.os.Environment;

final class StorageUtils {
    private StorageUtils() {
    }

    /**
     * True when external storage is mounted for reading and writing.
     */
    static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
