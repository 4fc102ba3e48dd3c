// Stand-in for the Google Mobile Ads SDK (no ad network here): an ad request and its builder.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code a load reports, as the SDK's "no fill". */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
