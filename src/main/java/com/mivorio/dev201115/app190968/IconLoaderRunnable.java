/*
 * Worker loop that drains the loader's request queue in FIFO order. It serves each request from
 * the cache when possible; otherwise it loads the drawable from the icon TypedArray, caches it and
 * posts it back through the loader's Handler. Callbacks therefore run on the handler's thread, not
 * on the worker. A request that fails any check is dropped without a callback.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

final class IconLoaderRunnable implements Runnable {
    final IconLoader owner;

    @Override
    public final void run() {
        // Locks on this runnable, so two threads running the same instance cannot drain the queue
        // at the same time.
        synchronized (this) {
            while (owner.requestQueue.size() > 0) {
                final IconRequest request = owner.requestQueue.remove(0);
                if (request != null) {
                    // Checks both presence and a non-null result, because getDrawable can return
                    // null for a present entry, as when the cache's context has been collected.
                    if (owner.cache.containsDrawable(request.resourceId) && (owner.cache.getDrawable(request.resourceId) != null)) {
                        owner.handler.post(new CachedDeliveryRunnable(this, request));
                    } else {
                        Context context = null;
                        if (owner.contextRef != null) context = owner.contextRef.get();
                        TypedArray iconArray = null;
                        if (owner.iconArrayRef != null) iconArray = owner.iconArrayRef.get();
                        // A collected array is reopened from the context's resources; without a
                        // live context the request is skipped.
                        if ((iconArray == null) && (context != null)) {
                            owner.reloadIcons(context.getResources());
                            if (owner.iconArrayRef != null) iconArray = owner.iconArrayRef.get();
                        }
                        // resourceId is an index into the icon array. With 12 entries, indexes 0
                        // to 11 load, while 12, any negative value and anything at or above
                        // 16777215 are skipped.
                        if ((context != null) && (iconArray != null) && (request != null) &&
                                (request.resourceId >= 0) && (request.resourceId < 16777215) &&
                                (request.resourceId < iconArray.length())) {
                            try {
                                // A missing resource throws NotFoundException, which is swallowed,
                                // so that request gets no callback.
                                Drawable drawable = iconArray.getDrawable(request.resourceId);
                                if (drawable != null) {
                                    // Cached before posting, so a later request for the same index
                                    // is served from the cache.
                                    owner.cache.putDrawable(request.resourceId, drawable);
                                    owner.handler.post(new DrawableDeliveryRunnable(this, request, drawable));
                                }
                            } catch (Resources.NotFoundException e) {}
                        }
                    }
                }
            }
        }
    }

    IconLoaderRunnable(final IconLoader owner) {
        super();
        this.owner = owner;
    }
}
