/*
 * Per-row cache of a list item's title, description, date and thumbnail views, plus the id of the
 * entry last bound to it.
 */
package com.mivorio.dev201115.app190968;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder
{
    ImageView thumbView;
    int entryId;

    protected ViewHolder()
    {
        titleView = null;
        descriptionView = null;
        dateView = null;
        thumbView = null;
        entryId = 0;
    }

    TextView titleView;
    TextView descriptionView;
    TextView dateView;
}
