/*
 * Same forwarding as the receiver variant but bound directly to an AudioCacheService: each state
 * change is broadcast and then handed to the service's listener if it is non-null.
 */
package com.mivorio.dev201115.app190968;

final class CacheServiceListener implements CacheListener {
    final AudioCacheService service;

    @Override
    public final void onStateChanged(final String path, final CacheStatus status) {
        service.broadcastStatusChange(path, status);
        if (service.listener != null) service.listener.onStateChanged(path, status);
    }

    CacheServiceListener(final AudioCacheService service) {
        super();
        this.service = service;
    }
}
