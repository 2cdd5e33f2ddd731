/*
 * Holds the shared state for background icon loading: a request queue that IconLoaderRunnable
 * drains on loaderThread, a cache, a weakly held context and icon TypedArray, and a Handler that
 * delivers results.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class IconLoader {
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the loader; that thread must have one, and every delivery runs on it.
     */
    final Handler handler = new Handler();
    final IconCache cache;
    final IconLoaderRunnable loaderTask = new IconLoaderRunnable(this);

    final ArrayList<IconRequest> requestQueue;
    WeakReference<Context> contextRef = null;
    /**
     * Held weakly, so the array can be collected at any time; the loader runnable reopens it
     * through reloadIcons when it finds the reference empty.
     */
    WeakReference<TypedArray> iconArrayRef = null;
    private int iconResId = 0;
    Thread loaderThread = new Thread(loaderTask);

    /**
     * Recycles the current array only if it is still reachable; the reference itself is kept.
     */
    public final void recycleIcons() {
        if (iconArrayRef != null) {
            final TypedArray iconArray = iconArrayRef.get();
            if (iconArray != null) iconArray.recycle();
        }
    }

    /**
     * Recycles the old array before obtaining a fresh one from the same array resource; a null
     * Resources leaves the old reference in place.
     */
    public final void reloadIcons(final Resources resources) {
        recycleIcons();
        if (resources != null) {
            iconArrayRef = new WeakReference<>(resources.obtainTypedArray(iconResId));
        }
    }

    /**
     * The icon array resource is fixed here, and its id is kept so that reloadIcons can reopen the
     * same array later.
     */
    IconLoader(final IconCache iconCache, final Context context) {
        super();
        final int resId = R.array.activity_000_icons;
        this.cache = iconCache;
        requestQueue = new ArrayList<>();
        iconResId = resId;
        contextRef = new WeakReference<>(context);
        final Resources resources = context.getResources();
        if (resources != null) {
            iconArrayRef = new WeakReference<>(resources.obtainTypedArray(resId));
        }
    }
}
