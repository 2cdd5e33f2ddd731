/*
 * Load callback that, for a result other than null or the LoadResult.empty() instance, copies
 * AudioService's current item with the result's URL, refreshes track info and notifies.
 * onDataLoaded runs in every case.
 */
package com.mivorio.dev201115.app190968;

final class DataLoadListener implements DataLoadCallback {
	final AudioService service;

	DataLoadListener(final AudioService s) {
		service = s;
	}

	@Override
	public final void onLoaded(final LoadResult result) {
		// The empty result is matched by identity with the LoadResult.empty() instance.
		if (result != null && result != LoadResult.empty()) {
			final AudioItemBuilder builder = new AudioItemBuilder(
					service.currentItem);
			builder.url = result.getUrl();
			service.currentItem = builder.build();
			service.updateTrackInfo(service.getTrackInfo());
			service.notifyItemChanged();
		}
		service.onDataLoaded();
	}
}
