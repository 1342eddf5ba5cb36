/* Stand-in for Google Mobile Ads: RewardedAd, a full-screen placeholder that rewards the user when it closes. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import standin.StandIn;

public class RewardedAd {
    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        StandIn.loadAd(() -> loadCallback.onAdLoaded(new RewardedAd()), () -> loadCallback.onAdFailedToLoad(LoadAdError.noFill()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Always grants the reward as the placeholder closes, just before the dismissed callback,
     * whereas the real ad rewards only a user who watched enough.
     */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        StandIn.showFullScreenAd(activity, callback::onAdShowedFullScreenContent, () -> {
            rewardListener.onUserEarnedReward(new RewardItem() {
            });
            callback.onAdDismissedFullScreenContent();
        }, () -> callback.onAdFailedToShowFullScreenContent(AdError.notShown()));
    }
}
