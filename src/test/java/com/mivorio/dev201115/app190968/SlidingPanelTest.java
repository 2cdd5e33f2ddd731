/*
 * Builds one SlidingPanel with animationDuration set to 750 and one without it, then reads their
 * private fields reflectively to check that the attribute is honoured, that 300 is used when it is
 * absent, and that a fade animation is always created.
 */
package com.mivorio.dev201115.app190968;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SlidingPanelTest {

	@Test
	public void inflatesWithItsDurationAttributeOr300AndTheFade() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SlidingPanel set = new SlidingPanel(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.animationDuration, "750").build());
		SlidingPanel unset = new SlidingPanel(activity, Robolectric.buildAttributeSet().build());
		assertEquals(750, (int) ReflectionHelpers.getField(set, "animationDuration"));
		assertEquals(300, (int) ReflectionHelpers.getField(unset, "animationDuration"));
		assertNotNull(ReflectionHelpers.getField(unset, "fadeAnimation"));
	}
}
