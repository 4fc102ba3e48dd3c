/*
 * Holds a context for ad calls: caclulateIntersialAds reloads the static click count from
 * preferences, and intersial sets up the interstitial singleton before asking it to show.
 */
package com.brirozo.hdvideoplayer;

import android.content.Context;

public class HDvp_GoogleAds {


    //Context
    Context context;

    static int adsClickCount=0;
    static int adsClickLimit=25;



    //Constructor
    public HDvp_GoogleAds(Context mcontext)
    {
        context = mcontext;
    }

    public void caclulateIntersialAds() {



        adsClickCount = HDvp_Preferance.getAdsClickCount(context);

    }





    public void intersial()
    {
        HDvp_GoogleIntAds.getInstance(context);
        HDvp_GoogleIntAds.showInterstitial();
    }

    public  void displayInterstitial() {

    }



}
