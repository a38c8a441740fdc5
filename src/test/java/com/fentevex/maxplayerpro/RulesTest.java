/*
 * Checks the formatting and path helpers on fixed inputs: durations in milliseconds, byte counts
 * in binary or decimal units, and a path's parent folder and its name.
 */
package com.fentevex.maxplayerpro;

import static org.junit.Assert.assertEquals;

import com.fentevex.maxplayerpro.media.TimeFormatter;
import com.fentevex.maxplayerpro.media.VideoLoader;
import com.fentevex.maxplayerpro.utils.FormatUtils;

import org.junit.Test;

/** The rules that the lists rest on: durations, sizes and a video's folder. */
public class RulesTest {

    @Test
    public void durationsShowHoursOnlyWhenSet() {
        TimeFormatter formatter = new TimeFormatter();
        assertEquals("1:02:05", formatter.formatDuration(3725000));
        // 65999 ms is 65.999 s and shows as 1:05, so part seconds are dropped rather than rounded.
        assertEquals("1:05", formatter.formatDuration(65999));
        assertEquals("0:00", formatter.formatDuration(0));
    }

    @Test
    public void sizesUseBinaryOrDecimalUnits() {
        assertEquals("1.5 KB", FormatUtils.formatFileSize(1536, false));
        // 1500 with true gives 1.5 KB, so true selects units of 1000, while 1536 / 1024 = 1.5 with
        // false.
        assertEquals("1.5 KB", FormatUtils.formatFileSize(1500, true));
        assertEquals("1000 B", FormatUtils.formatFileSize(1000, false));
        assertEquals("2.0 MB", FormatUtils.formatFileSize(2 * 1024 * 1024, false));
    }

    @Test
    public void folderPathAndNameComeFromTheParent() {
        assertEquals("/sdcard/Movies", VideoLoader.getParentFolderPath("/sdcard/Movies/a.mp4"));
        // A trailing slash is skipped, so the parent of the Movies folder itself is /sdcard.
        assertEquals("/sdcard", VideoLoader.getParentFolderPath("/sdcard/Movies/"));
        assertEquals("Movies", VideoLoader.getFolderName("/sdcard/Movies/a.mp4"));
    }
}
