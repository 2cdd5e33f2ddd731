/*
 * Reports the inverse of ViewUtils.isEnabled for the given context.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;

public final class ContextCheck
{
	public static boolean isDisabled( Context context )
	{
		return !ViewUtils.isEnabled(context);
	}
}
