package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.content.Intent;

/**
 * When run, starts the intent from the context, for posting to a handler.
 */
public final class ActivityStarter
        implements Runnable {

	public ActivityStarter(Context context, Intent intent) {
		context1 = context;
		intent1 = intent;
	}

	@Override
	public final void run() {
		context1.startActivity(intent1);
	}

	private final Context context1;
	private final Intent intent1;
}
