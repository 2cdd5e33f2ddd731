/*
 * Pager screen for the entries of one channel. It requeries the rows by the CHANNEL_ID extra
 * through RSSActivityBase.queryEntries, so the POSITION index it was given points at the same
 * entry as in the list. The cursor lives exactly as long as the activity.
 */
package com.mivorio.dev201115.app190968;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * One swipeable page per entry of the channel it was opened for, starting at the tapped entry.
 */
public class RSSClassicContentActivity extends SherlockFragmentActivity
{
	/**
	 * The CONTENT_MODE extra overwrites this in onCreate; the initial value holds only until then.
	 */
	ContentMode contentMode = ContentMode.SHOW_RSS_CONTENT;
	private Cursor cursor;

	/**
	 * The entry's content, or its summary when the feed gave no content.
	 */
	static String getEntryContent(Cursor cursor) {
		String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
		// An empty string counts as missing, just like null, so a feed with an empty content
		// element still shows its summary.
		return content == null || content.equals("") ? cursor.getString(cursor.getColumnIndexOrThrow("summary")) : content;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss_classic_content);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Intent intent = getIntent();
		contentMode = (ContentMode) intent.getSerializableExtra("CONTENT_MODE");
		cursor = RSSActivityBase.queryEntries(this, intent.getLongExtra("CHANNEL_ID", -1));
		WebViewPager pager = (WebViewPager) findViewById(R.id.pager);
		pager.setAdapter(new RssPagerAdapter(this, this, getSupportFragmentManager(), cursor));
		// On a restore the pager keeps the page it was on. Only a fresh start jumps to the tapped
		// entry, or to index 0 when the extra is absent.
		if (savedInstanceState == null)
			pager.setCurrentItem(intent.getIntExtra("POSITION", 0));
	}

	@Override
	protected void onDestroy() {
		cursor.close();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Starts the passed home intent and closes this screen, instead of going back through
			// the list.
			startActivity((Intent) getIntent().getParcelableExtra("HOME_INTENT"));
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
