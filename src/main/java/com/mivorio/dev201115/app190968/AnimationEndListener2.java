package com.mivorio.dev201115.app190968;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the panel once its animation ends.
 */
final class AnimationEndListener2 implements Animation.AnimationListener {
    private final SlidingPanel panel;

    AnimationEndListener2(final SlidingPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        panel.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }
}
