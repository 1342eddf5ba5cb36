/*
 * Stand-in for Google Mobile Ads: InterstitialAd, the full-screen placeholder ad. As a real ad
 * network does, a load with a null or empty ad unit id fails.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import standin.StandIn;

public class InterstitialAd {
    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        Runnable failed = () -> loadCallback.onAdFailedToLoad(LoadAdError.noFill());
        if (adUnitId == null || adUnitId.isEmpty()) {
            StandIn.later(failed);
            return;
        }
        // The context and request are ignored here, unlike the real SDK, which sends the request.
        StandIn.loadAd(() -> loadCallback.onAdLoaded(new InterstitialAd()), failed);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        StandIn.showFullScreenAd(activity, callback::onAdShowedFullScreenContent, callback::onAdDismissedFullScreenContent,
                () -> callback.onAdFailedToShowFullScreenContent(AdError.notShown()));
    }
}
