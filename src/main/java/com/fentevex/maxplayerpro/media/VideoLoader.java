/*
 * Builds a list of VideoItem objects from the media store, reading the external video table first
 * and then the internal one, and appends rows in cursor order. External rows get title, path,
 * parent folder path and name, id, duration, size, formatted date added, width and height.
 * Internal rows get only title, path, the folder fields, id and duration. Any exception stops
 * loading, and the rows added before it are returned. The two static helpers derive the folder
 * fields from a file path.
 */
package com.fentevex.maxplayerpro.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.fentevex.maxplayerpro.model.VideoItem;
import com.fentevex.maxplayerpro.utils.FormatUtils;

import java.io.File;
import java.util.ArrayList;

public class VideoLoader {
    public static ArrayList<VideoItem> loadVideos(Context context) {
        ArrayList<VideoItem> videos = new ArrayList<>();

        try {
            // Define the columns you want to retrieve from the media store
            String[] projection = {
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.MINI_THUMB_MAGIC,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.WIDTH,
                    MediaStore.Video.Media.HEIGHT
            };

            // Get a cursor with all videos from the external media store
            ContentResolver contentResolver = context.getContentResolver();
            // No selection is given, so the query returns every video row in the external table.
            Cursor cursor = contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null,
                    null + " ASC");

            if (cursor != null) {
                // On an empty cursor isAfterLast is already true, so the loop body never runs.
                cursor.moveToFirst();

                // Let's loop through all the results and add them to videos ArrayList
                while (!cursor.isAfterLast()) {
                    VideoItem video = new VideoItem();

                    int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);

                    // Title may be null; only set it when present
                    if (cursor.getString(titleColumn) != null) {
                        video.setTitle(cursor.getString(titleColumn));
                    }

                    video.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                    // A null path throws inside getParentFolderPath and ends loading through the
                    // outer catch.
                    String pathOfFolder = getParentFolderPath(video.getPath());
                    video.setFolderPath(pathOfFolder);
                    String titleOfFolder = getFolderName(video.getPath());
                    video.setFolderName(titleOfFolder);
                    video.setId(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
                    // Stored as decimal millisecond text, such as "125000", which VideoAdapter
                    // parses back with Long.parseLong.
                    video.setDuration(String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))));

                    // File size
                    long videoFileSize = Long.parseLong(cursor.getString(
                            cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
                    // A null or non-numeric SIZE makes Long.parseLong above throw, which ends
                    // loading through the outer catch and skips the internal query too.
                    video.setSize(videoFileSize);

                    // Date added
                    long videoDateAdded = Long.parseLong(cursor.getString(
                            cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)));
                    video.setDateAdded(FormatUtils.formatDate(videoDateAdded * 1000)); // Convert to milliseconds

                    // Width and height are null for a file the media store has not read; they
                    // are then 0.
                    long videoWidth = cursor.getLong(
                            cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
                    video.setWidth(videoWidth);

                    // Height
                    long videoHeight = cursor.getLong(
                            cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
                    video.setHeight(videoHeight);

                    // Rows are appended in cursor order, after any rows already added.
                    videos.add(video);
                    cursor.moveToNext();
                }
                cursor.close();
            }

            // Get a cursor with all videos from the internal media store
            cursor = contentResolver.query(
                    MediaStore.Video.Media.INTERNAL_CONTENT_URI,
                    projection, null, null,
                    null + " ASC");

            // Internal rows set title without a null check and never set size, date added, width
            // or height, so those keep whatever a new VideoItem holds.
            if (cursor != null) {
                cursor.moveToFirst();

                // Let's loop through all the results of the internal query and add them to videos ArrayList
                while (!cursor.isAfterLast()) {
                    VideoItem video = new VideoItem();

                    video.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)));
                    video.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                    String pathOfFolder = getParentFolderPath(video.getPath());
                    video.setFolderPath(pathOfFolder);
                    String titleOfFolder = getFolderName(video.getPath());
                    video.setFolderName(titleOfFolder);
                    video.setId(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
                    video.setDuration(String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))));
                    videos.add(video);
                    cursor.moveToNext();
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Never null: empty when nothing was found, and only partly filled when an exception
        // stopped the loops.
        return videos;
    }



    /**
     * Example: "/storage/Movies/a.mp4" gives "/storage/Movies". With a trailing separator, as in
     * "/a/b/", the search starts at length - 2 to skip it, giving "/a". A path with no separator
     * makes substring(0, -1) throw StringIndexOutOfBoundsException.
     */
    public static String getParentFolderPath(String filePath) {
        return filePath.substring(0, filePath.lastIndexOf(File.separatorChar, filePath.endsWith(File.separator) ? filePath.length() - 2 : filePath.length() - 1));
    }
    /**
     * Example: "/storage/Movies/a.mp4" gives "Movies". A bare file name has no parent, so
     * getParentFile returns null and this throws NullPointerException.
     */
    public static String getFolderName(String filePath) {
        File file = new File(filePath);
        return file.getParentFile().getName();
    }

}
