package com.brirozo.hdvideoplayer;

import android.content.Context;

// SKELETON: to be written in full.
public class HDvp_ScreenUtil {
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
