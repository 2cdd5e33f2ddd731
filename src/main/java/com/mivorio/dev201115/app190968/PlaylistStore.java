/*
 * Holds a playlist's fields and reads or writes them as one binary record: a long timestamp, five
 * strings, the flags, a track count, then four strings per track. load and write must keep this
 * exact order. state is volatile because load checks it between tracks while another thread may
 * change it.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A playlist as it is kept in the app's private files: the time it was saved, its header and its
 * tracks. The manager sets state to CANCELLED from the main thread while a load runs.
 */
final class PlaylistStore
{
    /**
     * load sets this to RUNNING, then to ERROR on an I/O failure or to DONE when it ends
     * uncancelled; a CANCELLED set during the load is kept.
     */
    volatile TaskState state = TaskState.PENDING;
    long timestamp;
    String id;
    String title;
    String description;
    String artwork;
    String category;
    int flags;
    final List<Playlist.Track> tracks = new ArrayList<Playlist.Track>();

    PlaylistStore()
    {
    }

    PlaylistStore(Playlist playlist)
    {
        id = playlist.getId();
        title = playlist.getTitle();
        description = playlist.getDescription();
        artwork = playlist.getArtwork();
        category = playlist.getCategory();
        flags = playlist.getFlags();
        tracks.addAll(playlist.tracks);
    }

    boolean isCancelled()
    {
        return state == TaskState.CANCELLED;
    }

    /**
     * Throws FileNotFoundException when there is no such file and IOException when it is cut short.
     */
    void load(Context context, String fileName) throws IOException
    {
        state = TaskState.RUNNING;
        // The catch also covers openFileInput in the resource clause, so a missing file sets ERROR
        // too; the stream is closed either way.
        try (DataInputStream input =
                     new DataInputStream(new BufferedInputStream(context.openFileInput(fileName))))
        {
            timestamp = input.readLong();
            id = input.readUTF();
            title = input.readUTF();
            description = input.readUTF();
            artwork = input.readUTF();
            category = input.readUTF();
            flags = input.readInt();
            // Tracks are appended to those already in the list. A cancel stops before the next
            // track and keeps the ones already read; a count of 0 or less reads none.
            for (int count = input.readInt(); (count > 0) && !isCancelled(); count--)
                tracks.add(new Playlist.Track(input.readUTF(), input.readUTF(), input.readUTF(), input.readUTF()));
        }
        catch (IOException e)
        {
            state = TaskState.ERROR;
            throw e;
        }
        if (!isCancelled())
            state = TaskState.DONE;
    }

    /**
     * Writes the playlist stamped with the time of saving, in the order load reads it.
     */
    void write(DataOutputStream output) throws IOException
    {
        // The timestamp is replaced before writing, so after a write the object carries the time
        // of that save.
        timestamp = System.currentTimeMillis();
        output.writeLong(timestamp);
        for (String value : new String[] {id, title, description, artwork, category})
            writeString(output, value);
        output.writeInt(flags);
        output.writeInt(tracks.size());
        for (Playlist.Track track : tracks)
            for (String value : new String[] {track.file, track.title, track.description, track.type})
                writeString(output, value);
    }

    private static void writeString(DataOutputStream output, String value) throws IOException
    {
        // Null is written as an empty string, so a field saved as null loads back as an empty
        // string, not null. writeUTF throws UTFDataFormatException for a string longer than 65535
        // encoded bytes.
        output.writeUTF((value != null) ? value : "");
    }
}
