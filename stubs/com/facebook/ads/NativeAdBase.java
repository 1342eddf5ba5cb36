/* Stand-in for Facebook Audience Network: NativeAdBase, loading of the placeholder native ads. */
package com.facebook.ads;

import android.content.Context;

import standin.StandIn;

public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private boolean loaded = false;

    NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Always "Ad" here; the Audience Network returns the loaded ad's headline.
     */
    public String getAdHeadline() {
        return "Ad";
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    /**
     * Impressions and clicks are never reported to the listener here.
     */
    public void loadAd(NativeLoadAdConfig config) {
        NativeAdListener listener = config.listener;
        StandIn.loadAd(() -> {
            loaded = true;
            listener.onMediaDownloaded(this);
            listener.onAdLoaded(this);
        }, () -> listener.onError(this, AdError.noFill()));
    }

    public static class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }

    public static class NativeLoadAdConfig {
        private final NativeAdListener listener;

        private NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }
}
