/* Stand-in for Facebook Audience Network: InterstitialAd, the full-screen placeholder ad. */
package com.facebook.ads;

import android.app.Activity;
import android.content.Context;

import standin.StandIn;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener = new AbstractAdListener() {
    };
    private boolean loaded = false;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd() {
        loadAd(new InterstitialLoadAdConfig(listener));
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        StandIn.loadAd(() -> {
            loaded = true;
            listener.onAdLoaded(this);
        }, () -> listener.onError(this, AdError.noFill()));
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * The listener never gets onLoggingImpression or onAdClicked here, unlike the Audience
     * Network, which reports both for a shown interstitial.
     */
    public boolean show() {
        if (!loaded || !(context instanceof Activity)) {
            return false;
        }
        loaded = false;
        StandIn.showFullScreenAd((Activity) context, () -> listener.onInterstitialDisplayed(this), () -> listener.onInterstitialDismissed(this),
                () -> listener.onError(this, AdError.notShown()));
        return true;
    }

    public class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener adListener = listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(adListener);
        }
    }

    public static class InterstitialLoadAdConfig {
        private final InterstitialAdListener listener;

        private InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}
