/*
 * Holds no state. Both checks ignore the activity or context they are given and answer true on
 * every call.
 */
package com.mivorio.dev201115.app190968;

import android.app.Activity;
import android.content.Context;

public final class ViewUtils
{
	/**
	 * Whether an inflated ad view is shown in this activity. Every activity of this app shows it.
	 */
	public static boolean shouldShow( Activity activity )
	{
		return true;
	}

	/**
	 * Whether an ad view stays in place; when not, it slides away after a while. It always stays.
	 */
	public static boolean isEnabled( Context context )
	{
		return true;
	}
}
