/*
 * Runs RssService end to end against a local HTTP server and checks what it stores and reports.
 * Each test registers a feed body under a request path, builds an intent carrying the channel, the
 * URL and the remove flag, and runs the intent service on the test thread. It then drains the main
 * looper so that posted toasts and broadcasts land, and reads the stored titles back through the
 * content resolver. The server is created before each test on a free port and stopped after it, so
 * url() only works between serve() and stop().
 */
package com.mivorio.dev201115.app190968;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RssServiceTest {

	/**
	 * The %s takes all item elements joined together; rss() fills it.
	 */
	private static final String RSS = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>C</title>%s</channel></rss>";
	/**
	 * Placeholders in order: title, guid, pubDate; the description is always "d".
	 */
	private static final String ITEM = "<item><title>%s</title><guid>%s</guid><description>d</description><pubDate>%s</pubDate></item>";
	/**
	 * The Atom entry carries an id, a link and an ISO updated time, but no guid or pubDate.
	 */
	private static final String ATOM = "<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>A</title>"
			+ "<entry><title>Atom one</title><id>a1</id><link href=\"http://h/a1\"/><updated>2024-01-03T10:00:00Z</updated></entry></feed>";
	/**
	 * RSS 1.0 in RDF: items sit beside the channel rather than inside it, and the date comes from
	 * dc:date.
	 */
	private static final String RDF = "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns=\"http://purl.org/rss/1.0/\""
			+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel rdf:about=\"c\"><title>R</title></channel>"
			+ "<item rdf:about=\"r1\"><title>Rdf one</title><link>http://h/r1</link><dc:date>2024-01-04T10:00:00+01:00</dc:date></item></rdf:RDF>";

	/**
	 * Concurrent because the server's handler reads it on the server's own thread while the test
	 * thread writes it.
	 */
	private final Map<String, String> bodies = new ConcurrentHashMap<String, String>();
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port; a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Bodies are looked up by path alone, so any query string is ignored.
			byte[] body = bodies.get(exchange.getRequestURI().getPath()).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
	}

	@After
	public void stop() {
		// A delay of 0 stops the server without waiting for open exchanges.
		server.stop(0);
	}

	/**
	 * Registers the body, then returns an absolute URL to it on the port the server got.
	 */
	private String url(String path, String body) {
		bodies.put(path, body);
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private void refresh(long channel, String url, boolean remove) {
		Intent intent = new Intent(app, RssService.class).putExtra("CHANNEL_ID", channel).putExtra("URL", url)
				.putExtra("REMOVE_ITEMS_NOT_IN_FEED", remove);
		// handleIntent calls onHandleIntent directly, so the refresh has finished when this
		// returns.
		Robolectric.buildIntentService(RssService.class, intent).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Rows come newest first by pubdate, so list order reflects the feed dates, not insertion
	 * order.
	 */
	private List<String> titles(long channel) {
		List<String> titles = new ArrayList<String>();
		Cursor c = app.getContentResolver().query(EntryContract.CONTENT_URI, new String[] {"title"},
				"channel_id=?", new String[] {String.valueOf(channel)}, "pubdate DESC");
		while (c.moveToNext())
			titles.add(c.getString(0));
		c.close();
		return titles;
	}

	private static String rss(String... items) {
		return String.format(RSS, String.join("", items));
	}

	@Test
	public void refreshStoresEachFormatUnderItsChannelAndDropsWhatLeft() {
		String one = String.format(ITEM, "One", "g1", "Mon, 01 Jan 2024 10:00:00 GMT");
		String rss = url("/rss", rss(one, String.format(ITEM, "Two", "g2", "Mon, 01 Jan 2024 09:00:00 -0300")));
		// Each format goes to its own channel id, and titles() filters by that id.
		refresh(1, rss, true);
		refresh(2, url("/atom", ATOM), false);
		refresh(3, url("/rdf", RDF), false);
		// Two is the later: 12:00 UTC
		assertEquals(List.of("Two", "One"), titles(1));
		assertEquals(List.of("Atom one"), titles(2));
		assertEquals(List.of("Rdf one"), titles(3));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Only the first two broadcasts are checked: a start and then a processed one for the
		// first refresh.
		assertEquals("com.mivorio.dev201115.app190968.intent.action.FEED_STARTING", sent.get(0).getAction());
		assertEquals("com.mivorio.dev201115.app190968.intent.action.FEED_PROCESSED", sent.get(1).getAction());

		// Same URL and guid g1, but a new title and the same date as One.
		bodies.put("/rss", rss(String.format(ITEM, "One again", "g1", "Mon, 01 Jan 2024 10:00:00 GMT")));
		refresh(1, rss, false);
		// Two survives without removal, and g1's row now holds the new title, so entries are
		// matched by guid rather than by title.
		assertEquals(List.of("Two", "One again"), titles(1));
		refresh(1, rss, true);
		// With removal, Two is dropped because the new feed no longer lists g2.
		assertEquals(List.of("One again"), titles(1));
	}

	@Test
	public void aFeedWhoseRootIsPastThePeekIsReadAsRssAndAtom() {
		// 1100 characters of comment push the Atom root more than a kilobyte into the body.
		char[] padding = new char[1100];
		java.util.Arrays.fill(padding, 'x');
		refresh(4, url("/late", "<!--" + new String(padding) + "-->" + ATOM), false);
		assertEquals(List.of("Atom one"), titles(4));
	}

	@Test
	public void badXmlUnknownHostAndEmptyUrlArePostedAndRemoveNothing() {
		refresh(5, url("/five", rss(String.format(ITEM, "Five", "g5", "Mon, 01 Jan 2024 10:00:00 GMT"))), false);
		// The item is never closed, so the XML is malformed; removal is asked for but must not
		// happen.
		refresh(5, url("/bad", "<rss><channel><item></channel></rss>"), true);
		assertEquals(app.getString(R.string.error_parsing_xml), ShadowToast.getTextOfLatestToast());
		// The .invalid top-level domain is reserved and never resolves.
		refresh(5, "http://no-such-host.invalid/feed", true);
		assertEquals(app.getString(R.string.unable_to_resolve_host), ShadowToast.getTextOfLatestToast());
		refresh(5, "", true);
		assertEquals(app.getString(R.string.invalid_url_unable_to_process_data), ShadowToast.getTextOfLatestToast());
		// None of the three failed refreshes removed Five, even though each one passed remove as
		// true.
		assertEquals(List.of("Five"), titles(5));
	}

	@Test
	public void destroyEndsTheWorkerThread() throws Exception {
		RssService service = Robolectric.buildIntentService(RssService.class).create().destroy().get();
		// mServiceLooper is read reflectively because it is private; its thread is the service's
		// worker.
		Thread worker = ReflectionHelpers.<Looper>getField(service, "mServiceLooper").getThread();
		// Waits up to 10 seconds, so the test fails only if onDestroy never quits the worker's
		// looper.
		worker.join(10000);
		assertFalse(worker.isAlive());
	}
}
