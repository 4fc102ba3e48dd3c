/*
 * Stores the player's brightness setting in the private "videoplayer" SharedPreferences file, and
 * can wipe every key in that file.
 */
package com.brirozo.hdvideoplayer;

import android.content.Context;
import android.content.SharedPreferences;

public class HDvp_AppPreferance {
    public static SharedPreferences getPreferanse(Context context){
        return context.getSharedPreferences("videoplayer",Context.MODE_PRIVATE);
    }
    public static void setBrightness(Context context,float brightness){
        SharedPreferences.Editor editor;
        editor=getPreferanse(context).edit();
        editor.putFloat("brightness11",brightness);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }
    public static float getBrightness(Context context){
       // Returns 101 when no brightness has been stored, including after resetAllData.
       return getPreferanse(context).getFloat("brightness11",101);
    }
    public static void resetAllData(Context context){
        SharedPreferences.Editor editor=getPreferanse(context).edit();
        editor.clear();
        editor.commit();
    }

    }
