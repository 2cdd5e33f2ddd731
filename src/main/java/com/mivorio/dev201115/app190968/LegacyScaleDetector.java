/*
 * Follows the distance between the first two pointers across touch events and reports the ratio of
 * each new distance to the previous one, with their midpoint as the focus; span 0 means no pinch
 * is in progress.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Pinches before API 8, which has no ScaleGestureDetector: follows the distance between the first
 * two fingers and reports its change about their midpoint.
 */
final class LegacyScaleDetector extends ScaleDetector {
	private float span;

	LegacyScaleDetector(final Context context) {
		super();
	}

	@Override
	final boolean isInProgress() {
		return span > 0;
	}

	@Override
	final boolean onTouchEvent(final MotionEvent event) {
		// Fewer than two pointers, or one pointer lifting, ends the pinch, so the next two-finger
		// event starts afresh.
		if (event.getPointerCount() < 2 || (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
			span = 0;
			return false;
		}
		float dx = event.getX(0) - event.getX(1), dy = event.getY(0) - event.getY(1);
		float newSpan = (float) Math.sqrt(dx * dx + dy * dy);
		// The first event of a pinch only records the span; after that, fingers moving from 100 to
		// 150 pixels apart report a factor of 1.5.
		if (span > 0 && newSpan > 0)
			listener.onScale(newSpan / span, (event.getX(0) + event.getX(1)) / 2F,
					(event.getY(0) + event.getY(1)) / 2F);
		span = newSpan;
		return true;
	}
}
