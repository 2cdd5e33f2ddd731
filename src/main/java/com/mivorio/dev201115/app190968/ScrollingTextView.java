package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

// Overrides isFocused() so that the marquee scrolling keeps working.

public class ScrollingTextView extends TextView {
    public ScrollingTextView(Context context) {
        super(context);
    }
    public ScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Returns true whatever the real focus state, so any check of isFocused() on this view always
     * sees it as focused.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		//keep the focus to enable the View to scroll if necessary, but prevent the"focusableInTouchMode"from actually being triggered
		if (focused) super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	/**
	 * Only a gain of window focus reaches TextView; a loss is never passed on.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		//keep the focus to enable the View to scroll if necessary, but prevent the"focusableInTouchMode"from actually being triggered
		if (hasWindowFocus) super.onWindowFocusChanged(hasWindowFocus);
	}
}
