package com.mivorio.dev201115.app190968;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies AudioCacheLoader results. Replies whose FILENAME does not match loadingFile are ignored,
 * so a stale load never replaces the cache.
 */
public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver {

	final AudioCacheService service;

	public AudioCacheService$AudioCacheLoaderReceiver(
			AudioCacheService audioCacheService) {
		this.service = audioCacheService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		if ("com.mivorio.dev201115.app190968.AudioCacheLoader.broadcast.LOADED".equals(action)) {
			final String fileName = intent
					.getStringExtra("com.mivorio.dev201115.app190968.extra.FILENAME");

			//check to see if this is a message for us
			if (null != fileName && fileName.equals(service.loadingFile)) {
				service.loadedFile = fileName;

				//set the cache in memory
				service.cache = (AudioCacheMap) intent
						.getParcelableExtra("com.mivorio.dev201115.app190968.extra.AUDIO_CACHE");

				if (fileName.equals(service.queuedLoad)) {
					service.queuedLoad = "";
				}

				service.cache.addListener(new CacheReceiverListener(this));

				//send our own broadcast
				service.broadcastLoaded(fileName);

				// loadingFile is cleared only after the broadcast, so the same file cannot be
				// reloaded until this reply has been handled.
				service.loading = false;
				service.loadingFile = "";
			}

		} else if ("com.mivorio.dev201115.app190968.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
			final String fileName = intent
					.getStringExtra("com.mivorio.dev201115.app190968.extra.FILENAME");

			//check to see if this is a message for us
			if (null != fileName && fileName.equals(service.loadingFile)) {
				//send our own broadcast
				service.broadcastCancelled(fileName);

				service.loading = false;
				service.loadingFile = "";
			}
		} else if ("com.mivorio.dev201115.app190968.AudioCacheLoader.broadcast.ERROR".equals(action)) {
			final String fileName = intent
					.getStringExtra("com.mivorio.dev201115.app190968.extra.FILENAME");

			//check to see if this is a message for us
			if (null != fileName && fileName.equals(service.loadingFile)) {
				//send our own broadcast
				service.broadcastError();

				service.loading = false;
				service.loadingFile = "";
			}
		}
	}
}
