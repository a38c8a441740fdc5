/*
 * Plain holder for one video's fields, filled through setters and read by the lists and the
 * player. PlayerActivity rebuilds these objects from JSON with Gson, which maps the private field
 * names. Renaming a field therefore breaks lists already stored under "VIDEOLIST".
 */
package com.fentevex.maxplayerpro.model;

/**
 * One video of the media store. duration is in ms and dateAdded is already formatted, both as
 * read by VideoLoader.
 */
public class VideoItem {
    /**
     * Kept as a String. ThumbnailLoader parses it with Long.parseLong, and the tests append it to
     * the media content URI when they check what is shared.
     */
    private String id;
    private String title;
    /**
     * Full file path; PlayerActivity passes it straight to VideoView.setVideoPath.
     */
    private String path;
    private String folderPath;
    private String folderName;
    private String duration;
    private long size;
    private String dateAdded;
    /**
     * The tests see width and height as "32 px" on the info screen for their clip.
     */
    private long width;
    private long height;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }
}
