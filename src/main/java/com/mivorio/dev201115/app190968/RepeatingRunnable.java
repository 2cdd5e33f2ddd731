/*
 * Runs the owner's task and then reposts the owner's repeater on its handler after delayMillis, so
 * the loop continues while task is set.
 */
package com.mivorio.dev201115.app190968;

final class RepeatingRunnable implements Runnable {

	final RepeatingTask owner;

	RepeatingRunnable(final RepeatingTask o) {
		owner = o;
	}

	@Override
	public final void run() {
		if (owner.task != null) {
			owner.task.run();
			owner.handler.postDelayed(owner.repeater, owner.delayMillis);
		}
	}
}
