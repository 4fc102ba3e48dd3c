// Stand-in for the Facebook Audience Network SDK (no ad network here): a banner view; a load
// fills nothing, so the view stays empty.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }
}
