/*
 * Exercises the app's content provider and RssDatabaseHelper through ContentResolver. It checks
 * that an entry's thumbnail is fetched once and then served without the network, that per-channel
 * entries are trimmed, and that a version 1 database is upgraded.
 */
package com.mivorio.dev201115.app190968;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedStoreTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();

	/**
	 * Takes key/value strings in alternation; an odd count throws at pairs[i + 1].
	 */
	private Uri insert(Uri uri, String... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2)
			values.put(pairs[i], pairs[i + 1]);
		return resolver.insert(uri, values);
	}

	private byte[] read(Uri uri) throws Exception {
		try (InputStream in = resolver.openInputStream(uri)) {
			return in.readAllBytes();
		}
	}

	@Test
	public void anEntrysThumbnailIsFetchedFromItsThumbUrlOnceThenKept() throws Exception {
		byte[] image = {1, 2, 3, 4};
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/t.png", exchange -> {
			exchange.sendResponseHeaders(200, image.length);
			exchange.getResponseBody().write(image);
			exchange.close();
		});
		server.start();
		Uri entry = insert(EntryContract.CONTENT_URI, "channel_id", "1",
				"thumb", "http://127.0.0.1:" + server.getAddress().getPort() + "/t.png");
		// The first read fetches from the server. After the server stops, the second read still
		// returns the bytes, so the thumbnail was kept after the first fetch.
		assertArrayEquals(image, read(entry));
		server.stop(0);
		assertArrayEquals(image, read(entry));
	}

	/** How many entries a channel keeps, and the oldest pubdate among them. */
	private String[] countAndOldest(String channel) {
		// Aggregate expressions in the projection go straight into SQL, and the channel id is
		// bound as a parameter.
		Cursor c = resolver.query(EntryContract.LIST_URI, new String[] {"COUNT(*)", "MIN(pubdate)"},
				"channel_id=?", new String[] {channel}, null);
		c.moveToFirst();
		String[] result = {c.getString(0), c.getString(1)};
		c.close();
		return result;
	}

	@Test
	public void aChannelPast200EntriesKeepsItsNewest100() {
		// parseId extracts the new channel's row id from the returned URI.
		String big = String.valueOf(ContentUris.parseId(insert(ChannelContract.CONTENT_URI, "title", "big", "link", "b")));
		String full = String.valueOf(ContentUris.parseId(insert(ChannelContract.CONTENT_URI, "title", "full", "link", "f")));
		for (int i = 0; i < 250; i++) {
			// Pubdates are zero-padded so that string order and MIN match numeric order: big gets
			// 000 to 249, and full gets 000 to 199.
			insert(EntryContract.CONTENT_URI, "channel_id", big, "pubdate", String.format("%03d", i));
			if (i < 200)
				insert(EntryContract.CONTENT_URI, "channel_id", full, "pubdate", String.format("%03d", i));
		}
		// an entry that names no file is trimmed all the same
		ContentValues noFile = new ContentValues();
		noFile.putNull("_data");
		// Clears _data on entries 000 to 009 of both channels.
		resolver.update(EntryContract.LIST_URI, noFile, "pubdate<'010'", null);
		// The trim is checked only after a helper has been created and closed.
		new RssDatabaseHelper(app).close();
		// Big had 250 entries and keeps 150 to 249, so 100 remain and the oldest is 150. Full, at
		// exactly 200, keeps everything.
		assertArrayEquals(new String[] {"100", "150"}, countAndOldest(big));
		assertArrayEquals(new String[] {"200", "000"}, countAndOldest(full));
	}

	@Test
	public void aVersion1DatabaseGainsTheNewColumnsAndKeepsItsEntries() {
		// Removes any database from earlier tests so the helper opens only this version 1 file.
		app.deleteDatabase("rssfeed.db");
		SQLiteDatabase old = app.openOrCreateDatabase("rssfeed.db", 0, null);
		// This schema lacks media_link, guid and the entry table's last_update; the query below
		// selects all three, so it fails unless the upgrade adds them.
		old.execSQL("CREATE TABLE rssfeed_channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT UNIQUE,link TEXT UNIQUE,last_update TEXT)");
		old.execSQL("CREATE TABLE rssfeed_entry (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER,title TEXT,"
				+ "description TEXT,summary TEXT,content TEXT,link TEXT,pubdate TEXT,updated TEXT,author TEXT,thumb TEXT,has_been_read boolean,_data TEXT)");
		old.execSQL("INSERT INTO rssfeed_entry (channel_id, title) VALUES (1, 'kept')");
		// Version 1 makes the helper run its upgrade when it opens the file.
		old.setVersion(1);
		old.close();
		Cursor c = new RssDatabaseHelper(app).getReadableDatabase()
				.rawQuery("SELECT title, media_link, guid, last_update FROM rssfeed_entry", null);
		c.moveToFirst();
		assertEquals("kept", c.getString(0));
		c.close();
	}
}
