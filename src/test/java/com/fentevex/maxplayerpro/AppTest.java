/*
 * Each test starts from a fresh temporary folder holding three copies of one clip, points the
 * media store at it and starts the app through AppStart.startMain. Helpers drive views the way a
 * user would and then run the main looper, since clicks, filters and thumbnail tasks finish
 * through posted work. Lists are checked by adapter count, by the text of laid-out rows or by
 * AppStart.rows. Side effects are checked through files on disk, started intents, dialogs, toasts
 * and shared preferences.
 */
package com.fentevex.maxplayerpro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import com.fentevex.maxplayerpro.activities.SplashScreen;
import com.fentevex.maxplayerpro.activities.VideoListActivity;
import com.fentevex.maxplayerpro.helpers.VideoListHelper;
import com.fentevex.maxplayerpro.media.VideoAdapter;
import com.fentevex.maxplayerpro.utils.PlayerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

/** The jobs, each started from the splash on a folder of clips: Beach (beach, waves), Trips (trip.m4v). */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();
    private MainActivity main;

    @Before
    public void startApp() throws Exception {
        // All three files are copies of one resource, which is why every row shows the same "0:02"
        // duration and the info screen shows 32 px for both sides.
        copyClip("Beach/beach.mp4");
        copyClip("Beach/waves.mp4");
        copyClip("Trips/trip.m4v");
        // Set before startMain, because the provider looks up its videos under this property.
        System.setProperty("mediastore.root", root.getRoot().getPath());
        // Starting MainActivity also resets MainActivity.videoStartListener, so a listener set by
        // an earlier test does not carry over.
        main = AppStart.startMain();
    }

    private File copyClip(String name) throws Exception {
        File file = new File(root.getRoot(), name);
        // The parent directory becomes the folder that the app groups the clip under, such as
        // Beach.
        file.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/clip.mp4")) {
            Files.copy(in, file.toPath());
        }
        return file;
    }

    /** Runs the main looper while background work (filters, AsyncTasks) finishes. */
    private static void settle() throws InterruptedException {
        // Filters and AsyncTasks run on real threads, so idle alone would not wait for them; 20
        // rounds of 20 ms give them about 400 ms of real time.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static View row(Activity activity, int listId, String title) {
        RecyclerView list = activity.findViewById(listId);
        // Looks only at laid-out children, so a row that is filtered away or not drawn gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.tvVideoTitle)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static int rowCount(Activity activity, int listId) {
        // Counts the adapter's items, so the result reflects the active filter even for rows that
        // are not laid out.
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    private static void type(Activity activity, int fieldId, String text) throws InterruptedException {
        ((EditText) activity.findViewById(fieldId)).setText(text);
        settle();
    }

    private VideoListActivity openFolder(String name) {
        row(main, R.id.rvFolders, name).performClick();
        // The click only records the intent, so the folder screen is built from that intent here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static Uri sharedStream(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent as EXTRA_INTENT, and that intent's
        // EXTRA_STREAM is the shared video's URI. If nothing was started, getAction throws on
        // null.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** Picks an item of the row's long-press menu and runs what it posts. */
    private static void pick(View row, int itemId) {
        row.performLongClick();
        // The popup is not shown, so its click listener is called directly with the chosen item.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        shadowOf(getMainLooper()).idle();
    }

    /** Renames the row's video from its long-press menu and returns the name that the dialog showed. */
    private static String renameFromMenu(View row, String newName) {
        pick(row, R.id.rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_text);
        // Read before the new text replaces it.
        String shown = name.getText().toString();
        name.setText(newName);
        dialog.findViewById(R.id.ok).performClick();
        return shown;
    }

    @Test
    public void splashOpensMainThreeSecondsAfterNoFill() {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen splash = controller.get();
        // Nothing may start at 2900 ms, and something must start within the next 100 ms, which
        // pins the splash delay at 3000 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void mainShowsFolderAndVideoTabs() {
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals("Folders", tabs.getTabAt(0).getText());
        assertEquals("Videos", tabs.getTabAt(1).getText());
        // The Videos tab lists all three clips.
        assertEquals(3, rowCount(main, R.id.rvList));
        // Confirms that onCreate installed the ad helper.
        assertTrue(MainActivity.videoStartListener instanceof VideoListHelper);
    }

    @Test
    public void foldersShowCountsAndFilterIgnoringCase() throws Exception {
        // Folder rows reuse the tvVideoTime view for their video count.
        assertEquals("2 videos", ((TextView) row(main, R.id.rvFolders, "Beach").findViewById(R.id.tvVideoTime)).getText());
        // Upper-case input still matches "Beach".
        type(main, R.id.search_folder, "BEACH");
        assertEquals(1, rowCount(main, R.id.rvFolders));
        assertEquals("Beach", AppStart.rows((RecyclerView) main.findViewById(R.id.rvFolders)).split(" ")[0]);

        // The all-videos tab still stands for every folder while the folder search is active.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.rvList).getParent();
        // SwipeRefreshLayout offers no call to fire its listener, so its private mListener field
        // is read by reflection. A rename of that field in the support library breaks this test.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The all-videos list keeps 3 rows after the refresh, although only Beach matches the
        // folder search.
        assertEquals(3, rowCount(main, R.id.rvList));
    }

    @Test
    public void folderOpensWithItsVideosAndThumbnails() throws Exception {
        VideoListActivity folder = openFolder("Beach");
        assertEquals("Beach", ((TextView) folder.findViewById(R.id.title)).getText());
        // Within the folder, rows keep media store order.
        assertEquals("beach | 0:02\nwaves | 0:02\n", AppStart.rows((RecyclerView) folder.findViewById(R.id.rvList)));
        // Waits for the ThumbnailTask, so the stub bitmap reaches the image view.
        settle();
        assertTrue(((ImageView) row(folder, R.id.rvList, "beach").findViewById(R.id.lvVideoImage)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void searchBarFiltersAndBackClosesItFirst() throws Exception {
        click(main, R.id.search);
        type(main, R.id.search_text, "Trip");
        assertEquals(1, rowCount(main, R.id.rvList));
        click(main, R.id.back1);
        // back1 hides the search bar on the all-videos tab.
        assertEquals(View.GONE, main.findViewById(R.id.serach_view).getVisibility());

        VideoListActivity folder = openFolder("Beach");
        click(folder, R.id.search);
        assertEquals(View.VISIBLE, folder.findViewById(R.id.serach_view).getVisibility());
        type(folder, R.id.search_text, "WAVES");
        assertEquals(1, rowCount(folder, R.id.rvList));
        // close clears the search, and once the filter settles both Beach clips show again.
        click(folder, R.id.close);
        settle();
        assertEquals(2, rowCount(folder, R.id.rvList));
        // The first back only hides the search bar; the second finishes the activity.
        folder.onBackPressed();
        assertEquals(View.GONE, folder.findViewById(R.id.serach_view).getVisibility());
        assertFalse(folder.isFinishing());
        folder.onBackPressed();
        assertTrue(folder.isFinishing());
    }

    @Test
    public void tappingVideoSavesListAndPlaysIt() {
        boolean[] told = {false};
        // A lambda replaces the ad helper, so the test can see the call without loading an ad.
        MainActivity.videoStartListener = () -> told[0] = true;
        row(main, R.id.rvList, "trip").performClick();
        assertTrue(told[0]);
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("PlayerActivity"));

        VideoListActivity folder = openFolder("Beach");
        row(folder, R.id.rvList, "waves").performClick();
        // waves is the second Beach video, so index 1 is saved under "RESUME".
        assertEquals(1, folder.getSharedPreferences("RESUME", 0).getInt("position", -1));
        assertTrue(folder.getSharedPreferences("VIDEOLIST", 0).getString("Key", "").contains("waves.mp4"));
        // The player reads the list saved under "VIDEOLIST" and takes the position extra from the
        // recorded intent.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(folder).getNextStartedActivity()).setup().get();
        VideoView video = player.findViewById(R.id.video_view);
        assertEquals(new File(root.getRoot(), "Beach/waves.mp4").getPath(), shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
    }

    @Test
    public void bottomSheetSharesShowsInfoAndDeletes() throws Exception {
        VideoListActivity folder = openFolder("Beach");
        click(folder, R.id.search);
        // With the search showing only waves, the share check below expects waves at index 0 of
        // VideoAdapter.videos.
        type(folder, R.id.search_text, "WAVES");
        row(folder, R.id.rvList, "waves").findViewById(R.id.more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet title keeps the file extension.
        assertEquals("waves.mp4", ((TextView) sheet.findViewById(R.id.textView)).getText());

        sheet.findViewById(R.id.menuInfo).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("1.6 KB", ((TextView) info.findViewById(R.id.size)).getText());
        assertEquals("0:02", ((TextView) info.findViewById(R.id.duration)).getText());
        assertEquals("32 px", ((TextView) info.findViewById(R.id.width)).getText());
        assertEquals("32 px", ((TextView) info.findViewById(R.id.height)).getText());
        assertFalse(((TextView) info.findViewById(R.id.dateadded)).getText().toString().isEmpty());

        String id = VideoAdapter.videos.get(0).getId();
        sheet.findViewById(R.id.share).performClick();
        shadowOf(getMainLooper()).idle();
        // The shared URI is the media store content URI built from the video's id.
        assertEquals(Uri.parse("content://media/external/video/media/" + id), sharedStream(folder));

        // Deleted while the search shows it, the video stays gone when the search is cleared.
        sheet.findViewById(R.id.delete).performClick();
        // Deleting removes the file from disk and shows a toast.
        assertFalse(new File(root.getRoot(), "Beach/waves.mp4").exists());
        assertEquals("File Deleted", ShadowToast.getTextOfLatestToast());
        click(folder, R.id.close);
        settle();
        // Only beach remains once the search is cleared.
        assertEquals(1, rowCount(folder, R.id.rvList));

        // A video that the media store no longer has is not shared.
        new File(root.getRoot(), "Beach/beach.mp4").delete();
        row(folder, R.id.rvList, "beach").findViewById(R.id.more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(folder).getNextStartedActivity());
    }

    @Test
    public void longPressRenamesKeepingExtension() throws Exception {
        // On the all-videos tab the menu's own row is renamed, not the last one tapped, with a
        // search shown too.
        click(main, R.id.search);
        type(main, R.id.search_text, "TRIP");
        // The dialog shows the name without its extension. The spaces around " road " are trimmed
        // and .m4v is kept.
        assertEquals("trip", renameFromMenu(row(main, R.id.rvList, "trip"), " road "));
        assertTrue(new File(root.getRoot(), "Trips/road.m4v").exists());
        // The Beach clip is untouched, so only the pressed row was renamed.
        assertTrue(new File(root.getRoot(), "Beach/beach.mp4").exists());
        // Lets the list redraw with the new title.
        shadowOf(getMainLooper()).idle();
        assertNotNull(row(main, R.id.rvList, "road"));

        VideoListActivity folder = openFolder("Trips");
        renameFromMenu(row(folder, R.id.rvList, "road"), "alps");
        File renamed = new File(root.getRoot(), "Trips/alps.m4v");
        assertTrue(renamed.exists());
        // After the rename, the folder screen's static list holds the new path.
        assertEquals(renamed.getPath(), VideoListActivity.videos.get(0).getPath());
        shadowOf(getMainLooper()).idle();
        assertNotNull(row(folder, R.id.rvList, "alps"));

        VideoListActivity beach = openFolder("Beach");
        click(beach, R.id.search);
        type(beach, R.id.search_text, "WAVES");
        // With a filter active, the rename still reaches waves and leaves beach alone.
        renameFromMenu(row(beach, R.id.rvList, "waves"), "sea");
        assertTrue(new File(root.getRoot(), "Beach/sea.mp4").exists());
        assertTrue(new File(root.getRoot(), "Beach/beach.mp4").exists());
    }

    @Test
    public void longPressMenuDeletesAndShares() throws Exception {
        // With a search shown, the menu acts on the pressed row.
        click(main, R.id.search);
        type(main, R.id.search_text, "TRIP");
        View trip = row(main, R.id.rvList, "trip");
        pick(trip, R.id.share);
        // With the search showing only trip, VideoAdapter.videos is expected to hold trip at index
        // 0.
        assertEquals(Uri.parse("content://media/external/video/media/" + VideoAdapter.videos.get(0).getId()), sharedStream(main));
        pick(trip, R.id.delete);
        // Only trip's file is deleted.
        assertFalse(new File(root.getRoot(), "Trips/trip.m4v").exists());
        assertTrue(new File(root.getRoot(), "Beach/beach.mp4").exists());
        assertEquals("File Deleted", ShadowToast.getTextOfLatestToast());

        // A video that the media store no longer has is not shared, on either screen.
        new File(root.getRoot(), "Beach/waves.mp4").delete();
        click(main, R.id.close);
        settle();
        // waves is still listed though its file is gone, and sharing it starts nothing.
        pick(row(main, R.id.rvList, "waves"), R.id.share);
        assertNull(shadowOf(main).getNextStartedActivity());

        VideoListActivity folder = openFolder("Beach");
        click(folder, R.id.search);
        type(folder, R.id.search_text, "WAVES");
        View waves = row(folder, R.id.rvList, "waves");
        pick(waves, R.id.share);
        assertNull(shadowOf(folder).getNextStartedActivity());
        // Deleting waves, whose file is already gone, leaves beach on disk.
        pick(waves, R.id.delete);
        assertTrue(new File(root.getRoot(), "Beach/beach.mp4").exists());
        click(folder, R.id.close);
        settle();
        View beach = row(folder, R.id.rvList, "beach");
        pick(beach, R.id.share);
        // beach's file still exists, so it is shared.
        assertTrue(sharedStream(folder).toString().startsWith("content://media/external/video/media/"));
        pick(beach, R.id.delete);
        assertFalse(new File(root.getRoot(), "Beach/beach.mp4").exists());
        // With both Beach clips deleted, the folder list is empty.
        assertEquals(0, rowCount(folder, R.id.rvList));
    }

    @Test
    public void refreshButtonReadsTheMediaStoreAgain() throws Exception {
        VideoListActivity folder = openFolder("Beach");
        // new.mp4 is added after the folder screen opened, so only a refresh can show it.
        copyClip("Beach/new.mp4");
        // The media store has no duration, width or height for a file that it cannot read.
        Files.write(new File(root.getRoot(), "Beach/unread.mp4").toPath(), new byte[16]);
        // other.mp4 is in Trips, so it must not appear in the Beach list.
        copyClip("Trips/other.mp4");
        click(folder, R.id.refresh);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The refresh shows a progress dialog right away.
        assertTrue(progress.isShowing());
        // 3000 ms of looper time lets the refresh finish and close the dialog.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        settle();
        assertFalse(progress.isShowing());
        // Beach now lists 4 rows in media store order, and unread shows 0:00 because it has no
        // duration.
        assertEquals("beach | 0:02\nwaves | 0:02\nnew | 0:02\nunread | 0:00\n", AppStart.rows((RecyclerView) folder.findViewById(R.id.rvList)));

        click(main, R.id.refresh);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        settle();
        // The 3 starting clips plus new, unread and other give 6 rows.
        assertEquals(6, rowCount(main, R.id.rvList));
    }
}
