/*
 * loadThumbnail first tags the ImageView with the video id, then either serves a cached bitmap at
 * once or starts a ThumbnailTask. The task reads the thumbnail from the media store in
 * doInBackground. Back on the main thread, it caches the bitmap and sets it only if the view's tag
 * still holds the same id. All tasks of one loader share the cache and the thumbnail kind.
 */
package com.fentevex.maxplayerpro.image;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Loads media-store video thumbnails by video id off the main thread and keeps the last
 * cacheSize of them in memory.
 */
public class ThumbnailLoader {
    private final ContentResolver contentResolver;
    /**
     * LruCache's default sizeOf counts each entry as 1, so cacheSize is a number of bitmaps, not
     * of bytes.
     */
    private final LruCache<String, Bitmap> cache;
    private final int kind;

    public ThumbnailLoader(Context context, int cacheSize, boolean fullScreen) {
        contentResolver = context.getContentResolver();
        cache = new LruCache<>(cacheSize);
        kind = fullScreen ? MediaStore.Video.Thumbnails.FULL_SCREEN_KIND : MediaStore.Video.Thumbnails.MINI_KIND;
    }

    public void loadThumbnail(String id, ImageView imageView) {
        // The tag tells a recycled row's view that an older load is no longer wanted.
        imageView.setTag(id);
        Bitmap bitmap = cache.get(id);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // On a miss the view keeps whatever image it showed until the task ends. Each miss
            // starts its own task, so two rows asking for one id load it twice.
            new ThumbnailTask(id, imageView).execute();
        }
    }

    private class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
        private final String id;
        private final ImageView imageView;

        ThumbnailTask(String id, ImageView imageView) {
            this.id = id;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // The id must parse as a long, so a non-numeric id throws here on the worker thread.
            return MediaStore.Video.Thumbnails.getThumbnail(contentResolver, Long.parseLong(id), kind, null);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null result is not cached, so the next loadThumbnail for that id asks the media
            // store again.
            if (bitmap != null) {
                cache.put(id, bitmap);
                if (id.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
