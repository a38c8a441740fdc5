/*
 * Static helpers that turn byte counts and epoch milliseconds into display text.
 */
package com.fentevex.maxplayerpro.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {
    /**
     * Human-readable size in units of 1000 when si is true and of 1024 when it is false:
     * 1536 bytes with si false gives "1.5 KB", and 999 bytes gives "999 B".
     */
    public static String formatFileSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        // exp is the whole number of unit steps. For example, 1,500,000 with si true gives a log
        // ratio of about 2.06, so exp is 2 and the result is "1.5 MB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), "KMGTPE".charAt(exp - 1));
    }

    /**
     * A readable date, such as "14 Jul 2017 02:40", in the device's time zone.
     */
    public static String formatDate(long millis) {
        // A new SimpleDateFormat is made on each call because one instance must not be shared
        // across threads.
        return new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US).format(new Date(millis));
    }
}
