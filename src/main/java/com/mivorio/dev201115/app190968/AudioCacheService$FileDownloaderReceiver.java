package com.mivorio.dev201115.app190968;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Maps FileDownloader broadcasts onto cache states. A uri that is not in the cache is ignored, so
 * downloads started by other code leave the map untouched.
 */
public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver {

	final AudioCacheService service;

	public AudioCacheService$FileDownloaderReceiver(
			AudioCacheService audioCacheService) {
		this.service = audioCacheService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		// Moves the item from QUEUED to DOWNLOADING. That is the state cancelDownload checks
		// before it sends a cancel.
		if ("com.mivorio.dev201115.app190968.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
			final String from = intent.getStringExtra("com.mivorio.dev201115.app190968.extra.FROM_URI");

			if (null != from && from.length() > 0 && service.cache.hasItem(from)) {
				final String to = intent.getStringExtra("com.mivorio.dev201115.app190968.extra.TO_PATH");

				//update the cache map
				service.cache.setState(from, CacheStatus.DOWNLOADING);
				//send our own broadcast
				service.broadcastDownloading(from, to);
			}
		}

		// A plain if rather than else-if, but an action matches only one constant, so only one
		// branch runs.
		if ("com.mivorio.dev201115.app190968.FileDownloader.broadcast.DOWNLOADED".equals(action)) {

			final String from = intent.getStringExtra("com.mivorio.dev201115.app190968.extra.FROM_URI");

			if (null != from && from.length() > 0 && service.cache.hasItem(from)) {
				final String to = intent.getStringExtra("com.mivorio.dev201115.app190968.extra.TO_PATH");

				//update the cache map
				service.cache.setBoolean(from, true);
				service.cache.setState(from, CacheStatus.DOWNLOADED);

				//send our own broadcast

				boolean autoplay = intent.getBooleanExtra(
						"com.mivorio.dev201115.app190968.extra.AUTOPLAY", false);
				service.broadcastDownloaded(from, to, autoplay);

			}
		} else if ("com.mivorio.dev201115.app190968.FileDownloader.broadcast.CANCELLED".equals(action)) {
			final String from = intent.getStringExtra("com.mivorio.dev201115.app190968.extra.FROM_URI");

			// A cancelled download only updates the state. This receiver sends no broadcast of its
			// own for it.
			if (null != from && from.length() > 0 && service.cache.hasItem(from)) {
				//update the cache map
				service.cache.setState(from, CacheStatus.CANCELLED);
			}
		} else if ("com.mivorio.dev201115.app190968.FileDownloader.broadcast.ERROR".equals(action)) {
			final String from = intent.getStringExtra("com.mivorio.dev201115.app190968.extra.FROM_URI");

			if (null != from && from.length() > 0 && service.cache.hasItem(from)) {
				//update the cache map
				service.cache.setState(from, CacheStatus.ERROR);
				//send our own broadcast
				final String msg = intent
						.getStringExtra("com.mivorio.dev201115.app190968.extra.ERROR_MESSAGE");

				if (null != msg && msg.length() > 0) {
					service.broadcastFileError(msg);
				} else {
					service.broadcastError();
				}
			}
		}
	}
}
