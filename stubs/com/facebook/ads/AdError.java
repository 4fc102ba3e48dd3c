// Stand-in for the Facebook Audience Network SDK (no ad network here): why a load failed.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
