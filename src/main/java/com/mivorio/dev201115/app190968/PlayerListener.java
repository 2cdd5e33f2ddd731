/*
 * Playlist callback for AudioService. A non-empty result with a non-empty URL replaces the current
 * item's URL when it differs, signals that the playlist has loaded and, if the source needs
 * resolving, schedules a resolve with a delay that depends on connectivity. Any other result
 * starts playback from the fallback item's playlist URL, if one is set.
 */
package com.mivorio.dev201115.app190968;

final class PlayerListener implements PlaybackCallback {

	final AudioService service;

	PlayerListener(final AudioService s) {
		service = s;
	}

	@Override
	public final void onResult(final MediaItem result) {
		// Clearing first means every path below runs with the playlist task already cleared.
		service.clearPlaylistTask();
		if (result != null && result != MediaItem.empty()) {
			final String newItem = result.getUrl();
			if (!(newItem == null) && !"".equals(newItem)) {
				if (service.currentItem == null
						|| newItem.equals(service.currentItem.getUrl()) == false) {
					final AudioItemBuilder builder = new AudioItemBuilder(
							service.currentItem);
					builder.url = newItem;
					service.currentItem = builder.build();
					service.updateTrackInfo(service.getTrackInfo());
					service.notifyItemChanged();
				}
				service.onPlaylistLoaded();
				if (service.needsResolving(service.currentItem.getSource())) {
					final long delay = NetworkUtils
							.isConnected(service) == true ? AudioService.RESOLVE_DELAY_CONNECTED
							: AudioService.RESOLVE_DELAY_DISCONNECTED;
					service.scheduleResolve(service.currentItem.getSource(), delay);
				}
				// Returning here keeps a usable result from also reaching the fallback.
				return;
			}
		}
		// no usable result: fall back to the configured item
		if (service.fallbackItem != null) {
			// Without a fallback item nothing happens and onPlaylistLoaded is not called.
			service.startPlayback(service.fallbackItem.getPlaylistUrl());
			service.onPlaylistLoaded();
		}
	}

	@Override
	public final void onError(final String item, final int error) {
		// Codes -3 and -1 record the item as lastBadPlaylistUrl and clear the task. Any other code
		// has no effect on the service.
		switch (error) {
			case -3 :
			case -1 : {
				service.lastBadPlaylistUrl = item;
				service.clearPlaylistTask();
				break;
			}
			default :
				break;
		}
	}
}
