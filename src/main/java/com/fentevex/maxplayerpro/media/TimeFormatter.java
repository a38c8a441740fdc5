/*
 * Turns a millisecond duration into clock text, "m:ss" or "h:mm:ss", with hours shown only when
 * there is at least one.
 */
package com.fentevex.maxplayerpro.media;

public class TimeFormatter {
    public String formatDuration(long durationMs) {
        String duration = "";

        // Example: 3,725,000 ms gives 1 hour with 125,000 ms left, then 2 minutes with 5,000 ms
        // left, then 5 seconds, so "1:02:05"; 65,000 ms gives "1:05".
        final int hours = (int) (durationMs / (1000 * 60 * 60));
        long remainder = durationMs % (1000 * 60 * 60);
        final int minutes = (int) (remainder / (1000 * 60));
        remainder = remainder % (1000 * 60);
        final int seconds = (int) (remainder / 1000);

        if (hours > 0) {
            duration = hours + ":";
        }

        String secondsText = seconds < 10 ? "0" + seconds : "" + seconds;
        // Minutes are only zero-padded when hours are shown
        String minutesText = duration.length() > 0 && minutes < 10 ? "0" + minutes : "" + minutes;

        return duration + minutesText + ":" + secondsText;
    }

}
