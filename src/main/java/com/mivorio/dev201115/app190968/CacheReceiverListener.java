/*
 * Forwards cache state changes to the service that the receiver refers to. The change is broadcast
 * first and then passed to that service's own listener, but only when one is set.
 */
package com.mivorio.dev201115.app190968;

final class CacheReceiverListener implements CacheListener {
    final AudioCacheService.AudioCacheLoaderReceiver receiver;

    @Override
    public final void onStateChanged(final String path, final CacheStatus status) {
        receiver.service.broadcastStatusChange(path, status);
        if (receiver.service.listener != null) receiver.service.listener.onStateChanged(path, status);
    }

    CacheReceiverListener(final AudioCacheService.AudioCacheLoaderReceiver receiver) {
        super();
        this.receiver = receiver;
    }
}
