/*
 * Checks that the DEFAULT_PLAY_MODE list preference shows the chosen mode's entry as its summary.
 * It also checks that getDefaultPlayMode follows the stored value: STREAM by default and DOWNLOAD
 * after a change.
 */
package com.mivorio.dev201115.app190968;

import static org.junit.Assert.assertEquals;

import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PodcastPreferencesTest {

	@Test
	public void listShowsAndChangesTheDefaultPlayMode() {
		PodcastPreferences activity = Robolectric.buildActivity(PodcastPreferences.class).setup().get();
		ListPreference list = (ListPreference) activity.findPreference("DEFAULT_PLAY_MODE");
		assertEquals("Stream", list.getSummary());
		assertEquals(PlayMode.STREAM, PodcastPreferences.getDefaultPlayMode(activity));

		// what the list's dialog does when the other mode is picked
		list.setValue("DOWNLOAD");
		// The summary is updated as soon as the value is set.
		assertEquals("Download first", list.getSummary());
		assertEquals(PlayMode.DOWNLOAD, PodcastPreferences.getDefaultPlayMode(activity));
	}
}
