/*
 * Completion handler for deleting one cached file. On success the entry is marked not cached, its
 * state is reset to READY, and a deletion broadcast is sent with the path and name. On failure, an
 * error broadcast carries a localized message built from the file name.
 */
package com.mivorio.dev201115.app190968;

final class FileDeleteCallback implements FileDeleteListener {
    final AudioCacheService service;
    final String path;
    final String name;

    @Override
    public final void onDeleteResult(final boolean result) {
        if (result) {
            service.cache.setCached(path, false);
            service.cache.setState(path, CacheStatus.READY);
            service.broadcastDeleted(path, name);
        } else {
            service.broadcastErrorWithMessage(path, service.getString(R.string.unable_to_delete_file, name));
        }
    }

    FileDeleteCallback(final AudioCacheService service, final String path, final String name) {
        super();
        this.service = service;
        this.path = path;
        this.name = name;
    }
}
