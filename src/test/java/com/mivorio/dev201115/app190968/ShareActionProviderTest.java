/*
 * Tests the share chooser that Dashboard_000 shows, using Robolectric's package manager to fake
 * apps that accept ACTION_SEND with text/plain. Each test starts the activity and finds the
 * ActivityChooserView by walking the view tree. It then clicks the default button, the overflow
 * button or rows of the popup list, and checks which activity is started and which app becomes the
 * default. Helpers idle the main looper after a start and before reading the popup, so that posted
 * work has run first. After each test, DashboardTest's cleanup runs through a fresh instance.
 */
package com.mivorio.dev201115.app190968;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareActionProviderTest {

	@After
	public void dropInterstitials() throws Exception {
		new DashboardTest().dropInterstitials();
	}

	/**
	 * Each fake app gets a distinct package and class, such as org.example.app0 and
	 * org.example.App0.
	 */
	private static void registerTextApps(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			ComponentName app = new ComponentName("org.example.app" + i, "org.example.App" + i);
			// The activity has to be registered before an intent filter can be attached to it.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.addIntentFilterForActivity(app, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
		}
	}

	private static Activity start() {
		Activity activity = Robolectric.buildActivity(Dashboard_000.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The chooser as the action bar shows it. */
	private static <T extends View> T find(View view, Class<T> type) {
		// The search is depth first and checks the view itself first, so it returns the first
		// match in tree order.
		if (type.isInstance(view))
			return type.cast(view);
		// The ViewGroup check is in the loop condition, so a leaf view ends the loop at once and
		// falls through to null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	private static ActivityChooserView chooser(Activity activity) {
		return find(activity.getWindow().getDecorView(), ActivityChooserView.class);
	}

	private static ListView popupList() {
		shadowOf(Looper.getMainLooper()).idle();
		// Only the most recently created popup is checked, and it must be showing.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return find(popup.getContentView(), ListView.class);
	}

	private static String title(ListView list, int row) {
		return find(list.getChildAt(row), TextView.class).getText().toString();
	}

	private static String defaultName(ActivityChooserView chooser) {
		// The default is named by its activity class, which is the same string the list rows and
		// the started component show.
		return chooser.adapter.getDefaultActivity().activityInfo.name;
	}

	@Test
	public void pickedAppGetsTheAppNameAndStaysTheDefault() throws Exception {
		registerTextApps(2);
		Activity activity = start();
		ActivityChooserView chooser = chooser(activity);
		assertEquals(View.VISIBLE, chooser.defaultActivityButton.getVisibility());
		String oldDefault = defaultName(chooser);

		chooser.expandActivityOverflowButton.performClick();
		ListView list = popupList();
		// With two apps, one is the default and is left out of the list, leaving one row.
		assertEquals(1, list.getCount());
		String picked = title(list, 0);
		assertNotEquals(oldDefault, picked);
		list.performItemClick(list.getChildAt(0), 0, 0);

		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		// The shared text is the app's own name.
		assertEquals(activity.getString(R.string.app_name), sent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(picked, sent.getComponent().getClassName());
		// A pick from the overflow list also becomes the new default.
		assertEquals(picked, defaultName(chooser));
		chooser.defaultActivityButton.performClick();
		assertEquals(picked, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// the history file keeps the pick for the next start
		assertEquals(picked, defaultName(chooser(start())));
	}

	@Test
	public void overflowRowsSkipTheDefaultAndTheLastRowShowsThemAll() throws Exception {
		registerTextApps(6);
		Activity activity = start();
		ActivityChooserView chooser = chooser(activity);
		String defaultApp = defaultName(chooser);
		chooser.expandActivityOverflowButton.performClick();
		ListView list = popupList();
		// Six apps minus the default leaves five, but only four rows show: three apps plus a last
		// row that expands the list.
		assertEquals(4, list.getCount());
		// Clicking that last row reopens the list, now with all five non-default apps.
		list.performItemClick(list.getChildAt(3), 3, 3);
		list = popupList();
		assertEquals(5, list.getCount());
		for (int row = 0; row < 5; row++)
			assertNotEquals(defaultApp, title(list, row));

		String picked = title(list, 4);
		list.performItemClick(list.getChildAt(4), 4, 4);
		assertEquals(picked, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void longClickSetsTheDefaultWithoutSharing() throws Exception {
		registerTextApps(2);
		Activity activity = start();
		ActivityChooserView chooser = chooser(activity);
		String oldDefault = defaultName(chooser);
		assertTrue(chooser.defaultActivityButton.performLongClick());
		ListView list = popupList();
		// Long click lists every app, including the current default as the first row.
		assertEquals(2, list.getCount());
		assertEquals(oldDefault, title(list, 0));
		String picked = title(list, 1);
		list.performItemClick(list.getChildAt(1), 1, 1);

		// Choosing from this list only changes the default and starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(picked, defaultName(chooser));
	}

	@Test
	public void longClickWithNoAppsOpensNothing() {
		ActivityChooserView chooser = chooser(start());
		// With no matching apps, the default button is hidden.
		assertEquals(View.GONE, chooser.defaultActivityButton.getVisibility());
		assertTrue(chooser.defaultActivityButton.performLongClick());
		// The long click is still consumed but neither enters default selection nor opens a popup.
		assertFalse(chooser.isSelectingDefaultActivity);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}
}
