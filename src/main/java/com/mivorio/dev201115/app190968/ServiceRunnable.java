/*
 * Runnable that calls AudioService.runScheduledUpdate, so a Handler can schedule the service's
 * update.
 */
package com.mivorio.dev201115.app190968;

final class ServiceRunnable implements Runnable {

	final AudioService service;

	ServiceRunnable(final AudioService s) {
		service = s;
	}

	@Override
	public final void run() {
		service.runScheduledUpdate();
	}
}
