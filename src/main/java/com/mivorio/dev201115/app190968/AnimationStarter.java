/*
 * Deferred task that starts an animation on a view, holding the view only weakly so that a pending
 * post does not keep a discarded view alive.
 */
package com.mivorio.dev201115.app190968;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationStarter implements Runnable {
    private final WeakReference<View> viewRef;
    private final Animation animation;

    public AnimationStarter(final View view, final Animation animation) {
        super();
        viewRef = new WeakReference<>(view);
        this.animation = animation;
    }

    @Override
    public final void run() {
        final View view = viewRef.get();
        // Skips silently when the view has been collected, no animation was given, or the view is
        // GONE; an INVISIBLE view still gets the animation.
        if ((view != null) && (animation != null) && (view.getVisibility() != View.GONE)) {
            view.startAnimation(animation);
        }
    }
}
