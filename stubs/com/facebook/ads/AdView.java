/* Stand-in for Facebook Audience Network: AdView, a banner that shows the placeholder ad once loaded. */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.StandIn;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /**
     * Only onAdLoaded or onError reach the listener here; the Audience Network also reports
     * impressions and clicks to it.
     */
    public void loadAd(AdViewLoadConfig config) {
        AdListener listener = config.listener;
        StandIn.loadAd(() -> {
            removeAllViews();
            addView(StandIn.adLabel(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT,
                    Math.round(adSize.height * getResources().getDisplayMetrics().density)));
            listener.onAdLoaded(this);
        }, () -> listener.onError(this, AdError.noFill()));
    }

    public static class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }

    public static class AdViewLoadConfig {
        private final AdListener listener;

        private AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }
}
