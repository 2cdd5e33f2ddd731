/*
 * An IntentService that reads a private file named in the FILENAME extra on its worker thread,
 * rebuilds an AudioCacheMap from the bytes through a Parcel and broadcasts the result.
 * AudioCacheSaver writes that file with writeToParcel, so the bytes must match what
 * AudioCacheMap's parcel constructor reads. Every reply carries FILENAME, so a receiver can tell
 * which file it concerns.
 */
package com.mivorio.dev201115.app190968;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the map that AudioCacheSaver wrote to FILENAME and answers LOADED with it in AUDIO_CACHE,
 * or ERROR; each with FILENAME. A file not written yet loads as an empty map.
 */
public class AudioCacheLoader extends IntentService {

    public AudioCacheLoader() {
        super(AudioCacheLoader.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fileName = intent.getStringExtra("com.mivorio.dev201115.app190968.extra.FILENAME");
        Intent i = new Intent("com.mivorio.dev201115.app190968.AudioCacheLoader.broadcast.LOADED");

        try {
            i.putExtra("com.mivorio.dev201115.app190968.extra.AUDIO_CACHE", read(fileName));
        } catch (FileNotFoundException e) {
            i.putExtra("com.mivorio.dev201115.app190968.extra.AUDIO_CACHE", new AudioCacheMap());
        } catch (IOException e) {
            // Any other read error switches the action to ERROR, and no map is attached.
            i.setAction("com.mivorio.dev201115.app190968.AudioCacheLoader.broadcast.ERROR");
        }
        // The category and file name are added after the try, so all three outcomes carry them.
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.mivorio.dev201115.app190968.extra.FILENAME", fileName);

        sendBroadcast(i);
    }

    private AudioCacheMap read(String fileName) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        FileInputStream in = openFileInput(fileName);
        try {
            byte[] buffer = new byte[8192];
            // The whole file is read in 8 KB chunks until read returns -1.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }

        Parcel parcel = Parcel.obtain();
        try {
            byte[] data = bytes.toByteArray();
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the position at the end of the data, so it is moved back to 0
            // before the map reads the count and the entries.
            parcel.setDataPosition(0);
            return new AudioCacheMap(parcel);
        } finally {
            // The parcel goes back to the pool whether or not the map could be built.
            parcel.recycle();
        }
    }
}
