/*
 * Holds only a Uri alias of EntryContract.LIST_URI, so both names address the same content.
 */
package com.mivorio.dev201115.app190968;

import android.net.Uri;

final class FeedContract
{

    /**
     * The entries of every channel; callers narrow it by channel_id.
     */
    static final Uri CONTENT_URI_WITH_FEED_ITEMS = EntryContract.LIST_URI;
}
