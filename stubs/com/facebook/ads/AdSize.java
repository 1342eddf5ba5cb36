/* Stand-in for Facebook Audience Network: AdSize, the height of a banner in dp. */
package com.facebook.ads;

public class AdSize {
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(250);
    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
