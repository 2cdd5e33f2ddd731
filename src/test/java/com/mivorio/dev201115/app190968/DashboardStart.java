/*
 * Launches whatever activity the package's launch intent names, waits until the grid's icons have
 * loaded, and prints the action bar title and each section title. It then draws the decor view
 * into a bitmap and writes it as a PNG. The fixed qualifiers give a 360 by 640 dp xhdpi screen,
 * and native graphics mode makes the drawing produce real pixels.
 */
package com.mivorio.dev201115.app190968;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the launcher activity of the manifest with Robolectric as its host;
 * prints what the screen shows and saves it as target/dashboard.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DashboardStart {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The class comes from the manifest's launcher entry, so it is loaded by name rather than
		// referenced.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// the icons come from a loader thread through the main looper
		for (int i = 0; i < 250 && (grid.getChildCount() == 0
				|| DashboardTest.icon(grid, grid.getChildCount() - 1).getDrawable() == null); i++, Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();

		// The cast assumes the launcher activity is a SherlockActivity.
		System.out.println("Action bar: " + ((SherlockActivity) activity).getSupportActionBar().getTitle());
		for (int i = 0; i < grid.getChildCount(); i++)
			System.out.println("Section: " + ((TextView) grid.getChildAt(i).findViewById(R.id.grid_item_title)).getText());
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory; if target does not exist,
		// FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/dashboard.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: target/dashboard.png");
	}
}
