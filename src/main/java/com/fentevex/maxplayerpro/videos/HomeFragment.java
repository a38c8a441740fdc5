/*
 * Each onCreateView reads every video from VideoLoader, groups the videos by folder path into
 * VideoFolder objects and hands a copy of the groups to a new FolderAdapter. The search field
 * sends each edit to the adapter's filter. The adapter reports taps back through onItemClick,
 * which starts the folder screen.
 */
package com.fentevex.maxplayerpro.videos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fentevex.maxplayerpro.R;
import com.fentevex.maxplayerpro.activities.VideoListActivity;
import com.fentevex.maxplayerpro.media.FolderAdapter;
import com.fentevex.maxplayerpro.media.VideoLoader;
import com.fentevex.maxplayerpro.model.VideoFolder;
import com.fentevex.maxplayerpro.model.VideoItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Lists the folders that hold videos, in the order first seen in the media store. Tapping one
 * opens VideoListActivity with its position in FolderAdapter.displayedFolders.
 */
public class HomeFragment extends Fragment implements FolderAdapter.FolderClickListener {
    FolderAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Keyed by folder path, not name, so two folders with the same name in different places
        // stay apart. LinkedHashMap keeps first-seen order: videos from Beach, Trips, Beach give
        // [Beach (2 videos), Trips (1 video)].
        LinkedHashMap<String, VideoFolder> folders = new LinkedHashMap<>();
        for (VideoItem video : VideoLoader.loadVideos(getActivity())) {
            VideoFolder folder = folders.get(video.getFolderPath());
            if (folder == null) {
                folder = new VideoFolder(video.getFolderName(), video.getFolderPath());
                folders.put(video.getFolderPath(), folder);
            }
            folder.videos.add(video);
        }
        // The adapter gets its own list, separate from the map's values view.
        adapter = new FolderAdapter(getActivity(), new ArrayList<>(folders.values()), this);

        RecyclerView recyclerView = view.findViewById(R.id.rvFolders);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        EditText searchText = view.findViewById(R.id.search_folder);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Android's Filter works on a worker thread and publishes on the main thread, so
                // the rows change a moment after each keystroke.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }

    @Override
    public void onItemClick(View v, VideoFolder folder, int position) {
        Intent intent = new Intent(getActivity(), VideoListActivity.class);
        // Only the index is passed, not the folder argument, so the new screen must find the same
        // folder at that index.
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
