/*
 * Each load method builds one Audience Network ad with a placement id read from the remote config
 * singleton and starts loading it with a listener from showInContainer. That listener is the only
 * link between the ad and the layout. On success it swaps the container's children for the ad's
 * view and shows the container. On failure it logs and hides the container. Rendering is deferred
 * through a Supplier, so the native views are built only after the ad has loaded.
 */
package com.velrarex.cloudmining.FacebookAds;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.velrarex.cloudmining.remote_config.Trx_RemoteConfigManager;

import java.util.function.Supplier;

/**
 * Loads Facebook Audience Network ads, with the placement ids from Trx_RemoteConfigManager, into
 * the given container. A container shows its ad once loaded and is hidden when the load fails.
 */
public class Trx_FacebookAdsConfigManager {
    private static final String TAG = "FacebookAdsConfigManager";

    public static void loadNativeFBAd(Activity activity, RelativeLayout layNative) {
        // The placement id is read at call time, so a remote config update applies to the next
        // load, not to an ad already loading.
        NativeAd nativeAd = new NativeAd(activity, Trx_RemoteConfigManager.getInstance().getNativeAd1_Fb());
        nativeAd.loadAd(nativeAd.buildLoadAdConfig()
                .withAdListener(showInContainer(layNative, () -> NativeAdView.render(activity, nativeAd))).build());
    }

    public static void loadNativeBannerFBAd(Activity activity, FrameLayout bannerAdView) {
        NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, Trx_RemoteConfigManager.getInstance().getFb_native_banner_ad1());
        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(showInContainer(bannerAdView,
                () -> NativeBannerAdView.render(activity, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100))).build());
    }

    public static void loadFBBannerAd250(Activity activity, RelativeLayout adBanner) {
        // The banner view already exists here, so its supplier just returns it; it only enters the
        // layout once the load succeeds.
        AdView adView = new AdView(activity, Trx_RemoteConfigManager.getInstance().getFb_medium_rectangle_250(), AdSize.RECTANGLE_HEIGHT_250);
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(showInContainer(adBanner, () -> adView)).build());
    }

    /**
     * The same listener type serves all three ad kinds; only onAdLoaded and onError change the
     * layout, and the other callbacks only log.
     */
    private static NativeAdListener showInContainer(ViewGroup container, Supplier<View> adView) {
        return new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Clearing first keeps a single ad in the container when a load into the same
                // container is repeated.
                container.removeAllViews();
                container.addView(adView.get());
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i(TAG, "onError: " + ad.getPlacementId() + " : " + adError.getErrorMessage());
                // GONE rather than INVISIBLE, so a failed ad takes no layout space.
                container.setVisibility(View.GONE);
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.i(TAG, "onMediaDownloaded: " + ad.getPlacementId());
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.i(TAG, "onAdClicked: " + ad.getPlacementId());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.i(TAG, "onLoggingImpression: " + ad.getPlacementId());
            }
        };
    }
}
