/*
 * Each getter reads the context's DisplayMetrics afresh on every call, so nothing is cached and a
 * rotation swaps the two values on the next call.
 */
package com.brirozo.hdvideoplayer;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen's size in pixels, in the current orientation. */
public class HDvp_ScreenUtil {
    public static int getDeviceWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
