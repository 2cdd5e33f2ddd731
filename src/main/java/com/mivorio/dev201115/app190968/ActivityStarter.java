/*
 * Holds a context and intent so the activity start can be deferred until run is invoked.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.content.Intent;

public final class ActivityStarter
        implements Runnable {

	public ActivityStarter(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
	}

	@Override
	public final void run() {
		context.startActivity(intent);
	}

	private final Context context;
	private final Intent intent;
}
