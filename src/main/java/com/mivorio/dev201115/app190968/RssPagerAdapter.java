/*
 * Builds one content fragment per cursor row for a pager of entries. Each gets the title, link,
 * body text, a relative date and the activity's current content mode.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Date;

public final class RssPagerAdapter extends CursorPagerAdapter
{
    final RSSClassicContentActivity activity;

    public RssPagerAdapter(RSSClassicContentActivity activity, Context context, FragmentManager fragmentManager, Cursor cursor)
    {
        super(context, fragmentManager, cursor);
        this.activity = activity;
    }

    /**
     * Looks columns up by name on each call, so the cursor must include title, link and pubdate,
     * or getColumnIndexOrThrow throws.
     */
    @Override
    public final Fragment createFragment(Cursor cursor)
    {
        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
        String content = RSSClassicContentActivity.getEntryContent(cursor);
        String pubDate = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
        // Stays empty when pubdate is missing or empty, or when DateParser.parse returns null.
        String dateText = "";
        if(pubDate != null && !pubDate.equals(""))
        {
            Date date = DateParser.parse(pubDate);
            Date now = new Date();
            if(date != null)
                dateText = DateParser.formatRelative(date, now);
        }
        return RSSContentFragment.newInstance(title, link, content, dateText, activity.contentMode);
    }
}
