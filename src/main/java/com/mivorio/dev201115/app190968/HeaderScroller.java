/*
 * Animates a pull-to-refresh header from one scroll offset to another over 190 ms with
 * accelerate-decelerate easing. Each run on the handler computes the eased offset and passes it to
 * the target's setHeaderScroll. It then reposts itself 16 ms later, until the offset reaches the
 * goal or cancel is called.
 */
package com.mivorio.dev201115.app190968;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

final class HeaderScroller implements Runnable
    {
        private boolean running;
        private final int to;
        private final int from;
        private final Interpolator interpolator;
        private long startTime;
        private int currentScroll;
        private final Handler handler;
        final PullToRefreshBase target;

        public HeaderScroller( PullToRefreshBase target, Handler handler, int from, int to )
        {
            this.target = target;
            running = true;
            // -1 marks that no frame has run yet, so the first run only records the start time.
            startTime = -1L;
            currentScroll = -1;
            this.handler = handler;
            this.from = from;
            this.to = to;
            interpolator = new AccelerateDecelerateInterpolator();
        }

        public final void cancel()
        {
            running = false;
            handler.removeCallbacks( this );
        }

        public final void run()
        {
            if( startTime == -1L )
                startTime = System.currentTimeMillis();
            else
            {
                // progress of the 190 ms animation, scaled to 0..1000
                long elapsed = Math.max( Math.min( ( ( System.currentTimeMillis() - startTime ) * 1000L) / 190L, 1000L), 0L );
                // Example: from 0 to -120 with 95 ms elapsed gives 500, interpolation 0.5, delta
                // round(120 × 0.5) = 60, so the scroll is -60; at 190 ms or later it is exactly
                // -120.
                int delta = Math.round( ( from - to ) * interpolator.getInterpolation( elapsed / 1000F ) );
                currentScroll = from - delta;
                target.setHeaderScroll( currentScroll );
            }
            // Once 190 ms have passed the offset equals to and posting stops; cancel also removes
            // any pending post.
            if( running && to != currentScroll )
                handler.postDelayed( this, 16L );
        }
    }
