/*
 * Resolve callback for AudioService. A usable URL replaces the current item's URL when it differs
 * and signals onUrlResolved. A failed resolve may use the requested URL instead, increments
 * retryCount and switches to an error delay. In both cases the resolve task is cleared, a retry is
 * scheduled while retryCount is below a connectivity-dependent maximum, and onResolveFinished runs
 * last.
 */
package com.mivorio.dev201115.app190968;

final class UrlResolveListener implements UrlResolveCallback {

	final AudioService service;

	UrlResolveListener(final AudioService s) {
		service = s;
	}

	@Override
	public final void onResolved(final String url, final String requested) {
		boolean canConnect = NetworkUtils
				.isConnected(service);
		long delay;
		if (canConnect) {
			delay = AudioService.RETRY_DELAY_CONNECTED;
		} else {
			delay = AudioService.RETRY_DELAY_DISCONNECTED;
		}
		// The normal retry delay is at least 10000 ms, e.g. 3000 becomes 10000.
		if (delay < 10000)
			delay = 10000;
		// A URL that is null, empty or "unspecified" (any case) counts as a failed resolve. In
		// that case the requested URL is used if it is usable itself.
		if (url == null || "".equals(url)
				|| "unspecified".equalsIgnoreCase(url)) {
			if (!(requested == null) && !"".equals(requested) &&
					!"unspecified".equalsIgnoreCase(requested)
					&& (service.currentItem == null
							|| requested.equals(service.currentItem.getUrl()) == false)) {
				final AudioItemBuilder builder = new AudioItemBuilder(
						service.currentItem);
				builder.url = requested;
				service.currentItem = builder.build();
				service.updateTrackInfo(service.getTrackInfo());
				service.notifyItemChanged();
			}
			service.retryCount++;
			if (canConnect) {
				delay = AudioService.ERROR_RETRY_DELAY_CONNECTED;
			} else {
				delay = AudioService.ERROR_RETRY_DELAY_DISCONNECTED;
			}
			// The error delay replaces the earlier clamped value, so it has a 60000 ms cap but no
			// 10000 ms floor.
			if (delay > 60000)
				delay = 60000;
		} else {
			if (service.currentItem == null
					|| url.equals(service.currentItem.getUrl()) == false) {
				final AudioItemBuilder builder = new AudioItemBuilder(
						service.currentItem);
				builder.url = url;
				service.currentItem = builder.build();
				service.updateTrackInfo(service.getTrackInfo());
				service.notifyItemChanged();
			}
			service.onUrlResolved();
		}
		service.clearResolveTask();
		final int count;
		if (canConnect) {
			count = AudioService.MAX_RETRIES_CONNECTED;
		} else {
			count = AudioService.MAX_RETRIES_DISCONNECTED;
		}
		// A retry is also scheduled after a successful resolve as long as retryCount stays below
		// the maximum.
		if (service.retryCount < count) {
			service.scheduleRetry(service.currentItem.getSource(), delay);
		}
		service.onResolveFinished();
	}
}
