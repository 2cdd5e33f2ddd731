/*
 * Supplies the list that PullToRefreshBase wraps and tells the base when a pull may begin, from
 * the list's scroll position; setEmptyView reaches the list through EmptyViewAccessor.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Pull-to-refresh around a RefreshableListView. The list holds one empty header row, so list
 * position 0 is that header and entries start at 1.
 */
public final class PullToRefreshListView extends PullToRefreshBase<ListView>
{
    public PullToRefreshListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected final ListView createRefreshableView(Context context, AttributeSet attrs)
    {
        ListView list = new RefreshableListView(this, context, attrs);
        list.setId(android.R.id.list);
        // The header is a blank View that cannot be selected, and it shifts every adapter row down
        // by one list position.
        list.addHeaderView(new View(context), null, false);
        return list;
    }

    @Override
    protected final boolean isReadyForPull()
    {
        View first = refreshableView.getChildAt(0);
        // An empty list, with no child yet, is always ready. Otherwise the first visible row must
        // be position 0 and its top must not sit above the top padding, so a list scrolled down by
        // even one pixel is not ready.
        return first == null || (refreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= refreshableView.getPaddingTop());
    }

    public final void setEmptyView(View emptyView)
    {
        ((EmptyViewAccessor)refreshableView).setEmptyViewInternal(emptyView);
    }
}
