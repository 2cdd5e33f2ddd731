/*
 * A static helper that returns an AlertDialog for the given activity without showing it; the OK
 * button has no listener, so pressing it only dismisses the dialog.
 */
package com.mivorio.dev201115.app190968;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Builds the dashboard's dialog: the app's name with an OK button.
 */
public final class DialogFactory {
	public static Dialog createDialog(Activity activity) {
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.app_name)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
