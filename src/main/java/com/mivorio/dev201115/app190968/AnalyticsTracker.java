/*
 * A tracking hook that screens can call; its only method accepts an activity and does nothing with
 * it.
 */
package com.mivorio.dev201115.app190968;

import android.app.Activity;

/**
 * Tracks the screens that are opened. This build holds no analytics service, so nothing is sent.
 */
public final class AnalyticsTracker {
	public static void trackActivity(Activity activity) {
	}
}
