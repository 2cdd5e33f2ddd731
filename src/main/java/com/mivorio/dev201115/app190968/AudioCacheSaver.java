/*
 * An IntentService that takes an AudioCacheMap from the AUDIO_CACHE extra, flattens it into a
 * Parcel and writes the bytes to the private file named in FILENAME. It answers with a broadcast
 * that AudioCacheLoader's reader of the same file can follow up on.
 */
package com.mivorio.dev201115.app190968;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the map in AUDIO_CACHE to the app's private file FILENAME and answers SAVED or ERROR,
 * each with FILENAME.
 */
public class AudioCacheSaver extends IntentService {

    public AudioCacheSaver() {
        super(AudioCacheSaver.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fileName = intent.getStringExtra("com.mivorio.dev201115.app190968.extra.FILENAME");
        AudioCacheMap map = intent.getParcelableExtra("com.mivorio.dev201115.app190968.extra.AUDIO_CACHE");
        String action = "com.mivorio.dev201115.app190968.AudioCacheSaver.broadcast.SAVED";

        Parcel parcel = Parcel.obtain();
        try {
            // The whole map is flattened first and then written in one call; MODE_PRIVATE replaces
            // any earlier file.
            map.writeToParcel(parcel, 0);
            FileOutputStream out = openFileOutput(fileName, MODE_PRIVATE);
            try {
                out.write(parcel.marshall());
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // An IOException from opening, writing or closing the file turns the answer into
            // ERROR.
            action = "com.mivorio.dev201115.app190968.AudioCacheSaver.broadcast.ERROR";
        } finally {
            // The parcel is recycled on both the success path and the error path.
            parcel.recycle();
        }

        Intent i = new Intent(action);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.mivorio.dev201115.app190968.extra.FILENAME", fileName);

        sendBroadcast(i);
    }
}
