/*
 * Delivers an icon already in the cache by reading it when the task runs, not when it was queued.
 * An entry that was evicted in between, a null drawable or a missing callback all result in no
 * delivery.
 */
package com.mivorio.dev201115.app190968;

import android.graphics.drawable.Drawable;

final class CachedDeliveryRunnable implements Runnable {
    final IconLoaderRunnable owner;
    final IconRequest request;

    @Override
    public final void run() {
        if (request.callback != null) {
            final Drawable drawable = owner.owner.cache.getDrawable(request.resourceId);
            if (drawable != null) request.callback.onDrawableLoaded(drawable);
        }
    }

    CachedDeliveryRunnable(final IconLoaderRunnable owner, final IconRequest request) {
        super();
        this.owner = owner;
        this.request = request;
    }
}
