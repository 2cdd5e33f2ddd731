/*
 * Easing helper.
 */
package com.mivorio.dev201115.app190968;

public final class Interpolators {

	public static float easeOutCubic(final float time, final float start,
			final float finish) {

		// With t = time/finish, returns start·((t−1)³+1): 0 at time 0 and start at time == finish;
		// e.g. time 5, finish 10, start 100 gives 87.5.
		final float normalTime = time / finish - 1;
		return (normalTime * normalTime * normalTime + 1) * start + 0.0f;
	}
}
