/*
 * Shows Facebook Audience Network ads: a 50dp-high banner added to the activity's banner_container
 * layout, and an interstitial that displays itself as soon as it loads. The banner takes its
 * placement from the banner_fb_id string resource, while the interstitial uses placementId, which
 * only the three-argument constructor sets.
 */
package com.brirozo.hdvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FbAdRequestHandler {

    Context context;
    Activity activity;
    String placementId;
    public FbAdRequestHandler(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public FbAdRequestHandler(Context context,Activity activity,String placementId) {
        this.context = context;
        this.placementId = placementId;
        this.activity = activity;
    }

    public AdView fbadview;
    private InterstitialAd fbinterstitialAd;
    public void showFbBanner(){


        // A new banner is built and added to the container on each call, so repeated calls add
        // another view each time.
        fbadview = new AdView(context,context.getResources().getString(R.string.banner_fb_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) activity.findViewById(R.id.banner_container);


        adContainer.addView(fbadview);

        fbadview.loadAd();
    }

    public void showFbIntrestial(){

        // Built from activity rather than context, with the placementId passed to the
        // three-argument constructor.
        fbinterstitialAd = new InterstitialAd(activity, placementId);

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                fbinterstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        fbinterstitialAd.setAdListener(interstitialAdListener);

        fbinterstitialAd.loadAd();

    }


}
