/*
 * An animation listener that takes its view out of sight once the animation is over; the start and
 * repeat events are ignored.
 */
package com.mivorio.dev201115.app190968;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the view when its animation ends: an ad view that slides away, or a panel.
 */
final class AnimationEndListener implements Animation.AnimationListener {
	private final View view;

	AnimationEndListener(final View view) {
		this.view = view;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// GONE rather than INVISIBLE, so the view no longer takes up space in its layout.
		view.setVisibility(View.GONE);
	}
}
