/*
 * A vertical LinearLayout whose first child is a text header, hidden by a negative top padding
 * equal to its height, and whose second child is the subclass's view filling the rest. The scroll
 * position sets how much of the header shows: 0 hides it and -headerHeight shows it whole.
 * onInterceptTouchEvent decides when a downward drag becomes a pull. onTouchEvent then moves the
 * header and, on release, either starts a refresh or animates back. The owner calls
 * onRefreshComplete to hide the header again.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A header above a refreshable view. The header sits above the top edge; pulling the view down
 * while it is at its top scrolls the header in, and letting go past the header's height refreshes.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout
{
    private final TextView headerView;
    private final int headerHeight;
    private final int touchSlop;
    private final Handler handler = new Handler();
    private HeaderScroller headerScroller;
    private RefreshListener refreshListener;
    private boolean refreshing;
    private boolean pulling;
    private float downY;
    final T refreshableView;

    public PullToRefreshBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(0, 24, 0, 24);
        headerView.setText(R.string.pull_to_refresh);
        addView(headerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Measured at once, before any layout, because its height is needed for the padding that
        // hides it.
        headerView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        headerHeight = headerView.getMeasuredHeight();
        // The negative top padding lays the header out above the visible area, so only a negative
        // scroll brings it into view.
        setPadding(0, -headerHeight, 0, 0);
        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 makes the refreshable view take all the remaining height.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0F));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Whether the refreshable view shows its top, so that a pull down moves the header.
     */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView()
    {
        return refreshableView;
    }

    public final void setOnRefreshListener(RefreshListener listener)
    {
        refreshListener = listener;
    }

    public final void setHeaderScroll(int y)
    {
        scrollTo(0, y);
    }

    /**
     * Shows the header as refreshing.
     */
    public final void setRefreshing()
    {
        refreshing = true;
        headerView.setText(R.string.refreshing);
        smoothScrollTo(-headerHeight);
    }

    /**
     * Refresh complete: the header scrolls away.
     */
    public final void onRefreshComplete()
    {
        refreshing = false;
        headerView.setText(R.string.pull_to_refresh);
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int y)
    {
        // A running animation is cancelled first, so only one scroller moves the header.
        if (headerScroller != null)
            headerScroller.cancel();
        headerScroller = new HeaderScroller(this, handler, getScrollY(), y);
        handler.post(headerScroller);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event)
    {
        // A down event resets the pull. A move starts one only when the finger has gone more than
        // the touch slop below the down point, the view shows its top and no refresh is running.
        // Once this returns true, the rest of the gesture goes to onTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            downY = event.getY();
            pulling = false;
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing
                && event.getY() - downY > touchSlop && isReadyForPull())
            pulling = true;
        return pulling;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        if (!pulling)
            return false;
        // The header follows half the finger's travel and never scrolls past 0: with downY at 100
        // and the finger at 400, the scroll is -150.
        if (event.getAction() == MotionEvent.ACTION_MOVE)
            setHeaderScroll(Math.min(0, Math.round((downY - event.getY()) / 2)));
        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            pulling = false;
            // With a 120-pixel header, a release at -150 refreshes and the header settles at -120.
            // A release at -100 scrolls back to 0, as does any release when no listener is set.
            if (-getScrollY() >= headerHeight && refreshListener != null)
            {
                // setRefreshing comes first, so the header is already in its refreshing state when
                // onRefresh runs, and later pulls are not intercepted until onRefreshComplete.
                setRefreshing();
                refreshListener.onRefresh();
            }
            else
                smoothScrollTo(0);
        }
        return true;
    }
}
