package com.mivorio.dev201115.app190968;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles AudioCacheSaver replies matched against savingFile. A save that is saved, cancelled or
 * failed always releases the queued load, so a failed save still lets the switch requested by
 * play() go ahead.
 */
public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver {

	final AudioCacheService service;

	public AudioCacheService$AudioCacheSaverReceiver(
			AudioCacheService audioCacheService) {
		this.service = audioCacheService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		if ("com.mivorio.dev201115.app190968.AudioCacheSaver.broadcast.SAVED".equals(action)) {
			final String fileName = intent
					.getStringExtra("com.mivorio.dev201115.app190968.extra.FILENAME");

			//check to see if this is a message for us
			if (null != fileName && fileName.equals(service.savingFile)) {
				//send our own broadcast
				service.broadcastSaved(fileName);
				service.saving = false;
				// savingFile is cleared before the queued load starts, so a later save of the same
				// file is accepted.
				service.savingFile = "";

				if (null != service.queuedLoad && service.queuedLoad.length() > 0) {
					service.startLoad(service.queuedLoad);
					// Cleared even when startLoad ignored the request (the same file was already
					// loading, or cache is null), so a queued load is tried at most once.
					service.queuedLoad = "";
				}
			}

		} else if ("com.mivorio.dev201115.app190968.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
			final String fileName = intent
					.getStringExtra("com.mivorio.dev201115.app190968.extra.FILENAME");

			//check to see if this is a message for us
			if (null != fileName && fileName.equals(service.savingFile)) {
				//send our own broadcast
				service.broadcastCancelled(fileName);
				service.saving = false;
				service.savingFile = "";

				if (null != service.queuedLoad && service.queuedLoad.length() > 0) {
					service.startLoad(service.queuedLoad);
					service.queuedLoad = "";
				}
			}
		} else if ("com.mivorio.dev201115.app190968.AudioCacheSaver.broadcast.ERROR".equals(action)) {
			final String fileName = intent
					.getStringExtra("com.mivorio.dev201115.app190968.extra.FILENAME");

			//check to see if this is a message for us
			if (null != fileName && fileName.equals(service.savingFile)) {
				//send our own broadcast
				service.broadcastError();
				service.saving = false;
				service.savingFile = "";

				if (null != service.queuedLoad && service.queuedLoad.length() > 0) {
					service.startLoad(service.queuedLoad);
					service.queuedLoad = "";
				}
			}
		}
	}
}
