/*
 * Converts between feed date text and Date. Every formatter uses Locale.US and UTC, so English day
 * and month names parse on any device, and stored text never depends on the device's zone. parse
 * tries FORMATS in order and returns the first match.
 */
package com.mivorio.dev201115.app190968;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Feed dates. The store keeps them as UTC text in the STORED form, so text order is time order.
 */
final class DateParser
{

    private static final String STORED = "yyyy-MM-dd HH:mm:ss.SSS";
    // The stored form, then RFC 822 and ISO 8601 as feeds carry them, most specific first. Z reads
    // zone names ("GMT") as well as offsets.
    private static final String FORMATS[] = {
        STORED, "EEE, d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm Z",
        "d MMM yyyy HH:mm:ss Z", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mmXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"
    };

    private DateParser()
    {
    }

    private static SimpleDateFormat format(String pattern)
    {
        // A fresh formatter is made on each call because SimpleDateFormat keeps mutable state and
        // is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    static String format(Date date)
    {
        return format(STORED).format(date);
    }

    static String now()
    {
        return format(new Date());
    }

    /**
     * Returns null when no known form fits.
     */
    static Date parse(String text)
    {
        // A null text throws NullPointerException here; blank text matches no pattern and yields
        // null.
        text = text.trim();
        // parse(String) accepts a matching prefix, so the order matters. Were "yyyy-MM-dd" tried
        // first, "2020-01-02T10:00:00Z" would match it and lose its time.
        for(String pattern : FORMATS)
        {
            try
            {
                return format(pattern).parse(text);
            }
            catch(ParseException e) { }
        }
        return null;
    }

    static String formatRelative(Date date, Date now)
    {
        // MINUTE_IN_MILLIS is the smallest unit reported, so spans under a minute are shown in
        // minutes, not seconds.
        return DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
