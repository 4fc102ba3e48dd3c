// Stand-in for the device's media store (Android's media scanner), used when the app runs
// under Robolectric. It is not part of the app's code.
package mediastore;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.drew.imaging.ImageMetadataReader;
import com.drew.lang.Rational;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.mov.QuickTimeDirectory;
import com.drew.metadata.mov.media.QuickTimeVideoDirectory;
import com.drew.metadata.mp4.Mp4Directory;
import com.drew.metadata.mp4.media.Mp4VideoDirectory;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MediaScanner {

    private static final Map<String, String> MIME_TYPES = new HashMap<String, String>();

    static {
        MIME_TYPES.put("mp4", "video/mp4");
        MIME_TYPES.put("m4v", "video/mp4");
        MIME_TYPES.put("3gp", "video/3gpp");
        MIME_TYPES.put("mkv", "video/x-matroska");
        MIME_TYPES.put("webm", "video/webm");
        MIME_TYPES.put("avi", "video/x-msvideo");
        MIME_TYPES.put("mov", "video/quicktime");
        MIME_TYPES.put("ts", "video/mp2t");
        MIME_TYPES.put("flv", "video/x-flv");
        MIME_TYPES.put("wmv", "video/x-ms-wmv");
        MIME_TYPES.put("mpg", "video/mpeg");
        MIME_TYPES.put("mpeg", "video/mpeg");
    }

    /** Adds every video file under folder (recursively) to the media store; returns how many rows were added. */
    public static int scanFolder(Context context, File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return 0;
        }
        Arrays.sort(files);
        int added = 0;
        for (File file : files) {
            // Android's media scanner skips folders that hold a .nomedia file; this one descends
            // into every folder.
            if (file.isDirectory()) {
                added += scanFolder(context, file);
            } else if (mimeType(file.getName()) != null && scanFile(context, file)) {
                added++;
            }
        }
        return added;
    }

    private static boolean scanFile(Context context, File file) {
        ContentResolver resolver = context.getContentResolver();
        String path = file.getAbsolutePath();
        Cursor c = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_id"}, "_data=?", new String[] {path}, null);
        if (c != null) {
            try {
                if (c.getCount() > 0) {
                    return false;
                }
            } finally {
                c.close();
            }
        }

        String name = file.getName();
        int dot = name.lastIndexOf('.');
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("_display_name", name);
        values.put("title", dot > 0 ? name.substring(0, dot) : name);
        values.put("_size", file.length());
        // Android's media store sets date_added to the time the row is inserted; here it is the
        // file's modification time in seconds, the same value as date_modified.
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("mime_type", mimeType(name));
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            values.put("bucket_display_name", parent.getName());
        }
        readVideoInfo(file, values);
        return resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) != null;
    }

    private static String mimeType(String name) {
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return MIME_TYPES.get(name.substring(dot + 1).toLowerCase());
    }

    /** Puts duration (ms), width, height and resolution into values where the file tells them. */
    private static void readVideoInfo(File file, ContentValues values) {
        // Android's scanner reads duration and size from every container it can play; this reads
        // only MP4 and QuickTime metadata. So MKV, WebM, AVI and the other listed types get no
        // duration, width or height.
        try {
            Metadata metadata = ImageMetadataReader.readMetadata(file);
            Directory movie = metadata.getFirstDirectoryOfType(Mp4Directory.class);
            Directory video = metadata.getFirstDirectoryOfType(Mp4VideoDirectory.class);
            int tagDuration = Mp4Directory.TAG_DURATION;
            int tagTimeScale = Mp4Directory.TAG_TIME_SCALE;
            int tagDurationSeconds = Mp4Directory.TAG_DURATION_SECONDS;
            int tagWidth = Mp4VideoDirectory.TAG_WIDTH;
            int tagHeight = Mp4VideoDirectory.TAG_HEIGHT;
            if (movie == null) {
                movie = metadata.getFirstDirectoryOfType(QuickTimeDirectory.class);
                video = metadata.getFirstDirectoryOfType(QuickTimeVideoDirectory.class);
                tagDuration = QuickTimeDirectory.TAG_DURATION;
                tagTimeScale = QuickTimeDirectory.TAG_TIME_SCALE;
                tagDurationSeconds = QuickTimeDirectory.TAG_DURATION_SECONDS;
                tagWidth = QuickTimeVideoDirectory.TAG_WIDTH;
                tagHeight = QuickTimeVideoDirectory.TAG_HEIGHT;
            }
            if (movie != null) {
                Long duration = movie.getLongObject(tagDuration);
                Long timeScale = movie.getLongObject(tagTimeScale);
                Rational seconds = movie.getRational(tagDurationSeconds);
                if (duration != null && timeScale != null && timeScale > 0) {
                    values.put("duration", duration * 1000 / timeScale);
                } else if (seconds != null) {
                    values.put("duration", (long) (seconds.doubleValue() * 1000));
                }
            }
            if (video != null) {
                Integer width = video.getInteger(tagWidth);
                Integer height = video.getInteger(tagHeight);
                if (width != null && height != null) {
                    values.put("width", width);
                    values.put("height", height);
                    values.put("resolution", width + "x" + height);
                }
            }
        } catch (Exception e) {
            // Unreadable or unknown format: the row is added without duration, width and height.
        }
    }
}
