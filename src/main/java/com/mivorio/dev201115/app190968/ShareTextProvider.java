/*
 * Builds a new ACTION_SEND intent on each call, typed text/plain, with the app_name string
 * resolved through the given context.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.content.Intent;

/**
 * The text that the dashboard's share button sends: the app's name, as plain text.
 */
final class ShareTextProvider {

	static Intent createShareIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name));
		return intent;
	}
}
