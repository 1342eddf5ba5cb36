/* Stand-in for Facebook Audience Network: Ad, any loaded ad. */
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
