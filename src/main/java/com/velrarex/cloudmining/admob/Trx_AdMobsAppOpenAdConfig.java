package com.velrarex.cloudmining.admob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * Holds at most one app open ad for one ad unit. It loads, shows and reloads the ad, and treats it
 * as expired after a fixed age.
 */
public class Trx_AdMobsAppOpenAdConfig {
    private String APP_OPEN_AD_ID = "";
    private static final String TAG = "Trx_AdMobsAppOpenAdConfig";
    private boolean isLoadingAd = false;
    private AppOpenAd.AppOpenAdLoadCallback appOpenAdLoadCallback;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean isShowingAd = false;
    private boolean isTriedOnceAfterFailToLoad = false;
    private AppOpenAd appOpenAd = null;
    private Trx_OnAdMobsListener showAdCompleteListener = null;
    /**
     * 0 while no ad is loaded. The expiry is 3 × 3,600,000 + 30 × 60 × 1000 = 12,600,000 ms after
     * this time.
     */
    private long loadTime = 0;
    // How long a loaded ad stays usable, in milliseconds.
    private static final long APP_OPEN_AD_EXPIRATION_MILLISECONDS = 3600000L * 3 + 30 * 60 * 1000; // 3 hours 30 minute

    public Trx_AdMobsAppOpenAdConfig(String APP_OPEN_AD_ID) {
        this.APP_OPEN_AD_ID = APP_OPEN_AD_ID;
    }

    /**
     * Set the OnShowAdCompleteListener to know the ad is shown or not.
     */
    public void setShowAdCompleteListener(Trx_OnAdMobsListener listener) {
        Log.i(TAG, " >>> setShowAdCompleteListener <<< :  -> ");
        this.showAdCompleteListener = listener;
    }

    /**
     * Request a new ad if one isn't already loaded and initialize the
     * AppOpenAd.AppOpenAdLoadCallback.
     */
    protected void requestNewAppOpenAd(Context context, int ScreenOrientation, boolean isFromShowingAd) {
        Log.i(TAG, " >>> requestNewAppOpenAd <<< :  -> ");
        // Do not load ad for an ad-free user, if there is an unused ad or one is already loading.
        if (Trx_AdMobsConfigManager.getInstance().isPurchaseAdFree() || isAppOpenAdAvailable() || isLoadingAd) {
            if (Trx_AdMobsConfigManager.getInstance().isPurchaseAdFree()) Log.e(TAG, "ALREADY PRO USER");
            else if (isAppOpenAdAvailable()) Log.e(TAG, "ALREADY AD LOADED");
            else Log.e(TAG, "LOADING IN PROGRESS");
            return;
        }

        // Setting the flag before the load makes any request made while loading return early.
        // Resetting loadTime drops the age of the previous ad.
        isLoadingAd = true;
        loadTime = 0;
        AppOpenAd.load(context, APP_OPEN_AD_ID, Trx_AdMobsConfigManager.getInstance().getAdRequestInstance(), ScreenOrientation, getInstance_Of_AppOpenAdLoadCallback(context, ScreenOrientation, isFromShowingAd));
    }

    private AppOpenAd.AppOpenAdLoadCallback getInstance_Of_AppOpenAdLoadCallback(final Context context, final int ScreenOrientation, final boolean isFromShowingAd) {
        // Created once and then reused. The context, orientation and isFromShowingAd captured here
        // come from the first request, and later loads keep those values.
        if (appOpenAdLoadCallback == null) {
            appOpenAdLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    // Called when an app open ad has loaded.
                    Log.d(TAG, "onAdLoaded.");
                    appOpenAd = ad;
                    isLoadingAd = false;
                    // Clearing the flag lets a later failure retry once again.
                    isTriedOnceAfterFailToLoad = false;
                    // Update the time when ad is loaded.
                    loadTime = (new Date()).getTime();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Called when an app open ad has failed to load.
                    Log.i(TAG, " onAdFailedToLoad : ");
                    if (loadAdError != null) {
                        Log.i(TAG, "AppOpenAd.AppOpenAdLoadCallback : onAdFailedToLoad: LoadAdError = " + loadAdError.toString());
                    }
                    isLoadingAd = false;
                    appOpenAd = null;
                    Log.d(TAG, "onAdFailedToLoad: " + loadAdError.getMessage());

                    // When the load was started for showing an ad, report the failure to the listener.
                    if (isFromShowingAd && showAdCompleteListener != null) {
                        showAdCompleteListener.onAdFailedToLoad(loadAdError);
                    }
                    // Retry once after a failed load.
                    if (!isTriedOnceAfterFailToLoad) {
                        if (!Trx_AdMobsConfigManager.getInstance().isAppOpenAdOneTimeRequest()) {
                            // The flag is set before retrying, so a failed retry does not retry
                            // again. In one-time-request mode there is no retry at all.
                            isTriedOnceAfterFailToLoad = true;
                            requestNewAppOpenAd(context, ScreenOrientation, isFromShowingAd);
                        }
                    }
                }
            };
        }
        return appOpenAdLoadCallback;
    }

    /**
     * Check if app open ad is available to be shown.
     */
    protected boolean isAppOpenAdAvailable() {
        Log.i(TAG, " >>> isAppOpenAdAvailable <<< :  -> ");
        // An ad counts only while it exists and is younger than the expiry.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo();
    }

    /**
     * Check if ad was loaded less than the expiration time ago.
     */
    protected boolean wasLoadTimeLessThanNHoursAgo() {
        Log.i(TAG, " >>> wasLoadTimeLessThanNHoursAgo <<< : ");
        long dateDifference = (new Date()).getTime() - this.loadTime;
        // With the abs, a clock moved backwards is judged by distance as well. Example: loaded 2 h
        // ago gives 7,200,000 < 12,600,000, so available; 4 h ago gives 14,400,000, so expired.
        return (Math.abs(dateDifference) < APP_OPEN_AD_EXPIRATION_MILLISECONDS);
    }

    protected void showForegroundAppOpenAd(Activity activity, int ScreenOrientation) {
        showAppOpenAd(activity, ScreenOrientation, null);
    }

    protected void showAppOpenAd(Activity activity, int ScreenOrientation, Trx_OnAdMobsListener listener) {
        // The listener is replaced on every call. showForegroundAppOpenAd passes null, which drops
        // any earlier listener.
        this.setShowAdCompleteListener(listener);
        if (isShowingAd) {
            Log.i(TAG, "The app open ad is already showing.");
            if (showAdCompleteListener != null)
                showAdCompleteListener.onAdShowing();
        } else if (!isAppOpenAdAvailable()) {
            Log.i(TAG, "The app open ad is not ready yet.");
            if (showAdCompleteListener != null)
                showAdCompleteListener.notLoadedYetGoAhead();
            // The caller is told to go ahead at once, and a load starts for a later show unless
            // one-time-request mode is on.
            if (!Trx_AdMobsConfigManager.getInstance().isAppOpenAdOneTimeRequest())
                requestNewAppOpenAd(activity, ScreenOrientation, true);
        } else {
            /** Show the ad. */
            Log.i(TAG, "Will show ad.");
            // The callback is dropped when the ad closes or fails, so each show builds one that
            // reloads with the activity that showed the ad.
            appOpenAd.setFullScreenContentCallback(getInstance_Of_FullScreenContentCallback(activity, ScreenOrientation, true));
            appOpenAd.show(activity);
        }
    }

    private FullScreenContentCallback getInstance_Of_FullScreenContentCallback(final Activity activity, final int ScreenOrientation, final boolean isFromShowingAd) {
        if (fullScreenContentCallback == null) {
            fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    // Set the reference to null so isAppOpenAdAvailable() returns false.
                    Log.i(TAG, "onAdDismissedFullScreenContent: ");
                    // Clearing the ad and loadTime makes isAppOpenAdAvailable false, so the reload
                    // below is not skipped as "already loaded".
                    appOpenAd = null;
                    isShowingAd = false;
                    loadTime = 0;
                    fullScreenContentCallback = null;
                    Log.d(TAG, "onAdDismissedFullScreenContent.");
                    if (showAdCompleteListener != null) {
                        showAdCompleteListener.onAdClosed();
                    }
                    if (!Trx_AdMobsConfigManager.getInstance().isAppOpenAdOneTimeRequest())
                        requestNewAppOpenAd(activity, ScreenOrientation, isFromShowingAd);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    // Set the reference to null so isAppOpenAdAvailable() returns false.
                    Log.i(TAG, " onAdFailedToShowFullScreenContent : ");
                    appOpenAd = null;
                    isShowingAd = false;
                    loadTime = 0;
                    fullScreenContentCallback = null;
                    Log.d(TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                    if (showAdCompleteListener != null) {
                        showAdCompleteListener.onAdFailedToShow(adError);
                    }
                    if (!Trx_AdMobsConfigManager.getInstance().isAppOpenAdOneTimeRequest())
                        requestNewAppOpenAd(activity, ScreenOrientation, isFromShowingAd);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    Log.d(TAG, "onAdShowedFullScreenContent.");
                    // isShowingAd becomes true only here and is cleared on dismissal or show
                    // failure.
                    isShowingAd = true;
                    if (showAdCompleteListener != null) {
                        showAdCompleteListener.onAdShowing();
                    }
                }
            };
        }
        return fullScreenContentCallback;
    }

    /**
     * Lets other code set the showing state directly.
     */
    protected void setIsShowingAd(boolean isShowingAd) {
        this.isShowingAd = isShowingAd;
    }

    protected boolean isAppOpenAdShowing() {
        return this.isShowingAd;
    }
}
