/*
 * Holds the content URI for the feed provider's channel collection; BaseColumns supplies the _id
 * column name.
 */
package com.mivorio.dev201115.app190968;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ChannelContract implements BaseColumns
{

    public static final Uri CONTENT_URI = Uri.parse("content://com.mivorio.dev201115.app190968.provider.RSSFeed/channels");
}
