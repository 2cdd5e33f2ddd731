/*
 * Hands a just-loaded drawable to the request's callback. The drawable is captured at creation, so
 * delivery does not depend on what the cache holds later; a null callback means nothing happens.
 */
package com.mivorio.dev201115.app190968;

import android.graphics.drawable.Drawable;

final class DrawableDeliveryRunnable implements Runnable {
    final IconLoaderRunnable owner;
    final IconRequest request;
    final Drawable drawable;

    @Override
    public final void run() {
        if (request.callback != null) request.callback.onDrawableLoaded(drawable);
    }

    DrawableDeliveryRunnable(final IconLoaderRunnable owner, final IconRequest request, final Drawable drawable) {
        super();
        this.owner = owner;
        this.request = request;
        this.drawable = drawable;
    }
}
