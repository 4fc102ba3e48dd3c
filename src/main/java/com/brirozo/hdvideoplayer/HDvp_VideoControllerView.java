package com.brirozo.hdvideoplayer;

import android.app.Activity;
import android.view.SurfaceView;
import android.widget.FrameLayout;

// SKELETON: to be written in full.
public class HDvp_VideoControllerView extends FrameLayout {

    public interface MediaPlayerControlListener {
        void start();
        void pause();
        int getDuration();
        int getCurrentPosition();
        void seekTo(int position);
        boolean isPlaying();
        boolean isComplete();
        int getBufferPercentage();
        boolean isLandscape();
        void toggleRotateScreen();
        void exit();
        void changeScreenSize(String screenSize);
        void zoomVideo(String action);
        void loadNextVideo();
        void loadPreviousVideo();
        void trackListVideo();
    }

    private HDvp_VideoControllerView(Builder builder) {
        super(builder.activity);
    }

    public static class Builder {
        private Activity activity;
        private MediaPlayerControlListener listener;

        public Builder(Activity activity, MediaPlayerControlListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        public Builder withVideoTitle(String title) { return this; }
        public Builder withVideoSurfaceView(SurfaceView surfaceView) { return this; }
        public Builder canControlVolume(boolean canControlVolume) { return this; }
        public Builder canSeekVideo(boolean canSeekVideo) { return this; }
        public HDvp_VideoControllerView build(FrameLayout anchorView) { return new HDvp_VideoControllerView(this); }
    }

    public void toggleControllerView() {}
    public void resetMediaController() {}
    public void setVideoTitle(String title) {}
    public void togglePausePlay() {}
    public void customePushEvent() {}
    public void customeMultiTrackVisiblity(int count) {}
    public void customeseek() {}
    public void customStartupSeek(long position) {}
    public void showInfo(String info) {}
    public boolean isLocked() { return false; }
}
