/*
 * Fills an in-memory media store from a host folder, grants permissions, boots the main activity
 * under Robolectric and prints what its folder list shows. The steps run in a fixed order. The
 * provider is registered before the scan inserts into it. The scan and the permission grants come
 * before the activity is built, so it starts with both in place. The main looper is idled before
 * any view is read.
 */
package com.brirozo.hdvideoplayer;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mediastore.MediaScanner;
import mediastore.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would, over the videos of a folder: mvn -q test -Dtest=Start -Dvideos=DIR.
 * It plays the host's part only: the media store, its scan, the user's permission grants and the
 * launch; then it prints the main screen and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws IOException {
        // The "media" authority is the one MediaStore.Video.Media.EXTERNAL_CONTENT_URI uses, so
        // the scanner's inserts and any query on that URI reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        System.out.println("Scanned " + MediaScanner.scanFolder(RuntimeEnvironment.getApplication(),
                new File(System.getProperty("videos"))) + " videos");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        HDvp_MainActivity activity = Robolectric.buildActivity(HDvp_MainActivity.class).setup().get();
        // Runs the tasks posted to the main looper during setup, such as the ad stubs' failure
        // callbacks, which wait until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
        RecyclerView folders = (RecyclerView) activity.findViewById(R.id.rv_folders);
        // Only rows the RecyclerView has laid out are its children, so folders scrolled off screen
        // are not printed.
        for (int i = 0; i < folders.getChildCount(); i++) {
            View row = folders.getChildAt(i);
            System.out.println("Folder: " + ((TextView) row.findViewById(R.id.tv_folder_name)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.tv_total_videos)).getText()
                    + (row.findViewById(R.id.tv_folder_new).getVisibility() == View.VISIBLE ? " | new" : ""));
        }

        View screen = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws if the decor view was never laid out and has a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
