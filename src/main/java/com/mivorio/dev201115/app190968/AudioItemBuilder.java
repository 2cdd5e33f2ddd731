/*
 * Mutable builder for AudioItem, where build hands the builder itself to the AudioItem
 * constructor. New builders start with empty strings, the URI source type and zero duration. The
 * copy constructor seeds every field from an existing item so that single fields can be changed
 * before building.
 */
package com.mivorio.dev201115.app190968;

public final class AudioItemBuilder {
    String title;
    String artist;
    String path;
    AudioSourceType sourceType;
    String album;
    String genre;
    String url;
    int duration;

    public final AudioItem build() {
        return new AudioItem(this);
    }

    public AudioItemBuilder() {
        title = "";
        artist = "";
        path = "";
        sourceType = AudioSourceType.URI;
        album = "";
        genre = "";
        url = "";
        duration = 0;
    }

    public AudioItemBuilder(final AudioItem item) {
        title = item.title;
        artist = item.artist;
        path = item.path;
        sourceType = item.sourceType;
        album = item.album;
        genre = item.genre;
        url = item.url;
        duration = item.duration;
    }
}
