/*
 * Assembles a PlaylistStore through chained setters and addTracks, steered by a TaskState: PENDING
 * until the first addTracks, RUNNING while tracks are taken, ERROR on mismatched arrays, CANCELLED
 * after cancel, and DONE after build. Only PENDING and RUNNING let tracks in or let build succeed,
 * so build works once and later calls return null. state is volatile, so a cancel from another
 * thread stops the copy loop at its next step.
 */
package com.mivorio.dev201115.app190968;

/**
 * Builds a playlist from another one's header and the tracks given to addTracks. build gives null
 * when the expansion was cancelled or the track arrays differ in length.
 */
final class PlaylistExpander
{
    private final PlaylistStore store = new PlaylistStore();
    private volatile TaskState state = TaskState.PENDING;

    PlaylistExpander(String id, String title)
    {
        store.id = id;
        store.title = title;
    }

    PlaylistExpander setDescription(String description)
    {
        store.description = description;
        return this;
    }

    PlaylistExpander setArtwork(String artwork)
    {
        store.artwork = artwork;
        return this;
    }

    PlaylistExpander setCategory(String category)
    {
        store.category = category;
        return this;
    }

    PlaylistExpander setFlags(int flags)
    {
        store.flags = flags;
        return this;
    }

    /**
     * One track per file; the other arrays give each its title, description and type.
     */
    PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions, String[] trackTypes)
    {
        if (state == TaskState.PENDING)
            state = TaskState.RUNNING;
        // Every array must match files in length. With 3 files and 2 titles, the state becomes
        // ERROR before the loop, so nothing from this call is added and build returns null.
        if ((titles.length != files.length) || (descriptions.length != files.length) ||
                (trackTypes.length != files.length))
            state = TaskState.ERROR;
        // Checking isRunning at each step lets cancel stop the copy partway; tracks already added
        // stay in the store.
        for (int i = 0; (i < files.length) && isRunning(); i++)
            store.tracks.add(new Playlist.Track(files[i], titles[i], descriptions[i], trackTypes[i]));
        return this;
    }

    Playlist build()
    {
        if (!(isPending() || isRunning()))
            return null;
        state = TaskState.DONE;
        // The store is handed over directly, and Playlist copies its track list.
        return new Playlist(store, null);
    }

    boolean isPending()
    {
        return state == TaskState.PENDING;
    }

    boolean isRunning()
    {
        return state == TaskState.RUNNING;
    }

    void cancel()
    {
        state = TaskState.CANCELLED;
    }

    boolean isCancelled()
    {
        return state == TaskState.CANCELLED;
    }
}
