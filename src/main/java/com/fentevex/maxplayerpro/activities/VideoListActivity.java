/*
 * Shows one folder's videos from FolderAdapter.displayedFolders in a RecyclerView and lets the
 * user search, refresh, play, rename, delete or share them. The folder index comes from the intent
 * in onCreate, and onCreate, onResume and RefreshListener each build a new VideoAdapter from that
 * folder's list, so whatever the folder holds at that moment is what gets shown. A tap saves the
 * position and VideoAdapter.videos as JSON in SharedPreferences before PlayerActivity starts. A
 * long press hands the position to VideoMenuItemListener, which calls back into renameVideo and
 * getVideoUri. The refresh button reloads all videos in the background, keeps this folder's
 * videos, stores them on the folder and rebuilds the list.
 */
package com.fentevex.maxplayerpro.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fentevex.maxplayerpro.R;
import com.fentevex.maxplayerpro.helpers.VideoListHelper;
import com.fentevex.maxplayerpro.media.FolderAdapter;
import com.fentevex.maxplayerpro.media.VideoAdapter;
import com.fentevex.maxplayerpro.media.VideoLoader;
import com.fentevex.maxplayerpro.model.VideoItem;
import com.fentevex.maxplayerpro.utils.BaseActivity;
import com.fentevex.maxplayerpro.utils.PlayerActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the videos of the one folder chosen by the "position" extra. videos is static, and it is
 * replaced whenever the adapter is rebuilt.
 */
public class VideoListActivity extends BaseActivity implements VideoAdapter.VideoClickListener {
    /**
     * Assigned by reference, so it is the folder's own list object, not a copy.
     */
    public static ArrayList<VideoItem> videos;
    /**
     * -1 when the intent has no "position" extra; every use in this class checks for >= 0 first.
     */
    int folderPosition;
    RecyclerView recyclerView;
    VideoAdapter videoAdapter;
    /**
     * Index into VideoAdapter.videos, the shown and possibly filtered list; a tap or the rename
     * menu sets it before renameVideo reads it.
     */
    int selectedPosition;
    ImageView refreshButton;
    ImageView searchButton;
    ImageView searchSubmitButton;
    ProgressDialog progressDialog;
    ImageView closeButton;
    RelativeLayout searchView;
    RelativeLayout toolbarContainer;
    TextView titleText;
    ImageView backButton;
    ImageView searchBackButton;
    EditText searchText;
    SwipeRefreshLayout swipeRefresh;
    int backPressState;
    private VideoListHelper helper;

    /**
     * Renames the video at selectedPosition in the shown list, which the caller must set first. The
     * old name is the text after the last "/": "/sdcard/Movies/clip.mp4" gives "/clip.mp4", then
     * "clip.mp4". The new name is trimmed and keeps the old extension, if any, so " final " becomes
     * "final.mp4". The item then takes the new path and title.
     */
    void renameVideo(String newName) {
        String currentName = VideoAdapter.videos.get(selectedPosition).getPath().substring(VideoAdapter.videos.get(selectedPosition).getPath().lastIndexOf("/"), VideoAdapter.videos.get(selectedPosition).getPath().length()).substring(1);
        Log.i("Current file name", currentName);
        File from = new File(VideoAdapter.videos.get(selectedPosition).getPath());
        // current names the same file as from, rebuilt from its parent and file name.
        File current = new File(from.getParent(), currentName);
        File to = new File(from.getParent(), newName.trim() + (currentName.contains(".") ? currentName.substring(currentName.lastIndexOf(".")) : ""));
        current.renameTo(to);
        VideoAdapter.videos.get(selectedPosition).setPath(to.getPath());
        // The title takes the trimmed name without the extension while the path keeps it, so
        // "final" is shown for ".../final.mp4".
        VideoAdapter.videos.get(selectedPosition).setTitle(newName.trim());
        videoAdapter.notifyDataSetChanged();
        Log.i("Directory is", from.getParent().toString());
        Log.i("Default path is", VideoAdapter.videos.get(selectedPosition).getPath().toString());
        Log.i("From path is", current.toString());
        Log.i("To path is", to.toString());
    }

    // Looks up the MediaStore content URI of the video stored at the given file path
    public static String getVideoUri(Context context, String path) {
        ContentResolver contentResolver = context.getContentResolver();
        Log.d("first log", "Loading file " + path);
        Uri uri = MediaStore.Video.Media.getContentUri("external");
        Log.d("second log", "videosUri = " + uri.toString());
        String[] projection = {"_id"};
        Cursor cursor = contentResolver.query(uri, projection, "_data LIKE ?", new String[]{path}, null);
        // Only the first matching row's _id is used; with no matching row the id stays -1.
        long videoId = cursor.moveToFirst() ? cursor.getLong(cursor.getColumnIndex(projection[0])) : -1;
        Log.d("third log", "Video ID is " + videoId);
        cursor.close();
        // null is returned when no row matched.
        if (videoId != -1) {
            // The result is the base video URI followed by "/" and the row id, so an id of 42
            // appends "/42".
            return uri.toString() + "/" + videoId;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper= new VideoListHelper(getApplicationContext());
        recyclerView = (RecyclerView) findViewById(R.id.rvList);
        titleText = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.back);
        searchBackButton = (ImageView) findViewById(R.id.back1);
        refreshButton = (ImageView) findViewById(R.id.refresh);
        searchButton = (ImageView) findViewById(R.id.search);
        closeButton = (ImageView) findViewById(R.id.close);
        searchSubmitButton = (ImageView) findViewById(R.id.search_it);
        searchText = (EditText) findViewById(R.id.search_text);
        searchView = (RelativeLayout) findViewById(R.id.serach_view);
        toolbarContainer = (RelativeLayout) findViewById(R.id.container_toolbar);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);

        folderPosition = getIntent().getIntExtra("position", -1);
        // With no extra, or with displayedFolders null, no adapter is set, so videoAdapter stays
        // null and onResume and the search watcher do nothing.
        if (folderPosition >= 0) {
            if (FolderAdapter.displayedFolders != null) {
                videos = FolderAdapter.displayedFolders.get(folderPosition).videos;
                videoAdapter = new VideoAdapter(this, videos);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                recyclerView.setAdapter(videoAdapter);
                videoAdapter.setClickListener(this);
                // The title comes from the same folder entry as the list, so the two always match.
                titleText.setText(FolderAdapter.displayedFolders.get(folderPosition).getName());
            }

        }

        backButton.setOnClickListener(new BackClickListener());
        closeButton.setOnClickListener(new ClearTextListener());
        searchButton.setOnClickListener(new SearchOpenListener());
        searchBackButton.setOnClickListener(new SearchCloseListener());
        searchText.addTextChangedListener(new SearchTextWatcher());
        refreshButton.setOnClickListener(new RefreshButtonListener());
        swipeRefresh.setOnRefreshListener(new RefreshListener());


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A refresh dialog that is still showing is cancelled here, so it does not outlive the
        // window it was shown in.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }

    }

    @Override
    public void onItemClick(View view, VideoItem video, int position) {
        // Store the clicked position and the displayed list for the player
        SharedPreferences sharedPref = getSharedPreferences("RESUME", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The position is an index within the shown, possibly filtered, list, which is the same
        // list that is serialized below.
        editor.putInt("position", position);
        editor.apply();

        SharedPreferences sharedPreferences = getSharedPreferences("VIDEOLIST", MODE_PRIVATE);
        String json = new Gson().toJson(VideoAdapter.videos);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        // Key is removed and committed in a write of its own, then the new JSON is put and
        // committed in a second write; commit writes synchronously, unlike the apply used for
        // RESUME above.
        prefsEditor.remove("Key").commit();
        prefsEditor.putString("Key", json);
        prefsEditor.commit();
        Log.v("VIDEOLIST::", "PUTVIDEoList: " + VideoAdapter.videos);

        selectedPosition = position;
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.setAction("video_folder");
        // PlayerActivity gets the position both in this extra and in RESUME.
        intent.putExtra("position", selectedPosition);
        startActivity(intent);
        if (helper !=null){
            helper.onVideoOpened();
        }
    }

    @Override
    public void onItemLongClick(View view, VideoItem video, int position) {
        // A new listener is made for each long press and carries this activity and the row
        // position, which its menu actions read later.
        VideoMenuItemListener menuListener = new VideoMenuItemListener();
        menuListener.activity = this;
        menuListener.position = position;
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(R.menu.video_menu);
        popupMenu.setOnMenuItemClickListener(menuListener);
        popupMenu.show();
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        backPressState = 2;
        // Back first closes an open search bar; the screen only finishes when the search bar is
        // hidden.
        if (searchView.getVisibility() == View.VISIBLE) {
            searchView.setVisibility(View.GONE);
            toolbarContainer.setVisibility(View.VISIBLE);
        } else {
            // The result is set before the screen finishes.
            setResult(RESULT_OK);
            super.onBackPressed();
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This only runs after onCreate has built an adapter; the rebuild picks up any list the
        // folder has been given since then, such as one stored by LoadVideosTask.
        if (videoAdapter != null) {
            if (folderPosition >= 0 && FolderAdapter.displayedFolders != null) {
                videos = FolderAdapter.displayedFolders.get(folderPosition).videos;
                videoAdapter = new VideoAdapter(this, videos);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                recyclerView.setAdapter(videoAdapter);
                videoAdapter.setClickListener(this);
                titleText.setText(FolderAdapter.displayedFolders.get(folderPosition).getName());
            }
            videoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_list;
    }

    class SearchCloseListener implements View.OnClickListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View view) {
            searchView.setVisibility(View.GONE);
            toolbarContainer.setVisibility(View.VISIBLE);
        }
    }

    class SearchOpenListener implements View.OnClickListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View view) {
            // Opening search swaps the toolbar for the search bar; SearchCloseListener and
            // onBackPressed swap them back.
            toolbarContainer.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
        }
    }

    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (videoAdapter != null) {
                // Every text change, including the clear done by the close button, refilters the
                // list through the adapter's Filter.
                videoAdapter.getFilter().filter(charSequence);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    class ClearTextListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            searchText.setText("");
        }
    }

    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            VideoListActivity.this.onBackPressed();
        }
    }

    class RefreshButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // A new dialog is made on each press and the field keeps only the latest one, which
            // dismissProgress and onDestroy use.
            progressDialog = new ProgressDialog(VideoListActivity.this);
            progressDialog.setMessage("Refreshing...");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();

            // The load starts only after 3000 ms, so the spinner shows for at least that long.
            new Handler().postDelayed(new DelayedRefreshRunnable(), 3000);
        }

        class DelayedRefreshRunnable implements Runnable {
            @Override
            public void run() {
                // Only exceptions thrown while starting the task are caught here; exceptions
                // inside doInBackground are not caught here.
                try {
                    new LoadVideosTask().execute();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private class LoadVideosTask extends AsyncTask<Void, Void, ArrayList<VideoItem>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<VideoItem> doInBackground(Void... voids) {
            // Only the videos of this screen's folder are kept; with no folder nothing is read.
            ArrayList<VideoItem> folderVideos = new ArrayList<>();
            if (folderPosition >= 0) {
                String folderPath = FolderAdapter.displayedFolders.get(folderPosition).getPath();
                // Every video on the device is loaded, then matched with String.equals, so folder
                // paths must agree exactly, including case and any trailing "/".
                for (VideoItem video : VideoLoader.loadVideos(getApplicationContext())) {
                    if (video.getFolderPath().equals(folderPath)) {
                        folderVideos.add(video);
                    }
                }
            }
            return folderVideos;
        }

        @Override
        protected void onPostExecute(ArrayList<VideoItem> videos) {
            // onPostExecute runs on the UI thread, so the folder list and views can be changed
            // from here.
            dismissProgress(videos);
        }

        protected void dismissProgress(ArrayList<VideoItem> videos) {
            super.onPostExecute(videos);
            // The folder takes what was found, and the pull-down rebuild shows it.
            if (folderPosition >= 0) {
                FolderAdapter.displayedFolders.get(folderPosition).videos = videos;
            }
            // Calling onRefresh directly reuses the adapter rebuild and also stops the swipe
            // spinner.
            new RefreshListener().onRefresh();
            progressDialog.dismiss();

        }
    }

    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // A pull-down only rebuilds from the folder's current list and does not rescan
            // storage, unlike the refresh button.
            if (folderPosition >= 0 && FolderAdapter.displayedFolders != null) {
                videos = FolderAdapter.displayedFolders.get(folderPosition).videos;
                videoAdapter = new VideoAdapter(VideoListActivity.this, videos);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                recyclerView.setAdapter(videoAdapter);
                videoAdapter.setClickListener(VideoListActivity.this);
                titleText.setText(FolderAdapter.displayedFolders.get(folderPosition).getName());
            }
            // The swipe spinner is stopped even when no folder is shown, so it never stays
            // spinning.
            swipeRefresh.setRefreshing(false);
        }
    }

}
