/*
 * A single method; the Context lets an implementation read the names from the app's resources.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;

/**
 * Gives the class names of the sections, relative to the package.
 */
public interface ClassNamesProvider {
	public String[] getClassNamesArray(Context context);
}
