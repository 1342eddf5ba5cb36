/* Stand-in for Google Mobile Ads: AdSize, an anchored adaptive banner size in dp. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Height: width / 8 within 50–90 dp, e.g. 600 → 75; not the SDK's rule.
        return new AdSize(width, Math.max(50, Math.min(90, width / 8)));
    }

    public int getWidthInPixels(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
