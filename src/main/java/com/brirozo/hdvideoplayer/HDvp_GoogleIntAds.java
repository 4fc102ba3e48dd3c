/*
 * Keeps one interstitial ad for the whole process in static fields, built from the context passed
 * to the first getInstance call. showInterstitial shows the ad once it has loaded; otherwise
 * START_LEVEL works as a toggle, so a new ad is created and requested on every other call.
 * getInstance has to run before the first showInterstitial that builds an ad, because
 * newInterstitialAd reads contextClass.
 */
package com.brirozo.hdvideoplayer;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class HDvp_GoogleIntAds
{
    //Instance--------------
    private static volatile HDvp_GoogleIntAds Instance;



    //Intersial
    private static InterstitialAd mInterstitialAd;
    private static int START_LEVEL = 1;
    private static int mLevel;
    private static Context contextClass;
    public static HDvp_GoogleIntAds googleIntObj;





    //Singleton accessor------------------------------------------------------------------------------------------

     public static HDvp_GoogleIntAds getInstance(Context mcontext)
    {

        // Double-checked locking on the volatile field means the instance, the starting level and
        // the context are set only once, by the first caller to get the lock.
        if (Instance == null) {
           synchronized (HDvp_GoogleIntAds.class) {
                try {

                    if (Instance == null) {
                        Instance = new HDvp_GoogleIntAds();
                        googleIntObj = new HDvp_GoogleIntAds();
                        mLevel = START_LEVEL;
                        contextClass=mcontext;

                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }

        }
        return Instance;
    }

    /**
     * Replaces any earlier ad object with a new one and starts loading it at once.
     */
    private static void goToNextLevel() {
        // Create a fresh interstitial and start loading it.
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
    }

    private static void loadInterstitial() {
        // Load the ad.
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd.loadAd(adRequest);
    }

    private static InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(contextClass);
        interstitialAd.setAdUnitId(contextClass.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdClosed() {
            }
        });
        return interstitialAd;
    }

    public  static  void showInterstitial()
    {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            // Trace with no loaded ad: the first call loads an ad and sets the level to 0, the
            // second raises it to 1, and the third loads again and resets it to 0.
            if (START_LEVEL == 1) {
                goToNextLevel();
                START_LEVEL = 0;
            } else {
                START_LEVEL += 1;
            }
        }
    }



}
