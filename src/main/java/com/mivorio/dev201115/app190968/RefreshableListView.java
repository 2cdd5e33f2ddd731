/*
 * ListView used inside PullToRefreshListView that routes empty-view handling through its owner.
 * Calls to setEmptyView go to the owner, while setEmptyViewInternal reaches ListView's own
 * implementation. getContextMenuInfo is widened to public.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

final class RefreshableListView extends ListView implements EmptyViewAccessor
{
    final PullToRefreshListView owner;
    
    public RefreshableListView(PullToRefreshListView owner, Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.owner = owner;
    }

    @Override
    public final void setEmptyViewInternal(View emptyView)
    {
        super.setEmptyView(emptyView);
    }
    
    public final ContextMenu.ContextMenuInfo getContextMenuInfo()
    {
        return super.getContextMenuInfo();
    }

    public final void setEmptyView(View emptyView)
    {
        owner.setEmptyView(emptyView);
    }
}
