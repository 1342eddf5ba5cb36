/* Stand-in for Google Mobile Ads: NativeAd, the placeholder native ad headed "Ad" with a solid icon. */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

/**
 * Headline, body and call to action are fixed strings, and advertiser, store, price and rating are
 * always null, whatever ad was served.
 */
public class NativeAd {
    private boolean destroyed = false;

    public String getHeadline() {
        return destroyed ? null : "Ad";
    }

    public String getBody() {
        return destroyed ? null : "Placeholder ad";
    }

    public String getCallToAction() {
        return destroyed ? null : "Open";
    }

    public String getAdvertiser() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public Image getIcon() {
        return () -> new ColorDrawable(0xFFFFC107);
    }

    public MediaContent getMediaContent() {
        return () -> false;
    }

    public void destroy() {
        destroyed = true;
    }

    public interface Image {
        Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
