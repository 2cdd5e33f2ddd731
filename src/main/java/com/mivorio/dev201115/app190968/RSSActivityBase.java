/*
 * Base of the screens that list one feed. Subclasses supply the feed URL, the list, its row layout
 * and the refresh indicator. onCreate finds or creates the channel row for the URL, fills the
 * shared cursor with that channel's entries and hands an adapter over the cursor to the subclass.
 * The service's FEED_STARTING and FEED_PROCESSED broadcasts then turn the indicator on and off.
 * openEntry turns a cursor index into a browser open or a detail activity for the same channel.
 */
package com.mivorio.dev201115.app190968;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * List screen of one feed: the stored entries of the channel of getFeedUrl(), newest first,
 * refreshed through RssService when the screen opens and on each refresh.
 */
public abstract class RSSActivityBase extends SherlockActivity
{
	/**
	 * Opened in onCreate and closed in onDestroy. The index that openEntry takes is a row of this
	 * cursor.
	 */
	protected Cursor cursor;
	/**
	 * Set in onCreate before anything else needs it. It goes to RssService and to the detail
	 * activity, so both address the same channel.
	 */
	private long channelId;

	private final BroadcastReceiver feedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts for every feed reach this receiver, so only those whose URL extra equals
			// this screen's feed URL touch its indicator. A missing STARTING extra counts as false
			// and stops it.
			if (getFeedUrl().equals(intent.getStringExtra("URL"))) {
				if (intent.getBooleanExtra("STARTING", false))
					startRefreshing();
				else
					stopRefreshing();
			}
		}
	};

	protected abstract ContentMode getContentMode();
	protected abstract void setListAdapter(RssListAdapter adapter);
	protected abstract String getFeedUrl();
	protected abstract boolean isFlickrFeed();
	protected abstract boolean isYouTubeFeed();
	protected abstract int getRowLayout();
	protected abstract ListView getListView();
	protected abstract RssListAdapter getListAdapter();
	protected abstract void startRefreshing();
	protected abstract void stopRefreshing();
	protected abstract Class<?> getDetailActivityClass();
	protected abstract boolean isGalleryEnabled();
	protected abstract Intent createHomeIntent();

	/**
	 * The entries of a channel, newest first: the order of the list and of the detail pages.
	 */
	static Cursor queryEntries(Context context, long channelId) {
		return context.getContentResolver().query(EntryContract.CONTENT_URI, null, "channel_id=?",
				new String[] { String.valueOf(channelId) }, "pubdate DESC");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ContentResolver resolver = getContentResolver();
		Cursor channel = resolver.query(ChannelContract.CONTENT_URI, new String[] { ChannelContract._ID }, "link=?",
				new String[] { getFeedUrl() }, null);
		// No matching row leaves -1, the marker that makes the next step insert the channel.
		channelId = channel.moveToFirst() ? channel.getLong(0) : -1;
		channel.close();
		if (channelId == -1) {
			ContentValues values = new ContentValues();
			values.put("link", getFeedUrl());
			// parseId reads the new row id from the URI that the provider's insert returns.
			channelId = ContentUris.parseId(resolver.insert(ChannelContract.CONTENT_URI, values));
		}

		// The entries depend on the channel id, so they are queried only once the lookup or the
		// insert has settled that id.
		cursor = queryEntries(this, channelId);
		RssListAdapter adapter = new RssListAdapter(this, cursor, getListView(), getRowLayout(), (byte) 0);
		// the list's position 0 is its header row
		adapter.hasHeader = true;
		setListAdapter(adapter);

		IntentFilter filter = new IntentFilter("com.mivorio.dev201115.app190968.intent.action.FEED_STARTING");
		filter.addAction("com.mivorio.dev201115.app190968.intent.action.FEED_PROCESSED");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// From API 33, a receiver registered at runtime must declare whether other apps may send
		// to it; this one is registered as not exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(feedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(feedReceiver, filter);
		refresh();
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate; the cursor opened there is closed here as
		// well.
		unregisterReceiver(feedReceiver);
		cursor.close();
		super.onDestroy();
	}

	/**
	 * The receiver above matches broadcasts by the same URL extra that is sent here. The two flags
	 * tell the service whether the feed is a Flickr feed or a YouTube feed.
	 */
	void refresh() {
		Intent intent = new Intent(this, RssService.class);
		intent.putExtra("CHANNEL_ID", channelId);
		intent.putExtra("URL", getFeedUrl());
		intent.putExtra("MEDIA_SUPPORT", true);
		intent.putExtra("FLICKR_ACTIVITY", isFlickrFeed());
		intent.putExtra("YOU_TUBE_FEED", isYouTubeFeed());
		startService(intent);
	}

	/**
	 * Opens the entry at this index of the cursor: its pages in the app, or its link in the browser.
	 */
	protected final void openEntry(int index) {
		// The index is a cursor row, not a list position: with the header in place, list position
		// 1 is cursor row 0. An index past the last row does nothing.
		if (!cursor.moveToPosition(index))
			return;
		if (getContentMode() == ContentMode.OPEN_LINK_IN_BROWSER) {
			LinkOpener.open(this, cursor.getString(cursor.getColumnIndexOrThrow("link")));
			return;
		}
		Intent intent = new Intent(this, getDetailActivityClass());
		intent.putExtra("CHANNEL_ID", channelId);
		// The detail screen gets only the channel id and this index, which is enough to requery
		// the same rows and land on the same entry.
		intent.putExtra("POSITION", index);
		intent.putExtra("CONTENT_MODE", getContentMode());
		// The detail screen's home button starts this intent.
		intent.putExtra("HOME_INTENT", createHomeIntent());
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_refresh) {
			// This only starts the service; the indicator follows the service's broadcasts, not
			// this call.
			refresh();
			return true;
		}
		// home goes back to the dashboard
		return ActionBarHelper.onOptionsItemSelected(this, item) || super.onOptionsItemSelected(item);
	}
}
