/*
 * Wraps one service instance, fixed at construction, so a client in the same process calls it
 * directly instead of through IPC.
 */
package com.mivorio.dev201115.app190968;

import android.os.Binder;

/**
 * Returned from onBind, so that a client in this process reaches the service through getService.
 */
public final class ServiceBinder<T> extends Binder implements LocalBinder {
    private final T service;

    public ServiceBinder(T service) {
        this.service = service;
    }

    @Override
    public final T getService() {
        return service;
    }
}
