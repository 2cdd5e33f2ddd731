/*
 * Checks Interpolators.easeOutCubic at the start, middle and end of a duration of 10 that covers a
 * change of 2.
 */
package com.mivorio.dev201115.app190968;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InterpolatorsTest {

	@Test
	public void easeOutCubicRisesFastThenSettlesOnStart() {
		assertEquals(0f, Interpolators.easeOutCubic(0f, 2f, 10f), 1e-6f);
		assertEquals(2f, Interpolators.easeOutCubic(10f, 2f, 10f), 1e-6f);
		// halfway it has covered seven eighths of the way
		assertEquals(1.75f, Interpolators.easeOutCubic(5f, 2f, 10f), 1e-6f);
	}
}
