/*
 * A plain holder filled field by field through its setters, where every member is a getter and
 * setter pair except getSizeReadable, which derives text from size. All fields are longs or
 * Strings, so default Java serialization covers the whole object.
 */
package com.brirozo.hdvideoplayer;

import java.io.Serializable;

/**
 * One video row of the media store, as the lists show it. Serializable so a whole list can be
 * handed to the player in the "video_info" bundle.
 */
public class HDvp_Video implements Serializable {

    private long _ID;
    private String title;
    private String name;
    private String data;
    /**
     * Duration, resolution and date added are held as text exactly as given; this class neither
     * parses nor formats them.
     */
    private String duration;
    private String resolution;
    private String dateAdded;
    private String mime;
    /**
     * A byte count, since getSizeReadable formats it as bytes.
     */
    private long size;

    public long get_ID() {
        return _ID;
    }

    public void set_ID(long _ID) {
        this._ID = _ID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Uses 1024-based units with one decimal: a size of 1536 gives "1.5 KiB", while 500 stays "500
     * B".
     */
    public String getSizeReadable() {
        return HDvp_TheUtility.humanReadableByteCount(size, false);
    }
}
