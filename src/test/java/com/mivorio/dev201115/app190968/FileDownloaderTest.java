/*
 * Runs the FileDownloader IntentService against a loopback server and reads its results from the
 * broadcast intents recorded by Robolectric's application shadow. X prefixes extras and B prefixes
 * broadcast actions, and actions() strips B before comparing. The sent and cancelled latches
 * coordinate the slow path: the server thread counts down sent after the first half and then
 * blocks until the test counts down cancelled. Two tests run handleIntent synchronously, while the
 * cancel test goes through onStartCommand so the download runs on the service's own thread.
 */
package com.mivorio.dev201115.app190968;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
	static final String X = "com.mivorio.dev201115.app190968.extra.";
	static final String B = "com.mivorio.dev201115.app190968.FileDownloader.broadcast.";
	/**
	 * 300 KiB, filled in setUp with i * 31 truncated to a byte, so a truncated or misordered file
	 * fails the byte comparison.
	 */
	static final byte[] BODY = new byte[300 * 1024];

	final CountDownLatch sent = new CountDownLatch(1), cancelled = new CountDownLatch(1);
	HttpServer server;
	String base;
	File dir;

	/** Serves BODY as audio, as HTML at /page; /slow.mp3 stalls halfway until cancelled. */
	@Before
	public void setUp() throws Exception {
		// The array is static and is refilled with the same values before each test.
		for (int i = 0; i < BODY.length; i++) BODY[i] = (byte) (i * 31);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// One context at / answers every path. Only /page is typed as HTML, and only /slow.mp3
		// stalls.
		server.createContext("/", ex -> {
			String p = ex.getRequestURI().getPath();
			ex.getResponseHeaders().add("Content-Type", p.equals("/page") ? "text/html; charset=utf-8" : "audio/mpeg");
			// The declared length is always the full body, even when the transfer is cut short.
			ex.sendResponseHeaders(200, BODY.length);
			try (OutputStream out = ex.getResponseBody()) {
				// The first half is flushed so the client has data before the stall.
				out.write(BODY, 0, BODY.length / 2);
				out.flush();
				if (p.equals("/slow.mp3")) {
					sent.countDown();
					cancelled.await();
				}
				out.write(BODY, BODY.length / 2, BODY.length - BODY.length / 2);
			} catch (Exception e) {
				// the client went away
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		dir = RuntimeEnvironment.getApplication().getCacheDir();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * FROM_URI and TO_PATH extras; to may be null, to exercise the parameter check.
	 */
	static Intent request(String url, String to) {
		return new Intent(RuntimeEnvironment.getApplication(), FileDownloader.class)
				.putExtra(X + "FROM_URI", url).putExtra(X + "TO_PATH", to);
	}

	static List<String> actions() {
		List<String> a = new ArrayList<>();
		// a copy: the download's own thread may still be broadcasting
		for (Intent i : new ArrayList<>(shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()))
			a.add(i.getAction().replace(B, ""));
		return a;
	}

	/**
	 * Returns the most recent broadcast with that action, or null if there is none.
	 */
	static Intent last(String action) {
		Intent found = null;
		for (Intent i : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (i.getAction().equals(B + action)) found = i;
		return found;
	}

	@Test
	public void downloadsIntoAFolderReportingProgress() throws Exception {
		// handleIntent runs on the test thread, so every broadcast has been sent when it returns.
		Robolectric.buildIntentService(FileDownloader.class, request(base + "/ep.mp3", dir.getPath()))
				.create().handleIntent();

		// TO_PATH named a directory, so the file takes the URL's last path segment.
		File f = new File(dir, "ep.mp3");
		assertArrayEquals(BODY, Files.readAllBytes(f.toPath()));
		List<String> a = actions();
		assertEquals("DOWNLOADING", a.get(0));
		assertTrue(a.contains("PROGRESS"));
		assertEquals("DOWNLOADED", a.get(a.size() - 1));
		assertEquals(f.getAbsolutePath(), last("DOWNLOADED").getStringExtra(X + "TO_PATH"));
		// The last PROGRESS carries the full 307200 bytes.
		assertEquals(BODY.length, last("PROGRESS").getLongExtra(X + "PROGRESS_BYTES", 0));
	}

	@Test
	public void unacceptableTypeAndMissingPathGiveErrors() {
		ArrayList<String> html = new ArrayList<>();
		html.add("text/html");
		File to = new File(dir, "page.mp3");
		// /page is served as text/html with a charset parameter, yet it still matches the
		// unacceptable text/html: ERROR is sent and no file is written.
		Robolectric.buildIntentService(FileDownloader.class, request(base + "/page", to.getPath())
				.putStringArrayListExtra(X + "UNACCEPTABLE_MIME_TYPES", html)).create().handleIntent();
		assertEquals("ERROR", actions().get(actions().size() - 1));
		assertFalse(to.exists());

		// A null TO_PATH gives ERROR with the invalid-parameters message.
		Robolectric.buildIntentService(FileDownloader.class, request(base + "/ep.mp3", null)).create().handleIntent();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_invalid_parameters),
				last("ERROR").getStringExtra(X + "ERROR_MESSAGE"));
	}

	/** Runs as on a device: the download on the service's own thread, CANCEL through onStartCommand. */
	@Test
	public void cancelOfTheRunningUrlStopsIt() throws Exception {
		String url = base + "/slow.mp3";
		File to = new File(dir, "slow.mp3");
		IntentServiceController<FileDownloader> c = Robolectric.buildIntentService(FileDownloader.class, null).create();
		// Going through onStartCommand rather than handleIntent puts the download on the
		// IntentService's worker thread.
		c.get().onStartCommand(request(url, to.getPath()), 0, 1);
		// Waits up to 10 s for the server to send the first half, so the transfer is known to be
		// running.
		assertTrue(sent.await(10, TimeUnit.SECONDS));

		// The action is B with broadcast. replaced by action.CANCEL, and FROM_URI selects which
		// download to cancel.
		Intent cancel = new Intent(B.replace("broadcast.", "action.CANCEL")).putExtra(X + "FROM_URI", url);
		c.get().onStartCommand(cancel, 0, 2);
		assertTrue(shadowOf(c.get()).isStoppedBySelf());
		c.destroy();
		// Releases the blocked server thread so its handler can finish.
		cancelled.countDown();
		// the stopped transfer reports CANCELLED from the service's thread as well
		for (int i = 0; i < 500 && Collections.frequency(actions(), "CANCELLED") < 2; i++) Thread.sleep(20);
		assertEquals(2, Collections.frequency(actions(), "CANCELLED"));

		// The partly written file must not remain.
		assertFalse(to.exists());
		assertEquals(url, last("CANCELLED").getStringExtra(X + "FROM_URI"));
		assertFalse(actions().contains("DOWNLOADED"));
		// the CANCEL intent is passed on to IntentService too, which skips it: no ERROR
		assertNull(last("ERROR"));
	}
}
