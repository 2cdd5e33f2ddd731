/*
 * A view added to a layout only to be drawn once: onDraw copies the canvas's largest bitmap size
 * into ImageUtils and posts its own removal, so the removal happens after the current draw pass.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reads the largest texture size from the canvas it is first drawn on into ImageUtils, then
 * leaves its parent.
 */
final class MaxTextureSizeView extends View {

	MaxTextureSizeView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		ImageUtils.maxTextureWidth = canvas.getMaximumBitmapWidth();
		ImageUtils.maxTextureHeight = canvas.getMaximumBitmapHeight();
		post(new Runnable() {
			@Override
			public void run() {
				// The parent check skips removal if the view has already left its parent before
				// the post runs.
				if (getParent() != null)
					((ViewGroup) getParent()).removeView(MaxTextureSizeView.this);
			}
		});
	}
}
