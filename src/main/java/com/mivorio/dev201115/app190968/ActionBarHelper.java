/*
 * Static helpers that set up the ActionBarSherlock action bar for each screen: its display flags,
 * its title, a list navigation and the home item. The list comes from two string arrays read in
 * parallel: the titles to show and the simple class names to launch. A screen first calls
 * getNavigationIndex to find its own position and then passes that to setupNavigation.
 * setupNavigation installs the list and marks the screen's own entry. onOptionsItemSelected
 * answers home by starting the dashboard from whichever screen is open.
 */
package com.mivorio.dev201115.app190968;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.Arrays;

/**
 * The action bar of the dashboard and its sections: title, list navigation between the sections,
 * and home back to the dashboard.
 */
public final class ActionBarHelper {

	public static void configureDisplay(ActionBar bar, boolean showTitle, boolean showHomeAsUp) {
		bar.setDisplayShowTitleEnabled(showTitle);
		bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public static void setTitle(ActionBar bar, String title) {
		bar.setTitle(title);
	}

	/**
	 * The position of the activity among the sections, 0 when it is none of them.
	 */
	public static int getNavigationIndex(Activity activity) {
		String[] classes = activity.getResources().getStringArray(R.array.activity_000_classes);
		// indexOf gives -1 for a class whose simple name is not in the array, and Math.max turns
		// that into 0, so such a screen shows the first entry selected; a class listed third gives
		// 2.
		return Math.max(0, Arrays.asList(classes).indexOf(activity.getClass().getSimpleName()));
	}

	/**
	 * Lists the sections in the action bar; picking another one than the current opens it.
	 */
	public static void setupNavigation(final Activity activity, ActionBar bar, final int index) {
		final String[] titles = activity.getResources().getStringArray(R.array.activity_000_titles);
		final String[] classes = activity.getResources().getStringArray(R.array.activity_000_classes);
		// The adapter shows titles while the listener launches classes at the same position, so
		// both arrays must list the sections in the same order.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(bar.getThemedContext(), R.layout.sherlock_spinner_item, titles);
		adapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		bar.setListNavigationCallbacks(adapter, new ActionBar.OnNavigationListener() {
			@Override
			public boolean onNavigationItemSelected(int position, long id) {
				// Skipping the screen's own position means that selecting its entry, as
				// selectNavigationItem does below, launches nothing; the length check keeps a
				// titles array longer than classes from indexing past its end.
				if (position != index && position < classes.length)
					IntentLauncher.launchActivityByName(activity, classes[position], titles[position]);
				return true;
			}
		});
		// The selection is made after the callbacks are set, so the list opens on this screen's
		// entry rather than on the first one.
		selectNavigationItem(bar, index);
	}

	public static void selectNavigationItem(ActionBar bar, int index) {
		bar.setSelectedNavigationItem(index);
	}

	/**
	 * The menu items that the screens share: none in this build.
	 */
	public static void inflateMenu(MenuInflater inflater, Menu menu, boolean withDashboardItem) {
	}

	/**
	 * Home goes back to the dashboard; other items are left to the activity.
	 */
	public static boolean onOptionsItemSelected(Activity activity, MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Home always leads to the dashboard, whichever section is open, and true marks the
			// item as handled.
			IntentLauncher.startActivity(activity, Dashboard_000.createIntent(activity));
			return true;
		}
		return false;
	}
}
