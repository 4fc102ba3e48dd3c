// Stand-in for the Facebook Audience Network SDK (no ad network here): any ad.
package com.facebook.ads;

public interface Ad {
}
