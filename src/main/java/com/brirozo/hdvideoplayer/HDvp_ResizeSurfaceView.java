package com.brirozo.hdvideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

// SKELETON: to be written in full.
public class HDvp_ResizeSurfaceView extends SurfaceView {
    public HDvp_ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void adjustSize(int width, int height, int videoWidth, int videoHeight, String screenSize) {
    }

    public void saveMinMaxVideoSize(int videoWidth, int videoHeight) {
    }

    public void zoomVideo(int width, int height, int videoWidth, int videoHeight, String screenSize, String action) {
    }

    public int getZoomPercentage() {
        return 100;
    }
}
