/*
 * Holds the feed provider's two entry URIs: the entries path, to which RssListAdapter appends a
 * row id, and a separate entrieslist path.
 */
package com.mivorio.dev201115.app190968;

import android.net.Uri;
import android.provider.BaseColumns;

public final class EntryContract implements BaseColumns
{

    public static final Uri CONTENT_URI;
    public static final Uri LIST_URI;
    
    /**
     * Both URIs are parsed once, when the class is first initialized.
     */
    static 
    {
        CONTENT_URI = Uri.parse("content://com.mivorio.dev201115.app190968.provider.RSSFeed/entries");
        LIST_URI = Uri.parse("content://com.mivorio.dev201115.app190968.provider.RSSFeed/entrieslist");
    }
}
