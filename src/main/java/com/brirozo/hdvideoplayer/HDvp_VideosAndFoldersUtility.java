/*
 * Reads video rows from the media store and shapes them into video and folder lists for the
 * screens. Each fetch method runs a fresh query of the external video table through
 * fetchAllVideos, and toVideo turns each row into an HDvp_Video. The results are then grouped or
 * filtered in memory by the file's parent folder. The delete methods also start from a fresh full
 * listing and remove each matching video's file and then its media store row, so nothing is cached
 * between calls.
 */
package com.brirozo.hdvideoplayer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the device's videos and their folders from the media store, and deletes videos both from
 * storage and from the media store.
 */
public class HDvp_VideosAndFoldersUtility {

    /**
     * Column order matters: toVideo reads the cursor by position, from 0 for _ID to 8 for SIZE, so
     * any column added or moved here must be matched there.
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.SIZE
    };

    /**
     * Used for every resolver query and delete, and for the played-video preference lookup.
     */
    private Context context;

    public HDvp_VideosAndFoldersUtility(Context context) {
        this.context = context;
    }

    /**
     * Returns an empty list, not null, when the query gives no cursor. The cursor is closed in
     * finally even if a row fails to convert. Rows keep the media store's default sort order.
     */
    public List<HDvp_Video> fetchAllVideos() {
        List<HDvp_Video> videos = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, MediaStore.Video.Media.DEFAULT_SORT_ORDER);
        if (cursor == null) {
            return videos;
        }
        try {
            while (cursor.moveToNext()) {
                videos.add(toVideo(cursor));
            }
        } finally {
            cursor.close();
        }
        return videos;
    }

    /**
     * One folder per parent folder of the videos, sorted by name as the folders list sorts them;
     * a folder is new while one of its videos was never played.
     */
    public List<HDvp_Folder> fetchAllFolders() {
        // Keyed by full parent path, so two folders with the same name in different places stay
        // separate entries.
        Map<String, HDvp_Folder> folders = new LinkedHashMap<>();
        for (HDvp_Video video : fetchAllVideos()) {
            File parent = new File(video.getData()).getParentFile();
            HDvp_Folder folder = folders.get(parent.getPath());
            if (folder == null) {
                folder = new HDvp_Folder();
                folder.setName(parent.getName());
                folder.setPath(parent.getPath());
                folders.put(parent.getPath(), folder);
            }
            // Counts and sizes add up per video; for example, videos of 100 and 50 bytes in one
            // folder give 2 videos and 150 bytes.
            folder.setTotalVideos(folder.getTotalVideos() + 1);
            folder.setTotalSize(folder.getTotalSize() + video.getSize());
            // The flag is only ever set and never cleared, so one unplayed video marks the folder
            // new whatever order its videos come in.
            if (!HDvp_Preferance.getIsPalayVideo(context, video.get_ID() + "")) {
                folder.setNewFolder(true);
            }
        }
        List<HDvp_Folder> list = new ArrayList<>(folders.values());
        Collections.sort(list, new Comparator<HDvp_Folder>() {
            @Override
            public int compare(HDvp_Folder f1, HDvp_Folder f2) {
                // String.compareTo orders by character code, so a name starting with a capital
                // sorts before a lowercase one: "Zed" comes before "abc".
                return f1.getName().compareTo(f2.getName());
            }
        });
        return list;
    }

    /**
     * The videos directly inside the folder, not those of its sub-folders.
     */
    public List<HDvp_Video> fetchVideosByFolder(String folderPath) {
        List<HDvp_Video> videos = new ArrayList<>();
        for (HDvp_Video video : fetchAllVideos()) {
            // Exact match on the parent path string: a video in folderPath/sub has that longer
            // parent and is left out.
            if (new File(video.getData()).getParent().equals(folderPath)) {
                videos.add(video);
            }
        }
        return videos;
    }

    /**
     * An empty list deletes nothing. Duplicate ids still delete each video once, because the loop
     * runs over media store rows and not over the ids.
     */
    public void deleteVideos(List<Long> videoIds) {
        for (HDvp_Video video : fetchAllVideos()) {
            if (videoIds.contains(video.get_ID())) {
                deleteVideo(video);
            }
        }
    }

    public void deleteFolders(List<String> folderPaths) {
        for (HDvp_Video video : fetchAllVideos()) {
            // Only videos whose direct parent is listed match, so videos in sub-folders of a
            // listed folder stay.
            if (folderPaths.contains(new File(video.getData()).getParent())) {
                deleteVideo(video);
            }
        }
    }

    private void deleteVideo(HDvp_Video video) {
        // The file is removed first, then the row addressed by the video's id under the external
        // video URI.
        new File(video.getData()).delete();
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.get_ID()), null, null);
    }

    private HDvp_Video toVideo(Cursor cursor) {
        HDvp_Video video = new HDvp_Video();
        video.set_ID(cursor.getLong(0));
        video.setData(cursor.getString(1));
        video.setTitle(cursor.getString(2));
        video.setName(cursor.getString(3));
        video.setDuration(formatDuration(cursor.getLong(4)));
        video.setResolution(cursor.getString(5));
        // DATE_ADDED holds seconds, so it is multiplied by 1000 for Date. Locale.US keeps month
        // abbreviations in English on any device locale.
        video.setDateAdded(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(cursor.getLong(6) * 1000)));
        video.setMime(cursor.getString(7));
        video.setSize(cursor.getLong(8));
        return video;
    }

    /**
     * "m:ss" below an hour, "h:mm:ss" from an hour on.
     */
    private static String formatDuration(long millis) {
        // Sub-second remainders are dropped. For example, 65000 ms is 65 s, below 3600, giving
        // "1:05". 3725000 ms is 3725 s, giving hours 1, minutes 3725/60%60 = 2 and seconds 5, so
        // "1:02:05".
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
