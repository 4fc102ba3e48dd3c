package com.brirozo.hdvideoplayer;

import java.util.Locale;

public class HDvp_TheUtility {

    /**
     * Formats a byte count with one decimal, in units of 1000 ("kB", "MB") when si is true and of
     * 1024 ("KiB", "MiB") otherwise; below one unit it is plain bytes ("512 B").
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }
}
