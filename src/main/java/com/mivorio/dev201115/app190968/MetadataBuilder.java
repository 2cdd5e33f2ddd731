/*
 * Fluent setters record each tag, with null meaning the tag was not found; build only chooses
 * between the shared empty result and a new one.
 */
package com.mivorio.dev201115.app190968;

/**
 * Gathers the tags that MetadataExtractTask reads. A sound with no tag at all builds
 * LoadResult.empty(); a tagged one builds a result with no URL of its own.
 */
final class MetadataBuilder {
    private String title;
    private String artist;
    private String album;
    private String year;
    private String duration;
    private String genre;

    /**
     * Each setter returns this so calls chain, and a later call for the same tag replaces the
     * earlier value.
     */
    final MetadataBuilder title(final String value) {
        title = value;
        return this;
    }

    final MetadataBuilder artist(final String value) {
        artist = value;
        return this;
    }

    final MetadataBuilder album(final String value) {
        album = value;
        return this;
    }

    final MetadataBuilder year(final String value) {
        year = value;
        return this;
    }

    final MetadataBuilder duration(final String value) {
        duration = value;
        return this;
    }

    final MetadataBuilder genre(final String value) {
        genre = value;
        return this;
    }

    final LoadResult build() {
        // One non-null tag, even an empty string, is enough to build a new result instead of
        // LoadResult.empty().
        if (title == null && artist == null && album == null && year == null && duration == null
                && genre == null) {
            return LoadResult.empty();
        }
        return new LoadResult("");
    }
}
