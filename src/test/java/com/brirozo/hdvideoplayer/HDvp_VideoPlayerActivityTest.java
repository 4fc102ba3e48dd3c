/*
 * Drives the player activity under Robolectric with its media player shadowed. The video helper
 * inserts a media store row and registers duration info for that row's content URI. open launches
 * the activity with the same bundle the list screen builds, and launch invokes the surface
 * callbacks itself. prepared sets the decoded size, idles the looper and reports the size change,
 * so most tests call open then prepared before touching controls. Assertions read the activity's
 * mediaPlayer, surfaceView and adRequestHandler fields directly.
 */
package com.brirozo.hdvideoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import mediastore.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HDvp_VideoPlayerActivityTest {
    /**
     * One minute in milliseconds, used for durations and positions.
     */
    private static final int MIN = 60000;
    /**
     * Replaced on each open or launch; after a second open, the tests work with the new activity.
     */
    private HDvp_VideoPlayerActivity a;

    @Before
    public void setUp() {
        // Lets the rows inserted by video and the player's lookups use the same provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @Test
    public void job14_playsOnSurfaceWithControls() {
        // 2 * MIN + 5000 = 125000 ms, expected to show as 02:05 total; the loading view stays
        // until prepared.
        HDvp_Video v = video("Alpha", 2 * MIN + 5000);
        open(0, v);
        assertEquals(View.VISIBLE, view(R.id.loading).getVisibility());
        prepared();
        assertEquals(View.GONE, view(R.id.loading).getVisibility());
        assertEquals(source(v), shadowOf(a.mediaPlayer).getDataSource());
        assertTrue(a.mediaPlayer.isPlaying());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        assertEquals("Alpha", text(R.id.controller_title));
        assertEquals("Pause", text(R.id.controller_play));
        assertEquals("02:05", text(R.id.controller_time_total));
        assertEquals(View.GONE, view(R.id.controller_track).getVisibility());
        view(R.id.video_container).performClick();
        assertEquals(View.GONE, view(R.id.controller_bottom).getVisibility());
        view(R.id.video_container).performClick();
        assertEquals(View.VISIBLE, view(R.id.controller_bottom).getVisibility());
        click(R.id.controller_play);
        assertFalse(a.mediaPlayer.isPlaying());
        assertEquals("Play", text(R.id.controller_play));

        HDvp_Video broken = video("Broken", MIN);
        // Makes setting this data source throw, which must lead to the toast and finish.
        ShadowMediaPlayer.addException(source(broken), new IOException("unreadable"));
        open(0, broken);
        assertEquals("Can't play this video", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // Kept before onDestroy so its state can be checked afterwards; exit elsewhere leaves the
        // field null.
        MediaPlayer player = a.mediaPlayer;
        a.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void job15_nextAndCompletionAdvanceAndSavePosition() {
        HDvp_Video[] v = {video("A", MIN), video("B", MIN), video("C", MIN)};
        open(0, v);
        prepared();
        // Next must save this 15000 ms position, within 100 ms, under the first video's id before
        // switching.
        shadowOf(a.mediaPlayer).setCurrentPosition(15000);
        click(R.id.controller_next);
        assertEquals(15000, HDvp_Preferance.getVideoLastPlayTrack(a, v[0].get_ID() + ""), 100);
        assertEquals(source(v[1]), shadowOf(a.mediaPlayer).getDataSource());
        prepared();
        assertEquals("B", text(R.id.controller_title));
        shadowOf(a.mediaPlayer).invokeCompletionListener();
        assertEquals(source(v[2]), shadowOf(a.mediaPlayer).getDataSource());
    }

    @Test
    public void job16_startOverWithUseByDefaultStopsAsking() {
        HDvp_Video[] v = {video("Long1", 40 * MIN), video("Long2", 40 * MIN)};
        // Both videos are 40 minutes with a saved 10-minute position, so the prompt appears and
        // playback waits for an answer.
        for (HDvp_Video each : v) HDvp_Preferance.setVideoLastPlayTrack(a(), 10 * MIN, each.get_ID() + "");
        open(0, v);
        prepared();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("START OVER", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertFalse(a.mediaPlayer.isPlaying());
        ((CheckBox) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0)).setChecked(true);
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.mediaPlayer.isPlaying());
        assertEquals(0, a.mediaPlayer.getCurrentPosition(), 100);
        click(R.id.controller_next);
        prepared();
        // The same dialog being latest shows the second video played without a new prompt.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(a.mediaPlayer.isPlaying());
    }

    /** Two audio tracks among a video track: getTrackInfo indices 1 and 2, the first selected. */
    @Implements(MediaPlayer.class)
    public static class TwoAudioTracks extends ShadowMediaPlayer {
        /**
         * Static, so it outlives a test; the test resets it to -1 before use.
         */
        static int selected;

        @Implementation
        protected MediaPlayer.TrackInfo[] getTrackInfo() {
            return new MediaPlayer.TrackInfo[]{track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO),
                    track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO), track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)};
        }

        @Implementation
        protected int getSelectedTrack(int trackType) {
            // Index 1 is the first audio track, so dialog entry 0 starts checked.
            return 1;
        }

        @Implementation
        protected void selectTrack(int index) {
            selected = index;
        }

        private static MediaPlayer.TrackInfo track(int type) {
            // TrackInfo offers no public constructor, so reflection builds one with the given type
            // and no format.
            return ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
                    ClassParameter.from(int.class, type), ClassParameter.from(MediaFormat.class, null));
        }
    }

    @Test
    @Config(shadows = TwoAudioTracks.class)
    public void job17_audioTrackButtonAndDialog() {
        TwoAudioTracks.selected = -1;
        open(0, video("A", MIN));
        prepared();
        shadowOf(a.mediaPlayer).setCurrentPosition(7000);
        assertEquals(View.VISIBLE, view(R.id.controller_track).getVisibility());
        click(R.id.controller_track);
        assertFalse(a.mediaPlayer.isPlaying());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Dialog entries map to track indices 1 and 2; picking the second must select 2 and resume
        // at the 7000 ms held before the dialog.
        assertArrayEquals(new CharSequence[]{"Track 1", "Track 2"}, shadowOf(dialog).getItems());
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(1);
        assertEquals(2, TwoAudioTracks.selected);
        assertTrue(a.mediaPlayer.isPlaying());
        assertEquals(7000, a.mediaPlayer.getCurrentPosition(), 100);
    }

    @Test
    public void job18_sizeZoomRotateLockExit() {
        open(0, video("A", MIN));
        prepared();
        click(R.id.controller_size);
        assertEquals("Fill", text(R.id.controller_size));
        // In Fill with a 1920x1080 video, the height equals the screen height and the width is
        // height × 16 / 9.
        ViewGroup.LayoutParams size = a.surfaceView.getLayoutParams();
        assertEquals(HDvp_ScreenUtil.getDeviceHeight(a), size.height);
        assertEquals(size.height * 16 / 9, size.width);
        click(R.id.controller_zoom_in);
        assertEquals("110%", text(R.id.controller_info));
        assertEquals(View.VISIBLE, view(R.id.controller_info).getVisibility());
        // Rotate alternates between landscape and portrait.
        click(R.id.controller_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        click(R.id.controller_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        click(R.id.controller_lock);
        assertEquals(View.GONE, view(R.id.controller_bottom).getVisibility());
        // While locked, back must not finish the activity.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        click(R.id.controller_lock);
        assertEquals(View.VISIBLE, view(R.id.controller_bottom).getVisibility());
        click(R.id.controller_exit);
        assertTrue(a.isFinishing());
        assertNull(a.mediaPlayer);
    }

    @Test
    public void job19_swipesForVolumeBrightnessAndSeek() {
        // Saved brightness 0.3 must be applied on prepare.
        HDvp_AppPreferance.setBrightness(a(), 0.3f);
        open(0, video("A", 10 * MIN));
        prepared();
        assertEquals(0.3f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        AudioManager audio = (AudioManager) a.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        int w = HDvp_ScreenUtil.getDeviceWidth(a), h = HDvp_ScreenUtil.getDeviceHeight(a);
        // Going from 3/4 to 1/4 of the height is an upward swipe, since y grows downward; on the
        // right quarter it raises the volume from 2.
        swipe(w * 3 / 4, h * 3 / 4, w * 3 / 4, h / 4);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 2);
        // The same swipe on the left quarter must raise brightness above 0.5 and save it.
        swipe(w / 4, h * 3 / 4, w / 4, h / 4);
        float brightness = a.getWindow().getAttributes().screenBrightness;
        assertTrue(brightness > 0.5f);
        assertEquals(brightness, HDvp_AppPreferance.getBrightness(a), 0.001f);
        // A horizontal swipe across half the width over the 10-minute video is expected to seek to
        // near 45000 ms.
        swipe(w / 4, h / 2, w * 3 / 4, h / 2);
        assertEquals(45000, a.mediaPlayer.getCurrentPosition(), 1000);
    }

    @Test
    public void job20_callPausesOncePhonePermissionGranted() {
        open(0, video("A", MIN));
        prepared();
        // The first dialog after prepare is taken as the phone-state prompt; its positive button
        // must request READ_PHONE_STATE.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        assertArrayEquals(phone, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // A denial under request code 101 must show the denial dialog; a later grant must resume
        // play.
        a.onRequestPermissionsResult(101, phone, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permisssion Denied", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        shadowOf(a.getApplication()).grantPermissions(phone);
        a.onRequestPermissionsResult(101, phone, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(a.mediaPlayer.isPlaying());
        // A ringing call must pause playback and switch the button text to Play.
        shadowOf((TelephonyManager) a.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(a.mediaPlayer.isPlaying());
        assertEquals("Play", text(R.id.controller_play));
    }

    @Test
    public void job21_viewIntentPlaysTheUriAlone() {
        HDvp_Video v = video("Shared", MIN);
        launch(new Intent(Intent.ACTION_VIEW, uri(v)));
        prepared();
        MediaPlayer player = a.mediaPlayer;
        assertEquals(source(v), shadowOf(player).getDataSource());
        click(R.id.controller_previous);
        click(R.id.controller_next);
        assertSame(player, a.mediaPlayer);
        assertTrue(player.isPlaying());
    }

    @Test
    public void job22_interstitialRequestedThenShownOrReloaded() {
        open(0, video("A", MIN));
        // The interstitial requested at launch, compared after two seconds of looper time.
        InterstitialAd requested = a.adRequestHandler.interstitialAd;
        assertNotNull(requested);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // The stand-in never loads, so the show turns into a new request.
        assertNotSame(requested, a.adRequestHandler.interstitialAd);
    }

    @Test
    public void nextAndPreviousWrapAtBothEnds() {
        HDvp_Video[] v = {video("A", MIN), video("B", MIN), video("C", MIN)};
        open(0, v);
        prepared();
        click(R.id.controller_previous);
        assertEquals(source(v[2]), shadowOf(a.mediaPlayer).getDataSource());
        prepared();
        click(R.id.controller_next);
        assertEquals(source(v[0]), shadowOf(a.mediaPlayer).getDataSource());
    }

    @Test
    public void resumeOfferedFromThirtyMinutes() {
        HDvp_Video[] v = {video("Long", 40 * MIN), video("Short", 29 * MIN)};
        for (HDvp_Video each : v) HDvp_Preferance.setVideoLastPlayTrack(a(), 10 * MIN, each.get_ID() + "");
        open(0, v);
        prepared();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("RESUME", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.mediaPlayer.isPlaying());
        assertEquals(10 * MIN, a.mediaPlayer.getCurrentPosition(), 100);
        click(R.id.controller_next);
        prepared();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(a.mediaPlayer.isPlaying());
    }

    @Test
    public void screenModeSizes() {
        HDvp_ResizeSurfaceView surface = new HDvp_ResizeSurfaceView(a(), null);
        String[] modes = {"Fit Screen", "Fill", "Stretch", "100%"};
        int[][] sizes = {{1080, 607}, {3413, 1920}, {1080, 1920}, {1920, 1080}};
        for (int i = 0; i < modes.length; i++) {
            surface.adjustSize(1080, 1920, 1920, 1080, modes[i]);
            assertEquals(modes[i], sizes[i][0], surface.getLayoutParams().width);
            assertEquals(modes[i], sizes[i][1], surface.getLayoutParams().height);
        }
    }

    @Test
    public void zoomStaysWithinHalfAndThreeTimesTheFit() {
        HDvp_ResizeSurfaceView surface = new HDvp_ResizeSurfaceView(a(), null);
        surface.adjustSize(1080, 1920, 1920, 1080, "Fit Screen");
        surface.saveMinMaxVideoSize(1920, 1080);
        for (int i = 0; i < 30; i++) surface.zoomVideo(1080, 1920, 1920, 1080, "Fit Screen", "in");
        assertEquals(300, surface.getZoomPercentage());
        assertEquals(3240, surface.getLayoutParams().width);
        for (int i = 0; i < 30; i++) surface.zoomVideo(1080, 1920, 1920, 1080, "Fit Screen", "out");
        assertEquals(50, surface.getZoomPercentage());
        assertEquals(540, surface.getLayoutParams().width);
    }

    // --- the host's part: media store rows, the intent, the surface and the decoder's events ---

    private static android.app.Application a() {
        return RuntimeEnvironment.getApplication();
    }

    private static Uri uri(HDvp_Video v) {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v.get_ID());
    }

    private static DataSource source(HDvp_Video v) {
        // Media info and exceptions registered with ShadowMediaPlayer are keyed by this source, so
        // they apply only if the player opens the video by its content URI.
        return DataSource.toDataSource(a(), uri(v));
    }

    private static HDvp_Video video(String title, int duration) {
        // Only path, title, duration and MIME type are stored, and the returned video carries id,
        // title and path. MediaInfo gets the duration and a preparation delay of 0.
        ContentValues row = new ContentValues();
        row.put("_data", "/sdcard/Movies/" + title + ".mp4");
        row.put("title", title);
        row.put("duration", duration);
        row.put("mime_type", "video/mp4");
        Uri uri = a().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        HDvp_Video v = new HDvp_Video();
        v.set_ID(ContentUris.parseId(uri));
        v.setTitle(title);
        v.setData(row.getAsString("_data"));
        ShadowMediaPlayer.addMediaInfo(source(v), new ShadowMediaPlayer.MediaInfo(duration, 0));
        return v;
    }

    /** Opens the player as HDvp_VideosListFragment.playVideo does, and creates its surface. */
    private void open(int index, HDvp_Video... videos) {
        Bundle bundle = new Bundle();
        bundle.putInt("video_index", index);
        bundle.putSerializable("video_list", new ArrayList<>(Arrays.asList(videos)));
        launch(new Intent(a(), HDvp_VideoPlayerActivity.class).putExtra("video_info", bundle));
    }

    private void launch(Intent intent) {
        a = Robolectric.buildActivity(HDvp_VideoPlayerActivity.class, intent).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) a.surfaceView.getHolder();
        // The surface holder doesn't create a surface on its own, so each registered callback's
        // surfaceCreated is called here.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
    }

    /** The decoder reports a 1920x1080 video prepared. */
    private void prepared() {
        // The decoded size is set on the shadow by reflection, and the idle runs the posted
        // prepare before the size change is reported.
        ReflectionHelpers.setField(shadowOf(a.mediaPlayer), "videoWidth", 1920);
        ReflectionHelpers.setField(shadowOf(a.mediaPlayer), "videoHeight", 1080);
        shadowOf(Looper.getMainLooper()).idle();
        a.onVideoSizeChanged(a.mediaPlayer, 1920, 1080);
    }

    private View view(int id) {
        return a.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        // Fails if the view has no click listener, rather than passing silently.
        assertTrue(view(id).performClick());
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs whatever the button posted before the test checks playback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void swipe(float x1, float y1, float x2, float y2) {
        // Down, one move and up are sent at the same time 0, so the gesture arrives as a single
        // jump from start to end.
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        touch(MotionEvent.ACTION_UP, x2, y2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x, float y) {
        // Coordinates are relative to the surface view.
        a.surfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
