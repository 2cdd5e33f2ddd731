/*
 * Captures a service and a media id so that service.start(mediaId) can be queued and run later on
 * whichever thread executes it.
 */
package com.mivorio.dev201115.app190968;

final class AudioStartRunnable implements Runnable {
    @Override
    public final void run() {
        service.start(mediaId);
    }

    final AudioService service;
    final String mediaId;

    AudioStartRunnable(final AudioService service, final String mediaId) {
        this.service = service;
        this.mediaId = mediaId;
    }
}
