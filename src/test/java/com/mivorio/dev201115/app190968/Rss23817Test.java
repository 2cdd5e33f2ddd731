/*
 * Tests the Rss23817 entry list against its content provider and RssService, and supplies the
 * channel and entry helpers that other tests reuse. Rows are seeded through ChannelContract and
 * EntryContract, and the list is built with Robolectric. Refreshes run by handing the intent the
 * list started to RssService synchronously, while a local HttpServer answers with whatever feed
 * text the body field holds. Feed progress reaches the list as broadcasts whose URL extra is
 * matched against the list's own feed. The main looper is idled after each step so queued work
 * delivers its results before the asserts.
 */
package com.mivorio.dev201115.app190968;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Rss23817Test {

	/**
	 * Inserts a channel for the feed URL the list shows and returns the row id parsed from the URI
	 * the insert returns.
	 */
	static long channel() {
		Application app = RuntimeEnvironment.getApplication();
		ContentValues values = new ContentValues();
		values.put("link", app.getString(R.string.Rss23817_rss_feed_url));
		return ContentUris.parseId(app.getContentResolver().insert(ChannelContract.CONTENT_URI, values));
	}

	/** Published hoursAgo hours ago, linked to http://example.org/<title>. */
	static void entry(long channelId, String title, String summary, String content, int hoursAgo) {
		ContentValues values = new ContentValues();
		values.put("channel_id", channelId);
		values.put("title", title);
		values.put("summary", summary);
		values.put("content", content);
		values.put("link", "http://example.org/" + title);
		// The 3600000L literal keeps the product in long arithmetic; an entry with hoursAgo 3 is
		// shown as 3 hours ago.
		values.put("pubdate", DateParser.format(new Date(System.currentTimeMillis() - hoursAgo * 3600000L)));
		RuntimeEnvironment.getApplication().getContentResolver().insert(EntryContract.CONTENT_URI, values);
	}

	static TextView text(ListView list, int position, int id) {
		// Asks the adapter for a fresh row view instead of reading an on-screen child, so any
		// position works whether or not it is laid out.
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
	}

	/**
	 * Sends DOWN for the first y, UP for the last and MOVE for those between, all at x 100 and 20
	 * ms apart; it needs at least two values for the gesture to end.
	 */
	private static void drag(View view, float... ys) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
		}
	}

	private static void feedBroadcast(Rss23817 activity, String action, String url) {
		// The STARTING extra is true only for FEED_STARTING; idling delivers the broadcast to the
		// list's receiver.
		activity.sendBroadcast(new Intent("com.mivorio.dev201115.app190968.intent.action." + action)
				.addCategory(Intent.CATEGORY_DEFAULT).putExtra("URL", url).putExtra("STARTING", action.equals("FEED_STARTING")));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Three items, the newest with no link. */
	private static final String THREE = "<rss version=\"2.0\"><channel><title>T</title>"
			+ "<item><title>A</title><link>http://example.org/a</link><pubDate>Mon, 01 Jan 2024 08:00:00 GMT</pubDate></item>"
			+ "<item><title>B</title><link>http://example.org/b</link><pubDate>Mon, 01 Jan 2024 09:00:00 GMT</pubDate></item>"
			+ "<item><title>No link</title><pubDate>Mon, 01 Jan 2024 10:00:00 GMT</pubDate></item></channel></rss>";
	/** What serve() answers. */
	private volatile String body = THREE;

	private HttpServer serve() throws Exception {
		// Port 0 takes any free port; the handler reads body on the server's own thread, which is
		// why body is volatile.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body.getBytes("UTF-8");
			// Every path gets status 200 with the exact byte length, so the client reads the whole
			// document.
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
		});
		server.start();
		return server;
	}

	/** Runs the refresh that the list started last, from url. */
	private static void runRefresh(String url) {
		// Takes the next service start the list recorded, so each call consumes one refresh
		// request.
		Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Overriding the URL sends the refresh to the local server, while every other extra stays
		// as the list set it.
		Robolectric.buildIntentService(RssService.class, refresh.putExtra("URL", url)).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listShowsStoredEntriesAndRefreshesFromTheFeed() throws Exception {
		// One item dated now, so it sorts above both stored entries.
		body = "<rss version=\"2.0\"><channel><title>T</title><item><title>Fresh</title>"
				+ "<link>http://example.org/fresh</link><description>News</description>"
				+ "<pubDate>" + new Date().toGMTString() + "</pubDate></item></channel></rss>";
		HttpServer server = serve();
		try {
			long channelId = channel();
			entry(channelId, "Older", "Older", "", 5);
			entry(channelId, "Old", "Old summary", "", 3);
			Application app = RuntimeEnvironment.getApplication();
			Rss23817 activity = Robolectric.buildActivity(Rss23817.class).setup().get();
			ListView list = activity.getListView();
			// position 0 is the header row; entries follow, newest first
			assertEquals(3, list.getCount());
			assertEquals("Old", text(list, 1, R.id.entry_title).getText().toString());
			assertEquals("Old summary", text(list, 1, R.id.entry_description).getText().toString());
			assertEquals("3 hours ago", text(list, 1, R.id.entry_date).getText().toString());
			// The summary of Older only repeats its title, and that row hides the description.
			assertEquals(View.GONE, text(list, 2, R.id.entry_description).getVisibility());

			// Creating the list starts a refresh for its channel at once.
			Intent refresh = shadowOf(app).getNextStartedService();
			assertEquals(RssService.class.getName(), refresh.getComponent().getClassName());
			assertEquals(channelId, refresh.getLongExtra("CHANNEL_ID", -1));
			assertEquals(app.getString(R.string.Rss23817_rss_feed_url), refresh.getStringExtra("URL"));
			// the header shows the refresh of this screen's feed only
			TextView header = (TextView) ((ViewGroup) activity.findViewById(R.id.pull_refresh_list)).getChildAt(0);
			feedBroadcast(activity, "FEED_STARTING", refresh.getStringExtra("URL"));
			assertEquals(app.getString(R.string.refreshing), header.getText().toString());
			refresh.putExtra("URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/feed.xml");
			// Runs the refresh against the local server; the list gains the new row once the
			// looper is idled.
			Robolectric.buildIntentService(RssService.class, refresh).create().handleIntent();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(4, list.getCount());
			assertEquals("Fresh", text(list, 1, R.id.entry_title).getText().toString());
			// The header keeps its refreshing text until the FEED_PROCESSED broadcast for this
			// screen's feed URL.
			assertEquals(app.getString(R.string.refreshing), header.getText().toString());
			feedBroadcast(activity, "FEED_PROCESSED", app.getString(R.string.Rss23817_rss_feed_url));
			assertEquals(app.getString(R.string.pull_to_refresh), header.getText().toString());

			// a pull down past the header and the menu's refresh item each refresh again
			drag(activity.findViewById(R.id.pull_refresh_list), 10, 300, 700, 700);
			// The pull from y 10 to 700 goes past the header and starts another RssService run.
			assertEquals(RssService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
			shadowOf(activity).clickMenuItem(R.id.menu_refresh);
			assertEquals(RssService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
			shadowOf(activity).clickMenuItem(android.R.id.home);
			// Home leads to Dashboard_000.
			assertEquals(Dashboard_000.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void longPressSharesTheEntryLinkAndTheHeaderRowDoesNothing() {
		long channelId = channel();
		entry(channelId, "Shared", "s", "", 1);
		Rss23817 activity = Robolectric.buildActivity(Rss23817.class).setup().get();
		ListView list = activity.getListView();
		// A long press on the header row is consumed, and neither it nor the click after it starts
		// an activity.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the entry's link followed by a colon and a space.
		assertEquals("http://example.org/Shared: ", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aFailedRefreshKeepsTheStoredRowsAndShowsItsError() throws Exception {
		HttpServer server = serve();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/feed.xml";
		Rss23817 activity = Robolectric.buildActivity(Rss23817.class).setup().get();
		ListView list = activity.getListView();
		runRefresh(url);
		// The refresh the list started at creation fills it: the header plus the three items of
		// THREE.
		assertEquals(4, list.getCount());

		// cut off inside its second item
		body = THREE.substring(0, THREE.indexOf("<pubDate>Mon, 01 Jan 2024 09"));
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		runRefresh(url);
		assertEquals(activity.getString(R.string.error_parsing_xml), ShadowToast.getTextOfLatestToast());
		// The failed parse leaves the four rows in place.
		assertEquals(4, list.getCount());

		server.stop(0);
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		runRefresh(url);
		// With the server stopped the connection is refused, and the toast carries that error's
		// text.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));
		assertEquals(4, list.getCount());
	}

	@Test
	public void longPressOnAnEntryWithNoLinkOpensTheChooser() throws Exception {
		HttpServer server = serve();
		Rss23817 activity = Robolectric.buildActivity(Rss23817.class).setup().get();
		runRefresh("http://127.0.0.1:" + server.getAddress().getPort() + "/feed.xml");
		server.stop(0);
		ListView list = activity.getListView();
		// The item with no link is the newest, so it sits directly under the header.
		assertEquals("No link", text(list, 1, R.id.entry_title).getText().toString());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// With no link the share text is empty, and the chooser still opens.
		assertEquals("", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void scrollPositionSurvivesNewContentAndRotation() {
		long channelId = channel();
		for (int i = 0; i < 30; i++)
			entry(channelId, "E" + i, "s", "", 100 - i);
		ActivityController<Rss23817> controller = Robolectric.buildActivity(Rss23817.class).setup();
		ListView list = controller.get().getListView();
		// Scrolls so that position 11 is the first visible row; its title is kept to check that
		// the same entry stays on top.
		list.setSelection(11);
		shadowOf(Looper.getMainLooper()).idle();
		String top = ((TextView) list.getChildAt(0).findViewById(R.id.entry_title)).getText().toString();
		// two newer entries arrive above: the same entry stays on top, now at position 13
		entry(channelId, "New1", "s", "", 0);
		entry(channelId, "New2", "s", "", 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The two new entries sort above it, so the same row moves from position 11 to 13.
		assertEquals(13, list.getFirstVisiblePosition());
		assertEquals(top, ((TextView) list.getChildAt(0).findViewById(R.id.entry_title)).getText().toString());

		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// Recreation, as on rotation, restores position 13.
		assertEquals(13, controller.get().getListView().getFirstVisiblePosition());
	}
}
