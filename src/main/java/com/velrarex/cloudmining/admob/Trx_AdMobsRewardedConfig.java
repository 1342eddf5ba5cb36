/*
 * Loads and shows one AdMob rewarded ad at a time and passes each SDK event to a single
 * RewardedAdListener. initializeRewardedHandler stores the context and unit id.
 * requestNewRewardedVideoAd then starts RewardedAd.load unless the user is ad-free, an ad is
 * already held, or a load is in flight. The load callback stores the ad and attaches the
 * full-screen callback. Dismissal or a show failure clears the ad and starts preloading the next
 * one at once. Shared flags link the steps: isLoading blocks overlapping loads, one automatic
 * retry follows a failed load, and a retry flag makes the next finished load ask the listener to
 * show it.
 */
package com.velrarex.cloudmining.admob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class Trx_AdMobsRewardedConfig {
    private static final String TAG = Trx_AdMobsRewardedConfig.class.getSimpleName();

    /**
     * True from the call to RewardedAd.load until onAdLoaded or onAdFailedToLoad runs; while it is
     * true, every new request is refused.
     */
    private boolean isLoading = false;

    /**
     * Allows one automatic reload after a failure. It is set on the first failure and cleared only
     * by a successful load, so a failure, a retry and a second failure stop there instead of
     * looping.
     */
    private boolean isTriedOnceAfterFailToLoad = false;

    // This is responsible for show retry rewarded progress and reward ad instantly whenever is loaded next time.
    private boolean isDirectRewardedAdShowOnRetry = false;

    // ----- Objects : ----
    private Context context;

    /**
     * Either the loaded ad or null. Null is also the not-loaded state that isAdLoaded reads, so
     * the ad must be cleared once it has been used.
     */
    private RewardedAd rewardedAd;

    private String rewardedAdId = "";

    private FullScreenContentCallback fullScreenContentCallback;

    private RewardedAdLoadCallback rewardedAdLoadCallback;

    private OnUserEarnedRewardListener onUserEarnedRewardCallback;


    //Listener setup
    private RewardedAdListener rewardedAdListener;

    /**
     * Builds the full-screen callback once and reuses it for every ad, so its handlers read the
     * current fields, not values captured when it was built.
     */
    private FullScreenContentCallback getInstance_Of_FullScreenContentCallback() {
        if (fullScreenContentCallback == null) {
            fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.i(TAG, "onAdDismissedFullScreenContent: ");
                    if (rewardedAdListener != null) {
                        rewardedAdListener.onRewardedAdClosed();
                    } else {
                        Log.i(TAG, "fullScreenContentCallback GETTING NULL.");
                    }
                    // Set the ad reference to null so you don't show the ad a second time.
                    if (rewardedAd != null) {
                        rewardedAd = null;
                    }
                    // This must come after rewardedAd is cleared. requestNewRewardedVideoAd checks
                    // isAdLoaded, and with the old ad still held it would log ALREADY AD LOADED
                    // and not preload.
                    requestNewRewardedVideoAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    Log.i(TAG, " onAdFailedToShowFullScreenContent : ");
                    if (adError != null) {
                        if (rewardedAdListener != null) {
                            // Reported only when the SDK passes a non-null error; the message text
                            // comes from the config manager.
                            rewardedAdListener.onAdFailedToShow(adError, Trx_AdMobsConfigManager.getInstance().AdFailedToShowMessage);
                        }
                    }
                    // An ad that failed to show is not used again: clear it and load the next one.
                    rewardedAd = null;
                    requestNewRewardedVideoAd();
                }
            };
        }
        return fullScreenContentCallback;

    }


    /**
     * One cached load callback serves every load, so it writes its results into this object's
     * fields.
     */
    private RewardedAdLoadCallback getInstance_Of_RewardedAdLoadCallback() {
        if (rewardedAdLoadCallback == null) {
            rewardedAdLoadCallback = new RewardedAdLoadCallback() {

                @Override
                public void onAdLoaded(RewardedAd rewardedAdObj) {

                    // The ad is stored before the listener is told, so a listener that calls
                    // isAdLoaded or showRewardedAd from onRewardedVideoAdLoaded already finds it.
                    rewardedAd = rewardedAdObj;

                    // Attached to each ad because every RewardedAd is a new SDK object; without
                    // it, dismissal and show failure would neither clear the ad nor preload.
                    rewardedAd.setFullScreenContentCallback(getInstance_Of_FullScreenContentCallback());

                    isLoading = false;


                    // Reset isTriedOnceAfterFailToLoad
                    isTriedOnceAfterFailToLoad = false;

                    if (rewardedAdListener != null) {
                        rewardedAdListener.onRewardedVideoAdLoaded();

                        // Reward ads logic Start:
                        if (isDirectRewardedAdShowOnRetry) {
                            // The retry flag is used up here, so the automatic show fires once per
                            // retry; it is only checked when a listener is set.
                            isDirectRewardedAdShowOnRetry = false;
                            rewardedAdListener.showRetryRewardedAd();
                        }
                        // Reward ads logic End:

                    } else {
                        Log.i(TAG, "onRewardedVideoAdLoaded: rewardedAdListener= NULL");
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {

                    Log.i(TAG, " onAdFailedToLoad : ");

                    // Cleared before the retry below; otherwise the isLoading guard in
                    // requestNewRewardedVideoAd would refuse it.
                    isLoading = false;

                    if (loadAdError != null) {
                        Log.i(TAG, "onRewardedVideoAdFailedToLoad : LoadAdError = " + loadAdError.toString());
                    }

                    // Loading Fail Logic :
                    if (!isTriedOnceAfterFailToLoad) {
                        // Example: the load fails with the flag false, so the flag is set and the
                        // ad reloads; if that reload fails too, the flag is true and no third try
                        // is made. The retry starts before the listener is told, so the listener
                        // hears of the first failure while the second load is already running.
                        isTriedOnceAfterFailToLoad = true;
                        requestNewRewardedVideoAd();
                    }

                    if (rewardedAdListener != null) {
                        rewardedAdListener.onRewardedVideoAdFailedToLoad(loadAdError);
                    } else {
                        Log.i(TAG, "onRewardedVideoAdFailedToLoad: rewardedAdListener=NULL");
                    }

                    // Reward ads logic Start:
                    if (isDirectRewardedAdShowOnRetry) {
                        // Cleared on the first failure even when a retry has just started. A retry
                        // that then succeeds only reports onRewardedVideoAdLoaded and does not
                        // call showRetryRewardedAd.
                        isDirectRewardedAdShowOnRetry = false;
                        if (rewardedAdListener != null) {
                            rewardedAdListener.hideRetryRewardedAdProgressDueToFailToLoad(Trx_AdMobsConfigManager.getInstance().AdFailedToLoadMessage);
                        }
                    }
                    // Reward ads logic End:
                }
            };
        }
        return rewardedAdLoadCallback;
    }

    /**
     * Cached reward listener passed to every show call; the reward goes to whichever listener is
     * current when it fires.
     */
    private OnUserEarnedRewardListener getInstance_Of_OnUserEarnedRewardCallback() {
        if(onUserEarnedRewardCallback==null){
            onUserEarnedRewardCallback = new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    if (rewardedAdListener != null) {
                        rewardedAdListener.onRewarded(rewardItem);
                    } else {
                        Log.i(TAG, "onRewarded: onUserEarnedRewardCallback=NULL");
                    }
                }
            };
        }
        return onUserEarnedRewardCallback;
    }


    // ## Initializer :
    public void initializeRewardedHandler(Context context, String rewardedVideoAdId) {
        Log.i(TAG, "initializeRewardedHandler: ");
        // Must run before any request, because requestNewRewardedVideoAd checks these two values
        // and passes them to the load. The callbacks are built here up front so later calls reuse
        // them.
        this.context = context;
        this.rewardedAdId = rewardedVideoAdId;

        // ++ Call to init All Callbacks init for Rewarded...
        getInstance_Of_FullScreenContentCallback();
        getInstance_Of_RewardedAdLoadCallback();
        getInstance_Of_OnUserEarnedRewardCallback();

    }



    // ## Basic Rewarded Handler Listener interface :
    public interface RewardedAdListener {
        /**
         * Fired from the reward callback given to show, which is separate from the close event.
         */
        void onRewarded(RewardItem reward);

        /**
         * Called on dismissal, before the ad reference is cleared and the next load begins.
         */
        void onRewardedAdClosed();

        void onAdFailedToShow(AdError adError, String message);

        void onRewardedVideoAdLoaded();

        void onRewardedVideoAdFailedToLoad(LoadAdError loadAdError);

        /**
         * Called only from onAdLoaded while a retry show is pending; at that point an ad is held
         * and can be shown.
         */
        void showRetryRewardedAd();

        /**
         * Called on a failed load while a retry show is pending, with the config manager's failure
         * message.
         */
        void hideRetryRewardedAdProgressDueToFailToLoad(String message);

        /**
         * Called by showRetryRewardedAd before the load is requested.
         */
        void showRetryRewardedAdProgress();

    }


    // ## ==== Methods : ====
    protected void setAdHandlerListener(RewardedAdListener rewardedAdListener) {
        Log.i(TAG, "setAdHandlerListener: ");
        // Only one listener is held, and load, show and retry calls each replace it, so events
        // from an earlier caller's ad go to the newest caller.
        this.rewardedAdListener = rewardedAdListener;
    }

    protected void loadRewardedVideoAd(RewardedAdListener rewardedAdListener) {
        Log.i(TAG, "loadRewardedVideoAd: ");
        setAdHandlerListener(rewardedAdListener);
        requestNewRewardedVideoAd();
    }

    // ## Requesting New RewardedVideo ::
    protected void requestNewRewardedVideoAd() {

        Log.i(TAG, "requestNewRewardedVideoAd: ");

        Log.i(TAG, "Has purchased pro ? " + Trx_AdMobsConfigManager.getInstance().isPurchaseAdFree());
        Log.i(TAG, "Is loading process ?: " + isLoading);

        // All three conditions must hold: the user is not ad-free, no ad is held (so a loaded ad
        // is kept, not replaced), and no load is in flight.
        if (!Trx_AdMobsConfigManager.getInstance().isPurchaseAdFree()
                && !isAdLoaded()
                && !isLoading) {
            Log.i(TAG, "requestNewRewardedVideoAd: Load Add request accept.... ");
            if (Trx_AdMobsAppUtils.isValidContext(context) && rewardedAdId != null && !rewardedAdId.isEmpty()) {
                Log.i(TAG, "requestNewRewardedVideoAd: Load Add request with new Object created....of Rewarded Video..");
                // Set before the load, so a second request made before the callback arrives is
                // refused.
                isLoading = true;
                RewardedAd.load(context,this.rewardedAdId,
                        Trx_AdMobsConfigManager.getInstance().getAdRequestInstance(),
                        getInstance_Of_RewardedAdLoadCallback()
                );
            } else {
                if (!Trx_AdMobsAppUtils.isValidContext(context)) {
                    Log.e(TAG, "CONTEXT GETTING NULL.");
                } else if (rewardedAdId == null || rewardedAdId.isEmpty()) {
                    Log.e(TAG, "REWARDED VIDEO STRING GETTING NULL OR EMPTY.");
                } else if (rewardedAdLoadCallback == null) {
                    Log.e(TAG, "rewardedAdLoadCallback GETTING NULL.");
                } else {
                    Log.e(TAG, "AdRequest GETTING NULL.");
                }
            }
        } else {
            if (Trx_AdMobsConfigManager.getInstance().isPurchaseAdFree()) {
                Log.e(TAG, "ALREADY PRO USER");
            } else if (isAdLoaded()) {
                Log.e(TAG, "ALREADY AD LOADED");
            } else {
                Log.e(TAG, "LOADING IN PROGRESS");
            }
        }
    }

    // ## Check is Loaded : ---
    protected boolean isAdLoaded() {
        Log.i(TAG, "isAdLoaded: ");
        // Loaded means only that a RewardedAd reference is held; the callbacks set it to null
        // after dismissal or a failed show.
        boolean isLoadedRewarded = (rewardedAd != null);
        if (isLoadedRewarded) {
            Log.i(TAG, "isAdLoaded: isLoadedRewarded: TRUE");
        } else {
            Log.i(TAG, "isAdLoaded: isLoadedRewarded: FALSE");
        }
        return isLoadedRewarded;
    }


    // ## show :
    protected void showRewardedAd(RewardedAdListener rewardedAdListener, Activity activity) {
        Log.i(TAG, "showRewardedAd FROM : " + rewardedAdListener.getClass().getName());
        // The caller's listener replaces the current one before any check, so it receives later
        // events even when nothing is shown now.
        setAdHandlerListener(rewardedAdListener);
        // The ad is shown only when the user is not ad-free, the activity passes isValidContext,
        // and an ad is held. Otherwise the reason is logged and no listener method is called.
        if (Trx_AdMobsConfigManager.getInstance().isPurchaseAdFree()
               || !Trx_AdMobsAppUtils.isValidContext(activity)
                || rewardedAd == null
                || !isAdLoaded()) {

            if (Trx_AdMobsConfigManager.getInstance().isPurchaseAdFree()) {
                Log.e(TAG, "ALREADY PRO USER.");
            } else if (!isAdLoaded()) {
                Log.e(TAG, "AD NOT LOADED YET.");
            } else if (onUserEarnedRewardCallback == null) {
                Log.e(TAG, "rewardedAdCallback GETTING NULL.");
            } else {
                Log.e(TAG, "activity GETTING NULL.");
            }
        } else {
            // The reward arrives through onUserEarnedReward. The ad is cleared when it is
            // dismissed or fails to show.
            rewardedAd.show(activity,getInstance_Of_OnUserEarnedRewardCallback());

        }

    }

    // ## Reward Ad  Logic Retry :
    // show :
    protected void showRetryRewardedAd(RewardedAdListener rewardedAdListener) {
        // A null listener makes this do nothing: no progress, no flag and no load.
        if (rewardedAdListener != null) {
            setAdHandlerListener(rewardedAdListener);
            this.rewardedAdListener.showRetryRewardedAdProgress();
            // Set before loading so the load callback sees it whichever way the load ends. If an
            // ad is already held, no load starts, and the flag stays set until a later load
            // finishes or cancelRetryRewardedAdShowing clears it.
            isDirectRewardedAdShowOnRetry = true;
            loadRewardedVideoAd(rewardedAdListener);
        }
    }

    public void cancelRetryRewardedAdShowing() {
        // Clears only the flag; a load already under way goes on and still reports loaded or
        // failed to the listener.
        isDirectRewardedAdShowOnRetry = false;
    }

    // ## Destroy
    protected void onDestroy() {
        Log.i(TAG, "onDestroy: Destroy Call :");
        // Drops only the listener. The held ad, the callbacks and the flags remain, and events
        // that arrive later reach no listener.
        releaseMemory();
    }

    protected void removeCallbacks() {
        Log.i(TAG, "removeCallbacks: ");
        // Nothing to remove
    }

    private void releaseMemory() {
        if (rewardedAdListener != null) {
            rewardedAdListener = null;
        }
    }
}
