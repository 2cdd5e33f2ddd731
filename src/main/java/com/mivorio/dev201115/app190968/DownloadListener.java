/*
 * Ties one URL to its FileDownloader so that progress can be forwarded. cancelled is volatile, so
 * a write made on another thread is seen by the transfer loop.
 */
package com.mivorio.dev201115.app190968;

/**
 * Follows one transfer of FileDownloader: HttpUtils.download reports its progress here and stops
 * once cancelled is set.
 */
final class DownloadListener {
	final FileDownloader downloader;
	final String url;
	volatile boolean cancelled;

	DownloadListener(final FileDownloader downloader, final String url) {
		this.downloader = downloader;
		this.url = url;
	}

	/**
	 * The url travels with the byte counts so the downloader can tell concurrent transfers apart.
	 */
	final void onProgress(final long currentBytes, final long expectedBytes) {
		downloader.broadcastProgress(url, currentBytes, expectedBytes);
	}
}
