/*
 * Shows a drawable through three matrices. baseMatrix fits and centres it and is set in onLayout;
 * suppMatrix holds the zoom and pan on top of it; displayMatrix is their product, rebuilt and
 * handed to the view on each change. Every zoom ends in panBy, which clamps the result. Subclasses
 * change the view only through zoomTo and panBy, and learn of zoom changes in onScaleChanged.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that fits its drawable inside itself, centred, and zooms and pans it through a
 * second matrix. A scale of 1 shows the whole image; the image never leaves a gap at an edge it
 * can cover.
 */
public class ImageViewTouchBase extends ImageView {
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	/**
	 * Scratch array reused by getScale, so reading the scale allocates nothing.
	 */
	private final float[] matrixValues = new float[9];
	private final Handler handler = new Handler();
	private float maxZoom = 1F;

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	protected void init() {
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * The zoom limit lets the image's own pixels grow to four times their size, and is at least 1.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Drawable drawable = getDrawable();
		float width = getWidth(), height = getHeight();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0 || width == 0 || height == 0)
			return;
		float imageWidth = drawable.getIntrinsicWidth(), imageHeight = drawable.getIntrinsicHeight();
		// The smaller ratio fits the whole image. A 2160×1440 image in a 1080×1920 view gets fit
		// 0.5, is drawn 1080×720 and is moved down 600 pixels to centre it; its zoom limit is 4 /
		// 0.5 = 8.
		float fit = Math.min(width / imageWidth, height / imageHeight);
		baseMatrix.setScale(fit, fit);
		baseMatrix.postTranslate((width - imageWidth * fit) / 2F, (height - imageHeight * fit) / 2F);
		// Once fit is 4 or more, the image is already shown at four times its size, so the limit
		// stays 1 and no zoom-in is possible.
		maxZoom = Math.max(1F, 4F / fit);
		// Re-applies the edge limits to the current zoom and pan against the new base matrix and
		// shows the result.
		panBy(0F, 0F);
	}

	protected float getScale() {
		suppMatrix.getValues(matrixValues);
		// Only suppMatrix is read, so 1 means fitted; reading the x scale alone is enough because
		// zooming always scales both axes equally.
		return matrixValues[Matrix.MSCALE_X];
	}

	protected float getMaxZoom() {
		return maxZoom;
	}

	/** Called after each change of the zoom with the new scale. */
	protected void onScaleChanged(float scale) {
	}

	/** Zooms at once, keeping the point (centerX, centerY) of the view in place. */
	protected void zoomTo(float scale, float centerX, float centerY) {
		// delta is relative to the current scale: going from 2 to 3 post-scales by 1.5 about the
		// given point.
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		panBy(0F, 0F);
		onScaleChanged(scale);
	}

	/** Zooms about the view's centre over durationMs, easing out; it replaces a running zoom. */
	protected void zoomTo(final float scale, final float durationMs) {
		final long startTime = SystemClock.uptimeMillis();
		final float startScale = getScale();
		// Dropping earlier runnables stops a running animation, so two never step the matrix at
		// once.
		handler.removeCallbacksAndMessages(null);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Elapsed time is capped at the duration, so the last step passes the full
				// duration to easeOutCubic and posts nothing further; steps are about 10 ms apart.
				float time = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
				zoomTo(startScale + Interpolators.easeOutCubic(time, scale - startScale, durationMs),
						getWidth() / 2F, getHeight() / 2F);
				if (time < durationMs)
					handler.postDelayed(this, 10L);
			}
		});
	}

	/**
	 * Moves the image by (dx, dy) as far as its edges allow; an image narrower or lower than the
	 * view is centred on that axis.
	 */
	protected void panBy(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		Drawable drawable = getDrawable();
		if (drawable != null) {
			// The image's bounds are mapped through the full display matrix to find where it would
			// now be drawn, and a second translation corrects that position.
			RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			displayMatrix.set(baseMatrix);
			displayMatrix.postConcat(suppMatrix);
			displayMatrix.mapRect(rect);
			suppMatrix.postTranslate(limit(rect.left, rect.right, getWidth()),
					limit(rect.top, rect.bottom, getHeight()));
		}
		// Rebuilt after the correction so the view gets the clamped matrix; this also runs when
		// there is no drawable.
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		setImageMatrix(displayMatrix);
	}

	/** The shift that brings the span [start, end] inside [0, size], or centres it if it's shorter. */
	private static float limit(float start, float end, float size) {
		// A span shorter than the view has its centre moved to size / 2: [-200, 700] in 1000
		// shifts by 250 to [50, 950].
		if (end - start < size)
			return (size - end - start) / 2F;
		// A gap on the leading side: [100, 1600] in 1000 shifts by -100 to [0, 1500].
		if (start > 0)
			return -start;
		// A gap on the trailing side: [-800, 700] in 1000 shifts by 300 to [-500, 1000]. A span
		// that covers the view stays where it is.
		return end < size ? size - end : 0F;
	}
}
