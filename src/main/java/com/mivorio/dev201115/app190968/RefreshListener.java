/*
 * Keeps the activity given at construction and forwards each pull to its refresh method.
 */
package com.mivorio.dev201115.app190968;

/**
 * Called by the pull-to-refresh list when the user pulls it past the header; refreshes the feed.
 */
final class RefreshListener
{
    final Rss23817 activity;

    RefreshListener(Rss23817 activity)
    {
        this.activity = activity;
    }

    public final void onRefresh()
    {
        activity.refresh();
    }
}
