/*
 * Checks ExtendedWebView.hasHorizontalScrollRoom on an anonymous subclass whose scroll metrics are
 * overridden. Range and offset are read by the overrides at call time, so each loop round changes
 * what the view reports, while the extent stays at 400. Direction -1 asks about room to the left
 * and 1 about room to the right.
 */
package com.mivorio.dev201115.app190968;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExtendedWebViewTest {
	private int range;
	private int offset;

	@Test
	public void horizontalScrollRoomFollowsTheOffsetWithinTheContent() {
		ExtendedWebView view = new ExtendedWebView(RuntimeEnvironment.getApplication()) {
			@Override
			protected int computeHorizontalScrollRange() {
				return range;
			}

			@Override
			protected int computeHorizontalScrollOffset() {
				return offset;
			}

			@Override
			protected int computeHorizontalScrollExtent() {
				return 400;
			}
		};
		StringBuilder room = new StringBuilder();
		// content 1000 wide in a 400-wide view: left edge, middle, right edge; then content that fits
		for (int[] at : new int[][] {{1000, 0}, {1000, 300}, {1000, 600}, {400, 0}}) {
			range = at[0];
			offset = at[1];
			// At offset 600, 600 + 400 reaches the range of 1000, so there is no room right; at
			// offset 0 there is none left, and a range of 400 leaves none either way.
			room.append(view.hasHorizontalScrollRoom(-1) ? 'L' : '-').append(view.hasHorizontalScrollRoom(1) ? 'R' : '-').append(' ');
		}
		assertEquals("-R LR L- -- ", room.toString());
	}
}
