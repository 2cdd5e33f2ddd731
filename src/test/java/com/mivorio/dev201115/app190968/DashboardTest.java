package com.mivorio.dev201115.app190968;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	private static GridView laidOutGrid(Dashboard_000 dashboard) throws InterruptedException {
		GridView grid = (GridView) dashboard.findViewById(R.id.gridview);
		// icons come from the loader's thread through the main looper
		for (int tries = 0; tries < 250; tries++, Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean loaded = grid.getChildCount() > 0;
			for (int i = 0; i < grid.getChildCount(); i++)
				loaded &= ((ImageView) grid.getChildAt(i).findViewById(R.id.grid_item_icon)).getDrawable() != null;
			if (loaded)
				break;
		}
		return grid;
	}

	@Test
	public void startShowsTheAppNameAndOneCellWithIconPerSection() throws Exception {
		Dashboard_000 dashboard = Robolectric.buildActivity(Dashboard_000.class).setup().get();
		GridView grid = laidOutGrid(dashboard);
		assertEquals("App190968", dashboard.getSupportActionBar().getTitle());
		assertNotNull(((ImageView) dashboard.findViewById(R.id.background_image)).getDrawable());
		String[] titles = dashboard.getResources().getStringArray(R.array.activity_000_titles);
		assertEquals(titles.length, grid.getChildCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) grid.getChildAt(i).findViewById(R.id.grid_item_title)).getText().toString());
			assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.grid_item_icon)).getDrawable());
		}
	}

	@Test
	public void tapOnASectionOpensItAndHomeReturnsToTheDashboard() throws Exception {
		Dashboard_000 dashboard = Robolectric.buildActivity(Dashboard_000.class).setup().get();
		GridView grid = laidOutGrid(dashboard);
		int position = 2;
		grid.performItemClick(grid.getChildAt(position), position, position);
		Intent started = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(dashboard.getPackageName() + "." + dashboard.getClassNamesArray(dashboard)[position],
				started.getComponent().getClassName());

		Activity section = Robolectric.buildActivity(Activity.class, started).setup().get();
		assertTrue(ActionBarHelper.onOptionsItemSelected(section, new ActionMenuItem(section, 0, android.R.id.home, 0, 0, null)));
		Intent home = shadowOf(section).getNextStartedActivity();
		assertEquals(Dashboard_000.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	/** A section that is no activity: the launcher runs its runIntent. */
	public static final class Runner {
		static Activity ranWith;

		public void runIntent(Activity activity) {
			ranWith = activity;
		}
	}

	@Test
	public void unknownClassStartsNothingAndOtherClassesRunTheirRunIntent() {
		Dashboard_000 dashboard = Robolectric.buildActivity(Dashboard_000.class).setup().get();
		IntentLauncher.launchActivityByName(dashboard, "NoSuchSection", "x");
		IntentLauncher.launchActivityByName(dashboard, "DashboardTest$Runner", "x");
		assertNull(shadowOf(dashboard).getNextStartedActivity());
		assertSame(dashboard, Runner.ranWith);
	}
}
