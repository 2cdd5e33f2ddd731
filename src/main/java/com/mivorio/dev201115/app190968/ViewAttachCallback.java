/*
 * Declares a callback pair: onAttach takes an activity and view, onDetach nothing.
 */
package com.mivorio.dev201115.app190968;

import android.app.Activity;
import android.view.View;

public interface ViewAttachCallback {
	public void onAttach(Activity activity, View view);
	public void onDetach();
}
