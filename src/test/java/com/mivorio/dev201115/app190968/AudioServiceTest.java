/*
 * Drives AudioService through Robolectric by sending action intents to RecordingService, a
 * subclass that records every retry delay and progress report. A loopback HttpServer serves a
 * stream and several playlists, and ShadowMediaPlayer's info provider appends every DataSource a
 * player is prepared with to played. setUp must build the cache service and register its binder
 * before creating the audio service's controller, so that the service's bind reaches that cache.
 * Each test delivers commands with send, waits on background work with settle, and then reads the
 * service's package-visible fields (state, player, focusState, retryCount, playlistTask) directly.
 */
package com.mivorio.dev201115.app190968;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
	/** Records the retries and progress reports. */
	public static class RecordingService extends AudioService {
		/**
		 * Every delay handed to scheduleRetry, in call order; tests clear it between scenarios and
		 * compare it against exact lists.
		 */
		final List<Long> retryDelays = new ArrayList<>();
		final List<Long> progress = new ArrayList<>();

		@Override
		void scheduleRetry(String source, long delay) {
			retryDelays.add(delay);
			super.scheduleRetry(source, delay);
		}

		@Override
		protected void onTrackProgress(String url, long elapsed) {
			progress.add(elapsed);
		}
	}

	final Application app = RuntimeEnvironment.getApplication();
	HttpServer server;
	String base;
	ServiceController<RecordingService> controller;
	RecordingService service;
	AudioCacheService cache;
	final List<DataSource> played = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// Each source reports a duration of 600000 ms and a preparation delay of 10 ms, so a
		// player only reaches Playing once the looper clock has moved past that delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(600000, 10);
		});
		// Port 0 lets the system pick a free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		serve("/stream", "audio/mpeg", "ID3");
		// Lists two streams; the playlist test expects only the first one, ?a, to be played.
		serve("/list.m3u", "audio/x-mpegurl", "#EXTM3U\n#EXTINF:-1,A\n" + base + "/stream?a\n" + base + "/stream?b\n");
		serve("/list.pls", "audio/x-scpls", "[playlist]\nFile1=" + base + "/stream?x=1\nTitle1=S\n");
		serve("/empty.m3u", "audio/x-mpegurl", "#EXTM3U\n");
		// A .pls path served as HTML, used to check a playlist that is not one.
		serve("/page.pls", "text/html", "<html></html>");
		server.start();
		// the host hands the audio cache's binder to the service that binds it
		cache = Robolectric.buildService(AudioCacheService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioCacheService.class),
				cache.onBind(null));
		// Created but not started; every command arrives later through send.
		controller = Robolectric.buildService(RecordingService.class).create();
		service = controller.get();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * The path answers every request with the same body, the given Content-Type and status 200
	 * with the exact byte length.
	 */
	void serve(String path, String type, String body) {
		server.createContext(path, exchange -> {
			byte[] bytes = body.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
	}

	static AudioItem item(AudioSourceType type, String url, String path) {
		AudioItemBuilder builder = new AudioItemBuilder();
		builder.title = "Morning show";
		builder.sourceType = type;
		builder.url = url;
		builder.path = path;
		return builder.build();
	}

	void send(String action, AudioItem item) {
		// The action name gets the service's action prefix, and item may be null for commands that
		// carry none; every command uses flags 0 and start id 1.
		controller.withIntent(new Intent("com.mivorio.dev201115.app190968.audio.action." + action, null, app,
				AudioService.class).putExtra(AudioService.EXTRA_AUDIO_ITEM, item)).startCommand(0, 1);
		// Runs whatever the command posted to the main looper before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the background tasks report and the clock run on by step. */
	void settle(BooleanSupplier done, long step) throws InterruptedException {
		// Up to 500 rounds: a 10 ms real sleep lets background threads post, then the looper clock
		// moves on by step ms, so a step of 1000 can advance the clock by up to 500 s. The final
		// assert fails the test if done never became true.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
		}
		assertTrue(done.getAsBoolean());
	}

	void playAndSettle(AudioItem item) throws InterruptedException {
		send("PLAY", item);
		// A 20 ms step exceeds the 10 ms preparation delay, so a single round can complete
		// preparation.
		settle(() -> service.state == PlaybackState.Playing, 20);
	}

	Notification notification() {
		// The notification is posted under the play action's hash code; this returns null once it
		// has been cancelled.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(service.getPlayAction().hashCode());
	}

	@Test
	public void playsAStreamPausesResumesAndStops() throws Exception {
		// On a fresh service this does nothing: the state stays Stopped.
		send("PAUSE_IF_PLAYING", null);
		assertEquals(PlaybackState.Stopped, service.state);

		playAndSettle(item(AudioSourceType.URI, base + "/stream", ""));
		assertTrue(service.player.isPlaying());
		assertEquals(FocusState.Focused, service.focusState);
		assertEquals("Morning show (playing)", shadowOf(notification()).getContentTitle());

		// 1.5 s of clock time, enough for progress reports to fire with a positive elapsed value.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertFalse(service.progress.isEmpty());
		assertTrue(service.progress.get(service.progress.size() - 1) > 0);

		send("PAUSE", null);
		assertEquals(PlaybackState.Paused, service.state);
		assertFalse(service.player.isPlaying());
		send("PLAY_IF_PAUSED", null);
		assertEquals(PlaybackState.Playing, service.state);
		assertTrue(service.player.isPlaying());

		send("STOP", null);
		assertEquals(PlaybackState.Stopped, service.state);
		// STOP releases and drops the player as well as removing the notification.
		assertNull(service.player);
		assertNull(notification());
	}

	@Test
	public void playsAnAssetThroughItsTagReaderAndClosesTheAssetFile() throws Exception {
		// Clears earlier close-guard errors so only this test's unclosed resources count.
		ShadowCloseGuard.reset();
		// This first play is stopped before it settles, so an interrupted start must close the
		// asset file too; the second play runs to Playing.
		send("PLAY", item(AudioSourceType.ASSET, "", "tone.wav"));
		send("STOP", null);
		playAndSettle(item(AudioSourceType.ASSET, "", "tone.wav"));
		// For an asset, the player's url holds the asset path.
		assertEquals("tone.wav", service.player.url);
		send("STOP", null);
		assertEquals(0, ShadowCloseGuard.getErrors().size());
	}

	@Test
	public void playlistsPlayTheirFirstStreamOrFallBack() throws Exception {
		playAndSettle(item(AudioSourceType.PLAYLIST, "", base + "/list.m3u"));
		assertEquals(base + "/stream?a", service.player.url);
		playAndSettle(item(AudioSourceType.PLAYLIST, "", base + "/list.pls"));
		assertEquals(base + "/stream?x=1", service.player.url);
		// no stream in it: the playlist URL itself is played
		playAndSettle(item(AudioSourceType.PLAYLIST, "", base + "/empty.m3u"));
		assertEquals(base + "/empty.m3u", service.player.url);

		// page.pls is served as text/html: the service records it as a bad playlist, creates no
		// player and clears playlistTask.
		send("PLAY", item(AudioSourceType.PLAYLIST, "", base + "/page.pls"));
		settle(() -> service.lastBadPlaylistUrl != null, 20);
		assertEquals(base + "/page.pls", service.lastBadPlaylistUrl);
		assertNull(service.player);
		assertNull(service.playlistTask);
	}

	@Test
	public void aStreamInTheAudioCachePlaysFromItsFile() throws Exception {
		// Nothing is fetched from this URL. The cache maps it to a local file, the player is given
		// that file, and no retry is scheduled.
		String url = "http://127.0.0.1:1/episode.mp3";
		cache.setFilePath(url, "/sdcard/episode.mp3");
		cache.setCached(url, true);
		playAndSettle(item(AudioSourceType.URI, url, ""));
		assertEquals(DataSource.toDataSource("/sdcard/episode.mp3"), played.get(played.size() - 1));
		assertTrue(service.retryDelays.isEmpty());
	}

	@Test
	public void focusLossDucksOrHoldsAndGainPlaysOn() throws Exception {
		playAndSettle(item(AudioSourceType.URI, base + "/stream", ""));
		// Ducking keeps playback running at volume 0.1.
		service.audioFocusHelper.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		assertTrue(service.player.isPlaying());
		assertEquals(0.1f, shadowOf(service.player).getLeftVolume(), 1e-6f);
		// A transient loss pauses playback and sets NoFocusNoDuck; a later gain resumes it at full
		// volume.
		service.audioFocusHelper.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertFalse(service.player.isPlaying());
		assertEquals(FocusState.NoFocusNoDuck, service.focusState);
		service.audioFocusHelper.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(service.player.isPlaying());
		assertEquals(1f, shadowOf(service.player).getLeftVolume(), 1e-6f);
	}

	@Test
	public void resolvesAreRepeatedWithinTheirDelaysAndLimits() throws Exception {
		// a resolved stream is looked at again, not sooner than after 10 s
		playAndSettle(item(AudioSourceType.URI, base + "/stream", ""));
		// One 10 s check for the stream that resolved, with retryCount still 0.
		assertEquals(Arrays.asList(10000L), service.retryDelays);
		assertEquals(0, service.retryCount);

		// a URL that does not resolve still plays, and is tried again 15 s apart, five times in all
		service.retryDelays.clear();
		// /missing matches no served context, so the request fails.
		playAndSettle(item(AudioSourceType.URI, base + "/missing", ""));
		// With a 1000 ms step, each 15 s delay passes in about 15 rounds. The four recorded delays
		// follow the first try.
		settle(() -> service.retryCount == AudioService.MAX_RETRIES_CONNECTED, 1000);
		assertEquals(Collections.nCopies(4, 15000L), service.retryDelays);

		// offline: the retry delay is capped at 60 s, three tries in all
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		service.retryDelays.clear();
		playAndSettle(item(AudioSourceType.URI, base + "/gone", ""));
		settle(() -> service.retryCount == AudioService.MAX_RETRIES_DISCONNECTED, 5000);
		// Another 120 s of clock time shows that no delay beyond the two is scheduled.
		ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
		assertEquals(Collections.nCopies(2, 60000L), service.retryDelays);
	}

	@Test
	public void soundboardPlaysAnAssetAndStartsItAgainOnPlay() throws Exception {
		AudioItemBuilder builder = new AudioItemBuilder();
		builder.sourceType = AudioSourceType.ASSET;
		builder.path = "tone.wav";
		Intent play = new Intent("com.mivorio.dev201115.app190968.soundboard.action.PLAY", null, app,
				SoundboardService.class).putExtra(AudioService.EXTRA_AUDIO_ITEM, builder.build());
		ServiceController<SoundboardService> board = Robolectric.buildService(SoundboardService.class, play)
				.create().startCommand(0, 1);
		settle(() -> board.get().state == PlaybackState.Playing, 20);
		// After 1 s of clock time the position must have reached at least 1000 ms.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(board.get().player.getCurrentPosition() >= 1000);

		// A second PLAY, with start id 2, restarts the track from 0 while the state stays Playing.
		board.withIntent(play).startCommand(0, 2);
		assertEquals(PlaybackState.Playing, board.get().state);
		assertEquals(0, board.get().player.getCurrentPosition());
	}
}
