package com.brirozo.hdvideoplayer;

/**
 * A folder that holds videos: its name, path, how many videos and their summed size, and whether
 * one of them was never played.
 */
public class HDvp_Folder {

    private String name;
    private String path;
    private int totalVideos;
    private long totalSize;
    private boolean newFolder;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getTotalVideos() {
        return totalVideos;
    }

    public void setTotalVideos(int totalVideos) {
        this.totalVideos = totalVideos;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public boolean getNewFolder() {
        return newFolder;
    }

    public void setNewFolder(boolean newFolder) {
        this.newFolder = newFolder;
    }
}
