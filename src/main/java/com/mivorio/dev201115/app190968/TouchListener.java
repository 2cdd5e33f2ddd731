/*
 * Forwards pinch steps to the ImageViewTouch it was built for; the zoom state lives on that view.
 */
package com.mivorio.dev201115.app190968;

/**
 * Scale listener of an ImageViewTouch: each step of a pinch zooms the image about the pinch's
 * focus. lastScale holds the scale the pinch has reached.
 */
final class TouchListener {
	private final ImageViewTouch view;

	TouchListener(final ImageViewTouch view) {
		super();
		this.view = view;
	}

	final void onScale(final float scaleFactor, final float focusX, final float focusY) {
		// Step factors multiply: from a scale of 1, steps of 1.1 and then 1.2 reach 1.32, and
		// zoomTo gets that total rather than the single step.
		view.lastScale *= scaleFactor;
		view.zoomTo(view.lastScale, focusX, focusY);
	}
}
