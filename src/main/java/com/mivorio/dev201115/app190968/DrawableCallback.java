/*
 * Callback that receives a drawable once an icon has been loaded or found in the cache.
 */
package com.mivorio.dev201115.app190968;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    void onDrawableLoaded(Drawable drawable);
}
