/*
 * Shows every video from the folder data held by FolderAdapter in one RecyclerView list, with a
 * search bar that filters the adapter and two ways to refresh. onCreateView, swipe-to-refresh and
 * onResume each rebuild the static videoList by joining the videos of all FolderAdapter.allFolders
 * and bind a new VideoAdapter with this fragment as click listener. The refresh button instead
 * shows a progress dialog and, after three seconds, runs LoadVideosTask, which loads through
 * VideoLoader off the main thread and rebinds when done. A click saves the position and the list
 * in VideoAdapter.videos to shared preferences and starts PlayerActivity. A long click opens a
 * popup menu handled by VideoMenuListener, which relies on selectedPosition and renameVideo;
 * getVideoUri maps a file path to a MediaStore content URI.
 */
package com.fentevex.maxplayerpro.videos;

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
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fentevex.maxplayerpro.MainActivity;
import com.fentevex.maxplayerpro.R;
import com.fentevex.maxplayerpro.model.VideoItem;
import com.fentevex.maxplayerpro.media.FolderAdapter;
import com.fentevex.maxplayerpro.media.VideoAdapter;
import com.fentevex.maxplayerpro.media.VideoLoader;
import com.fentevex.maxplayerpro.utils.PlayerActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Every binding calls setClickListener(this), so row clicks and long clicks reach onItemClick and
 * onItemLongClick.
 */
public class VideoListFragment extends Fragment implements VideoAdapter.VideoClickListener{
    /**
     * Set in onAttach and cleared in onDetach; the interface has no methods, so it only forces the
     * host to implement it.
     */
    private OnFragmentInteractionListener listener;
    VideoAdapter adapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout toolbarContainer;
    ImageView backButton, refreshButton, searchButton, closeButton, searchIcon;
    EditText searchText;
    RelativeLayout searchView;
    ProgressDialog progressDialog;
    /**
     * Index into VideoAdapter.videos, set by onItemClick and by the rename dialog before
     * renameVideo reads it.
     */
    int selectedPosition;
    Intent playerIntent;
    /**
     * Static. Each onCreateView replaces it with a new list.
     */
    public static ArrayList<VideoItem> videoList;
    /**
     * Read from the "param1" and "param2" arguments in onCreate; both stay null when the fragment
     * has no arguments.
     */
    private String mParam1;
    private String mParam2;

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread. The task uses
     * videoList and progressDialog, so it must run after onCreateView and after
     * RefreshClickListener has created the dialog.
     */
    private class LoadVideosTask extends AsyncTask<Void, Integer, ArrayList<VideoItem>> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<VideoItem> doInBackground(Void... params) {
            return loadVideos(params);
        }

        /**
         * Replaces the contents of the static list in place, so anything holding that same list
         * object sees the new videos, then binds a new adapter and dismisses the refresh dialog.
         */
        protected void onVideosLoaded(ArrayList<VideoItem> videos) {
            super.onPostExecute(videos);
            videoList.clear();
            videoList.addAll(videos);
            adapter = new VideoAdapter(getActivity(), videoList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
            recyclerView.setAdapter(adapter);
            adapter.setClickListener(VideoListFragment.this);
            progressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(ArrayList<VideoItem> result) {
            onVideosLoaded(result);
        }

        /**
         * VideoLoader.loadVideos runs here, on the background thread, so the device query does not
         * block the UI.
         */
        private ArrayList<VideoItem> loadVideos(Void[] params) {
            return VideoLoader.loadVideos(getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_videos, container, false);
        videoList = new ArrayList<>();

        recyclerView = view.findViewById(R.id.rvList);
        backButton = view.findViewById(R.id.back1);
        refreshButton = view.findViewById(R.id.refresh);

        searchButton = view.findViewById(R.id.search);
        closeButton = view.findViewById(R.id.close);
        searchIcon = view.findViewById(R.id.search_it);
        searchText = view.findViewById(R.id.search_text);
        searchView = view.findViewById(R.id.serach_view);
        toolbarContainer = view.findViewById(R.id.container_toolbar);

        swipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        videoList.clear();

        // The loop reads every folder of allFolders, whatever the folder search shows. The adapter
        // is rebuilt and rebound on every pass, so the last one covers the whole list. If
        // allFolders is empty, no adapter is created.
        if(FolderAdapter.allFolders.size() >= 0 && FolderAdapter.displayedFolders != null) {
            for(int i = 0; i < FolderAdapter.allFolders.size(); i++) {
                videoList.addAll(FolderAdapter.allFolders.get(i).videos);
                adapter = new VideoAdapter(getActivity(), videoList);

                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
                recyclerView.setAdapter(adapter);
                adapter.setClickListener(this);

            }
        }

        closeButton.setOnClickListener(new ClearSearchListener());
        searchButton.setOnClickListener(new SearchOpenListener());
        backButton.setOnClickListener(new BackClickListener());
        searchText.addTextChangedListener(new SearchTextWatcher());
        refreshButton.setOnClickListener(new RefreshClickListener());
        // Swipe refresh only rejoins the folder data already in memory; it does not query the
        // device as the refresh button does.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                videoList.clear();

                if(FolderAdapter.allFolders.size() >= 0 && FolderAdapter.displayedFolders != null) {
                    for(int i = 0; i < FolderAdapter.allFolders.size(); i++) {
                        videoList.addAll(FolderAdapter.allFolders.get(i).videos);
                        adapter = new VideoAdapter(getActivity(), videoList);

                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
                        recyclerView.setAdapter(adapter);
                        adapter.setClickListener(VideoListFragment.this);
                    }
                }
                // Stops the swipe spinner once the list is rebound; without it the spinner keeps
                // turning.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        return view;
    }

    /**
     * Emptying the text fires SearchTextWatcher.onTextChanged, so the adapter's filter runs again
     * with an empty query.
     */
    class ClearSearchListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            searchText.setText("");
        }
    }

    /**
     * This listener and BackClickListener swap the toolbar and the search bar, so only one of them
     * is visible at a time.
     */
    class SearchOpenListener implements View.OnClickListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View v) {
            toolbarContainer.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
        }
    }

    class BackClickListener implements View.OnClickListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View v) {
            searchView.setVisibility(View.GONE);
            toolbarContainer.setVisibility(View.VISIBLE);
        }
    }


    class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // adapter stays null until some binding happens, for example when allFolders is empty
            // at creation. The filter runs on each keystroke.
            if(adapter != null)
                adapter.getFilter().filter(s);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class RefreshClickListener implements View.OnClickListener {
        /**
         * Each run makes a new task, since an AsyncTask can be executed only once. Any exception
         * thrown when starting it is shown as a toast with its text.
         */
        class DelayedLoadRunnable implements Runnable {
            @Override
            public void run() {
                try{
                    new LoadVideosTask().execute();
                }catch (Exception e){
                    Toast.makeText(getActivity().getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onClick(View v) {
            // A new dialog is made on each click. It is cancelable by the user, dismissed by
            // onVideosLoaded, and cancelled in onDestroy if still showing.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Refreshing...");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();

            // The Handler is bound to the main thread's looper because onClick runs there, so the
            // task is started on the main thread after 3000 ms.
            new Handler().postDelayed(new DelayedLoadRunnable(), 3000);

        }
    }

    public static String getVideoUri(Context context, String videoPath) {

        ContentResolver cr = context.getContentResolver();

        Log.d("first log", "Loading file " + videoPath);

        // Finds the video
        Uri uri = MediaStore.Video.Media.getContentUri("external");
        Log.d("second log", "videosUri = " + uri.toString());

        // Only the _ID column is needed to build the item URI.
        String[] projection = {MediaStore.Video.VideoColumns._ID};
        Cursor cursor = cr.query(uri, projection, MediaStore.Video.VideoColumns.DATA + " LIKE ?", new String[] { videoPath }, null);
        // If several rows match, the first one is used; with none, videoId stays -1.
        long videoId = -1;
        int columnIndex = cursor.getColumnIndex(projection[0]);
        if (cursor.moveToFirst()) videoId = cursor.getLong(columnIndex);
        Log.d("third log", "Video ID is " + videoId);
        cursor.close();
        if(videoId!=-1){
            return uri.toString() + "/" + videoId;
        }
        else{
            return null;
        }
    }

    /**
     * Renames the file at VideoAdapter.videos[selectedPosition], then gives the item the new path
     * and title and redraws the list. Callers must set selectedPosition first.
     */
    final void renameVideo(String videoNewName) {

        // Takes the text after the last "/" in the path, so "/sdcard/Movies/clip.mp4" gives
        // "clip.mp4".
        String currentName = VideoAdapter.videos.get(selectedPosition).getPath().substring(VideoAdapter.videos.get(selectedPosition).getPath().lastIndexOf("/"), VideoAdapter.videos.get(selectedPosition).getPath().length()).substring(1);

        Log.i("Current file name", currentName);

        File from = new File(VideoAdapter.videos.get(selectedPosition).getPath());
        // Rebuilt from the parent folder and the file name, so it names the same file as from.
        File current = new File(from.getParent(), currentName);
        // The new name is trimmed and keeps the old extension, if any. For example, " trip "
        // becomes "trip.mp4". The item then takes the new path and title.
        File to = new File(from.getParent(), videoNewName.trim() + (currentName.contains(".") ? currentName.substring(currentName.lastIndexOf(".")) : ""));

        current.renameTo(to);
        VideoAdapter.videos.get(selectedPosition).setPath(to.getPath());
        VideoAdapter.videos.get(selectedPosition).setTitle(videoNewName.trim());
        // Redraws the rows so the new title shows.
        adapter.notifyDataSetChanged();

        Log.i("Directory is", from.getParent().toString());
        Log.i("Default path is", VideoAdapter.videos.get(selectedPosition).getPath().toString());
        Log.i("From path is", current.toString());
        Log.i("To path is", to.toString());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The refresh dialog can still be open if the fragment ends before the task finishes;
        // cancelling it keeps its window from outliving the activity.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    public void onItemClick(View view, VideoItem videoItem, int position) {
        // The position is saved with apply, which writes in the background.
        SharedPreferences prefs = getActivity().getSharedPreferences("RESUME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("position", position);
        editor.apply();

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("VIDEOLIST",Context.MODE_PRIVATE);
        String jsonString = new Gson().toJson(VideoAdapter.videos);
        SharedPreferences.Editor editor1 = sharedPreferences.edit();
        // The list is written with commit, which writes synchronously, so it is stored before
        // PlayerActivity starts. The removal is committed on its own first.
        editor1.remove("Key").commit();
        editor1.putString("Key", jsonString);
        editor1.commit();
        Log.v("VIDEOLIST::", "PUTVIDEoList: "+ VideoAdapter.videos);

        selectedPosition = position;

        playerIntent = new Intent(getActivity(), PlayerActivity.class);
        playerIntent.setAction("video_folder");
        playerIntent.putExtra("position", selectedPosition);
        startActivity(playerIntent);
        // The listener is a static field on MainActivity and is notified only when one is set.
        if (MainActivity.videoStartListener != null) {
            MainActivity.videoStartListener.onVideoStarted();
        }
    }

    @Override
    public void onItemLongClick(View view, VideoItem videoItem, int position) {
        // VideoMenuListener needs fragment and position set before the menu is shown.
        VideoMenuListener menuListener = new VideoMenuListener();
        menuListener.fragment = this;
        menuListener.position = position;
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        popupMenu.inflate(R.menu.video_menu);
        popupMenu.setOnMenuItemClickListener(menuListener);
        popupMenu.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only rebuilds after a first binding has happened. If allFolders is empty, the old
        // adapter keeps the same videoList object, which has just been cleared, so
        // notifyDataSetChanged shows an empty list.
        if (adapter != null) {
            videoList.clear();

            if (FolderAdapter.allFolders.size() >= 0 && FolderAdapter.displayedFolders != null) {
                for (int i = 0; i < FolderAdapter.allFolders.size(); i++) {
                    videoList.addAll(FolderAdapter.allFolders.get(i).videos);
                    adapter = new VideoAdapter(getActivity(), videoList);

                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
                    recyclerView.setAdapter(adapter);
                    adapter.setClickListener(this);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnFragmentInteractionListener makes attaching fail with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnFragmentInteractionListener {
    }
}
