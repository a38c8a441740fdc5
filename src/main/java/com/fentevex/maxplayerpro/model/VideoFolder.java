/*
 * Groups videos under one folder; name and path are fixed at construction, while the video list
 * stays open to change.
 */
package com.fentevex.maxplayerpro.model;

import java.util.ArrayList;

/**
 * The videos of one folder. videos is public so the lists can share and replace it.
 */
public class VideoFolder {
    private String name;
    private String path;
    public ArrayList<VideoItem> videos = new ArrayList<>();

    public VideoFolder(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns the field's own list, so a change made through it shows to every holder of this
     * folder.
     */
    public ArrayList<VideoItem> getVideos() {
        return videos;
    }
}
