package com.brirozo.hdvideoplayer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: a toolbar over the folders list (or a folder's videos), with the two banners
 * below. The video and folder lists are shared with the fragments through the static fields.
 */
public class HDvp_MainActivity extends AppCompatActivity {

    private static final int STORAGE_REQUEST_CODE = 100;

    public static List<HDvp_Video> HDvpVideos = new ArrayList<>();
    public static List<HDvp_Folder> HDvpFolders = new ArrayList<>();
    /** The folders list's scroll state, saved when a folder is opened. */
    public static Parcelable lastscrollingposition;
    public static Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        new AdRequestHandler(this).show_banner();
        new FbAdRequestHandler(this, this).showFbBanner();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadVideosAndFoldersList(false);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == STORAGE_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadVideosAndFoldersList(false);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Fetches both lists anew from the media store. On the first load (reload false) the folders
     * list is shown; a reload leaves the shown list as it is.
     */
    public void loadVideosAndFoldersList(boolean reload) {
        HDvp_VideosAndFoldersUtility utility = new HDvp_VideosAndFoldersUtility(this);
        HDvpVideos = utility.fetchAllVideos();
        HDvpFolders = utility.fetchAllFolders();
        if (!reload) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.flyt_show_frag, HDvp_FoldersFragment.newInstance(), "home").commit();
        }
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_all_videos) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.flyt_show_frag, HDvp_VideosListFragment.newInstance(), "all_videos").commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
