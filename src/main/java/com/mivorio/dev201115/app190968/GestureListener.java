/*
 * Turns two gestures into view calls: a double tap asks the view for the next scale up to its max
 * zoom, and a scroll pans the image. Both handlers consume the event.
 */
package com.mivorio.dev201115.app190968;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener of an ImageViewTouch: a double tap zooms to the next scale of its cycle, a
 * scroll pans the image.
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener {
	private final ImageViewTouch view;

	GestureListener(final ImageViewTouch view) {
		super();
		this.view = view;
	}

	@Override
	public final boolean onDoubleTap(final MotionEvent event) {
		// The target scale comes from the view's own cycle, given the current scale and the max
		// zoom.
		view.zoomTo(view.computeNextScale(view.getScale(), view.getMaxZoom()), 300F);
		return true;
	}

	@Override
	public final boolean onScroll(final MotionEvent first, final MotionEvent event,
			final float distanceX, final float distanceY) {
		// onScroll reports distance as the last position minus the current one, so it is negated
		// to move the image with the finger.
		view.panBy(-distanceX, -distanceY);
		return true;
	}
}
