/*
 * Rebuilds the saved video list from JSON, picks the entry at the requested index and plays its
 * file in a VideoView with standard media controls. It depends on the caller having written the
 * list before starting it.
 */
package com.fentevex.maxplayerpro.utils;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentevex.maxplayerpro.R;
import com.fentevex.maxplayerpro.model.VideoItem;

import java.util.ArrayList;

/**
 * Plays the video at the "position" extra of the list that the caller saved under
 * "VIDEOLIST"/"Key".
 */
public class PlayerActivity extends BaseActivity {
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate has already set activity_player as the content view, so findViewById
        // below finds video_view.
        super.onCreate(savedInstanceState);
        String json = getSharedPreferences("VIDEOLIST", MODE_PRIVATE).getString("Key", "[]");
        // The anonymous TypeToken subclass keeps the element type, so Gson builds VideoItem
        // objects instead of maps.
        ArrayList<VideoItem> videos = new Gson().fromJson(json, new TypeToken<ArrayList<VideoItem>>() {
        }.getType());
        // Without the extra, the first video plays.
        int position = getIntent().getIntExtra("position", 0);

        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(videos.get(position).getPath());
        videoView.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_player;
    }
}
