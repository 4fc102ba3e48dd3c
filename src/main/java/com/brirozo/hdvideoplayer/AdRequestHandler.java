/*
 * Loads and shows AdMob ads: a banner found in the host activity's layout, and an interstitial
 * that is requested early and shown later through a main-thread handler. requestIntrestial_handler
 * must run before showInterstitial, because it creates the handler and runnable that
 * showInterstitial posts. That runnable shows the interstitial if it has loaded, and otherwise
 * starts a new load so a later call can succeed.
 */
package com.brirozo.hdvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdRequestHandler {

    public boolean adloaded = true;
    InterstitialAd interstitialAd;
    String adUnitId;
    Context context;
    private UnifiedNativeAd nativeAd;
    /**
     * Constructor for interstitial use; adUnitId is applied to every interstitial built by
     * loadrequestIntrestial.
     */
    public AdRequestHandler(String adUnitId, Context context,Activity activity) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    Activity activity;
    /**
     * Banner-only constructor: adUnitId and context stay null, so only show_banner uses state set
     * here.
     */
    public AdRequestHandler(Activity activity) {
        this.activity = activity;
    }

    public void loadrequestIntrestial(final Context context){
        // Each call replaces the previous interstitial, so the display runnable checks the most
        // recent request.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e("admob_ads","failed to load");
            }
        });
    }

    private Handler mHandler;
    private Runnable displayAd;
    /**
     * The context is cast to Activity when the ad is displayed, so it must be an Activity.
     */
    public void requestIntrestial_handler(final Context context){

        mHandler = new Handler(Looper.getMainLooper());
        displayAd = new Runnable() {
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        // show the ad if it is ready, otherwise request a new one
                        if(interstitialAd.isLoaded())
                            interstitialAd.show();
                        else{
                            loadrequestIntrestial(context);
                        }
                    }
                });
            }
        };

        loadrequestIntrestial(context);
    }

    public void showInterstitial(){
        // The 1 ms delay queues the check on the main looper; mHandler is null until
        // requestIntrestial_handler has run.
        mHandler.postDelayed(displayAd, 1);
    }

    public void show_banner(){
        AdView mAdView = (AdView) activity.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


}
