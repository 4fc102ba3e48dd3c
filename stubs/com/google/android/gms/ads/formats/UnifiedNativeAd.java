// Stand-in for the Google Mobile Ads SDK (no ad network here): a native ad, never loaded.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
