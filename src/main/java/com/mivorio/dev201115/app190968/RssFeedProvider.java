/*
 * Content provider over RssDatabaseHelper that maps URI shapes onto two tables. channels maps to
 * the channel table, entries and entrieslist map to the entry table, and entries/<id> maps to one
 * entry row by adding an _id test to the caller's selection. Query, insert, update and delete all
 * go through that mapping, and every write that lands notifies observers. openFile turns an entry
 * URI into its thumbnail file and downloads the file from the entry's thumb URL on first use.
 */
package com.mivorio.dev201115.app190968;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The feed store: the channels and entries of RssDatabaseHelper. entries/<id> is one entry, and
 * its file is the entry's thumbnail, kept in the app's cache folder.
 */
public final class RssFeedProvider extends ContentProvider
{

    private static final String AUTHORITY = "com.mivorio.dev201115.app190968.provider.RSSFeed";
    /**
     * Cursors watch the whole store, so a list of entries sees a change made through any URI.
     */
    private static final Uri ROOT = Uri.parse("content://" + AUTHORITY);
    /**
     * Match codes of the URI shapes. entries and entrieslist share ENTRIES and behave alike.
     */
    private static final int CHANNELS = 1;
    private static final int ENTRIES = 2;
    private static final int ENTRY = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static
    {
        MATCHER.addURI(AUTHORITY, "channels", CHANNELS);
        MATCHER.addURI(AUTHORITY, "entries", ENTRIES);
        MATCHER.addURI(AUTHORITY, "entrieslist", ENTRIES);
        MATCHER.addURI(AUTHORITY, "entries/#", ENTRY);
    }

    /**
     * Created in onCreate; every call opens its database through this helper.
     */
    private RssDatabaseHelper helper;

    public final boolean onCreate()
    {
        helper = new RssDatabaseHelper(getContext());
        return true;
    }

    /**
     * A URI that matches no shape, such as entries/abc, fails with IllegalArgumentException.
     */
    private static String table(Uri uri)
    {
        switch(MATCHER.match(uri))
        {
        case CHANNELS:
            return "rssfeed_channel";
        case ENTRIES:
        case ENTRY:
            return "rssfeed_entry";
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String where(Uri uri, String selection)
    {
        // For entries/7 with the selection channel_id=?, this gives (channel_id=?) AND (_id=?).
        // Every other URI keeps the caller's selection unchanged.
        return MATCHER.match(uri) == ENTRY ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
    }

    private static String[] whereArgs(Uri uri, String selectionArgs[])
    {
        if(MATCHER.match(uri) != ENTRY)
            return selectionArgs;
        // The id goes last so it lines up with the _id=? that where appends last. For entries/7
        // with the arguments {3}, the result is {3, 7}.
        return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
    }

    public final Cursor query(Uri uri, String projection[], String selection, String selectionArgs[], String sortOrder)
    {
        Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), ROOT);
        return cursor;
    }

    public final String getType(Uri uri)
    {
        return null;
    }

    public final Uri insert(Uri uri, ContentValues values)
    {
        SQLiteDatabase database = helper.getWritableDatabase();
        // insert returns -1 on failure, and then the caller gets null and no notification is sent.
        long id = database.insert(table(uri), null, values);
        if(id == -1)
            return null;
        if(MATCHER.match(uri) != CHANNELS)
        {
            // Every entry names the file its thumbnail is kept in; RssDatabaseHelper deletes it.
            ContentValues data = new ContentValues();
            // The path ends in the new row id, so every entry gets its own file; id 12 gets
            // thumb_12. The path is written in a second step because the id is known only after
            // the insert.
            data.put("_data", Environment.getExternalStorageDirectory() + "/Android/data/com.mivorio.dev201115.app190968/cache/thumb_" + id);
            database.update("rssfeed_entry", data, "_id=?", new String[] { String.valueOf(id) });
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // The returned URI is built on the contract URI of the table written to, whatever alias
        // the caller used, so an insert through entrieslist still yields an EntryContract URI.
        return ContentUris.withAppendedId(MATCHER.match(uri) == CHANNELS ? ChannelContract.CONTENT_URI : EntryContract.CONTENT_URI, id);
    }

    public final int update(Uri uri, ContentValues values, String selection, String selectionArgs[])
    {
        int count = helper.getWritableDatabase().update(table(uri), values, where(uri, selection), whereArgs(uri, selectionArgs));
        // Observers hear only about writes that changed at least one row.
        if(count > 0)
            getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    public final int delete(Uri uri, String selection, String selectionArgs[])
    {
        int count = helper.getWritableDatabase().delete(table(uri), where(uri, selection), whereArgs(uri, selectionArgs));
        if(count > 0)
            getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * The file that the entry's _data names, fetched from its thumb URL when it is missing.
     */
    public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
    {
        // Only single-entry URIs have a file; channel URIs and entry-list URIs never do.
        if(MATCHER.match(uri) != ENTRY)
            throw new FileNotFoundException(uri.toString());
        File file = null;
        String thumb = null;
        // Reuses query, so the id test of the entry URI applies here too.
        Cursor cursor = query(uri, new String[] { "_data", "thumb" }, null, null, null);
        // A missing entry, or one without _data, leaves file null and ends in
        // FileNotFoundException below.
        if(cursor.moveToFirst() && cursor.getString(0) != null)
        {
            file = new File(cursor.getString(0));
            thumb = cursor.getString(1);
        }
        cursor.close();
        if(file == null)
            throw new FileNotFoundException(uri.toString());
        // A file already on disk is returned without any network request, so only the first open
        // of an entry downloads.
        if(!file.exists())
        {
            if(thumb == null || thumb.equals(""))
                throw new FileNotFoundException(uri.toString());
            try
            {
                // The cache folder may not exist yet, so it is created before the file is written.
                file.getParentFile().mkdirs();
                InputStream in = new URL(thumb).openStream();
                OutputStream out = new FileOutputStream(file);
                byte buffer[] = new byte[4096];
                // Copies in chunks of 4096 bytes until read returns -1 at the end of the stream.
                for(int count; (count = in.read(buffer)) != -1;)
                    out.write(buffer, 0, count);
                out.close();
                in.close();
            }
            catch(IOException e)
            {
                // The partial file is removed so that the exists check makes the next open try
                // again, instead of returning a truncated file.
                file.delete();
                throw new FileNotFoundException(e.getMessage());
            }
        }
        // parseMode turns a mode string such as r or rw into open flags. The descriptor reads the
        // cached file on disk, not the network.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }
}
