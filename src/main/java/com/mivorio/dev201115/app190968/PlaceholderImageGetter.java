/*
 * Gives Html.fromHtml the adapter's shared transparent drawable for every image source, so inline
 * images draw nothing.
 */
package com.mivorio.dev201115.app190968;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class PlaceholderImageGetter implements Html.ImageGetter
{
    public final Drawable getDrawable(String source)
    {
        return RssListAdapter.placeholderDrawable;
    }
}
