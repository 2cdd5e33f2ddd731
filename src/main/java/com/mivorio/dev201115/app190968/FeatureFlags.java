/*
 * isEnabled ignores both arguments and always returns false, so every feature-gated path stays
 * off.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;

/**
 * Tells whether this build holds an optional feature. It holds no gallery screen, and no other
 * optional feature.
 */
public final class FeatureFlags {

	public boolean isEnabled(Context context, String feature) {
		return false;
	}
}
