package com.brirozo.hdvideoplayer;

import android.content.Context;

/**
 * Per-video played flags and last positions, the "Use by default" resume choice and the ads click
 * count, kept in the SharedPreferences file of HDvp_AppPreferance.
 */
public class HDvp_Preferance {

    public static boolean getIsPalayVideo(Context context, String videoId) {
        return HDvp_AppPreferance.getPreferanse(context).getBoolean("played_" + videoId, false);
    }

    public static void setIsPlayVideo(Context context, boolean played, String videoId) {
        HDvp_AppPreferance.getPreferanse(context).edit().putBoolean("played_" + videoId, played).commit();
    }

    /**
     * Returns -1 when no position was saved for the video.
     */
    public static long getVideoLastPlayTrack(Context context, String videoId) {
        return HDvp_AppPreferance.getPreferanse(context).getLong("position_" + videoId, -1);
    }

    public static void setVideoLastPlayTrack(Context context, long position, String videoId) {
        HDvp_AppPreferance.getPreferanse(context).edit().putLong("position_" + videoId, position).commit();
    }

    public static boolean getAlwaseStartTrack(Context context) {
        return HDvp_AppPreferance.getPreferanse(context).getBoolean("always_start_track", false);
    }

    public static void saveAlwaseStartTrack(Context context, boolean always) {
        HDvp_AppPreferance.getPreferanse(context).edit().putBoolean("always_start_track", always).commit();
    }

    public static int getAdsClickCount(Context context) {
        return HDvp_AppPreferance.getPreferanse(context).getInt("ads_click_count", 0);
    }
}
