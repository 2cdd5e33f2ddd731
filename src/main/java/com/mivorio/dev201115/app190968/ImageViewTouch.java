/*
 * Adds pinch zoom, gesture detection and stepped double-tap zoom to the base image view. init
 * creates the listeners, picks a scale detector by platform version, and routes scale callbacks to
 * the touch listener. onTouchEvent passes each event to the scale detector, and to the gesture
 * detector when no pinch is in progress, then snaps the scale back into the range 1 to max zoom
 * when a finger lifts.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ImageViewTouch extends ImageViewTouchBase {

	protected TouchListener touchListener;
	protected GestureListener gestureListener;
	ScaleDetector scaleDetector;
	protected GestureDetector gestureDetector;
	protected int touchSlop;
	protected float lastScale;
	protected int scaleDirection;
	protected boolean dragging;
	protected float scaleStep;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final void init() {
		super.init();
		// This is the distance a touch may move before it counts as a drag rather than a tap.
		touchSlop = ViewConfiguration.getTouchSlop();
		gestureListener = new GestureListener(this);
        touchListener = new TouchListener(this);
        Context context = getContext();
        ScaleDetector detector;
        // Build.VERSION.SDK is a string, so it is parsed before being compared; below Froyo the
        // legacy detector is used.
        if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO)
            detector = new LegacyScaleDetector(context);
        else
            detector = new FroyoScaleDetector(context);
        detector.listener = touchListener;
        scaleDetector = detector;
        // From Froyo on, the four-argument constructor is used with ignoreMultitouch true and a
        // null handler.
        if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO)
            gestureDetector = new GestureDetector(getContext(), gestureListener);
        else
            gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);
        // Starting at scale 1 with direction 1 makes the first step zoom in.
        lastScale = 1F;
        scaleDirection = 1;
	}

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // A double tap steps by a third of the maximum zoom of the image shown.
        scaleStep = getMaxZoom() / 3F;
    }

    @Override
    protected final void onScaleChanged(float f)
    {
        super.onScaleChanged(f);
        // Only scales reached outside a pinch are kept as lastScale.
        if(!scaleDetector.isInProgress())
            lastScale = f;
    }

    /**
     * With max zoom 6 the step is 2: from 1 with 6 requested, 1+4 fits, so 3 is returned. From 3,
     * 3+4 exceeds 6, so the direction flips and 6 is returned. The next call returns 1 and resets
     * the direction to 1.
     */
    protected final float computeNextScale(float currentScale, float requestedScale) {
        if(scaleDirection == 1)
        {
        	if (currentScale + 2.0F * scaleStep <= requestedScale)
        		requestedScale = currentScale + scaleStep;
        	else {
        		scaleDirection = -1;
        	}
        }
        else
        {
        	scaleDirection = 1;
        	requestedScale = 1.0F;
        }
        return requestedScale;
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        // The scale detector always sees the event, but the gesture detector is skipped during a
        // pinch so that the pinch is not also read as taps or scrolls.
        scaleDetector.onTouchEvent(event);
        if(!scaleDetector.isInProgress())
            gestureDetector.onTouchEvent(event);
        switch(event.getAction() & MotionEvent.ACTION_MASK)
        {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            dragging = false;
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            if(getScale() < 1.0F)
                zoomTo(1.0F, 50F);
            if(getScale() > getMaxZoom())
                zoomTo(getMaxZoom(), 500F);
            break;
        }
        // Returning true consumes every event, so this view keeps receiving the rest of each
        // gesture.
        return true;
	}

	
}
