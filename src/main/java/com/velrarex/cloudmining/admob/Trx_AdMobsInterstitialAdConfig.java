/*
 * Loads and shows up to five kinds of AdMob interstitial ads, each kept in its own slot with a
 * cached ad, a load-in-progress flag, an ad unit ID and lazily built load and full-screen
 * callbacks. initInterstitialAdHandler runs first: it picks test or remote-config ad unit IDs and,
 * unless the app is ad free, builds the timer and callbacks. requestNewInterstitialAd starts a
 * load for one slot, and that slot's load callback stores the ad. showInterstitialAd copies the
 * slot's ad into the shared interstitialAd field, shows a progress dialog and starts a countdown
 * whose onFinish calls showAd. Dismissal or failure clears the slot and reports back through the
 * listener.
 */
package com.velrarex.cloudmining.admob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.velrarex.cloudmining.R;
import com.velrarex.cloudmining.remote_config.Trx_RemoteConfigManager;

/**
 * Slot state lives in five parallel groups of fields, so adding a slot means a new field group, a
 * new enum constant and a new case in each switch, plus a matching pair of callback getters.
 */
public class Trx_AdMobsInterstitialAdConfig {
    private static final String TAG = "Trx_AdMobsInterstitialAdConfig";

    /**
     * Rebuilt by initTimer on every show and set to null by cancelTimer, so every timer method
     * checks it for null first.
     */
    private Trx_AdMobsCountDownTimerWithPause adMobsCountDownTimerWithPause;

    /**
     * Read only inside initInterstitialAdHandler, to fetch the test ad unit ID strings and to pass
     * the validity check.
     */
    private Context context;
    /**
     * Holds the activity from the latest requestNewInterstitialAd or showInterstitialAd call;
     * loads, showAd and the reload after a dismissal all use it.
     */
    private Activity activity;

    /**
     * Replaced on every showInterstitialAd call, so the callbacks of every slot report to
     * whichever listener was set last.
     */
    private InterstitialAdHandlerListener interstitialAdHandlerListener;
    /**
     * The ad picked for the current show; showInterstitialAd sets it, showAd reads it, and the
     * failure and dismissal callbacks of any slot set it back to null.
     */
    private InterstitialAd interstitialAd = null;
    /**
     * Type of the current show request; showAd requires it to be non-null and logs it.
     */
    private InterstitialAdType interstitialAdType = null;
    /**
     * One-shot flag from the current show request; a dismissal callback reads it, clears it, and
     * only then asks for a replacement ad.
     */
    private boolean isRequiredNewInterstitial = false;

    //-------------------------------------------------------------------------
    private InterstitialAd mInterstitialAd_card_click;
    /**
     * Both callbacks are created once by their getters and reused for every load of this slot, so
     * each ad loaded here reports to the same handlers.
     */
    private FullScreenContentCallback fullScreenContentCallback_card_click;
    private InterstitialAdLoadCallback interstitialAdLoadCallback_card_click;
    /**
     * Ad unit ID for this slot, filled in by initInterstitialAdHandler from either test strings or
     * remote config.
     */
    private String INTERSTITIAL_AD_IDs_CARD_CLICK = "";
    /**
     * True from the moment a load starts until its load callback fires either way;
     * requestNewInterstitialAd skips the slot while it is set.
     */
    private boolean isLoading_card_click = false;

    //-------------------------------------------------------------------------
    private InterstitialAd mInterstitialAd_inside_editor;
    /**
     * Same layout as the card-click group, for the inside-editor slot.
     */
    private FullScreenContentCallback fullScreenContentCallback_inside_editor;
    private InterstitialAdLoadCallback interstitialAdLoadCallback_inside_editor;
    private String INTERSTITIAL_AD_IDs_INSIDE_EDITOR = "";
    private boolean isLoading_inside_editor = false;

    //-------------------------------------------------------------------------

    private InterstitialAd mInterstitialAd_save;
    /**
     * Same layout as the card-click group, for the save slot.
     */
    private FullScreenContentCallback fullScreenContentCallback_save;
    private InterstitialAdLoadCallback interstitialAdLoadCallback_save;
    private String INTERSTITIAL_AD_IDs_SAVE = "";
    private boolean isLoading_save = false;

    //-------------------------------------------------------------------------

    private InterstitialAd mInterstitialAd_4;
    /**
     * Same layout as the card-click group, for the fourth slot.
     */
    private FullScreenContentCallback fullScreenContentCallback_4;
    private InterstitialAdLoadCallback interstitialAdLoadCallback_4;
    private String INTERSTITIAL_AD_IDs_4 = "";
    private boolean isLoading_4 = false;

    //-------------------------------------------------------------------------

    private InterstitialAd mInterstitialAd_5;
    /**
     * Same layout as the card-click group, for the fifth slot.
     */
    private FullScreenContentCallback fullScreenContentCallback_5;
    private InterstitialAdLoadCallback interstitialAdLoadCallback_5;
    private String INTERSTITIAL_AD_IDs_5 = "";
    private boolean isLoading_5 = false;


    /**
     * Each constant picks exactly one slot in requestNewInterstitialAd and showInterstitialAd.
     */
    public enum InterstitialAdType {
        CARD_CLICK, SAVE, INSIDE_EDITOR, INTERSTITIAL_4, INTERSTITIAL_5
    }

    //_________________________________________Init Interstitial Ad HandlerStart_________________________________________
    protected void initInterstitialAdHandler(Context context, Trx_AdMobsConfigManager.NoOfInterstitialAd totalInterstitialAds) {
        // Must run before any load, because it fills the ad unit ID fields that
        // requestNewInterstitialAd passes to InterstitialAd.load.
        Log.i(TAG, " initInterstitialAdHandler : ");

        // Stored before the test-mode check, because isValidContext reads this field rather than
        // the parameter.
        this.context = context;

        // Test IDs are used only when test mode is on and the context is valid; with an invalid
        // context even test mode falls through to the remote-config IDs.
        if (Trx_AdMobsConfigManager.getInstance().isTestAdEnable() && Trx_AdMobsAppUtils.isValidContext(this.context)) {
            Log.i(TAG, " initInterstitialAdHandler : isTestAdEnable TRUE");

            INTERSTITIAL_AD_IDs_CARD_CLICK = context.getString(R.string.test_interstitial_ad1_card_click);
            INTERSTITIAL_AD_IDs_INSIDE_EDITOR = context.getString(R.string.test_interstitial_ad3_inside_editor);
            INTERSTITIAL_AD_IDs_SAVE = context.getString(R.string.test_interstitial_ad2_save);
            INTERSTITIAL_AD_IDs_4 = context.getString(R.string.test_interstitial_ad4);
            INTERSTITIAL_AD_IDs_5 = context.getString(R.string.test_interstitial_ad5);

        } else {
            Log.i(TAG, " initInterstitialAdHandler : isTestAdEnable FALSE");

            // Remote-config values are copied into fields at this moment, so a later change in
            // remote config takes effect only if this method runs again.
            INTERSTITIAL_AD_IDs_CARD_CLICK = Trx_RemoteConfigManager.getInstance().getInterstitialAd1CardClick();
            INTERSTITIAL_AD_IDs_SAVE = Trx_RemoteConfigManager.getInstance().getInterstitialAd2Save();
            INTERSTITIAL_AD_IDs_INSIDE_EDITOR = Trx_RemoteConfigManager.getInstance().getInterstitialAd3InsideEditor();
            INTERSTITIAL_AD_IDs_4 = Trx_RemoteConfigManager.getInstance().getInterstitialAd4();
            INTERSTITIAL_AD_IDs_5 = Trx_RemoteConfigManager.getInstance().getInterstitialAd5();
        }

        // In ad-free mode no timer and no callbacks are set up, and requestNewInterstitialAd also
        // does nothing, so no ad is ever loaded.
        if (Trx_AdMobsConfigManager.getInstance().isPurchaseAdFree()) {

            /*
             * app is PurchaseADFree.
             * */

            Log.i(TAG, " initInterstitialAdHandler : APP is FREE !!");

        } else {

            // Built here as well, although startTimer cancels and rebuilds it before each show.
            initTimer();

            // Cases fall through: a higher count also sets up every lower one.
            switch (totalInterstitialAds) {

                // Example: THREE prepares card click, save and inside editor, and leaves slots 4
                // and 5 without prebuilt callbacks; their getters still create them on the first
                // load request, so those slots keep working.
                case FIVE:
                    Log.i(TAG, "[--initInterstitialAdd--]: 5");
                    getInstance_Of_FullScreenContentCallback_5();
                    getInstance_Of_InterstitialAdLoadCallback_5();

                case FOUR:
                    Log.i(TAG, "[--initInterstitialAdd--]: 4");
                    getInstance_Of_FullScreenContentCallback_4();
                    getInstance_Of_InterstitialAdLoadCallback_4();

                case THREE:
                    Log.i(TAG, "[--initInterstitialAdd--]: 3");
                    getInstance_Of_FullScreenContentCallback_card_click();
                    getInstance_Of_InterstitialAdLoadCallback_card_click();

                case TWO:
                    Log.i(TAG, "[--initInterstitialAdd--]:  2 ");
                    getInstance_Of_FullScreenContentCallback_save();
                    getInstance_Of_InterstitialAdLoadCallback_save();

                case ONE:
                    Log.i(TAG, " initInterstitialAdHandler : 1");
                    getInstance_Of_FullScreenContentCallback_inside_editor();
                    getInstance_Of_InterstitialAdLoadCallback_inside_editor();
            }
        }
    }
    //_________________________________________Interstitial Ad HandlerEnd_________________________________________

    //_________________________________________FullScreenContentCallback_5Start_________________________________________
    private FullScreenContentCallback getInstance_Of_FullScreenContentCallback_5() {
        // Created lazily and kept, so the load callback and every ad loaded for slot 5 share this
        // one instance.
        if (fullScreenContentCallback_5 == null) {
            fullScreenContentCallback_5 = new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {

                    Log.i(TAG, " onAdFailedToShowFullScreenContent getInstance_Of_FullScreenContentCallback_5: ");

                    // An ad that failed to show is cleared like a dismissed one, so the next
                    // request of this type loads a new ad.
                    mInterstitialAd_5 = null;
                    interstitialAd = null;
                    // Tells the caller to continue as though no ad existed, the same signal sent
                    // when nothing was loaded at show time.
                    if (interstitialAdHandlerListener != null) {
                        interstitialAdHandlerListener.notLoadedYetGoAhead();
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.i(TAG, "onAdDismissedFullScreenContent: getInstance_Of_FullScreenContentCallback_5");

                    // Clearing the slot makes isAdLoaded return false, so the request below is not
                    // skipped as already loaded.
                    mInterstitialAd_5 = null;
                    interstitialAd = null;

                    // The flag is reset before the request, so it cannot trigger a second reload
                    // for a later dismissal.
                    if (isRequiredNewInterstitial) {
                        isRequiredNewInterstitial = false;
                        // Uses the activity stored by the latest show or request call, which may
                        // no longer be valid; requestNewInterstitialAd then skips the load.
                        requestNewInterstitialAd(activity, InterstitialAdType.INTERSTITIAL_5);
                    }

                    Log.i(TAG, "onAdDismissedFullScreenContent : mInterstitialAd Closed");

                    if (interstitialAdHandlerListener != null) {
                        // Sent after the reload has been started, so the caller receives
                        // onAdClosed with the next load already in flight.
                        interstitialAdHandlerListener.onAdClosed();
                    }
                }
            };
        }
        return fullScreenContentCallback_5;
    }
//_________________________________________FullScreenContentCallback_5End_________________________________________

    //_________________________________________InterstitialAdLoadCallback_5Start_________________________________________
    private InterstitialAdLoadCallback getInstance_Of_InterstitialAdLoadCallback_5() {
        // Same lazy single instance as the full-screen callback; every load for slot 5 passes this
        // object to InterstitialAd.load.
        if (interstitialAdLoadCallback_5 == null) {
            interstitialAdLoadCallback_5 = new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    Log.i(TAG, " onAdLoaded : getInstance_Of_InterstitialAdLoadCallback_5");

                    // Clearing the flag before the ad is stored lets requestNewInterstitialAd see
                    // the slot as loaded rather than loading.
                    isLoading_5 = false;
                    mInterstitialAd_5 = interstitialAd;
                    // Attaching the slot's full-screen callback is what lets a dismissal or show
                    // failure clear this slot later; without it the shown ad would stay stored and
                    // block new loads.
                    mInterstitialAd_5.setFullScreenContentCallback(getInstance_Of_FullScreenContentCallback_5());
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.i(TAG, " onAdFailedToLoad : getInstance_Of_InterstitialAdLoadCallback_5 \n loadAdError : " + loadAdError.toString());
                    // Reset so a later requestNewInterstitialAd can retry this slot.
                    isLoading_5 = false;
                    mInterstitialAd_5 = null;
                    // The shared ad is cleared even when a different slot is the one being shown.
                    interstitialAd = null;

                    if (interstitialAdHandlerListener != null) {
                        // The listener receives load errors from background loads too, such as the
                        // reload started after a dismissal.
                        interstitialAdHandlerListener.onAdFailedToLoad(loadAdError);
                    }
                }
            };
        }
        return interstitialAdLoadCallback_5;
    }
    //_________________________________________InterstitialAdLoadCallback_5End_________________________________________

    //_________________________________________FullScreenContentCallback_4Start_________________________________________
    private FullScreenContentCallback getInstance_Of_FullScreenContentCallback_4() {
        // Built once and shared by all slot-4 ads; on dismissal it reloads INTERSTITIAL_4 when the
        // show asked for it.
        if (fullScreenContentCallback_4 == null) {
            fullScreenContentCallback_4 = new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.i(TAG, " onAdFailedToShowFullScreenContent :getInstance_Of_FullScreenContentCallback_4 ");

                    // Clears the slot and the shared ad so the next request for this slot loads a
                    // new ad.
                    mInterstitialAd_4 = null;
                    interstitialAd = null;
                    if (interstitialAdHandlerListener != null) {
                        interstitialAdHandlerListener.notLoadedYetGoAhead();
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.i(TAG, "onAdDismissedFullScreenContent: getInstance_Of_FullScreenContentCallback_4");
                    mInterstitialAd_4 = null;
                    interstitialAd = null;

                    // One-shot: the flag is reset before the reload request.
                    if (isRequiredNewInterstitial) {
                        isRequiredNewInterstitial = false;
                        requestNewInterstitialAd(activity, InterstitialAdType.INTERSTITIAL_4);
                    }

                    Log.i(TAG, "mInterstitialAd Closed");

                    if (interstitialAdHandlerListener != null) {
                        interstitialAdHandlerListener.onAdClosed();
                    }
                }
            };
        }
        return fullScreenContentCallback_4;
    }
//_________________________________________FullScreenContentCallback_4End_________________________________________

    //_________________________________________InterstitialAdLoadCallback_4Start_________________________________________
    private InterstitialAdLoadCallback getInstance_Of_InterstitialAdLoadCallback_4() {
        // Same single-instance pattern as slot 5's load callback.
        if (interstitialAdLoadCallback_4 == null) {
            interstitialAdLoadCallback_4 = new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    Log.i(TAG, " onAdLoaded : getInstance_Of_InterstitialAdLoadCallback_4");

                    isLoading_4 = false;
                    mInterstitialAd_4 = interstitialAd;
                    // Links the slot-4 ad to its own full-screen callback so its dismissal clears
                    // this slot.
                    mInterstitialAd_4.setFullScreenContentCallback(getInstance_Of_FullScreenContentCallback_4());

                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.i(TAG, " onAdFailedToLoad : getInstance_Of_InterstitialAdLoadCallback_4 \n loadAdError : " + loadAdError.toString());
                    // Clears the in-flight flag so this slot can be requested again after an
                    // error.
                    isLoading_4 = false;
                    mInterstitialAd_4 = null;
                    interstitialAd = null;

                    if (interstitialAdHandlerListener != null) {
                        interstitialAdHandlerListener.onAdFailedToLoad(loadAdError);
                    }
                }
            };
        }
        return interstitialAdLoadCallback_4;
    }
    //_________________________________________InterstitialAdLoadCallback_4End_________________________________________

    //_________________________________________FullScreenContentCallback_saveStart_________________________________________
    private FullScreenContentCallback getInstance_Of_FullScreenContentCallback_save() {
        // Built once and shared by all ads of the save slot; on dismissal it reloads SAVE when the
        // show asked for it.
        if (fullScreenContentCallback_save == null) {
            fullScreenContentCallback_save = new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.i(TAG, " onAdFailedToShowFullScreenContent : getInstance_Of_FullScreenContentCallback_save");

                    // Clearing lets isAdLoaded report false for the save slot, so a new load can
                    // start.
                    mInterstitialAd_save = null;
                    interstitialAd = null;
                    if (interstitialAdHandlerListener != null) {
                        interstitialAdHandlerListener.notLoadedYetGoAhead();
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.i(TAG, "onAdDismissedFullScreenContent: getInstance_Of_FullScreenContentCallback_save");
                    mInterstitialAd_save = null;
                    interstitialAd = null;

                    if (isRequiredNewInterstitial) {
                        isRequiredNewInterstitial = false;
                        // Reloads with the activity stored by the last show or request call.
                        requestNewInterstitialAd(activity, InterstitialAdType.SAVE);
                    }

                    Log.i(TAG, "mInterstitialAd Closed");

                    if (interstitialAdHandlerListener != null) {
                        interstitialAdHandlerListener.onAdClosed();
                    }
                }
            };
        }
        return fullScreenContentCallback_save;
    }
//_________________________________________FullScreenContentCallback_saveEnd_________________________________________

    //_________________________________________InterstitialAdLoadCallback_saveStart_________________________________________
    private InterstitialAdLoadCallback getInstance_Of_InterstitialAdLoadCallback_save() {
        // Same single-instance pattern as slot 5's load callback, for the save slot.
        if (interstitialAdLoadCallback_save == null) {
            interstitialAdLoadCallback_save = new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    Log.i(TAG, " onAdLoaded : getInstance_Of_InterstitialAdLoadCallback_save");

                    isLoading_save = false;
                    mInterstitialAd_save = interstitialAd;
                    // Links the saved ad to the save slot's full-screen callback.
                    mInterstitialAd_save.setFullScreenContentCallback(getInstance_Of_FullScreenContentCallback_save());

                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.i(TAG, " onAdFailedToLoad : getInstance_Of_InterstitialAdLoadCallback_save \n loadAdError : " + loadAdError.toString());
                    // The save slot becomes loadable again whether the ad arrived or not.
                    isLoading_save = false;
                    mInterstitialAd_save = null;
                    interstitialAd = null;

                    if (interstitialAdHandlerListener != null) {
                        interstitialAdHandlerListener.onAdFailedToLoad(loadAdError);
                    }
                }
            };
        }
        return interstitialAdLoadCallback_save;
    }
    //_________________________________________InterstitialAdLoadCallback_saveEnd_________________________________________

    //_________________________________________FullScreenContentCallback_inside_editorStart_________________________________________
    private FullScreenContentCallback getInstance_Of_FullScreenContentCallback_inside_editor() {
        // Built once and shared by all ads of the inside-editor slot.
        if (fullScreenContentCallback_inside_editor == null) {
            fullScreenContentCallback_inside_editor = new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.i(TAG, " onAdFailedToShowFullScreenContent : getInstance_Of_FullScreenContentCallback_inside_editor");

                    // Clears the inside-editor slot so the next request can load again.
                    mInterstitialAd_inside_editor = null;
                    interstitialAd = null;
                    if (interstitialAdHandlerListener != null) {
                        interstitialAdHandlerListener.notLoadedYetGoAhead();
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.i(TAG, "onAdDismissedFullScreenContent: getInstance_Of_FullScreenContentCallback_inside_editor");
                    mInterstitialAd_inside_editor = null;
                    interstitialAd = null;

                    if (isRequiredNewInterstitial) {
                        isRequiredNewInterstitial = false;
                        // Replacement load only when the matching show call passed true.
                        requestNewInterstitialAd(activity, InterstitialAdType.INSIDE_EDITOR);
                    }

                    Log.i(TAG, "mInterstitialAd Closed");

                    if (interstitialAdHandlerListener != null) {
                        interstitialAdHandlerListener.onAdClosed();
                    }
                }
            };
        }
        return fullScreenContentCallback_inside_editor;
    }
//_________________________________________FullScreenContentCallback_inside_editorEnd_________________________________________

    //_________________________________________InterstitialAdLoadCallback_inside_editorStart_________________________________________
    private InterstitialAdLoadCallback getInstance_Of_InterstitialAdLoadCallback_inside_editor() {
        // Same single-instance pattern as slot 5's load callback, for the inside-editor slot.
        if (interstitialAdLoadCallback_inside_editor == null) {
            interstitialAdLoadCallback_inside_editor = new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    Log.i(TAG, " onAdLoaded : getInstance_Of_InterstitialAdLoadCallback_inside_editor");

                    isLoading_inside_editor = false;
                    mInterstitialAd_inside_editor = interstitialAd;
                    // Links the new ad to the inside-editor full-screen callback so its dismissal
                    // clears this slot.
                    mInterstitialAd_inside_editor.setFullScreenContentCallback(getInstance_Of_FullScreenContentCallback_inside_editor());

                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.i(TAG, " onAdFailedToLoad : getInstance_Of_InterstitialAdLoadCallback_inside_editor \n loadAdError : " + loadAdError.toString());
                    // Clears the in-flight flag so a later request can retry.
                    isLoading_inside_editor = false;
                    mInterstitialAd_inside_editor = null;
                    interstitialAd = null;

                    if (interstitialAdHandlerListener != null) {
                        interstitialAdHandlerListener.onAdFailedToLoad(loadAdError);
                    }
                }
            };
        }
        return interstitialAdLoadCallback_inside_editor;
    }
    //_________________________________________InterstitialAdLoadCallback_inside_editorEnd_________________________________________

    //_________________________________________FullScreenContentCallback_card_clickStart_________________________________________
    private FullScreenContentCallback getInstance_Of_FullScreenContentCallback_card_click() {
        // Built once and shared by all ads of the card-click slot.
        if (fullScreenContentCallback_card_click == null) {
            fullScreenContentCallback_card_click = new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.i(TAG, " onAdFailedToShowFullScreenContent : getInstance_Of_FullScreenContentCallback_card_click");

                    // Clears the card-click slot so the next request can load again.
                    mInterstitialAd_card_click = null;
                    interstitialAd = null;
                    if (interstitialAdHandlerListener != null) {
                        interstitialAdHandlerListener.notLoadedYetGoAhead();
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.i(TAG, "onAdDismissedFullScreenContent: getInstance_Of_FullScreenContentCallback_card_click");
                    mInterstitialAd_card_click = null;
                    interstitialAd = null;

                    // Logged before the flag is used, since the check below resets it.
                    Log.i(TAG, " onAdDismissedFullScreenContent : isRequiredNewInterstitial:" + isRequiredNewInterstitial);

                    if (isRequiredNewInterstitial) {
                        isRequiredNewInterstitial = false;
                        requestNewInterstitialAd(activity, InterstitialAdType.CARD_CLICK);
                    }

                    Log.i(TAG, "mInterstitialAd Closed");

                    if (interstitialAdHandlerListener != null) {
                        interstitialAdHandlerListener.onAdClosed();
                    }
                }
            };
        }
        return fullScreenContentCallback_card_click;
    }
    //_________________________________________FullScreenContentCallback_card_clickEnd_________________________________________

    //_________________________________________InterstitialAdLoadCallback_card_clickStart_________________________________________
    private InterstitialAdLoadCallback getInstance_Of_InterstitialAdLoadCallback_card_click() {
        // Same single-instance pattern as slot 5's load callback, for the card-click slot.
        if (interstitialAdLoadCallback_card_click == null) {
            interstitialAdLoadCallback_card_click = new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    Log.i(TAG, " onAdLoaded : getInstance_Of_InterstitialAdLoadCallback_card_click");
                    isLoading_card_click = false;
                    mInterstitialAd_card_click = interstitialAd;
                    // Links the new ad to the card-click full-screen callback.
                    mInterstitialAd_card_click.setFullScreenContentCallback(getInstance_Of_FullScreenContentCallback_card_click());

                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.i(TAG, " onAdFailedToLoad : getInstance_Of_InterstitialAdLoadCallback_card_click");
                    Log.i(TAG, " onAdFailedToLoad : getInstance_Of_InterstitialAdLoadCallback_card_click \n loadAdError : " + loadAdError.toString());
                    // Clears the in-flight flag so the card-click slot can be requested again.
                    isLoading_card_click = false;
                    mInterstitialAd_card_click = null;
                    interstitialAd = null;

                    if (interstitialAdHandlerListener != null) {
                        interstitialAdHandlerListener.onAdFailedToLoad(loadAdError);
                    }
                }
            };
        }
        return interstitialAdLoadCallback_card_click;
    }
    //_________________________________________InterstitialAdLoadCallback_card_clickEnd_________________________________________

    //_________________________________________AdMobsTimer_Start_________________________________________
    private void initTimer() {
        // Each call replaces the timer with a fresh instance; the ad itself is shown only from its
        // onFinish.
        Log.i(TAG, " initTimer : ");

        // The old timer is cancelled before its reference is dropped, so an earlier countdown
        // cannot reach onFinish and show an ad a second time.
        if (adMobsCountDownTimerWithPause != null) {
            adMobsCountDownTimerWithPause.cancel();
            adMobsCountDownTimerWithPause = null;
        }

        adMobsCountDownTimerWithPause = new Trx_AdMobsCountDownTimerWithPause(
                1000L,
                1000L, true) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks only log; the listener hears nothing until the countdown ends.
                Log.i(TAG, "onTick: millisUntilFinished " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                Log.i(TAG, " onFinish : ");

                if (interstitialAdHandlerListener != null) {
                    // The progress dialog from showInterstitialAd is hidden first, and then showAd
                    // either shows the ad or sends notLoadedYetGoAhead.
                    interstitialAdHandlerListener.hideProgressDialog();
                }
                // showAd checks the activity and the shared ad again, because a callback may have
                // cleared them during the countdown.
                showAd();

            }
        };
    }

    /**
     * Every show gets its own countdown: the timer is rebuilt, then create is called on the new
     * instance.
     */
    private void startTimer() {
        Log.i(TAG, " startTimer : ");

        // Rebuilding also cancels a countdown left from an earlier show call.
        initTimer();

        if (adMobsCountDownTimerWithPause != null) {
            adMobsCountDownTimerWithPause.create();
        }
    }

    /**
     * Has no effect when no timer exists, for example after cancelTimer.
     */
    protected void pauseTimer() {
        Log.i(TAG, " pauseTimer : ");
        if (adMobsCountDownTimerWithPause != null) {
            adMobsCountDownTimerWithPause.pause();
        }
    }

    /**
     * Has no effect when no timer exists.
     */
    protected void resumeTimer() {
        Log.i(TAG, " resumeTimer : ");
        if (adMobsCountDownTimerWithPause != null) {
            adMobsCountDownTimerWithPause.resume();
        }
    }

    /**
     * Cancels without telling the listener, so onFinish and showAd do not run and
     * hideProgressDialog is not called here.
     */
    protected void cancelTimer() {
        Log.i(TAG, " cancelTimer : ");

        if (adMobsCountDownTimerWithPause != null) {
            adMobsCountDownTimerWithPause.cancel();
            adMobsCountDownTimerWithPause = null;
        }
    }

    //_________________________________________AdMobsTimer_End_________________________________________

    //_________________________________________InterstitialAdHandlerListener Start_________________________________________
    protected void setInterstitialAdHandlerListener(InterstitialAdHandlerListener interstitialAdHandlerListener) {
        // A null listener is allowed, since every call site checks for null before notifying.
        Log.i(TAG, " setInterstitialAdHandlerListener : ");

        this.interstitialAdHandlerListener = interstitialAdHandlerListener;
    }

    public interface InterstitialAdHandlerListener {

        /**
         * Sent when no ad is ready at show time, when showAd's final check fails, or when an ad
         * fails to show; the caller continues without an ad.
         */
        void notLoadedYetGoAhead();

        /**
         * Sent just before the countdown starts, only when an ad is ready.
         */
        void showProgressDialog();

        /**
         * Sent when the countdown finishes, just before showAd runs.
         */
        void hideProgressDialog();

        /**
         * Sent after a dismissal, once any requested replacement load has been started.
         */
        void onAdClosed();

        /**
         * Sent on a load failure from any slot, including background reloads.
         */
        void onAdFailedToLoad(LoadAdError loadAdError);
    }
//_________________________________________InterstitialAdHandlerListener End_________________________________________


    protected void requestNewInterstitialAd(Activity activity, InterstitialAdType interstitialAdType) {
        Log.i(TAG, " requestNewInterstitialAd : ");
        Log.e(TAG, "Has purchased pro? " + Trx_AdMobsConfigManager.getInstance().isPurchaseAdFree());

        // The activity is stored even in ad-free mode, where nothing else happens.
        this.activity = activity;

        if (!Trx_AdMobsConfigManager.getInstance().isPurchaseAdFree()) {

            switch (interstitialAdType) {

                case SAVE:
                    Log.i(TAG, "[--initInterstitialAdd--]: SAVE ");
                    // A load starts only if the slot has no ad, no load is in flight and the
                    // activity is valid; for example, two quick SAVE requests start one load,
                    // because the first sets isLoading_save and the second is skipped until the
                    // callback clears it.
                    if (!isAdLoaded(mInterstitialAd_save) && !isLoading_save && Trx_AdMobsAppUtils.isValidContext(this.activity)) {
                        // Set before load is called, so the guard above already holds if another
                        // request arrives before the callback.
                        isLoading_save = true;
                        // The lazily created callback is passed in, and its onAdLoaded stores the
                        // result in mInterstitialAd_save.
                        InterstitialAd.load(this.activity, INTERSTITIAL_AD_IDs_SAVE, Trx_AdMobsConfigManager.getInstance().getAdRequestInstance(), getInstance_Of_InterstitialAdLoadCallback_save());
                    }
                    break;

                case INSIDE_EDITOR:
                    Log.i(TAG, "[--initInterstitialAdd--]:  INSIDE_EDITOR ");
                    if (!isAdLoaded(mInterstitialAd_inside_editor) && !isLoading_inside_editor && Trx_AdMobsAppUtils.isValidContext(this.activity)) {
                        // Set before the load call so repeated requests are skipped while it is in
                        // flight.
                        isLoading_inside_editor = true;

                        InterstitialAd.load(this.activity, INTERSTITIAL_AD_IDs_INSIDE_EDITOR, Trx_AdMobsConfigManager.getInstance().getAdRequestInstance(), getInstance_Of_InterstitialAdLoadCallback_inside_editor());
                    }
                    break;

                case CARD_CLICK:
                    Log.i(TAG, "[--initInterstitialAdd--]:  CARD_CLICK ");
                    if (!isAdLoaded(mInterstitialAd_card_click) && !isLoading_card_click && Trx_AdMobsAppUtils.isValidContext(this.activity)) {
                        // Same in-flight guard as for the save slot.
                        isLoading_card_click = true;

                        InterstitialAd.load(this.activity, INTERSTITIAL_AD_IDs_CARD_CLICK, Trx_AdMobsConfigManager.getInstance().getAdRequestInstance(), getInstance_Of_InterstitialAdLoadCallback_card_click());
                    }
                    break;
                case INTERSTITIAL_4:
                    Log.i(TAG, "[--initInterstitialAdd--]:  INTERSTITIAL_4 ");
                    if (!isAdLoaded(mInterstitialAd_4) && !isLoading_4 && Trx_AdMobsAppUtils.isValidContext(this.activity)) {
                        // Same in-flight guard as for the save slot.
                        isLoading_4 = true;
                        InterstitialAd.load(this.activity, INTERSTITIAL_AD_IDs_4, Trx_AdMobsConfigManager.getInstance().getAdRequestInstance(), getInstance_Of_InterstitialAdLoadCallback_4());
                    }
                    break;
                case INTERSTITIAL_5:
                    Log.i(TAG, "[--initInterstitialAdd--]:  INTERSTITIAL_5 ");
                    if (!isAdLoaded(mInterstitialAd_5) && !isLoading_5 && Trx_AdMobsAppUtils.isValidContext(this.activity)) {
                        // Same in-flight guard as for the save slot.
                        isLoading_5 = true;
                        InterstitialAd.load(this.activity, INTERSTITIAL_AD_IDs_5, Trx_AdMobsConfigManager.getInstance().getAdRequestInstance(), getInstance_Of_InterstitialAdLoadCallback_5());
                    }
                    break;
            }

            //-------------------------------------------------------------------------
        }
    }

    /**
     * A stored ad counts as loaded until a dismissal, show-failure or load-failure callback sets
     * the slot to null.
     */
    private boolean isAdLoaded(InterstitialAd interstitialAd) {
        Log.i(TAG, "isAdLoaded: ");

        if (interstitialAd != null) {
            Log.i(TAG, "isAdLoaded: isLoadedInterstitialAd: TRUE");
            return true;
        } else {
            Log.i(TAG, "isAdLoaded: isLoadedInterstitialAd: FALSE");
            return false;
        }
    }

    protected void showInterstitialAd(Activity activity, InterstitialAdHandlerListener interstitialAdHandlerListener, InterstitialAdType interstitialAdType, boolean isRequiredNewInterstitial) {
        // Overwrites the shared activity, listener, type and reload flag, so a second call before
        // the first ad closes changes what the earlier callbacks act on.
        Log.i(TAG, " showInterstitialAd : ");
        this.activity = activity;
        setInterstitialAdHandlerListener(interstitialAdHandlerListener);
        this.interstitialAdType = interstitialAdType;
        this.isRequiredNewInterstitial = isRequiredNewInterstitial;

        Log.i(TAG, " showInterstitialAd : isRequiredNewInterstitial:" + isRequiredNewInterstitial);

        switch (interstitialAdType) {
            case SAVE:
                Log.i(TAG, " showInterstitialAd : SAVE");
                // Copies the slot's ad without clearing the slot; the slot is cleared only when
                // this ad's full-screen callback fires.
                interstitialAd = mInterstitialAd_save;
                break;

            case CARD_CLICK:
                Log.i(TAG, " showInterstitialAd : CARD_CLICK");
                interstitialAd = mInterstitialAd_card_click;
                break;

            case INSIDE_EDITOR:
                Log.i(TAG, " showInterstitialAd : INSIDE_EDITOR");
                interstitialAd = mInterstitialAd_inside_editor;
                break;
            case INTERSTITIAL_4:
                Log.i(TAG, " showInterstitialAd : INTERSTITIAL_4");
                interstitialAd = mInterstitialAd_4;
                break;
            case INTERSTITIAL_5:
                Log.i(TAG, " showInterstitialAd : INTERSTITIAL_5");
                interstitialAd = mInterstitialAd_5;
                break;
        }

        // With an ad ready, the ad is not shown here: the dialog is shown and the timer's onFinish
        // calls showAd later.
        if (interstitialAd != null && interstitialAdType != null && isAdLoaded(interstitialAd)) {

            if (interstitialAdHandlerListener != null) {
                Log.i(TAG, " showInterstitialAd : showProgressDialog");
                interstitialAdHandlerListener.showProgressDialog();
            }

            startTimer();

        } else {

            Log.i(TAG, " showInterstitialAd : requestNewInterstitialAd CALL");

            // Example: a CARD_CLICK show with nothing loaded and true passed starts a card-click
            // load for a later show, and the caller gets notLoadedYetGoAhead right away.
            if (isRequiredNewInterstitial) {

                Log.i(TAG, " showInterstitialAd : isRequiredNewInterstitial = TRUE");

                requestNewInterstitialAd(activity, interstitialAdType);
            }

            if (interstitialAdHandlerListener != null) {
                Log.i(TAG, " showInterstitialAd : notLoadedYetGoAhead CALLBACK SEND");

                // The caller is released at once and does not wait for the load just started.
                interstitialAdHandlerListener.notLoadedYetGoAhead();
            }
        }
    }

    private void showAd() {
        // Runs only from the timer's onFinish, after the countdown started by showInterstitialAd.
        Log.i(TAG, " showAd : ");

        // Everything is checked again because the activity may have become invalid or a callback
        // may have cleared the shared ad during the countdown.
        if (Trx_AdMobsAppUtils.isValidContext(activity) && interstitialAd != null && interstitialAdType != null && isAdLoaded(interstitialAd)) {
            // The outcome arrives later through the slot's full-screen callback, which clears the
            // slot and notifies the listener.
            interstitialAd.show(activity);
            Log.i(TAG, " showAd : interstitialAd : " + interstitialAdType.toString());

        } else {

            if (interstitialAdHandlerListener != null) {

                Log.i(TAG, " showAd : notLoadedYetGoAhead CALLBACK SEND");

                // The dialog was already hidden in onFinish, so the caller just continues without
                // an ad.
                interstitialAdHandlerListener.notLoadedYetGoAhead();
            }
        }
    }
//_________________________________________InterstitialAdHandlerEnd_________________________________________

}
