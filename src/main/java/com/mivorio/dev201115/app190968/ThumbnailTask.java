/*
 * Loads one entry thumbnail off the main thread. doInBackground opens the given URI through the
 * adapter's ContentResolver and decodes it. onPostExecute caches the bitmap under the URI string,
 * then shows it or the default icon. The ImageView is held weakly and written only while its tag
 * is still this task, so a recycled row never gets another entry's image.
 */
package com.mivorio.dev201115.app190968;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

final class ThumbnailTask extends AsyncTask
{
    final RssListAdapter adapter;
    /**
     * Set in the background by decode and read in onPostExecute as the cache key.
     */
    private Uri uri;
    private final WeakReference<ImageView> thumbRef;
    
    public ThumbnailTask(RssListAdapter adapter, ImageView imageView)
    {
        super();
        this.adapter = adapter;
        thumbRef = new WeakReference<ImageView>(imageView);
    }

    private Bitmap decode(Uri uris[])
    {
        Bitmap bitmap;
        uri = uris[0];
        bitmap = null;
        // Any open or decode failure yields null, which onPostExecute turns into the default icon.
        try
        {
            InputStream inputStream = adapter.context.getContentResolver().openInputStream(uri);
            BufferedInputStream bufferedStream = new BufferedInputStream(inputStream, 4096);
            bitmap = BitmapFactory.decodeStream(bufferedStream);
            bufferedStream.close();
            inputStream.close();
        }
        catch(Exception e)
        { }
        return bitmap;
    }

    protected final Object doInBackground(Object params[])
    {
        return decode((Uri[])params);
    }

    protected final void onPostExecute(Object result)
    {
        Bitmap bitmap = (Bitmap)result;
        if(bitmap != null)
            RssListAdapter.imageCache.put(uri.toString(), new SoftReference<Bitmap>(bitmap));
        if(thumbRef != null)
        {
            ImageView imageView = thumbRef.get();
            // only update the view if it still belongs to this task
            if(imageView != null && this == imageView.getTag())
            {
                if(bitmap != null)
                    imageView.setImageBitmap(bitmap);
                else
                    imageView.setImageResource(R.drawable.rss_feed_default);
                // Clearing the tag marks the load as finished for this view.
                imageView.setTag(null);
            }
        }
    }
}
