/*
 * Parcelable creator that rebuilds an AudioItem through its Parcel constructor and allocates typed
 * AudioItem arrays of the requested size.
 */
package com.mivorio.dev201115.app190968;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioItemCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        return new AudioItem(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AudioItem[size];
    }
}
