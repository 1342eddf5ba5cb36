/*
 * Settings screen with two entries, how to work and contact us, each opened after an optional
 * interstitial ad. A tap stores its choice in selectionType and calls showItemClickAd; the ad flow
 * reaches goToNext either directly or from an ad callback, and goToNext starts the activity for
 * the stored choice. For users without ad-free, and when remote config turns ads on, onCreate
 * requests an AdMob interstitial under mediation, builds a Facebook interstitial and loads banner
 * and native ads. A shared ProgressDialog covers ad loading, and the lifecycle methods pause,
 * resume and cancel the AdMob timer under mediation.
 */
package com.velrarex.cloudmining.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.velrarex.cloudmining.FacebookAds.Trx_FacebookAdsConfigManager;
import com.velrarex.cloudmining.R;
import com.velrarex.cloudmining.admob.Trx_AdMobsConfigManager;
import com.velrarex.cloudmining.admob.Trx_AdMobsInterstitialAdConfig;
import com.velrarex.cloudmining.remote_config.Trx_RemoteConfigManager;
import com.velrarex.cloudmining.session.Trx_AppUtils;
import com.velrarex.cloudmining.session.Trx_SessionManager;

public class Trx_SettingActivity extends AppCompatActivity implements Trx_AdMobsInterstitialAdConfig.InterstitialAdHandlerListener {

    private static final String TAG = "SettingActivity";
    private ImageView btnBack;
    private RelativeLayout btnHowToWork, btnContactUs;
    private static final int CONTACT_US = 1;
    private static final int HOW_TO_WORK = 2;
    /**
     * Tells goToNext which screen to open; starts at CONTACT_US and is overwritten by each tap
     * before the ad runs, so the latest tap wins.
     */
    private int selectionType = CONTACT_US;
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trx_setting_activity);

        btnBack = findViewById(R.id.btnBack);
        btnHowToWork = findViewById(R.id.btnHowToWork);
        btnContactUs = findViewById(R.id.btnContactUs);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnHowToWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before showItemClickAd because goToNext can run inside it at once, for
                // example for ad-free buyers.
                selectionType = HOW_TO_WORK;
                showItemClickAd();
            }
        });

        btnContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionType = CONTACT_US;
                showItemClickAd();
            }
        });

        // Both interstitials are prepared here since showItemClickAd may fall back from an
        // unloaded Facebook ad to AdMob mediation.
        if (!Trx_SessionManager.getInstance().isPurchasedAdFree()) {
            if (Trx_RemoteConfigManager.getInstance().isAdsShow()) {
                requestInterstitialAd();
                loadInterstitial();
                loadBanner();
                if (Trx_RemoteConfigManager.getInstance().isAdmob()) {
                    Trx_AppUtils.loadNativeAd(this, findViewById(R.id.layNative));
                } else {
                    Trx_FacebookAdsConfigManager.loadNativeFBAd(this, findViewById(R.id.layNative));
                }
            }
        }
    }

    /**
     * Chooses AdMob's adaptive banner or a Facebook native banner by isAdmob; skipped when the
     * layout lacks bannerAdView or the context check fails.
     */
    private void loadBanner() {
        // load if bannerAdView is available on layout
        if (findViewById(R.id.bannerAdView) != null) {
            if (Trx_AppUtils.isValidContext(this)) {
                if (Trx_RemoteConfigManager.getInstance().isAdmob()) {
                    Trx_AdMobsConfigManager.getInstance().loadAdaptiveBannerWithFixHeight(findViewById(R.id.bannerAdView), this, true, Trx_AdMobsConfigManager.BannerAdDivider.BOTH, null);
                } else {
                    Trx_FacebookAdsConfigManager.loadNativeBannerFBAd(this, findViewById(R.id.bannerAdView));
                }
            }
        }
    }

    /**
     * Opens the screen chosen by the last tap; a value other than the two constants opens nothing.
     * The settings screen is not finished, so back returns to it.
     */
    private void goToNext() {

        switch (selectionType) {
            case CONTACT_US:
                Intent contactUSIntent = new Intent(Trx_SettingActivity.this, Trx_ContactUsActivity.class);
                startActivity(contactUSIntent);
                break;
            case HOW_TO_WORK:
                Intent howToWorkIntent = new Intent(Trx_SettingActivity.this, Trx_HowToWorkActivity.class);
                startActivity(howToWorkIntent);
                break;
        }
    }

    // region .............................................................AdMob.............................................................................

    private void requestInterstitialAd() {
        // Requests a CARD_CLICK interstitial only under mediation, the type showItemClickAd later
        // asks the manager to show.
        if (Trx_RemoteConfigManager.getInstance().isAdmobMediation()) {
            if (Trx_AdMobsConfigManager.getInstance() != null)
                Trx_AdMobsConfigManager.getInstance().requestNewInterstitialAd(Trx_SettingActivity.this, Trx_AdMobsInterstitialAdConfig.InterstitialAdType.CARD_CLICK);
        }
    }

    /**
     * The activity is the listener passed in showItemClickAd; closing the AdMob ad opens the
     * chosen screen.
     */
    @Override
    public void onAdClosed() {
        Log.i(TAG, "mInterstitialAd - onAdClosed()");
        goToNext();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // Only logs; continuing is left to onAdClosed and notLoadedYetGoAhead.
        Log.i(TAG, "mInterstitialAd - onAdFailedToLoad()");
    }

    @Override
    public void notLoadedYetGoAhead() {
        // No AdMob ad was ready, so the chosen screen opens without one.
        Log.i(TAG, " notLoadedYetGoAhead : ");
        goToNext();
    }

    @Override
    public void showProgressDialog() {
        Log.i(TAG, " showProgressDialog : ");
        // Opens the shared loading dialog only when isValidContext accepts this activity.
        if (Trx_AppUtils.isValidContext(this)) {
            showDefaultProgressBarWithoutHide(R.string.loading_ad);
        }

    }

    @Override
    public void hideProgressDialog() {
        Log.i(TAG, " hideProgressDialog : ");
        hideDefaultProgressBar();
    }

    /**
     * Ad-free buyers go straight to goToNext. The AdMob network path hands the tap to the manager;
     * the Facebook path shows a loaded ad, or else starts a reload and falls back to mediation or
     * opens the screen at once. If the context check fails on an AdMob call, the tap opens
     * nothing.
     */
    public void showItemClickAd() {
        if (Trx_SessionManager.getInstance().isPurchasedAdFree()) {
            goToNext();
            return;
        }
        if (Trx_RemoteConfigManager.getInstance().isAdmob()) {
            if (Trx_AppUtils.isValidContext(this)) {
                Trx_AdMobsConfigManager.getInstance().showInterstitialAd(Trx_SettingActivity.this, this, Trx_AdMobsInterstitialAdConfig.InterstitialAdType.CARD_CLICK, true);
            }
        } else {
            if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                // Closed later by onInterstitialDisplayed or onError in the Facebook listener.
                showDefaultProgressBarWithoutHide(R.string.loading_ad);
                fbInterstitialAd.show();// ad displayed, we need to reload ad
            } else {
                if (fbInterstitialAd != null) {
                    // Reload serves a later tap; this one does not wait.
                    fbInterstitialAd.loadAd(); // To reload it
                }
                if (Trx_RemoteConfigManager.getInstance().isAdmobMediation()) {
                    if (Trx_AppUtils.isValidContext(this)) {
                        Trx_AdMobsConfigManager.getInstance().showInterstitialAd(Trx_SettingActivity.this, this, Trx_AdMobsInterstitialAdConfig.InterstitialAdType.CARD_CLICK, true);
                    }

                } else {
                    goToNext();
                }
            }
        }

    }

    // endregion .........................................................ends here.....................................................................

    // region .............................................................Facebook Ads.............................................................................

    InterstitialAd fbInterstitialAd;

    private void loadInterstitial() {
        // Placement id comes from remote config; a rerun replaces the previous ad object.
        fbInterstitialAd = new InterstitialAd(this, Trx_RemoteConfigManager.getInstance().getInterstitialAd1CardClick());
        // Create listeners for the Interstitial Ad
        AbstractAdListener interstitialAdListener = new AbstractAdListener() {

            // Clears the loading dialog on a failed load, in case showItemClickAd opened it.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Interstitial ad failed to load
                hideDefaultProgressBar();
                super.onError(ad, adError);
                Log.i(TAG, "onError: error : " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
                // Ad clicked callback
            }

            // Hides the dialog once the ad shows and, if needed, starts loading the next one.
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                super.onInterstitialDisplayed(ad);
                // Interstitial ad displayed callback
                hideDefaultProgressBar();
                if (fbInterstitialAd != null && !fbInterstitialAd.isAdLoaded()) {
                    fbInterstitialAd.loadAd(); // To reload it
                }
            }

            // The Facebook path continues here, opening the chosen screen before reloading.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
                // Interstitial dismissed callback, take the user to the next screen
                hideDefaultProgressBar();
                goToNext();
                if (fbInterstitialAd != null && !fbInterstitialAd.isAdLoaded()) {
                    fbInterstitialAd.loadAd(); // To reload it
                }
            }
        };

        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = fbInterstitialAd
                .buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build();

        fbInterstitialAd.loadAd(loadAdConfig);
    }

    // endregion .........................................................ends here.....................................................................

    // region .............................................................onPause(),onResume() and onDestroy().....................................................................

    private void pauseTimer() {
        // Timer helpers act only under mediation with an existing manager; they follow onPause,
        // onResume and onDestroy.
        if (Trx_RemoteConfigManager.getInstance().isAdmobMediation()) {
            if (Trx_AdMobsConfigManager.getInstance() != null)
                Trx_AdMobsConfigManager.getInstance().pauseTimer();
        }

    }

    private void resumeTimer() {
        if (Trx_RemoteConfigManager.getInstance().isAdmobMediation()) {
            if (Trx_AdMobsConfigManager.getInstance() != null)
                Trx_AdMobsConfigManager.getInstance().resumeTimer();
        }
    }

    private void cancelTimer() {
        if (Trx_RemoteConfigManager.getInstance().isAdmobMediation()) {
            if (Trx_AdMobsConfigManager.getInstance() != null) {
                // Besides cancelling, drops the manager's pending callbacks.
                Trx_AdMobsConfigManager.getInstance().cancelTimer();
                Trx_AdMobsConfigManager.getInstance().removeCallbacks();
            }
        }
    }

    /**
     * One reusable non-cancelable spinner: created on first call, later calls update the message
     * and re-show it if hidden. Only hideDefaultProgressBar closes it; any Throwable is printed
     * and ignored.
     */
    public void showDefaultProgressBarWithoutHide(int v) {
        try {
            if (Trx_AppUtils.isValidContext(this)) {
                if (progress == null) {
                    progress = new ProgressDialog(this, R.style.RoundedProgressDialog);
                    progress.setMessage(getString(v));
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setIndeterminate(true);
                    progress.setCancelable(false);
                    progress.show();
                } else if (progress.isShowing()) {
                    progress.setMessage(getString(v));
                } else if (!progress.isShowing()) {
                    progress.setMessage(getString(v));
                    progress.show();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Dismisses but keeps the instance for reuse.
     */
    private void hideDefaultProgressBar() {
        if (progress != null)
            progress.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume Call.");
        resumeTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause Call.");
        pauseTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
    }

    // endregion .........................................................onPause(),onResume() and onDestroy() ends here.....................................................................

}
