/*
 * Drives the main activity under Robolectric against a MediaStoreProvider registered as the media
 * authority. The video helper writes a real file of the given size under a temporary folder and
 * inserts a matching row, and start grants storage permission and builds the activity. The
 * interaction helpers take it from there: press sends raw touches to whichever list is showing,
 * find walks the view tree, and action triggers a contextual menu item and returns the latest
 * dialog. Background tasks run inline, and the main looper is idled after each step so posted work
 * and fragment changes settle before assertions. Some checks read the activity's static folder and
 * video lists after leaving a screen.
 */
package com.brirozo.hdvideoplayer;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore.Video.Media;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;

import mediastore.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 13: the library screens, started from the launcher over rows in the media store. */
@RunWith(RobolectricTestRunner.class)
public class HDvp_MainActivityTest {

    /**
     * Each test gets a fresh root, so expected paths are built from storage.getRoot().
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * Set by start or directly in a test; every view helper below reads it, so it must be set
     * first.
     */
    private HDvp_MainActivity activity;

    @Before
    public void setUp() {
        // Lets the app's media store queries and the helpers' inserts reach the same provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Background work runs at once on the calling thread; its post-execute step still waits on
        // the main looper, which is why the helpers idle after each action.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Creates a file of exactly size bytes, so delete tests can check it disappears, and returns
     * the new row id. Every row gets the same resolution, date and MIME type. Some tests rely on
     * consecutive inserts giving consecutive ids, such as played + 2 being the third insert after
     * played.
     */
    private long video(String folder, String title, long size, long duration) throws IOException {
        File file = new File(storage.getRoot(), folder + "/" + title + ".mp4");
        file.getParentFile().mkdirs();
        // setLength sizes the file without writing any content.
        try (RandomAccessFile data = new RandomAccessFile(file, "rw")) {
            data.setLength(size);
        }
        ContentValues values = new ContentValues();
        values.put(Media.DATA, file.getPath());
        values.put(Media.TITLE, title);
        values.put(Media.DISPLAY_NAME, file.getName());
        values.put(Media.DURATION, duration);
        values.put(Media.RESOLUTION, "640x360");
        values.put(Media.SIZE, size);
        values.put(Media.DATE_ADDED, 1700000000L);
        values.put(Media.MIME_TYPE, "video/mp4");
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values));
    }

    private void start() {
        // Granted before the activity is built so it lists folders at once instead of asking; the
        // idle lets the folder load post its results.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(HDvp_MainActivity.class).setup().get();
        idle(100);
    }

    private static void idle(long millis) {
        // Advances the paused main looper clock and runs tasks due within that window, which lets
        // long-press timeouts and delayed posts fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private RecyclerView list() {
        RecyclerView folders = (RecyclerView) activity.findViewById(R.id.rv_folders);
        // The folders list when it is attached, otherwise the videos list.
        return folders != null ? folders : (RecyclerView) activity.findViewById(R.id.rv_videos);
    }

    private View row(int position) {
        // Only rows laid out on screen are found; a position off screen gives null.
        return list().getLayoutManager().findViewByPosition(position);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void press(int position, boolean longPress) {
        View row = row(position);
        // The touch lands 5 px inside the row's left edge at its vertical centre, in the list's
        // coordinates.
        float x = row.getLeft() + 5, y = row.getTop() + row.getHeight() / 2f;
        long downTime = SystemClock.uptimeMillis();
        list().dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for 1000 ms passes the long-press timeout; 50 ms stays a tap.
        idle(longPress ? 1000 : 50);
        list().dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Lets click handlers, fragment transactions and dialogs settle before assertions.
        idle(1000);
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match; it returns null when nothing matches, and also for a null view.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private ActionBarContextView actionMode() {
        ActionBarContextView bar = find(activity.getWindow().getDecorView(), ActionBarContextView.class);
        // The contextual bar can stay in the tree after selection ends, so only a visible one
        // counts as an active action mode.
        return bar != null && bar.getVisibility() == View.VISIBLE ? bar : null;
    }

    private Menu actionMenu() {
        // Callers must have an action mode open; with none, find gets null and getMenu throws.
        return find(actionMode(), ActionMenuView.class).getMenu();
    }

    /**
     * Runs the item as a tap would, then returns the latest dialog, which the tests treat as the
     * one this item opened.
     */
    private Dialog action(int itemId) {
        actionMenu().performIdentifierAction(itemId, 0);
        idle(100);
        return ShadowDialog.getLatestDialog();
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    /**
     * The LIKE pattern also matches sub-folder rows. It checks that a deletion reached the
     * provider and not just the list.
     */
    private int rows(String folderPath) {
        try (Cursor cursor = activity.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null,
                Media.DATA + " LIKE ?", new String[]{folderPath + "/%"}, null)) {
            return cursor.getCount();
        }
    }

    private void openFolder(int position) {
        press(position, false);
        // A tap that didn't open a folder fails here rather than in a later assertion.
        assertNotNull(activity.getFragmentManager().findFragmentByTag("open_folder"));
    }

    private void backKey() {
        // Both down and up are sent, because back handling fires on key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(100);
    }

    /** Pulls the folders list down, as a swipe does. */
    private void refresh() {
        ((HDvp_FoldersFragment) activity.getFragmentManager().findFragmentByTag("home")).onRefresh();
    }

    /** Opens all videos at once, so a task still running finishes after its screen is gone. */
    private void leave() {
        shadowOf(activity).clickMenuItem(R.id.menu_all_videos);
        // Runs the switch at once, so the screen being left is gone before the test continues.
        activity.getFragmentManager().executePendingTransactions();
        idle(100);
    }

    private boolean onFolders() {
        // Looks at the fragment in the main container, so a folders fragment only held in the back
        // stack doesn't count.
        return activity.getFragmentManager().findFragmentById(R.id.flyt_show_frag) instanceof HDvp_FoldersFragment;
    }

    /**
     * Without a prior grant, setup asks for storage and shows no home fragment. Delivering request
     * code 100 with grant 0 (PERMISSION_GRANTED) must then bring up the folders list and add one
     * banner view.
     */
    @Test
    public void startAsksForStorageThenListsFoldersAndRequestsBanners() throws IOException {
        video("movies", "a", 10, 1000);
        activity = Robolectric.buildActivity(HDvp_MainActivity.class).setup().get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(activity.getFragmentManager().findFragmentByTag("home"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        idle(100);
        assertEquals("HD Video Player", title());
        assertTrue(onFolders());
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.banner_container)).getChildCount());
    }

    @Test
    public void folderRowsShowNameCountAndNewMarker() throws IOException {
        // Sorted rows are "0", movies, seen. Folder "0" is expected to read Internal Storage, and
        // names are expected capitalised. Movies has b played but c not, so it is new. Seen's only
        // video d has id played + 2 and is marked played, so its marker is gone.
        video("0", "a", 10, 1000);
        long played = video("movies", "b", 10, 1000);
        video("movies", "c", 10, 1000);
        HDvp_Preferance.setIsPlayVideo(RuntimeEnvironment.getApplication(), true, played + "");
        video("seen", "d", 10, 1000);
        HDvp_Preferance.setIsPlayVideo(RuntimeEnvironment.getApplication(), true, (played + 2) + "");
        start();

        assertEquals("Internal Storage", text(row(0), R.id.tv_folder_name));
        assertEquals("1 Video", text(row(0), R.id.tv_total_videos));
        assertEquals("Movies", text(row(1), R.id.tv_folder_name));
        assertEquals("2 Videos", text(row(1), R.id.tv_total_videos));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.tv_folder_new).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(R.id.tv_folder_new).getVisibility());
    }

    /**
     * A folder added after start appears only after refresh, and Clips sorts before Movies. The
     * second refresh is followed at once by leave, so its load finishes after the folders screen
     * is gone, and the static list must still hold all three folders.
     */
    @Test
    public void swipeRefreshRescansTheMediaStore() throws IOException {
        video("movies", "a", 10, 1000);
        start();
        video("clips", "b", 10, 1000);
        refresh();
        idle(100);

        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("Clips", text(row(0), R.id.tv_folder_name));

        video("films", "c", 10, 1000);
        refresh();
        leave();
        assertEquals(3, HDvp_MainActivity.HDvpFolders.size());
    }

    @Test
    public void openFolderListsItsVideosAndBackReturnsWithoutTheNewMarker() throws IOException {
        // movies/sub forms its own folder named sub, so Movies lists 2 videos, not 3.
        long first = video("movies", "a", 10, 1000);
        video("movies", "b", 10, 1000);
        video("movies/sub", "c", 10, 1000);
        start();
        openFolder(0);
        assertEquals("Movies", title());
        assertEquals(2, list().getAdapter().getItemCount());

        // The toolbar's first ImageButton, found depth-first, is taken as the navigation button;
        // it must return to folders just as back does.
        find(HDvp_MainActivity.toolbar, ImageButton.class).performClick();
        idle(100);
        assertTrue(onFolders());

        HDvp_Preferance.setIsPlayVideo(activity, true, first + "");
        // first + 1 is b's id, so all of Movies is played and only sub's unplayed c keeps a
        // marker.
        HDvp_Preferance.setIsPlayVideo(activity, true, (first + 1) + "");
        openFolder(0);
        backKey();
        assertTrue(onFolders());
        assertEquals(View.GONE, row(0).findViewById(R.id.tv_folder_new).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.tv_folder_new).getVisibility());
    }

    @Test
    public void allVideosListsEveryVideoAndBackReturnsToFolders() throws IOException {
        HDvp_Preferance.setIsPlayVideo(RuntimeEnvironment.getApplication(), true, video("movies", "a", 10, 1000) + "");
        start();
        shadowOf(activity).clickMenuItem(R.id.menu_all_videos);
        idle(100);
        assertEquals("All Videos", title());
        assertEquals(1, list().getAdapter().getItemCount());

        backKey();
        assertTrue(onFolders());
    }

    @Test
    public void returnsToFoldersRequestTheInterstitialAboutOnceInFive() throws IOException {
        video("movies", "a", 10, 1000);
        for (String field : new String[]{"Instance", "mInterstitialAd"}) {
            ReflectionHelpers.setStaticField(HDvp_GoogleIntAds.class, field, null);
        }
        ReflectionHelpers.setStaticField(HDvp_GoogleIntAds.class, "START_LEVEL", 1);
        start();
        for (int i = 0; i < 60 && ReflectionHelpers.getStaticField(HDvp_GoogleIntAds.class, "mInterstitialAd") == null; i++) {
            openFolder(0);
            backKey();
            assertTrue(onFolders());
        }
        assertNotNull(ReflectionHelpers.getStaticField(HDvp_GoogleIntAds.class, "mInterstitialAd"));
    }

    @Test
    public void folderSelectionTogglesRowsAndEndsWithTheLast() throws IOException {
        video("movies", "a", 10, 1000);
        video("clips", "b", 10, 1000);
        start();
        press(0, true);
        assertEquals("1 selected", actionMode().getTitle().toString());
        press(1, false);
        assertEquals("2 selected", actionMode().getTitle().toString());
        press(0, false);
        press(1, false);
        assertNull(actionMode());
    }

    @Test
    public void folderDetailsShowOneFolderOrTheSumOfSeveral() throws IOException {
        video("movies", "a", 1536, 1000);
        video("movies", "b", 512, 1000);
        video("clips", "c", 1024, 1000);
        start();
        press(1, true);
        View details = action(R.id.menu_details).getWindow().getDecorView();
        assertEquals("movies", text(details, R.id.folder_name));
        assertEquals(new File(storage.getRoot(), "movies").getPath(), text(details, R.id.folder_path));
        assertEquals("2", text(details, R.id.total_videos));
        assertEquals("2.0 KiB", text(details, R.id.HDvpSize));

        press(0, false);
        details = action(R.id.menu_details).getWindow().getDecorView();
        assertEquals("2", text(details, R.id.total_selected));
        assertEquals("3.0 KiB", text(details, R.id.video_size));
    }

    @Test
    public void deleteFoldersAsksThenRemovesTheirVideos() throws IOException {
        video("a", "1", 10, 1000);
        video("b", "2", 10, 1000);
        video("c", "3", 10, 1000);
        start();
        press(0, true);
        press(2, false);
        action(R.id.menu_delete).findViewById(R.id.btn_cancel).performClick();
        assertEquals(3, list().getAdapter().getItemCount());

        action(R.id.menu_delete).findViewById(R.id.btn_ok).performClick();
        idle(100);
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("B", text(row(0), R.id.tv_folder_name));
        assertFalse(new File(storage.getRoot(), "a/1.mp4").exists());
        assertEquals(0, rows(new File(storage.getRoot(), "c").getPath()));
        assertEquals(1, HDvp_MainActivity.HDvpFolders.size());
    }

    @Test
    public void videoRowsShowTitleDurationResolutionThumbAndNewMarker() throws IOException {
        long played = video("movies", "a", 10, 65000);
        video("movies", "b", 10, 3725000);
        HDvp_Preferance.setIsPlayVideo(RuntimeEnvironment.getApplication(), true, played + "");
        start();
        openFolder(0);

        assertEquals("a", text(row(0), R.id.tv_title));
        assertEquals("1:05", text(row(0), R.id.tv_duration));
        assertEquals("1:02:05", text(row(1), R.id.tv_duration));
        assertEquals("640x360", text(row(0), R.id.tv_resolution));
        assertNotNull(((ImageView) row(0).findViewById(R.id.iv_video_thumb)).getDrawable());
        assertEquals(View.GONE, row(0).findViewById(R.id.tv_title_new).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.tv_title_new).getVisibility());
    }

    @Test
    public void videoSelectionShowsPlayOnlyForOne() throws IOException {
        video("movies", "a", 10, 1000);
        video("movies", "b", 10, 1000);
        start();
        openFolder(0);
        press(0, true);
        assertEquals("1 selected", actionMode().getTitle().toString());
        assertTrue(actionMenu().findItem(R.id.menu_play).isVisible());
        press(1, false);
        assertEquals("2 selected", actionMode().getTitle().toString());
        assertFalse(actionMenu().findItem(R.id.menu_play).isVisible());
        press(1, false);
        assertTrue(actionMenu().findItem(R.id.menu_play).isVisible());
        press(0, false);
        assertNull(actionMode());
    }

    @Test
    public void videoDetailsShowOneVideoOrTheSumOfSeveral() throws IOException {
        video("movies", "a", 2048, 65000);
        video("movies", "b", 1024, 1000);
        start();
        openFolder(0);
        press(0, true);
        View details = action(R.id.menu_details).getWindow().getDecorView();
        assertEquals("a", text(details, R.id.video_title));
        assertEquals("a.mp4", text(details, R.id.video_name));
        assertEquals(new File(storage.getRoot(), "movies/a.mp4").getPath(), text(details, R.id.video_path));
        assertEquals("14 Nov 2023", text(details, R.id.video_date_added));
        assertEquals("video/mp4", text(details, R.id.video_mime));
        assertEquals("640x360", text(details, R.id.video_resolution));
        assertEquals("1:05", text(details, R.id.video_duration));
        assertEquals("2.0 KiB", text(details, R.id.video_size));

        press(1, false);
        details = action(R.id.menu_details).getWindow().getDecorView();
        assertEquals("2", text(details, R.id.total_selected));
        assertEquals("3.0 KiB", text(details, R.id.video_size));
    }

    @Test
    public void deleteVideosRemovesTheSelectedRowsAndFiles() throws IOException {
        video("one", "a", 10, 1000);
        video("one", "b", 10, 1000);
        video("two", "c", 10, 1000);
        video("two", "d", 10, 1000);
        video("two", "e", 10, 1000);
        start();
        openFolder(1);
        press(0, true);
        press(2, false);
        action(R.id.menu_delete).findViewById(R.id.btn_ok).performClick();
        idle(100);
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("d", text(row(0), R.id.tv_title));
        assertFalse(new File(storage.getRoot(), "two/e.mp4").exists());
        assertTrue(new File(storage.getRoot(), "two/d.mp4").exists());
        assertEquals(1, rows(new File(storage.getRoot(), "two").getPath()));
        assertEquals(3, HDvp_MainActivity.HDvpVideos.size());

        backKey();
        refresh();
        idle(100);
        assertEquals("1 Video", text(row(1), R.id.tv_total_videos));

        openFolder(1);
        press(0, true);
        action(R.id.menu_delete).findViewById(R.id.btn_ok).performClick();
        leave();
        assertEquals(2, HDvp_MainActivity.HDvpVideos.size());
    }

    @Test
    public void playOpensThePlayerAndRecordsThePlayOrAsksForSettings() throws IOException {
        video("movies", "a", 10, 1000);
        long second = video("movies", "b", 10, 1000);
        start();
        openFolder(0);
        press(1, false);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(HDvp_VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getBundleExtra("video_info").getInt("video_index"));
        assertEquals(2, ((java.util.List<?>) player.getBundleExtra("video_info").getSerializable("video_list")).size());
        assertTrue(HDvp_Preferance.getIsPalayVideo(activity, second + ""));

        activity.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        press(0, false);
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("Please allow this permission after access video player", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void foldersGroupVideosByParentAndStayNewWhileOneIsUnplayed() throws IOException {
        long first = video("b", "1", 100, 1000);
        video("b", "2", 50, 1000);
        long other = video("a", "3", 7, 1000);
        video("a/sub", "4", 1, 1000);
        HDvp_Preferance.setIsPlayVideo(RuntimeEnvironment.getApplication(), true, first + "");
        HDvp_Preferance.setIsPlayVideo(RuntimeEnvironment.getApplication(), true, other + "");
        java.util.List<HDvp_Folder> folders = new HDvp_VideosAndFoldersUtility(RuntimeEnvironment.getApplication()).fetchAllFolders();

        assertEquals(3, folders.size());
        assertEquals("a", folders.get(0).getName());
        assertEquals(1, folders.get(0).getTotalVideos());
        assertFalse(folders.get(0).getNewFolder());
        assertEquals(new File(storage.getRoot(), "b").getPath(), folders.get(1).getPath());
        assertEquals(2, folders.get(1).getTotalVideos());
        assertEquals(150, folders.get(1).getTotalSize());
        assertTrue(folders.get(1).getNewFolder());
        assertEquals("sub", folders.get(2).getName());
    }

    @Test
    public void byteCountsUseBinaryUnitsWithOneDecimal() {
        assertEquals("1023 B", HDvp_TheUtility.humanReadableByteCount(1023, false));
        assertEquals("1.0 KiB", HDvp_TheUtility.humanReadableByteCount(1024, false));
        assertEquals("2.2 GiB", HDvp_TheUtility.humanReadableByteCount(2344615936L, false));
        assertEquals("2.3 GB", HDvp_TheUtility.humanReadableByteCount(2344615936L, true));
    }
}
