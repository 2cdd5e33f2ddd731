/*
 * Receives parser callbacks for one channel. startEntry opens a field map, setField fills it, and
 * endEntry turns the map into ContentValues and updates or inserts a row under
 * EntryContract.CONTENT_URI. Calls must come in that order: setField before startEntry or after
 * endEntry is dropped, and endEntry without an open entry does nothing.
 */
package com.mivorio.dev201115.app190968;

import android.content.ContentResolver;
import android.content.ContentValues;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes the parsed entries of one channel into the feed store. An entry already stored under the
 * same guid (else link, else title) is updated, so every entry of the feed gets a new last_update.
 */
final class FeedWriter
{

    /**
     * Captures the first quoted src of an img tag, in any case. Example: <IMG alt="x" src='a.png'>
     * gives a.png. There must be whitespace before src, and unquoted values don't match.
     */
    private static final Pattern IMAGE = Pattern.compile("<img[^>]*\\ssrc=[\"']([^\"']+)", Pattern.CASE_INSENSITIVE);

    private final ContentResolver resolver;
    private final long channelId;
    private final boolean media;
    private final boolean parseHtml;
    /**
     * The fields of the open entry, null outside an entry.
     */
    private Map<String, String> entry;

    FeedWriter(ContentResolver resolver, long channelId, boolean media, boolean parseHtml)
    {
        this.resolver = resolver;
        this.channelId = channelId;
        this.media = media;
        this.parseHtml = parseHtml;
    }

    void startEntry()
    {
        entry = new HashMap<String, String>();
    }

    /**
     * The first non-empty value of a field is kept.
     */
    void setField(String name, String value)
    {
        // A null entry drops fields seen outside an entry, and empty strings don't block a later
        // real value. Example: title "A" then "B" keeps "A".
        if(entry != null && value != null && !value.equals("") && !entry.containsKey(name))
            entry.put(name, value);
    }

    private static String first(String... values)
    {
        for(String value : values)
            if(value != null)
                return value;
        return null;
    }

    void endEntry()
    {
        if(entry == null)
            return;
        Map<String, String> fields = entry;
        // entry is cleared before the write, so a repeated endEntry returns early and no field
        // carries over to the next entry.
        entry = null;
        ContentValues values = new ContentValues();
        values.put("channel_id", channelId);
        values.put("title", fields.get("title"));
        String summary = fields.get("description");
        values.put("summary", summary);
        // content falls back to the encoded field when the feed has no content element.
        values.put("content", first(fields.get("content"), fields.get("encoded")));
        // link is stored as "" rather than null when the entry has none.
        values.put("link", first(fields.get("link"), ""));
        String guid = first(fields.get("guid"), fields.get("link"), fields.get("title"));
        values.put("guid", guid);
        String pubDate = first(fields.get("pubdate"), fields.get("updated"));
        // A date that fits no pattern is stored as null rather than as raw text, so the text order
        // of pubdate stays the time order.
        Date date = pubDate == null ? null : DateParser.parse(pubDate);
        values.put("pubdate", date == null ? null : DateParser.format(date));
        // The feed's thumbnail counts only when media is set; otherwise, with parseHtml, the first
        // image in the summary is used.
        String thumb = media ? fields.get("thumb") : null;
        if(thumb == null && parseHtml && summary != null)
        {
            Matcher matcher = IMAGE.matcher(summary);
            if(matcher.find())
                thumb = matcher.group(1);
        }
        values.put("thumb", thumb);
        if(media)
            values.put("media_link", fields.get("media_link"));
        values.put("last_update", DateParser.now());
        String args[] = { String.valueOf(channelId), guid };
        // The row is updated first; when no row has this channel and guid, or the guid is null, a
        // new row is inserted.
        if(guid == null || resolver.update(EntryContract.CONTENT_URI, values, "channel_id=? AND guid=?", args) == 0)
            resolver.insert(EntryContract.CONTENT_URI, values);
    }
}
