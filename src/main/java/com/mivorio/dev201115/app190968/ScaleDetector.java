/*
 * Subclasses supply the detection. The listener field holds the TouchListener that receives each
 * step.
 */
package com.mivorio.dev201115.app190968;

import android.view.MotionEvent;

/**
 * Finds pinches in touch events and reports each step of one to its listener.
 */
abstract class ScaleDetector {
	TouchListener listener;

	abstract boolean isInProgress();

	abstract boolean onTouchEvent(MotionEvent event);
}
