/*
 * Covers Dashboard_000: a grid with one titled cell and icon per section, icons loaded off the
 * main thread, and a tap that opens a section only after an interstitial closes. Home from a
 * section returns with CLEAR_TOP, and IntentLauncher handles unknown and non-activity class names.
 * The @After hook clears a static field of ActivityHooks by reflection so that one test's
 * interstitial manager is not seen by the next.
 */
package com.mivorio.dev201115.app190968;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	/** The dashboard's interstitial manager is static: none is left to the tests after these. */
	@After
	public void dropInterstitials() throws Exception {
		// The field is private and static, so it is set by reflection with a null target.
		Field field = ActivityHooks.class.getDeclaredField("interstitialAdManager");
		field.setAccessible(true);
		field.set(null, null);
	}

	/**
	 * Also used by DashboardStart; it finds the icon view inside the cell at position i.
	 */
	static ImageView icon(GridView grid, int i) {
		return (ImageView) grid.getChildAt(i).findViewById(R.id.grid_item_icon);
	}

	@Test
	public void startShowsTheAppNameAndOneCellWithIconPerSection() throws Exception {
		Dashboard_000 dashboard = Robolectric.buildActivity(Dashboard_000.class).setup().get();
		GridView grid = (GridView) dashboard.findViewById(R.id.gridview);
		// The resource array fixes how many cells and which titles are expected.
		String[] titles = dashboard.getResources().getStringArray(R.array.activity_000_titles);
		// icons come from the loader's thread through the main looper
		for (int tries = 0; tries < 250 && (grid.getChildCount() == 0 || icon(grid, titles.length - 1).getDrawable() == null); tries++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("App190968", dashboard.getSupportActionBar().getTitle());
		assertNotNull(((ImageView) dashboard.findViewById(R.id.background_image)).getDrawable());
		assertEquals(titles.length, grid.getChildCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) grid.getChildAt(i).findViewById(R.id.grid_item_title)).getText().toString());
			assertNotNull(icon(grid, i).getDrawable());
		}
	}

	@Test
	public void tapOnASectionOpensItAfterTheAdAndHomeReturns() throws Exception {
		Dashboard_000 dashboard = Robolectric.buildActivity(Dashboard_000.class).setup().get();
		GridView grid = (GridView) dashboard.findViewById(R.id.gridview);
		// Lets the grid lay out its cells before the click.
		shadowOf(Looper.getMainLooper()).idle();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// the interstitial is up; the section opens when it closes
		assertNull(shadowOf(dashboard).getNextStartedActivity());
		// This idle closes the interstitial, and only then is the section started.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(dashboard).getNextStartedActivity();
		// The started class is the package name plus the dashboard's first class-name entry.
		assertEquals(dashboard.getPackageName() + "." + dashboard.getClassNamesArray(dashboard)[0],
				started.getComponent().getClassName());

		// The first section is expected to be Rss23817, built from the intent the dashboard
		// started.
		Activity section = Robolectric.buildActivity(Rss23817.class, started).setup().get();
		shadowOf(section).clickMenuItem(android.R.id.home);
		shadowOf(Looper.getMainLooper()).idle();
		Intent home = shadowOf(section).getNextStartedActivity();
		assertEquals(Dashboard_000.class.getName(), home.getComponent().getClassName());
		// Masks out the other flags so only CLEAR_TOP is checked.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	/** A section that is no activity: the launcher runs its runIntent. */
	public static final class Runner {
		/**
		 * Static because the launcher creates its own Runner; the test reads the result here.
		 */
		static Activity ranWith;

		public void runIntent(Activity activity) {
			ranWith = activity;
		}
	}

	@Test
	public void unknownClassStartsNothingAndOtherClassesRunTheirRunIntent() {
		Dashboard_000 dashboard = Robolectric.buildActivity(Dashboard_000.class).setup().get();
		// Names are resolved within the app's package; DashboardTest$Runner is the nested class's
		// binary name. An unknown name neither throws nor starts anything.
		IntentLauncher.launchActivityByName(dashboard, "NoSuchSection", "x");
		IntentLauncher.launchActivityByName(dashboard, "DashboardTest$Runner", "x");
		shadowOf(Looper.getMainLooper()).idle();
		// Neither call started an activity; the second only called runIntent.
		assertNull(shadowOf(dashboard).getNextStartedActivity());
		assertSame(dashboard, Runner.ranWith);
	}
}
