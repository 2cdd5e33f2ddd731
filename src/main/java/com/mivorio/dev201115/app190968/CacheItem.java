/*
 * An immutable cache entry that can cross component boundaries as a Parcel. writeToParcel writes
 * id, status name, saved as 0 or 1, and path, and the Parcel constructor reads them back in
 * exactly that order, so the two must change together. In-memory copies come only from a
 * CacheItemBuilder, whose fields are copied as they stand.
 */
package com.mivorio.dev201115.app190968;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the audio cache. Items are not changed in place: AudioCacheMap builds a new one
 * through CacheItemBuilder.
 */
public final class CacheItem implements Parcelable {
	public static final Parcelable.Creator<CacheItem> CREATOR = new CacheItemCreator();

	final int id;
	final CacheStatus status;
	final boolean saved;
	final String path;

	CacheItem(final CacheItemBuilder builder) {
		this.id = builder.id;
		this.status = builder.status;
		this.saved = builder.saved;
		this.path = builder.path;
	}

	CacheItem(final Parcel source) {
		this.id = source.readInt();
		// valueOf throws IllegalArgumentException for an unknown name, so renaming a CacheStatus
		// constant stops older parcels from being read.
		this.status = CacheStatus.valueOf(source.readString());
		this.saved = source.readInt() != 0;
		this.path = source.readString();
	}

	/**
	 * Only status is set, to NONE; id, saved and path keep whatever a fresh CacheItemBuilder
	 * holds.
	 */
	static CacheItem empty() {
		final CacheItemBuilder builder = new CacheItemBuilder();
		builder.status = CacheStatus.NONE;
		return builder.build();
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(id);
		dest.writeString(status.name());
		dest.writeInt(saved ? 1 : 0);
		dest.writeString(path);
	}
}
