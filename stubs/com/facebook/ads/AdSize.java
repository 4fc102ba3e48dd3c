// Stand-in for the Facebook Audience Network SDK (no ad network here): banner sizes.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
