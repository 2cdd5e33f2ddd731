/*
 * Runs Podcast1857_PlaylistManager actions one intent at a time and checks the broadcasts each
 * action sends, the status it stores and the static current playlist. setUp installs a one-track
 * playlist and tearDown clears it, because the current playlist is static and would otherwise
 * carry over into the next test. service() returns a controller that is created but not yet
 * handled, so a test can add extras or deliver a cancel first. run() then handles the intent and
 * reports only the broadcasts that this handling produced. Saves and loads use the file named by
 * EXTRA_FILENAME in the app's files directory.
 */
package com.mivorio.dev201115.app190968;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
	/**
	 * Broadcast actions begin with this class name, which run() cuts off to get short names.
	 */
	private static final String P = Podcast1857_PlaylistManager.class.getName();
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// One track: file a.mp3, title A, description first, type audio.
		Podcast1857_PlaylistManager.setCurrentPlaylist(new PlaylistExpander("pl1", "Talks")
				.setDescription("weekly").addTracks(new String[] {"a.mp3"}, new String[] {"A"},
						new String[] {"first"}, new String[] {"audio"}).build());
	}

	@After
	public void tearDown() {
		Podcast1857_PlaylistManager.setCurrentPlaylist(null);
	}

	private IntentServiceController<Podcast1857_PlaylistManager> service(String action, String file) {
		Intent intent = new Intent(app, Podcast1857_PlaylistManager.class).setAction(action);
		if (file != null)
			intent.putExtra(Podcast1857_PlaylistManager.EXTRA_FILENAME, file);
		// Only create() runs here; handleIntent is left to run() so the caller can change the
		// intent first.
		return Robolectric.buildIntentService(Podcast1857_PlaylistManager.class, intent).create();
	}

	/** Runs the action and gives the actions it broadcast, each with its status extra if any. */
	private List<String> run(IntentServiceController<Podcast1857_PlaylistManager> controller) {
		// Counting the broadcasts beforehand keeps earlier actions of the same test out of the
		// result.
		int before = shadowOf(app).getBroadcastIntents().size();
		controller.handleIntent();
		List<String> sent = new ArrayList<>();
		for (Intent i : shadowOf(app).getBroadcastIntents().subList(before, shadowOf(app).getBroadcastIntents().size())) {
			String status = i.getStringExtra(Podcast1857_PlaylistManager.EXTRA_STATUS);
			// Drops the class name and the 11 characters after it, then appends the status extra,
			// giving entries such as PLAYLIST_SAVED or PLAYLIST_NOT_LOADED STALE.
			sent.add(i.getAction().substring(P.length() + 11) + (status != null ? " " + status : ""));
		}
		return sent;
	}

	private PlaylistStatus status() {
		return Podcast1857_PlaylistManager.readStatus(app);
	}

	@Test
	public void savesExpandsAndLoadsAPlaylist() {
		assertEquals(List.of("PLAYLIST_SAVED"), run(service(Podcast1857_PlaylistManager.ACTION_SAVE, "pl")));
		// The status outlives the broadcast and is read back through readStatus.
		assertEquals(PlaylistStatus.SAVED, status());

		IntentServiceController<Podcast1857_PlaylistManager> expand = service(Podcast1857_PlaylistManager.ACTION_EXPAND, "pl");
		Intent intent = expand.getIntent();
		// Files and track types come from the play mode values array; titles and descriptions come
		// from its entries array.
		intent.putExtra(Podcast1857_PlaylistManager.EXTRA_FILES_RES_ID, R.array.podcast_play_mode_values);
		intent.putExtra(Podcast1857_PlaylistManager.EXTRA_TITLES_RES_ID, R.array.podcast_play_mode_entries);
		intent.putExtra(Podcast1857_PlaylistManager.EXTRA_DESCRIPTIONS_RES_ID, R.array.podcast_play_mode_entries);
		intent.putExtra(Podcast1857_PlaylistManager.EXTRA_TRACK_TYPES_RES_ID, R.array.podcast_play_mode_values);
		intent.putExtra(Podcast1857_PlaylistManager.EXTRA_SAVE_AFTER_EXPANDING, true);
		// With EXTRA_SAVE_AFTER_EXPANDING, a save follows the expansion in the same handling, in
		// that order.
		assertEquals(List.of("PLAYLIST_EXPANDED", "PLAYLIST_SAVED"), run(expand));

		// Clearing the current playlist shows that the loaded one comes from the file.
		Podcast1857_PlaylistManager.setCurrentPlaylist(null);
		assertEquals(List.of("PLAYLIST_LOADED"), run(service(Podcast1857_PlaylistManager.ACTION_LOAD, "pl")));
		// A playlist that was just loaded reports FRESH rather than SAVED.
		assertEquals(PlaylistStatus.FRESH, status());
		Playlist loaded = Podcast1857_PlaylistManager.getCurrentPlaylist();
		assertEquals("pl1 Talks weekly", loaded.getId() + " " + loaded.getTitle() + " " + loaded.getDescription());
		// The original track plus one added by the expansion; the added track carries the arrays'
		// DOWNLOAD value and Download first entry in its four fields.
		assertEquals(2, loaded.tracks.size());
		Playlist.Track track = loaded.tracks.get(1);
		assertEquals("DOWNLOAD Download first Download first DOWNLOAD",
				track.file + " " + track.title + " " + track.description + " " + track.type);
	}

	@Test
	public void loadKeepsToTheMaximumAge() throws Exception {
		run(service(Podcast1857_PlaylistManager.ACTION_SAVE, "pl"));
		// the file starts with the time it was saved: make that a day and a minute ago
		try (RandomAccessFile file = new RandomAccessFile(new File(app.getFilesDir(), "pl"), "rw")) {
			// writeLong at offset 0 replaces the saved time with now minus 86460000 ms, which is
			// 24 hours plus 60 seconds.
			file.writeLong(System.currentTimeMillis() - 86460000L);
		}
		// Without EXTRA_MAX_AGE_MILLISECS, the back-dated file is rejected as STALE.
		assertEquals(List.of("PLAYLIST_NOT_LOADED STALE"), run(service(Podcast1857_PlaylistManager.ACTION_LOAD, "pl")));

		Podcast1857_PlaylistManager.setCurrentPlaylist(null);
		IntentServiceController<Podcast1857_PlaylistManager> load = service(Podcast1857_PlaylistManager.ACTION_LOAD, "pl");
		// A maximum age of 0 lets the same day-old file load.
		load.getIntent().putExtra(Podcast1857_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 0L);
		assertEquals(List.of("PLAYLIST_LOADED"), run(load));
		assertEquals("pl1", Podcast1857_PlaylistManager.getCurrentPlaylist().getId());
	}

	@Test
	public void missingEmptyAndBrokenFilesAreNotLoaded() throws Exception {
		assertEquals(List.of("PLAYLIST_NOT_LOADED NOT_FOUND"), run(service(Podcast1857_PlaylistManager.ACTION_LOAD, "none")));
		// An empty file name fails differently: the action is ERROR, not PLAYLIST_NOT_LOADED.
		assertEquals(List.of("ERROR ERROR_LOADING"), run(service(Podcast1857_PlaylistManager.ACTION_LOAD, "")));
		try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "bad"))) {
			// Three bytes cannot hold the eight-byte saved time that a playlist file starts with.
			out.write(new byte[] {0, 0, 1});
		}
		assertEquals(List.of("PLAYLIST_NOT_LOADED ERROR_LOADING"), run(service(Podcast1857_PlaylistManager.ACTION_LOAD, "bad")));
	}

	@Test
	public void saveWithoutPlaylistFails() {
		Podcast1857_PlaylistManager.setCurrentPlaylist(null);
		assertEquals(List.of("ERROR ERROR_SAVING"), run(service(Podcast1857_PlaylistManager.ACTION_SAVE, "pl")));
		// A failed save is stored as a status as well as broadcast.
		assertEquals(PlaylistStatus.ERROR_SAVING, status());
	}

	@Test
	public void cancelStopsLoadAndExpansion() {
		run(service(Podcast1857_PlaylistManager.ACTION_SAVE, "pl"));
		Playlist current = Podcast1857_PlaylistManager.getCurrentPlaylist();
		Intent cancel = new Intent(Podcast1857_PlaylistManager.ACTION_CANCEL);

		IntentServiceController<Podcast1857_PlaylistManager> load = service(Podcast1857_PlaylistManager.ACTION_LOAD, "pl");
		// The cancel goes through onStartCommand before run() handles the queued load, so the load
		// reports that it was cancelled.
		load.get().onStartCommand(cancel, 0, 1);
		assertEquals(List.of("ERROR CANCELLED_LOADING"), run(load));

		IntentServiceController<Podcast1857_PlaylistManager> expand = service(Podcast1857_PlaylistManager.ACTION_EXPAND, "pl");
		expand.get().onStartCommand(cancel, 0, 1);
		assertEquals(List.of("ERROR CANCELLED_EXPANDING"), run(expand));
		// Neither cancelled action replaced the current playlist.
		assertSame(current, Podcast1857_PlaylistManager.getCurrentPlaylist());
	}
}
