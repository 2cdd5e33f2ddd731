/*
 * Rebuilds SlidingPanel.SavedState through its Parcel constructor and allocates the typed arrays
 * that parcel reading fills.
 */
package com.mivorio.dev201115.app190968;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * newArray returns an array of nulls of the requested size.
 */
final class SavedStateCreator implements Parcelable.Creator<SlidingPanel.SavedState> {
	@Override
	public final SlidingPanel.SavedState createFromParcel(final Parcel source) {
		return new SlidingPanel.SavedState(source);
	}

	@Override
	public final SlidingPanel.SavedState[] newArray(final int size) {
		return new SlidingPanel.SavedState[size];
	}
}
