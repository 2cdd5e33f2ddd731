/*
 * Delivers a drawable to an ImageView only while the view still carries the matching Integer tag,
 * so a view that was reused for another icon is not overwritten.
 */
package com.mivorio.dev201115.app190968;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class ImageViewDrawableTarget implements DrawableCallback {
    private final SoftReference<ImageView> imageRef;
    private final int tagId;

    public ImageViewDrawableTarget(final ImageView image, final int tagId) {
        super();
        this.imageRef = new SoftReference<>(image);
        this.tagId = tagId;
    }

    @Override
    public final void onDrawableLoaded(final Drawable drawable) {
        // Soft reference, so a pending delivery does not keep the view alive.
        final ImageView iv = imageRef.get();
        if (iv != null) {
            Object obj = iv.getTag();
            // Example: with tagId 5, a tag of 5 sets the drawable and clears the tag, so a second
            // delivery for 5 is ignored; a tag of 7 or a non-Integer tag leaves the view
            // untouched.
            if ((obj != null) && (obj instanceof Integer)) {
                if (((Integer) obj).intValue() == tagId) {
                    iv.setTag(null);
                    iv.setImageDrawable(drawable);
                }
            }
        }
    }
}
