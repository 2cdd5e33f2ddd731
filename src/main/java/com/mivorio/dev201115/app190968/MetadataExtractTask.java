/*
 * AsyncTask that reads tag metadata from an asset file descriptor on a background thread and hands
 * a LoadResult to a DataLoadCallback on the main thread. Any failure during extraction yields
 * LoadResult.empty() instead of an exception, and cancelling drops the callback so that no result
 * is delivered.
 */
package com.mivorio.dev201115.app190968;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

public final class MetadataExtractTask extends AsyncTask<AssetFileDescriptor, Object, LoadResult> implements CancelableFuture {
    private DataLoadCallback listener;

    @Override
    protected final LoadResult doInBackground(final AssetFileDescriptor... assetFileDescriptors) {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        // Only the first descriptor is used; a null one yields an empty result.
        if (assetFileDescriptors[0] != null) {
            try {
                AssetFileDescriptor assetFileDescriptor = assetFileDescriptors[0];
                // The start offset and length limit reading to the descriptor's slice, which
                // matters when the audio sits inside a larger file such as a packed asset.
                metadataRetriever.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                // Artist falls back to album artist when the artist tag is missing, and every
                // value goes to MetadataBuilder as the raw string the retriever returns, which may
                // be null.
                return (new MetadataBuilder()).title(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                        .artist(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null ? metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) : metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
                        .album(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                        .year(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                        .duration(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                        .genre(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)).build();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Runs on both success and failure, after the return value has been built, so
                    // the retriever is released in every path that created a data source.
                    metadataRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached for a null descriptor or after either catch, so callers get an empty result
        // rather than null.
        return LoadResult.empty();
    }

    @Override
    protected final void onCancelled() {
        // Clearing the listener, together with the isCancelled check in onPostExecute, keeps a
        // cancelled task from delivering a result.
        listener = null;
    }

    @Override
    protected final void onPostExecute(final LoadResult loadResult) {
        if (!isCancelled() && (listener != null)) listener.onLoaded(loadResult);
    }

    public MetadataExtractTask(final DataLoadCallback callback) {
        super();
        listener = callback;
    }
}
