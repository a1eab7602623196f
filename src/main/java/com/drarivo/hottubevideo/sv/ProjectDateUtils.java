/*
 * Formats dates as UTC text with milliseconds and a literal Z, and parses that same form back.
 * Each call builds its own SimpleDateFormat, because that class keeps mutable state. Text that
 * does not parse is logged and returned as null.
 */
package com.drarivo.hottubevideo.sv;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as UTC text, e.g. "2026-01-31T18:05:00.000Z", and back.
 */
public class ProjectDateUtils {
    private static final String FORMAT_UTC = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private static SimpleDateFormat utcFormat() {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_UTC, Locale.US);
        // Without this the device's zone would be used while the text still ends in Z.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String dateToString(Date date) {
        return utcFormat().format(date);
    }

    /**
     * Null when the text is not in the UTC form.
     */
    public static Date dateFromUtc(String text) {
        try {
            return utcFormat().parse(text);
        } catch (ParseException e) {
            LogUtils.errorLog(ProjectDateUtils.class, "not a UTC date: " + text);
            return null;
        }
    }
}
