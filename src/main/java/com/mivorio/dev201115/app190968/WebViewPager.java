/*
 * Lets an ExtendedWebView keep a horizontal swipe while it reports scroll room for -dx, so the
 * pager turns pages only when it reports none; other views use ViewPager's default check.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WebViewPager extends ViewPager {
    public WebViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final boolean canScroll(View view, boolean checkV, int dx, int x, int y) {
        if (view instanceof ExtendedWebView) {
            return ((ExtendedWebView) view).hasHorizontalScrollRoom(-dx);
        } else {
            return super.canScroll(view, checkV, dx, x, y);
        }
    }
}
