/*
 * Parcelable creator that rebuilds a CacheItem through its Parcel constructor and allocates
 * CacheItem arrays of the requested size.
 */
package com.mivorio.dev201115.app190968;

import android.os.Parcel;
import android.os.Parcelable;

final class CacheItemCreator implements Parcelable.Creator<CacheItem> {
	@Override
	public final CacheItem createFromParcel(final Parcel source) {
		return new CacheItem(source);
	}

	@Override
	public final CacheItem[] newArray(final int size) {
		return new CacheItem[size];
	}
}
