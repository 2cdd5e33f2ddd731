/*
 * State for a repeating job: a handler, the task, a self-reposting repeater and a default interval
 * of 500 ms.
 */
package com.mivorio.dev201115.app190968;

import android.os.Handler;

public final class RepeatingTask {
	Handler handler;
	boolean running;
	Runnable repeater;
	Runnable task;
	int delayMillis = 500;

	public RepeatingTask(final Runnable task) {
		super();
		if (task != null) {
			this.task = task;
			repeater = new RepeatingRunnable(this);
		}
		// Handler() binds to the constructing thread's Looper; it throws on a thread without one.
		handler = new Handler();
	}
}
