package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExtendedWebView extends WebView {

	public ExtendedWebView(Context context) {
		super(context);
	}
	
	public ExtendedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 
	 * @param direction Negative to check scrolling left, positive to check scrolling right.
	 * @return true if the WebView can scroll horizontally in the specified direction, false otherwise.
	 */
	public final boolean hasHorizontalScrollRoom(int direction) {
		boolean scroll = false;
		int offset = computeHorizontalScrollOffset();
		// Range is the scrollable distance. For example, content 1000 wide in a 400-wide view
		// gives 600, and scrolling right stays possible while the offset is below 599.
		int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
		// A zero range means the content fits, so neither direction can scroll.
		if (range != 0) {
			if (direction < 0)
				scroll = offset > 0;
			else
				scroll = offset < range - 1;
		}
		return scroll;
	}
}
