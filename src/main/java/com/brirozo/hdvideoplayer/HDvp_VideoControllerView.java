/*
 * Builder is the only way to make the controller: it inflates the layout, wires every button, the
 * seek bar and the surface's touch listener, and lays the view full-size over an anchor. All
 * playback work goes through MediaPlayerControlListener, and the view keeps only interface state:
 * whether the controls show, the lock, the screen-size index and the swipe in progress. A
 * self-reposting runnable refreshes the seek bar and times once a second while the controls show,
 * and another hides the info text. The lock blocks every button but its own and every swipe, yet a
 * plain tap still toggles the controls.
 */
package com.brirozo.hdvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The player's on-screen controls, laid over the video: title, play/pause, seek bar with times,
 * previous/next, audio track, screen size, zoom, rotate, lock and exit, plus swipes on the video
 * for volume (right half), brightness (left half) and seeking (horizontal).
 */
public class HDvp_VideoControllerView extends FrameLayout implements View.OnClickListener,
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    /** What the controls drive; the player implements it. */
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

    /**
     * Period of the progress refresh while the controls show.
     */
    private static final long PROGRESS_INTERVAL_MS = 1000;
    /**
     * How long an info message stays up after its last update.
     */
    private static final long INFO_MS = 1500;
    /** A swipe across the whole screen width seeks this far. */
    private static final int SWIPE_SEEK_RANGE_MS = 90000;
    /** The brightness kept by HDvp_AppPreferance when none was chosen yet. */
    private static final float NO_BRIGHTNESS = 101;

    /**
     * Swipe state is NONE until the finger passes the touch slop, then one kind is kept until the
     * finger lifts. IGNORED marks a swipe that is locked or not enabled, so it neither acts nor
     * counts as a tap.
     */
    private static final int SWIPE_NONE = 0, SWIPE_BRIGHTNESS = 1, SWIPE_VOLUME = 2, SWIPE_SEEK = 3,
            SWIPE_IGNORED = 4;

    private final Activity mActivity;
    private final MediaPlayerControlListener mListener;
    private final boolean mCanControlVolume;
    private final boolean mCanSeekVideo;
    private final AudioManager mAudioManager;
    private final int mTouchSlop;

    private final View mTopBar, mBottomBar;
    private final TextView mTitle, mInfo, mCurrentTime, mTotalTime;
    private final Button mPlay, mTrack, mLock, mSize;
    private final SeekBar mSeekBar;

    /**
     * Starts true, so the first tap hides the controls.
     */
    private boolean mShowing = true;
    private boolean mLocked;
    /**
     * Index into SCREEN_SIZES; 0 matches the "Fit Screen" label set in the constructor.
     */
    private int mScreenSizeIndex;

    private int mSwipe = SWIPE_NONE;
    private float mDownX, mDownY;
    /**
     * Values taken when a swipe starts. Each move applies its whole offset from the down point to
     * these, so rounding never builds up; mSeekTarget is only shown during the swipe and sought on
     * release.
     */
    private int mSwipeStartVolume, mSwipeStartPosition, mSeekTarget;
    private float mSwipeStartBrightness;

    /**
     * Reposts itself only while shown, so after a hide the chain ends at its next run. Callers
     * remove pending runs before posting, so only one chain runs.
     */
    private final Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mShowing) {
                postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    private final Runnable mHideInfo = new Runnable() {
        @Override
        public void run() {
            mInfo.setVisibility(GONE);
        }
    };

    /**
     * Private so that views come only from Builder.build, which also attaches them.
     */
    private HDvp_VideoControllerView(Builder builder) {
        super(builder.activity);
        mActivity = builder.activity;
        mListener = builder.listener;
        mCanControlVolume = builder.canControlVolume;
        mCanSeekVideo = builder.canSeekVideo;
        mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        // Distance in pixels a finger must move before a touch becomes a swipe rather than a tap.
        mTouchSlop = ViewConfiguration.get(mActivity).getScaledTouchSlop();

        // Attaching to this FrameLayout makes the layout's views its children, so the findViewById
        // calls below search this view.
        LayoutInflater.from(mActivity).inflate(R.layout.hdvp_video_controller, this, true);
        mTopBar = findViewById(R.id.controller_top);
        mBottomBar = findViewById(R.id.controller_bottom);
        mTitle = (TextView) findViewById(R.id.controller_title);
        mInfo = (TextView) findViewById(R.id.controller_info);
        mCurrentTime = (TextView) findViewById(R.id.controller_time_current);
        mTotalTime = (TextView) findViewById(R.id.controller_time_total);
        mPlay = (Button) findViewById(R.id.controller_play);
        mTrack = (Button) findViewById(R.id.controller_track);
        mLock = (Button) findViewById(R.id.controller_lock);
        mSize = (Button) findViewById(R.id.controller_size);
        mSeekBar = (SeekBar) findViewById(R.id.controller_seekbar);
        // Every listed button reports to onClick, which branches by id; a new button needs both an
        // id here and a branch there.
        int[] buttons = {R.id.controller_exit, R.id.controller_track, R.id.controller_rotate,
                R.id.controller_lock, R.id.controller_previous, R.id.controller_play,
                R.id.controller_next, R.id.controller_size, R.id.controller_zoom_out,
                R.id.controller_zoom_in};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        mSeekBar.setOnSeekBarChangeListener(this);
        mSize.setText(HDvp_ResizeSurfaceView.SCREEN_SIZES[0]);
        setVideoTitle(builder.title);
        // Shows the play state until togglePausePlay asks the listener.
        showPlayState(false);
        // Without a surface no touch reaches onTouch, so there are neither taps nor swipes.
        if (builder.surfaceView != null) {
            builder.surfaceView.setOnTouchListener(this);
        }
        // Restores a kept brightness; the marker value, compared exactly, means none was kept and
        // the window keeps its own.
        float keptBrightness = HDvp_AppPreferance.getBrightness(mActivity);
        if (keptBrightness != NO_BRIGHTNESS) {
            setWindowBrightness(keptBrightness);
        }
    }

    public static class Builder {
        private final Activity activity;
        private final MediaPlayerControlListener listener;
        private String title;
        private SurfaceView surfaceView;
        private boolean canControlVolume;
        private boolean canSeekVideo;

        /**
         * Title and surface default to null and both swipe flags to false, so unless they are
         * enabled every swipe is ignored.
         */
        public Builder(Activity activity, MediaPlayerControlListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        public Builder withVideoTitle(String title) {
            this.title = title;
            return this;
        }

        /** Swipes and taps on this surface are the controller's gestures. */
        public Builder withVideoSurfaceView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        /** Vertical swipes change the volume and the brightness. */
        public Builder canControlVolume(boolean canControlVolume) {
            this.canControlVolume = canControlVolume;
            return this;
        }

        /** Horizontal swipes seek. */
        public Builder canSeekVideo(boolean canSeekVideo) {
            this.canSeekVideo = canSeekVideo;
            return this;
        }

        /** Builds the controller and lays it over anchorView, shown. */
        public HDvp_VideoControllerView build(FrameLayout anchorView) {
            HDvp_VideoControllerView controller = new HDvp_VideoControllerView(this);
            // MATCH_PARENT on both sides makes the controller cover the whole anchor.
            anchorView.addView(controller, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return controller;
        }
    }

    /** Shows the controls if hidden, hides them if shown; while locked only the lock shows. */
    public void toggleControllerView() {
        // Pending progress runs are removed before a new one is posted, so repeated toggles never
        // start a second chain; hiding just lets it stop.
        mShowing = !mShowing;
        updateVisibility();
        removeCallbacks(mProgressUpdater);
        if (mShowing) {
            post(mProgressUpdater);
        }
    }

    /** Back to the start for a new video; the track button waits for its count. */
    public void resetMediaController() {
        // Zero times, an empty seek bar, a hidden track button and the play state remain until
        // togglePausePlay and customeMultiTrackVisiblity refresh them.
        mSeekBar.setProgress(0);
        mCurrentTime.setText(formatTime(0));
        mTotalTime.setText(formatTime(0));
        mTrack.setVisibility(GONE);
        showPlayState(false);
    }

    public void setVideoTitle(String title) {
        mTitle.setText(title);
    }

    /** Brings the play/pause control and the times up to date with the listener. */
    public void togglePausePlay() {
        // The refresh just ran here, so the chain restarts one interval later instead of at once.
        showPlayState(mListener.isPlaying());
        updateProgress();
        removeCallbacks(mProgressUpdater);
        if (mShowing) {
            postDelayed(mProgressUpdater, PROGRESS_INTERVAL_MS);
        }
    }

    /** Pauses when playing, plays when paused. */
    public void customePushEvent() {
        if (mListener.isPlaying()) {
            mListener.pause();
        } else {
            mListener.start();
        }
        togglePausePlay();
    }

    /** The audio-track button shows only when there is more than one audio track. */
    public void customeMultiTrackVisiblity(int count) {
        // For example, 2 tracks show the button, while 1 or 0 hide it.
        mTrack.setVisibility(count > 1 ? VISIBLE : GONE);
    }

    /** After a track switch: stays at the position and plays on. */
    public void customeseek() {
        // Seeks to the position the listener reports, so playback resumes where it was, then
        // starts it if it is not running.
        mListener.seekTo(mListener.getCurrentPosition());
        if (!mListener.isPlaying()) {
            mListener.start();
        }
        togglePausePlay();
    }

    /** Seeks to position and plays. */
    public void customStartupSeek(long position) {
        // The position is narrowed to int, the type seekTo takes.
        mListener.seekTo((int) position);
        mListener.start();
        togglePausePlay();
    }

    /** Shows info over the video for a moment. */
    public void showInfo(String info) {
        mInfo.setText(info);
        mInfo.setVisibility(VISIBLE);
        // Removing the pending hide first gives each message the full 1500 ms; during a swipe
        // every move reposts it, so the text goes 1.5 s after the last move.
        removeCallbacks(mHideInfo);
        postDelayed(mHideInfo, INFO_MS);
    }

    public boolean isLocked() {
        return mLocked;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The lock is handled before the locked check so it can always unlock; while locked, every
        // other button falls into the early return.
        if (id == R.id.controller_lock) {
            mLocked = !mLocked;
            mLock.setText(mLocked ? R.string.hdvp_unlock : R.string.hdvp_lock);
            updateVisibility();
        } else if (mLocked) {
            return;
        } else if (id == R.id.controller_play) {
            customePushEvent();
        } else if (id == R.id.controller_previous) {
            mListener.loadPreviousVideo();
        } else if (id == R.id.controller_next) {
            mListener.loadNextVideo();
        } else if (id == R.id.controller_track) {
            mListener.trackListVideo();
        } else if (id == R.id.controller_size) {
            // Cycles through the four modes: from index 3, "100%", (3 + 1) % 4 gives 0, "Fit
            // Screen".
            mScreenSizeIndex = (mScreenSizeIndex + 1) % HDvp_ResizeSurfaceView.SCREEN_SIZES.length;
            String screenSize = HDvp_ResizeSurfaceView.SCREEN_SIZES[mScreenSizeIndex];
            mSize.setText(screenSize);
            mListener.changeScreenSize(screenSize);
            showInfo(screenSize);
        } else if (id == R.id.controller_zoom_in) {
            mListener.zoomVideo(HDvp_ResizeSurfaceView.ZOOM_IN);
        } else if (id == R.id.controller_zoom_out) {
            mListener.zoomVideo(HDvp_ResizeSurfaceView.ZOOM_OUT);
        } else if (id == R.id.controller_rotate) {
            mListener.toggleRotateScreen();
        } else if (id == R.id.controller_exit) {
            mListener.exit();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; the setProgress calls in updateProgress arrive with fromUser
        // false, so they never seek back into the player. A drag seeks on each step it reports.
        if (fromUser) {
            mListener.seekTo(progress);
            mCurrentTime.setText(formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /** A tap toggles the controls; a swipe, once past the touch slop, is a gesture. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Read on each event, so the swipe scales to the current orientation.
        int screenWidth = HDvp_ScreenUtil.getDeviceWidth(mActivity);
        int screenHeight = HDvp_ScreenUtil.getDeviceHeight(mActivity);
        // Offsets from the last down point; on ACTION_DOWN itself they are computed but not used.
        float dx = event.getRawX() - mDownX;
        float dy = event.getRawY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mSwipe = SWIPE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // The larger axis must pass the slop, and ties count as horizontal; the half is
                // chosen by where the finger went down, not where it is now.
                if (mSwipe == SWIPE_NONE && Math.max(Math.abs(dx), Math.abs(dy)) > mTouchSlop) {
                    startSwipe(Math.abs(dy) > Math.abs(dx), mDownX < screenWidth / 2f);
                }
                if (mSwipe == SWIPE_VOLUME) {
                    int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Swiping up the full screen height adds the full volume range. Example: max
                    // 15, height 1920 and start 7; a 640 px upward move is dy -640, giving
                    // round(640 / 1920 * 15) = 5, so volume 12, clamped to 0..15.
                    int volume = clamp(mSwipeStartVolume + Math.round(-dy / screenHeight * max), 0, max);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    showInfo(getResources().getString(R.string.hdvp_volume, volume));
                } else if (mSwipe == SWIPE_BRIGHTNESS) {
                    // Swiping up the full height adds 1.0, clamped to 0.01..1. Example: start 0.5,
                    // height 1920, a 480 px upward move gives 0.75, shown as 75.
                    float brightness = Math.max(0.01f, Math.min(1f, mSwipeStartBrightness - dy / screenHeight));
                    setWindowBrightness(brightness);
                    showInfo(getResources().getString(R.string.hdvp_brightness, Math.round(brightness * 100)));
                } else if (mSwipe == SWIPE_SEEK) {
                    // A swipe across the full width moves 90 s. Example: width 1080 and a 540 px
                    // move right from 60000 ms give 105000 ms, clamped to 0..duration and only
                    // shown until release.
                    mSeekTarget = clamp(mSwipeStartPosition + (int) (dx / screenWidth * SWIPE_SEEK_RANGE_MS),
                            0, mListener.getDuration());
                    showInfo(formatTime(mSeekTarget));
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release without a swipe is a tap. Brightness is kept through
                // HDvp_AppPreferance from the window's value, while volume needs no saving because
                // each move already set it on the stream.
                if (mSwipe == SWIPE_NONE) {
                    toggleControllerView();
                } else if (mSwipe == SWIPE_BRIGHTNESS) {
                    HDvp_AppPreferance.setBrightness(mActivity, mActivity.getWindow().getAttributes().screenBrightness);
                } else if (mSwipe == SWIPE_SEEK) {
                    mListener.seekTo(mSeekTarget);
                    updateProgress();
                }
                mSwipe = SWIPE_NONE;
                break;
            // Other actions, such as ACTION_CANCEL, leave mSwipe as it is until the next
            // ACTION_DOWN resets it.
            default:
                break;
        }
        // Consuming every event, ACTION_DOWN included, makes the surface deliver the following
        // moves and the release here.
        return true;
    }

    private void startSwipe(boolean vertical, boolean leftHalf) {
        // A locked or disabled swipe becomes IGNORED, so its release neither acts nor toggles the
        // controls.
        if (mLocked || (vertical ? !mCanControlVolume : !mCanSeekVideo)) {
            mSwipe = SWIPE_IGNORED;
        } else if (!vertical) {
            mSwipe = SWIPE_SEEK;
            // The start position is also the first target, so a release with no effective move
            // seeks to where playback was.
            mSwipeStartPosition = mListener.getCurrentPosition();
            mSeekTarget = mSwipeStartPosition;
        } else if (leftHalf) {
            mSwipe = SWIPE_BRIGHTNESS;
            float brightness = mActivity.getWindow().getAttributes().screenBrightness;
            // A negative brightness means the window follows the system's; start from the middle.
            mSwipeStartBrightness = brightness < 0 ? 0.5f : brightness;
        } else {
            mSwipe = SWIPE_VOLUME;
            mSwipeStartVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops both pending runnables so neither runs on a detached view.
        removeCallbacks(mProgressUpdater);
        removeCallbacks(mHideInfo);
    }

    private void updateVisibility() {
        int bars = mShowing && !mLocked ? VISIBLE : GONE;
        mTopBar.setVisibility(bars);
        mBottomBar.setVisibility(bars);
        mLock.setVisibility(mShowing ? VISIBLE : GONE);
    }

    private void showPlayState(boolean playing) {
        mPlay.setText(playing ? R.string.hdvp_pause : R.string.hdvp_play);
        mPlay.setBackgroundResource(playing ? R.drawable.hdvp_pause : R.drawable.hdvp_play);
    }

    private void updateProgress() {
        int duration = mListener.getDuration();
        int position = mListener.getCurrentPosition();
        // A negative duration makes the max 0 instead of a negative max.
        mSeekBar.setMax(Math.max(duration, 0));
        mSeekBar.setProgress(position);
        mCurrentTime.setText(formatTime(position));
        mTotalTime.setText(formatTime(duration));
    }

    private void setWindowBrightness(float brightness) {
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.screenBrightness = brightness;
        mActivity.getWindow().setAttributes(params);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static String formatTime(int ms) {
        // Negative times show as zero. Example: 3725000 ms is 3725 s, so "1:02:05"; 65000 ms,
        // under an hour, is "01:05".
        int seconds = Math.max(ms, 0) / 1000;
        int hours = seconds / 3600;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
