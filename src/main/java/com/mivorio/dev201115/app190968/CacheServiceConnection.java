/*
 * Binding callback that stores the bound cache service on the owning AudioService and keeps its
 * cacheBound flag in step with the connection.
 */
package com.mivorio.dev201115.app190968;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {

	final AudioService service;

	CacheServiceConnection(final AudioService s) {
		service = s;
	}

	@Override
	public final void onServiceConnected(final ComponentName name,
			final IBinder binder) {
		// The cast expects a LocalBinder whose service is an AudioCacheService; any other binder
		// throws ClassCastException here.
		service.cacheService = (AudioCacheService) ((LocalBinder) binder).getService();
		service.cacheBound = true;
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		service.cacheBound = false;
		service.cacheService = null;
	}
}
