/*
 * Adapts ScaleGestureDetector to the ScaleDetector base: touch events pass straight to the
 * detector, and each scale step reaches the inherited listener as a factor and a focus point.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinches found by Android's ScaleGestureDetector (API 8 and later).
 */
final class FroyoScaleDetector extends ScaleDetector
		implements ScaleGestureDetector.OnScaleGestureListener {
	private final ScaleGestureDetector detector;

	FroyoScaleDetector(final Context context) {
		super();
		// The inherited listener must be set before the first pinch, since onScale calls it
		// without a check.
		detector = new ScaleGestureDetector(context, this);
	}

	@Override
	final boolean isInProgress() {
		return detector.isInProgress();
	}

	@Override
	final boolean onTouchEvent(final MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public final boolean onScale(final ScaleGestureDetector scaleDetector) {
		listener.onScale(scaleDetector.getScaleFactor(), scaleDetector.getFocusX(),
				scaleDetector.getFocusY());
		// Returning true makes the detector measure the next factor from this event, so factors
		// are per step, not totals.
		return true;
	}

	@Override
	public final boolean onScaleBegin(final ScaleGestureDetector scaleDetector) {
		// Returning true lets the gesture go on; false would make the detector ignore the pinch.
		return true;
	}

	@Override
	public final void onScaleEnd(final ScaleGestureDetector scaleDetector) {
	}
}
