/*
 * Tests how an interstitial ad interrupts audio playback and how closing the ad resumes it. The
 * first test points Robolectric's bind-service shadow at real AudioCacheService and AudioService
 * binders and starts playback. It then opens a dashboard section and checks that the ad pauses the
 * audio and that the resume intent restarts the same player. The second test drives
 * InterstitialAdManager and InterstitialAdListener directly; it checks that a failed load runs the
 * launch action at once and that onAdClosed resumes only when InterstitialHelperBase holds a
 * context. Paused state lives in static fields on InterstitialHelperBase, so every test ends with
 * DashboardTest's dropInterstitials.
 */
package com.mivorio.dev201115.app190968;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
	/**
	 * Prefix of the audio service actions; a suffix such as PLAY or PLAY_IF_PAUSED completes it.
	 */
	static final String ACTION = "com.mivorio.dev201115.app190968.audio.action.";
	final Application app = RuntimeEnvironment.getApplication();

	@After
	public void dropInterstitials() throws Exception {
		new DashboardTest().dropInterstitials();
	}

	/**
	 * Scans every service start recorded in the test, not only the latest, and returns the first
	 * resume request or null.
	 */
	Intent resumeSent() {
		for (Intent intent : shadowOf(app).getAllStartedServices())
			if ((ACTION + "PLAY_IF_PAUSED").equals(intent.getAction()))
				return intent;
		return null;
	}

	@Test
	public void sectionOpensAfterTheAdAndThePausedItemPlaysOn() throws Exception {
		// the host: a device player, and the services that binding reaches
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 10));
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioCacheService.class),
				Robolectric.buildService(AudioCacheService.class).create().get().onBind(null));
		ServiceController<AudioService> audio = Robolectric.buildService(AudioService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
				audio.get().onBind(null));
		AudioItemBuilder builder = new AudioItemBuilder();
		builder.url = "/sdcard/show.mp3";
		AudioItem item = builder.build();
		audio.withIntent(new Intent(ACTION + "PLAY").putExtra(AudioService.EXTRA_AUDIO_ITEM, item)).startCommand(0, 1);
		// Idles in 20 ms steps, at most 100 times, until the service reports Playing.
		for (int i = 0; i < 100 && audio.get().state != PlaybackState.Playing; i++)
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		// Kept to show that resuming reuses this player instead of building a new one.
		AudioPlayer player = audio.get().player;

		Dashboard_000 dashboard = Robolectric.buildActivity(Dashboard_000.class).setup().get();
		dashboard.onItemClick(null, null, 1, 1);
		// the ad is up: the section waits for its close
		assertNull(shadowOf(dashboard).getNextStartedActivity());
		// Running the queued main-thread work pauses the audio and then starts the section
		// activity.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlaybackState.Paused, audio.get().state);
		assertNotNull(shadowOf(dashboard).getNextStartedActivity());

		Intent resume = resumeSent();
		assertEquals(item.getUrl(), ((AudioItem) resume.getParcelableExtra(AudioService.EXTRA_AUDIO_ITEM)).getUrl());
		// A new startId delivers the resume request to the same service instance.
		audio.withIntent(resume).startCommand(0, 2);
		assertEquals(PlaybackState.Playing, audio.get().state);
		assertSame(player, audio.get().player);
	}

	@Test
	public void aFailedLoadOpensAtOnceAndACloseResumesOnlyWithARecordedContext() {
		InterstitialAdManager manager = new InterstitialAdManager(app);
		InterstitialAdListener listener = new InterstitialAdListener(manager);
		manager.load();
		// After the failure, launch runs its action synchronously, as ran[0] shows right after the
		// call.
		listener.onAdFailedToLoad(3);
		boolean[] ran = new boolean[1];
		manager.launch(null, () -> ran[0] = true);
		assertTrue(ran[0]);

		InterstitialHelperBase.pausedAudioItem = new AudioItemBuilder().build();
		InterstitialHelperBase.audioInterrupted = InterstitialHelperBase.audioPausedForAd = true;
		InterstitialHelperBase.adContext = null;
		// With no recorded context the close sends nothing; the null result also shows that no
		// resume went out earlier in this test.
		listener.onAdClosed();
		assertNull(resumeSent());

		InterstitialHelperBase.adContext = app;
		listener.onAdClosed();
		// A close that does resume also resets all four static fields.
		assertNotNull(resumeSent());
		assertNull(InterstitialHelperBase.pausedAudioItem);
		assertFalse(InterstitialHelperBase.audioInterrupted || InterstitialHelperBase.audioPausedForAd);
		assertNull(InterstitialHelperBase.adContext);
	}
}
