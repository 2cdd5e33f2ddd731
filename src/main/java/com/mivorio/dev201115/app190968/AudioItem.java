/*
 * An immutable description of one playable item, filled from an AudioItemBuilder or from a Parcel
 * so that it can travel in intent extras such as AudioService's EXTRA_AUDIO_ITEM. writeToParcel
 * and the Parcel constructor must keep the same field order: title, artist, path, source type
 * name, album, genre, url, duration.
 */
package com.mivorio.dev201115.app190968;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One thing to play. url is the stream to play; path is the playlist URL of a PLAYLIST item or
 * the asset name of an ASSET item. Built through AudioItemBuilder.
 */
public final class AudioItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new AudioItemCreator();

    final String title;
    final String artist;
    final String path;
    final AudioSourceType sourceType;
    final String album;
    final String genre;
    final String url;
    final int duration;

    AudioItem(final AudioItemBuilder builder) {
        title = builder.title;
        artist = builder.artist;
        path = builder.path;
        sourceType = builder.sourceType;
        album = builder.album;
        genre = builder.genre;
        url = builder.url;
        duration = builder.duration;
    }

    AudioItem(final Parcel in) {
        title = in.readString();
        artist = in.readString();
        path = in.readString();
        // The source type travels as its constant name and is read back with valueOf, which throws
        // for a name that is not a constant.
        sourceType = AudioSourceType.valueOf(in.readString());
        album = in.readString();
        genre = in.readString();
        url = in.readString();
        duration = in.readInt();
    }

    public final String getUrl() {
        return url;
    }

    /**
     * The asset name of an ASSET item, else its URL.
     */
    public final String getSource() {
        // An ASSET item with path "a.mp3" gives "a.mp3"; any other item gives its url, whatever
        // its path holds.
        return sourceType == AudioSourceType.ASSET ? path : url;
    }

    public final String getPlaylistUrl() {
        return path;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel out, final int flags) {
        out.writeString(title);
        out.writeString(artist);
        out.writeString(path);
        out.writeString(sourceType.name());
        out.writeString(album);
        out.writeString(genre);
        out.writeString(url);
        out.writeInt(duration);
    }
}
