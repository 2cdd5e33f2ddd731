/*
 * A single-method interface implemented by the list and called by its pull-to-refresh owner.
 */
package com.mivorio.dev201115.app190968;

import android.view.View;

/**
 * Reaches the list's own setEmptyView, which the list itself hands to its pull-to-refresh owner.
 */
interface EmptyViewAccessor
{
    void setEmptyViewInternal(View emptyView);
}
