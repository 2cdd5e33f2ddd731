/*
 * Contract for caching icon drawables keyed by an int id, with a presence check separate from
 * retrieval.
 */
package com.mivorio.dev201115.app190968;

import android.graphics.drawable.Drawable;

public interface IconCache {
    Drawable getDrawable(final int resId);
    void putDrawable(final int resId, final Drawable drawable);
    boolean containsDrawable(final int resId);
}
