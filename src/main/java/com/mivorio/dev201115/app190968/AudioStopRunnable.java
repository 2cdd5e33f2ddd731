/*
 * Captures a service and a media id so that service.stop(mediaId) can be queued and run later on
 * whichever thread executes it.
 */
package com.mivorio.dev201115.app190968;

final class AudioStopRunnable implements Runnable {
    @Override
    public final void run() {
        service.stop(mediaId);
    }

    final AudioService service;
    final String mediaId;

    AudioStopRunnable(final AudioService service, final String mediaId) {
        this.service = service;
        this.mediaId = mediaId;
    }
}
