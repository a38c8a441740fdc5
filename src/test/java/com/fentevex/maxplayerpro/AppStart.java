/*
 * startMain registers MediaStoreProvider under the "media" authority and gives thumbnails a fixed
 * bitmap. It then runs SplashScreen until the splash starts its next activity, and builds that
 * activity as MainActivity. rows turns any list's adapter into text, so the tests and start can
 * compare or print whole lists. start only prints both tabs.
 */
package com.fentevex.maxplayerpro;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fentevex.maxplayerpro.activities.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaStore;

import java.time.Duration;

import mediastore.MediaStoreProvider;

/**
 * The host's part of the start: under Robolectric it registers the media-store stand-in for the
 * videos under the system property "mediastore.root", starts SplashScreen as the launcher does,
 * opens the activity that the splash starts and prints what MainActivity shows. Run only by the
 * README's start command; the tests start the app through startMain too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    static MainActivity startMain() {
        // "media" is the media store's authority, so MediaStore queries from the app reach
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Thumbnail lookups get this 32 by 18 gray bitmap, so ThumbnailLoader has a non-null
        // result to cache and show.
        Bitmap thumbnail = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        thumbnail.eraseColor(Color.DKGRAY);
        ShadowMediaStore.setStubBitmapForThumbnails(thumbnail);
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        // 3000 ms of looper time lets the splash's delayed start fire; AppTest shows that nothing
        // has started at 2900 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Robolectric only records started activities, so the recorded intent is launched by hand
        // here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash.get()).getNextStartedActivity()).setup().get();
        // The splash has finished: leaving it stops its fallback timer.
        splash.pause().stop().destroy();
        // Runs whatever MainActivity posted while it was being set up.
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /** The text of each row of a list, its title and time views joined by " | ". */
    static String rows(RecyclerView list) {
        StringBuilder text = new StringBuilder();
        RecyclerView.Adapter adapter = list.getAdapter();
        // A null adapter gives an empty string.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A fresh holder for each position covers rows that were never laid out, unlike
            // reading the list's children. Each item layout must have tvVideoTitle and tvVideoTime
            // views, or the cast and getText fail.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            text.append(((TextView) holder.itemView.findViewById(R.id.tvVideoTitle)).getText()).append(" | ")
                    .append(((TextView) holder.itemView.findViewById(R.id.tvVideoTime)).getText()).append('\n');
        }
        return text.toString();
    }

    @Test
    public void start() {
        MainActivity main = startMain();
        System.out.println("== Folders ==\n" + rows((RecyclerView) main.findViewById(R.id.rvFolders))
                + "== Videos ==\n" + rows((RecyclerView) main.findViewById(R.id.rvList)));
    }
}
