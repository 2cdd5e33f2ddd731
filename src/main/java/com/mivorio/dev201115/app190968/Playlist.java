/*
 * A playlist built from a PlaylistStore. The header fields are copied once, and tracks gets its
 * own list of the store's Track objects, so tracks added to the store afterwards do not appear
 * here. Track's fields are final and set only in its constructor, so the shared tracks don't
 * change.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A podcast playlist and its tracks, taken from a loaded store or from an expander's build.
 */
final class Playlist
{
    static final class Track
    {
        final String file;
        final String title;
        final String description;
        final String type;

        Track(String file, String title, String description, String type)
        {
            this.file = file;
            this.title = title;
            this.description = description;
            this.type = type;
        }
    }

    private final String id;
    private final String title;
    private final String description;
    private final String artwork;
    private final String category;
    private final int flags;
    final List<Track> tracks;

    Playlist(PlaylistStore store, Context context)
    {
        id = store.id;
        title = store.title;
        description = store.description;
        artwork = store.artwork;
        category = store.category;
        flags = store.flags;
        // A new list holding the same Track objects; the list itself can still be changed by code
        // that holds the playlist.
        tracks = new ArrayList<Track>(store.tracks);
    }

    String getId()
    {
        return id;
    }

    String getTitle()
    {
        return title;
    }

    String getDescription()
    {
        return description;
    }

    String getArtwork()
    {
        return artwork;
    }

    String getCategory()
    {
        return category;
    }

    int getFlags()
    {
        return flags;
    }
}
