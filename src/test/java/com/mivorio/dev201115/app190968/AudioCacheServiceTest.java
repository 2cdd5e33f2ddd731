/*
 * Robolectric tests of AudioCacheService against a local HTTP server that answers every path with
 * 2000 bytes of audio. Commands are intents named with the A prefix, and their extras use the X
 * prefix. runStarted runs the services those commands start, and broadcasts reads the replies back
 * filtered by extra and value. The tests cover downloading, the already-cached reply, deleting,
 * saving and loading cache maps, switching maps with play, ignoring load replies for another file,
 * and a failed save.
 */
package com.mivorio.dev201115.app190968;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
	/**
	 * Prefix of every extra key. A below prefixes actions, which add action. before the command
	 * name, as in A + "action.DOWNLOAD".
	 */
	static final String X = "com.mivorio.dev201115.app190968.extra.";
	static final String A = "com.mivorio.dev201115.app190968.AudioCache.";
	final Application app = RuntimeEnvironment.getApplication();
	HttpServer server;
	String base;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Port 0 lets the system pick a free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			ex.getResponseHeaders().add("Content-Type", "audio/mpeg");
			// The declared length of 2000 matches the 2000 zero bytes written, which the download
			// test checks as the file size.
			ex.sendResponseHeaders(200, 2000);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(new byte[2000]);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	ServiceController<AudioCacheService> command(ServiceController<AudioCacheService> c, String action, String extra, String value) {
		Intent i = new Intent(A + "action." + action).putExtra(X + extra, value);
		// With no controller, this builds and creates the service for this first intent. Otherwise
		// it sends the intent to the running service. Both paths use start id 1.
		if (c == null) return Robolectric.buildService(AudioCacheService.class, i).create().startCommand(0, 1);
		return c.withIntent(i).startCommand(0, 1);
	}

	/** Runs the services that were started, as the host would, and delivers their broadcasts. */
	@SuppressWarnings("unchecked")
	List<String> runStarted() throws Exception {
		List<String> names = new ArrayList<>();
		// Drains the queue of started services. A service started while another runs is picked up
		// by the same loop.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			names.add(i.getComponent().getShortClassName());
			Robolectric.buildIntentService((Class<IntentService>) Class.forName(i.getComponent().getClassName()), i)
					.create().handleIntent();
			// Idling the main looper delivers the broadcasts of the handled intent before the next
			// service runs.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return names;
	}

	List<String> broadcasts(String extra, String value) {
		List<String> a = new ArrayList<>();
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (i.getAction().startsWith(A) && value.equals(i.getStringExtra(X + extra)))
				a.add(i.getAction().substring(A.length() + 10) + (i.hasExtra(X + "STATUS") ? " " + i.getStringExtra(X + "STATUS") : ""));
		return a;
	}

	@Test
	public void downloadsEpisodesIntoTheCacheAndDeletesThem() throws Exception {
		// Same file name in two folders, so the test can check that the episodes get distinct
		// cache paths.
		String ep1 = base + "/a/episode.mp3", ep2 = base + "/b/episode.mp3";
		ServiceController<AudioCacheService> c = command(null, "DOWNLOAD", "FROM_URI", ep1);
		command(c, "DOWNLOAD", "FROM_URI", ep2);
		runStarted();

		AudioCacheService s = c.get();
		for (String ep : new String[] {ep1, ep2}) {
			assertTrue(broadcasts("FILE", ep).toString(), broadcasts("FILE", ep).containsAll(
					List.of("STATUS_CHANGE QUEUED", "STATUS_CHANGE DOWNLOADING", "STATUS_CHANGE DOWNLOADED")));
			assertEquals(2000, new File(s.getPath(ep)).length());
			assertEquals(s.getRootPath(), new File(s.getPath(ep)).getParent());
		}
		assertFalse(s.getPath(ep1).equals(s.getPath(ep2)));

		command(c, "DOWNLOAD", "FROM_URI", ep1);
		// A cached episode starts no service and gets ALREADY_IN_CACHE instead.
		assertEquals(List.of(), runStarted());
		assertTrue(broadcasts("FROM_URI", ep1).contains("ALREADY_IN_CACHE"));

		File f = new File(s.getPath(ep1));
		command(c, "DELETE", "FROM_URI", ep1);
		// The delete reports asynchronously, so the test polls up to 500 times at 20 ms, about ten
		// seconds, for DELETED.
		for (int i = 0; i < 500 && !broadcasts("FROM_URI", ep1).contains("DELETED"); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(f.exists());
		assertFalse(s.isCached(ep1));
		assertEquals(CacheStatus.READY, s.getState(ep1));
	}

	@Test
	public void savesLoadsAndSwitchesMaps() throws Exception {
		ServiceController<AudioCacheService> c = command(null, "START", "FILENAME", "");
		c.get().setFilePath("ep", "/x/ep.mp3");
		c.get().setCached("ep", true);
		command(c, "SAVE_CACHE", "FILENAME", "a.dat");
		runStarted();
		// The second service can learn the entry only from a.dat, since the first one is gone.
		c.destroy();

		ServiceController<AudioCacheService> d = command(null, "LOAD_CACHE", "FILENAME", "a.dat");
		runStarted();
		AudioCacheService s = d.get();
		assertTrue(s.isCached("ep"));
		assertEquals("/x/ep.mp3", s.getPath("ep"));

		// The path changes before the switch, so finding /y/ep.mp3 after returning to a.dat shows
		// that play saved the current map before it loaded the other.
		s.setFilePath("ep", "/y/ep.mp3");
		s.play("b.dat");
		assertEquals(List.of(".AudioCacheSaver", ".AudioCacheLoader"), runStarted());
		// After the switch to b.dat, ep is no longer in the map.
		assertFalse(s.hasItem("ep"));
		s.play("a.dat");
		runStarted();
		assertEquals("/y/ep.mp3", s.getPath("ep"));
	}

	@Test
	public void repliesForOtherFilesAreIgnoredAndAFailedSaveStillLoadsOnce() throws Exception {
		ServiceController<AudioCacheService> c = command(null, "LOAD_CACHE", "FILENAME", "a.dat");
		app.sendBroadcast(new Intent("com.mivorio.dev201115.app190968.AudioCacheLoader.broadcast.LOADED")
				.putExtra(X + "FILENAME", "other.dat").putExtra(X + "AUDIO_CACHE", new AudioCacheMap()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", c.get().loadedFile);
		runStarted();
		assertEquals("a.dat", c.get().loadedFile);

		// a folder in place of the file makes the save fail
		assertTrue(app.getFileStreamPath("a.dat").mkdirs());
		c.get().play("b.dat");
		// Even when the save fails, play runs the saver and then exactly one loader.
		assertEquals(List.of(".AudioCacheSaver", ".AudioCacheLoader"), runStarted());
		// The failed save is reported as ERROR with an empty FILE extra.
		assertTrue(broadcasts("FILE", "").contains("ERROR"));
		assertEquals("b.dat", c.get().loadedFile);
		// No load is left queued once b.dat is loaded.
		assertEquals("", c.get().queuedLoad);
	}
}
