// Stand-in for the device's media store (authority "media"). It answers video queries on the
// external volume from the video files under the folder named by the system property
// "mediastore.root" (default: the external storage folder), read again at each query; the
// internal volume has no rows. Duration, width and height are read from the files (null when
// unreadable).
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import com.drew.imaging.mp4.Mp4MetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.mp4.Mp4Directory;
import com.drew.metadata.mp4.media.Mp4VideoDirectory;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private final Map<String, Long> ids = new HashMap<>();
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT,"
                + " title TEXT, mini_thumb_magic INTEGER, duration INTEGER, _size INTEGER,"
                + " date_added INTEGER, width INTEGER, height INTEGER)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        db.delete("video", null, null);
        // Only the first path segment is checked, so any external URI, even one for images, audio
        // or a single video's ID, gets every video row; the real media store answers per table and
        // per ID.
        if ("external".equals(uri.getPathSegments().get(0))) {
            String root = System.getProperty("mediastore.root", Environment.getExternalStorageDirectory().getPath());
            addVideos(new File(root));
        }
        return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    private void addVideos(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                addVideos(file);
            } else if (name.matches("(?i).*\\.(mp4|m4v|3gp)")) {
                Long id = ids.get(file.getPath());
                if (id == null) {
                    id = ids.size() + 1L;
                    ids.put(file.getPath(), id);
                }
                ContentValues row = new ContentValues();
                row.put("_id", id);
                row.put("_display_name", name);
                row.put("_data", file.getAbsolutePath());
                row.put("title", name.substring(0, name.lastIndexOf('.')));
                row.put("_size", file.length());
                row.put("date_added", file.lastModified() / 1000);
                readMetadata(file, row);
                db.insert("video", null, row);
            }
        }
    }

    private static void readMetadata(File file, ContentValues row) {
        Long duration = null, width = null, height = null;
        try {
            Metadata metadata = Mp4MetadataReader.readMetadata(file);
            Mp4Directory movie = metadata.getFirstDirectoryOfType(Mp4Directory.class);
            if (movie != null && movie.containsTag(Mp4Directory.TAG_DURATION)) {
                duration = movie.getLong(Mp4Directory.TAG_DURATION) * 1000 / movie.getLong(Mp4Directory.TAG_TIME_SCALE);
            }
            Mp4VideoDirectory video = metadata.getFirstDirectoryOfType(Mp4VideoDirectory.class);
            if (video != null) {
                width = video.getLong(Mp4VideoDirectory.TAG_WIDTH);
                height = video.getLong(Mp4VideoDirectory.TAG_HEIGHT);
            }
        } catch (Exception e) {
            // Not a readable MP4: as in the media store, what it cannot read stays null.
        }
        row.put("duration", duration);
        row.put("width", width);
        row.put("height", height);
    }

    @Override
    public String getType(Uri uri) {
        return "video/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert, delete and update change nothing here and report no row, unlike the media store,
        // which writes to its tables.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
