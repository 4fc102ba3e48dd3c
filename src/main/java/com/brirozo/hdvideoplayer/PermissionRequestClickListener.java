/*
 * Dialog click listener that asks the system for one permission on behalf of the player activity;
 * all three fields must be set first.
 */
package com.brirozo.hdvideoplayer;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class PermissionRequestClickListener implements DialogInterface.OnClickListener {
    HDvp_VideoPlayerActivity activity;
    String permission;
    int requestCode;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
