package com.brirozo.hdvideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * The video surface, sized by its layout parameters for a screen-size mode and a zoom step.
 */
public class HDvp_ResizeSurfaceView extends SurfaceView {

    /** Screen-size modes, in the order the controller cycles through them. */
    public static final String FIT_SCREEN = "Fit Screen";
    public static final String FILL = "Fill";
    public static final String STRETCH = "Stretch";
    public static final String ORIGINAL = "100%";
    public static final String[] SCREEN_SIZES = {FIT_SCREEN, FILL, STRETCH, ORIGINAL};

    /** Zoom actions. */
    public static final String ZOOM_IN = "in";
    public static final String ZOOM_OUT = "out";

    private static final int ZOOM_STEP = 10;
    /** Zoom bounds, in percent of the video's "Fit Screen" width. */
    private static final int MIN_PERCENT_OF_FIT = 50;
    private static final int MAX_PERCENT_OF_FIT = 300;

    private int mZoomPercentage = 100;
    private int mAreaWidth, mAreaHeight;
    private int mMinWidth, mMaxWidth;

    public HDvp_ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sizes the surface for screenSize inside width x height: "Fit Screen" keeps the video's
     * aspect and fits inside, "Fill" keeps it and covers the area, "Stretch" takes the area and
     * "100%" the video's own size. The zoom goes back to 100%.
     */
    public void adjustSize(int width, int height, int videoWidth, int videoHeight, String screenSize) {
        mAreaWidth = width;
        mAreaHeight = height;
        mZoomPercentage = 100;
        int[] size = sizeFor(width, height, videoWidth, videoHeight, screenSize);
        if (size != null) {
            setSize(size[0], size[1]);
        }
    }

    /**
     * Sets the zoom bounds for this video: from half to three times its "Fit Screen" width in the
     * area last given to adjustSize.
     */
    public void saveMinMaxVideoSize(int videoWidth, int videoHeight) {
        int[] fit = sizeFor(mAreaWidth, mAreaHeight, videoWidth, videoHeight, FIT_SCREEN);
        if (fit != null) {
            mMinWidth = fit[0] * MIN_PERCENT_OF_FIT / 100;
            mMaxWidth = fit[0] * MAX_PERCENT_OF_FIT / 100;
        }
    }

    /**
     * Steps the zoom of the screenSize mode by 10% in (ZOOM_IN) or out (ZOOM_OUT); a step that
     * would leave the bounds is not taken.
     */
    public void zoomVideo(int width, int height, int videoWidth, int videoHeight, String screenSize, String action) {
        int[] base = sizeFor(width, height, videoWidth, videoHeight, screenSize);
        if (base == null) {
            return;
        }
        if (mMaxWidth == 0) {
            mAreaWidth = width;
            mAreaHeight = height;
            saveMinMaxVideoSize(videoWidth, videoHeight);
        }
        int zoom = mZoomPercentage + (ZOOM_IN.equals(action) ? ZOOM_STEP : -ZOOM_STEP);
        int zoomedWidth = base[0] * zoom / 100;
        if (zoomedWidth < mMinWidth || zoomedWidth > mMaxWidth) {
            return;
        }
        mZoomPercentage = zoom;
        setSize(zoomedWidth, base[1] * zoom / 100);
    }

    public int getZoomPercentage() {
        return mZoomPercentage;
    }

    private static int[] sizeFor(int width, int height, int videoWidth, int videoHeight, String screenSize) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return null;
        }
        if (STRETCH.equals(screenSize)) {
            return new int[]{width, height};
        }
        if (ORIGINAL.equals(screenSize)) {
            return new int[]{videoWidth, videoHeight};
        }
        // The width limits the fit when the area is relatively narrower than the video; "Fill"
        // takes the other side.
        boolean byWidth = (long) width * videoHeight <= (long) height * videoWidth;
        if (FILL.equals(screenSize)) {
            byWidth = !byWidth;
        }
        return byWidth
                ? new int[]{width, (int) ((long) width * videoHeight / videoWidth)}
                : new int[]{(int) ((long) height * videoWidth / videoHeight), height};
    }

    private void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}
