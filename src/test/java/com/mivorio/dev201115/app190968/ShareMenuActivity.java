package com.mivorio.dev201115.app190968;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/** Inflates the dashboard's share menu through Dashboard_000.onCreateOptionsMenu's calls. */
public class ShareMenuActivity extends SherlockActivity {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.dashboard_options_menu, menu);
		MenuItem shareItem = menu.findItem(R.id.share);
		ShareActionProvider sap = (ShareActionProvider) shareItem.getActionProvider();
		sap.a("share_history.xml");
		sap.a(ShareTextProvider.createShareIntent(this));
		return super.onCreateOptionsMenu(menu);
	}
}
