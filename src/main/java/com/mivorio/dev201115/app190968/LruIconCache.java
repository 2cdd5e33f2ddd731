/*
 * IconCache backed by Picasso's LruCache of Bitmaps, keyed by the decimal string of the id, so id
 * 42 is stored under "42". Drawables are flattened to bitmaps on the way in and rewrapped as new
 * BitmapDrawables on the way out, using the resources of a weakly held context.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.LruCache;

import java.lang.ref.WeakReference;

public final class LruIconCache implements IconCache {
    private WeakReference<Context> contextRef = null;
    private final LruCache lruCache;

    @Override
    public final Drawable getDrawable(final int resId) {
        // Returns null when no bitmap is stored or the context has been collected; each call
        // builds a new drawable around the shared bitmap.
        Drawable result = null;
        Bitmap bitmap = lruCache.get(Integer.toString(resId));
        Resources resources = null;
        if (contextRef != null) {
            final Context context = contextRef.get();
            if (context != null) resources = context.getResources();
        }
        if ((resources != null) && (bitmap != null)) {
            result = new BitmapDrawable(resources, bitmap);
        }
        return result;
    }

    @Override
    public final void putDrawable(final int resId, final Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable instanceof BitmapDrawable) {
            // Bitmap drawables are stored as their own bitmap; if that bitmap is null, nothing is
            // stored.
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Other drawables are rendered into an ARGB_8888 bitmap of at least 1x1
            int width = drawable.getIntrinsicWidth();
            // Sizes of zero or less, as reported by drawables without an intrinsic size, are
            // raised to 1, so such a drawable is stored as a 1x1 bitmap.
            width = width <= 0 ? 1 : width;
            int height = drawable.getIntrinsicHeight();
            height = height <= 0 ? 1: height;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            final Canvas canvas = new Canvas(bitmap);
            // Bounds are set to the canvas size so that the whole drawable is rendered into the
            // new bitmap rather than at its previous bounds.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        if (bitmap != null) {
            lruCache.set(Integer.toString(resId), bitmap);
        }
    }

    @Override
    public final boolean containsDrawable(final int resId) {
        // Presence is tested with a lookup, so it reflects the cache's current contents, including
        // evictions.
        return (lruCache.get(Integer.toString(resId)) != null);
    }

    public LruIconCache(final Context context) {
        super();
        lruCache = new LruCache(context);
        contextRef = new WeakReference<>(context);
    }
}
