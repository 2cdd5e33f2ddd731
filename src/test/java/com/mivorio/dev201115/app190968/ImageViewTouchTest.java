/*
 * Drives an ImageViewTouch under Robolectric with synthetic MotionEvents and checks its zoom
 * steps, its pinch snap-back and its panning through getScale and the image matrix. Before each
 * test, showImage puts a 300 by 400 bitmap on screen. Each touch call builds and dispatches one
 * event, then advances the main looper by 60 ms so that time-based gesture detection and
 * animations see real gaps between events. doubleTap and the tests chain touch calls in down,
 * move, up order, and every event of one gesture reuses that gesture's down time.
 */
package com.mivorio.dev201115.app190968;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageViewTouchTest {
	private ImageViewTouch view;

	@Before
	public void showImage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new ImageViewTouch(activity, null);
		view.setImageBitmap(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
		activity.setContentView(view);
		// Idling for zero time runs layout and any posted work, so the view has its size before
		// the first touch arrives.
		idle(0);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * xy holds one x,y pair per pointer, so pointer i gets id i and the coordinates xy[2i] and
	 * xy[2i+1]; the down time is shared across a gesture, while the event time is the current
	 * uptime.
	 */
	private void touch(long down, int action, float... xy) {
		long now = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < props.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, now, action, props.length, props, coords,
				0, 0, 1, 1, 0, 0, 0x1002, 0));
		idle(60);
	}

	/**
	 * Both taps hit the bitmap's centre about 120 ms apart, from two 60 ms idles; the final 1000
	 * ms idle lets the zoom animation finish before the scale is read.
	 */
	private void doubleTap() {
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, 150, 200);
		touch(down, MotionEvent.ACTION_UP, 150, 200);
		down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, 150, 200);
		touch(down, MotionEvent.ACTION_UP, 150, 200);
		idle(1000);
	}

	@Test
	public void doubleTapsStepUpTwiceThenBackToOneAndUpAgain() {
		float max = view.getMaxZoom();
		assertTrue(max >= 3);
		doubleTap();
		// With a maximum of 3 the scale goes 2, 3, 1, 2: a third of the way up, then the maximum,
		// then back to 1 and up again.
		assertEquals(1 + max / 3, view.getScale(), 1e-3);
		doubleTap();
		assertEquals(max, view.getScale(), 1e-3);
		doubleTap();
		assertEquals(1, view.getScale(), 1e-3);
		doubleTap();
		assertEquals(1 + max / 3, view.getScale(), 1e-3);
	}

	@Test
	public void pinchBelowOneSnapsBackWhenFingersLift() {
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, 10, 200);
		// The pointer index shifted into bits 8 and up marks the second finger as the one going
		// down.
		touch(down, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 10, 200, 310, 200);
		touch(down, MotionEvent.ACTION_MOVE, 20, 200, 300, 200);
		touch(down, MotionEvent.ACTION_MOVE, 40, 200, 280, 200);
		touch(down, MotionEvent.ACTION_MOVE, 60, 200, 260, 200);
		// The fingers start 300 apart and end 200 apart, a span ratio near 0.67, well under 0.9.
		assertTrue(view.getScale() < 0.9F);
		touch(down, MotionEvent.ACTION_POINTER_UP | 1 << 8, 60, 200, 260, 200);
		touch(down, MotionEvent.ACTION_UP, 60, 200);
		idle(500);
		assertEquals(1, view.getScale(), 1e-3);
	}

	@Test
	public void aScrollPansTheZoomedImageUpToItsEdge() {
		doubleTap();
		float[] before = new float[9], after = new float[9];
		view.getImageMatrix().getValues(before);
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, 150, 200);
		touch(down, MotionEvent.ACTION_MOVE, 170, 220);
		touch(down, MotionEvent.ACTION_MOVE, 200, 250);
		view.getImageMatrix().getValues(after);
		// Index 2 of the matrix values is the x translation; the finger moved 50 from its down
		// point, and all 50 pan the image.
		assertEquals(before[2] + 50, after[2], 1e-3);
		touch(down, MotionEvent.ACTION_MOVE, 2000, 2000);
		view.getImageMatrix().getValues(after);
		// Dragging far past the image stops the pan once its left and top edges meet the view's,
		// so both translations end at 0.
		assertEquals(0, after[2], 1e-3);
		assertEquals(0, after[5], 1e-3);
	}
}
