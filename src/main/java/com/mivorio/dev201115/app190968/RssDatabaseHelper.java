/*
 * Owns the SQLite schema of the feed store: a channel table, and an entry table whose rows point
 * to a channel by channel_id. Each construction opens the database for writing, which creates or
 * upgrades it first. It then prunes each large channel to its newest entries, deleting their files
 * too. Upgrades from versions 1 to 3 add missing columns in place. Versions outside 1 to 4 drop
 * both tables, empty the external cache folder and rebuild the schema.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

final class RssDatabaseHelper extends SQLiteOpenHelper
{

    RssDatabaseHelper(Context context)
    {
        super(context, "rssfeed.db", null, 4);
        // Runs on every construction, so each new helper costs a scan of all channels and may
        // delete rows and files.
        trimOldEntries();
    }

    /**
     * Deletes the entries directly inside the app's external cache folder without recursing; a
     * missing folder is a no-op.
     */
    private static void clearCache()
    {
        File cacheDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.mivorio.dev201115.app190968/cache");
        if(cacheDir.isDirectory())
        {
            String names[] = cacheDir.list();
            for(int i = 0; i < names.length; i++)
                new File(cacheDir, names[i]).delete();
        }
    }

    // keeps only the newest 100 entries of every channel that has more than 200
    private void trimOldEntries()
    {
        Cursor entries = null;
        // Opening for writing is what runs onCreate or onUpgrade on first use.
        SQLiteDatabase database = getWritableDatabase();
        Cursor channels = database.rawQuery("SELECT * FROM rssfeed_channel", null);
        // The cursors are closed even when a query or a file delete throws.
        try
        {
            if(channels != null && channels.moveToFirst())
            {
                do
                {
                    // Column 0 is _id, the first column that onCreate defines.
                    long channelId = channels.getLong(0);
                    // Example: a channel with 250 entries passes and loses its 150 oldest; one
                    // with 200 is left alone, and one with 201 drops to 100.
                    if(DatabaseUtils.longForQuery(database, "SELECT COUNT(*) FROM rssfeed_entry WHERE channel_id=" + channelId, null) > 200L)
                    {
                        // A single cursor is reused across channels, so the previous one is closed
                        // before the next query.
                        if(entries != null)
                            entries.close();
                        // LIMIT -1 OFFSET 100 selects every row after the newest 100 by pubdate;
                        // pubdate is TEXT, so the order is by string comparison.
                        entries = database.rawQuery("SELECT * FROM rssfeed_entry WHERE _id in( SELECT _id FROM rssfeed_entry WHERE channel_id=" + channelId + " ORDER BY pubdate DESC LIMIT -1 OFFSET 100)", null);
                        if(entries.moveToFirst())
                        {
                            do
                            {
                                // Files named in _data are deleted before their rows go; a row may name none.
                                int dataColumn = entries.getColumnIndex("_data");
                                if(dataColumn != -1 && !entries.isNull(dataColumn))
                                {
                                    String path = entries.getString(dataColumn);
                                    File file = new File(path);
                                    if(file.exists())
                                        file.delete();
                                }
                            } while(entries.moveToNext());
                        }
                        // Uses the same subquery as the select above, so the rows deleted are
                        // those whose files were just removed.
                        database.execSQL("DELETE FROM rssfeed_entry WHERE _id in( SELECT _id FROM rssfeed_entry WHERE channel_id=" + channelId + " ORDER BY pubdate DESC LIMIT -1 OFFSET 100)");
                    }
                } while(channels.moveToNext());
            }
        }
        finally
        {
            if(channels != null)
                channels.close();
            if(entries != null)
                entries.close();
        }
    }

    public final void onCreate(SQLiteDatabase database)
    {
        database.execSQL("CREATE TABLE rssfeed_channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT UNIQUE,link TEXT UNIQUE,last_update TEXT);");
        database.execSQL("CREATE TABLE rssfeed_entry (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER,title TEXT,description TEXT,summary TEXT,content TEXT,link TEXT,pubdate TEXT,updated TEXT,author TEXT,thumb TEXT,has_been_read boolean,media_link TEXT,guid TEXT,last_update TEXT,_data TEXT);");
    }

    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
        assert newVersion == 4;
        if(newVersion == 4 && oldVersion > 0 && oldVersion <= 4)
            switch(oldVersion)
            {
            // Cases fall through, so version 1 gets all three columns, 2 the last two and 3 only
            // last_update; an SQLException, for instance on a column that already exists, is
            // swallowed so later steps still run.
            case 1:
                try
                {
                    database.execSQL("ALTER TABLE rssfeed_entry ADD COLUMN media_link TEXT");
                }
                catch(SQLException e) { }
            //fall through

            case 2:
                try
                {
                    database.execSQL("ALTER TABLE rssfeed_entry ADD COLUMN guid TEXT");
                }
                catch(SQLException e) { }
            //fall through

            case 3:
                try
                {
                    database.execSQL("ALTER TABLE rssfeed_entry ADD COLUMN last_update TEXT");
                }
                catch(SQLException e) { }
                break;

            default:
                break;
            }
        else
        {
            // Every stored channel and entry is lost here.
            database.execSQL("DROP TABLE IF EXISTS rssfeed_channel");
            database.execSQL("DROP TABLE IF EXISTS rssfeed_entry");
            clearCache();
            onCreate(database);
        }
    }

}
