/*
 * Runs the contact form screen: it fills the name from the session and the email from the
 * signed-in Firebase user, and sends the form through an interstitial ad gate before submitting.
 * Tapping submit calls showItemClickAd, which picks AdMob or Facebook from remote config. Every
 * path that finishes (AdMob onAdClosed or notLoadedYetGoAhead, Facebook onInterstitialDismissed,
 * or no ad at all) ends in goToNext, which validates the form and opens the mailer. A single
 * lazily created progress dialog covers the wait for an ad. The lifecycle methods pause, resume
 * and cancel the AdMob manager's timer when mediation is enabled.
 */
package com.velrarex.cloudmining.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.velrarex.cloudmining.FacebookAds.Trx_FacebookAdsConfigManager;
import com.velrarex.cloudmining.R;
import com.velrarex.cloudmining.admob.Trx_AdMobsConfigManager;
import com.velrarex.cloudmining.admob.Trx_AdMobsInterstitialAdConfig;
import com.velrarex.cloudmining.remote_config.Trx_RemoteConfigManager;
import com.velrarex.cloudmining.session.Trx_AppUtils;
import com.velrarex.cloudmining.session.Trx_SessionManager;

/**
 * Implements the AdMob interstitial listener so the AdMob manager can call back into this screen
 * to show or hide the spinner or to continue after an ad.
 */
public class Trx_ContactUsActivity extends AppCompatActivity implements Trx_AdMobsInterstitialAdConfig.InterstitialAdHandlerListener {
    private static final String TAG = "ContactUsActivity";
    private EditText editName, editEmail, editSubject, editMessage;
    private LinearLayout btnSubmit;
    private ImageView btnBack;
    /**
     * Created on first use by showDefaultProgressBarWithoutHide and then reused, so at most one
     * loading dialog exists per screen.
     */
    private ProgressDialog progress;
    /**
     * Stays null unless loadInterstitial ran, which needs ads enabled and no ad-free purchase, so
     * every use checks it for null first.
     */
    InterstitialAd fbInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trx_contact_us);

        editName = findViewById(R.id.editName);
        editEmail = findViewById(R.id.editEmail);
        editSubject = findViewById(R.id.editSubject);
        editMessage = findViewById(R.id.editMessage);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnBack = findViewById(R.id.btnBack);


        // Ads load only when the user has not bought ad-free and remote config enables ads. The
        // native ad container goes to AdMob as a ViewGroup but to Facebook as a RelativeLayout.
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


        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        String firstName = Trx_SessionManager.getInstance().getKeyUserFirstName();

        if (firstName.isEmpty()) {
            firstName = "";
        }
        editName.setText(firstName);
        // The email is filled in only when a user is signed in and that user has an email.
        // Otherwise the field stays blank for the user to type.
        if (mAuth != null) {
            if (mAuth.getCurrentUser() != null) {
                FirebaseUser u = mAuth.getCurrentUser();
                if (u.getEmail() != null) {
                    editEmail.setText(u.getEmail());
                }
            }
        }

        // Submit does not send directly: showItemClickAd may show an ad first, and the form is
        // checked only when the ad flow reaches goToNext.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showItemClickAd();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    /**
     * Checks the fields in the order name, email, subject, message and marks only the first empty
     * one with setError, sending nothing. For example, with a name but no email, only the email
     * field is marked and subject is never checked. isEmpty treats a lone space as filled.
     */
    private void sendEmail() {

        if (editName.getText().toString().isEmpty()) {
            editName.setError("Please Enter Name");
        } else if (editEmail.getText().toString().isEmpty()) {
            editEmail.setError("Please Enter Email");
        } else if (editSubject.getText().toString().isEmpty()) {
            editSubject.setError("Please Enter Subject");
        } else if (editMessage.getText().toString().isEmpty()) {
            editMessage.setError("Please Enter Massage");
        } else {
            // Passes subject, message, name and email, in that order, to the shared mailer helper.
            Trx_AppUtils.openFeedMailer(this, "support@mail.example", editSubject.getText().toString(), editMessage.getText().toString(), editName.getText().toString(), editEmail.getText().toString());
        }
    }

    /**
     * The single place every ad outcome continues from. Changing the submit behaviour here changes
     * it for all ad paths.
     */
    private void goToNext() {
        sendEmail();
    }

    private void loadBanner() {
        // Skips the banner when the layout has no bannerAdView or the activity is no longer valid.
        if (findViewById(R.id.bannerAdView) != null) {
            if (Trx_AppUtils.isValidContext(Trx_ContactUsActivity.this)) {
                if (Trx_RemoteConfigManager.getInstance().isAdmob()) {
                    Trx_AdMobsConfigManager.getInstance().loadAdaptiveBannerWithFixHeight(findViewById(R.id.bannerAdView), Trx_ContactUsActivity.this, true, Trx_AdMobsConfigManager.BannerAdDivider.BOTH, null);
                } else {
                    Trx_FacebookAdsConfigManager.loadNativeBannerFBAd(this, findViewById(R.id.bannerAdView));
                }
            }
        }
    }

    private void requestInterstitialAd() {
        // Preloads an AdMob interstitial only when mediation is on. CARD_CLICK matches the type
        // that showItemClickAd later asks to show.
        if (Trx_RemoteConfigManager.getInstance().isAdmobMediation()) {
            if (Trx_AdMobsConfigManager.getInstance() != null) {
                Trx_AdMobsConfigManager.getInstance().requestNewInterstitialAd(Trx_ContactUsActivity.this, Trx_AdMobsInterstitialAdConfig.InterstitialAdType.CARD_CLICK);
            }
        }
    }

    @Override
    public void onAdClosed() {
        Log.i(TAG, "mInterstitialAd - onAdClosed()");
        goToNext();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.i(TAG, "mInterstitialAd - onAdFailedToLoad()");
    }

    @Override
    public void notLoadedYetGoAhead() {
        Log.i(TAG, " notLoadedYetGoAhead : ");
        goToNext();
    }

    @Override
    public void showProgressDialog() {
        Log.i(TAG, " showProgressDialog : ");
        if (Trx_AppUtils.isValidContext(Trx_ContactUsActivity.this)) {
            showDefaultProgressBarWithoutHide(R.string.loading_ad);
        }
    }

    @Override
    public void hideProgressDialog() {
        Log.i(TAG, " hideProgressDialog : ");
        hideDefaultProgressBar();
    }

    /**
     * An ad-free user goes straight to the form check. With AdMob, the manager shows the ad and
     * reports back through the listener methods above. With Facebook, a loaded ad is shown behind
     * the spinner and its dismissal continues the flow. Otherwise a reload starts and the flow
     * falls back to AdMob when mediation is on, or else continues at once.
     */
    public void showItemClickAd() {
        if (Trx_SessionManager.getInstance().isPurchasedAdFree()) {
            goToNext();
            return;
        }

        if (Trx_RemoteConfigManager.getInstance().isAdmob()) {
            if (Trx_AppUtils.isValidContext(Trx_ContactUsActivity.this)) {
                // If the activity is not valid here, no ad is shown and goToNext is not called
                // from this branch.
                Trx_AdMobsConfigManager.getInstance().showInterstitialAd(Trx_ContactUsActivity.this, Trx_ContactUsActivity.this, Trx_AdMobsInterstitialAdConfig.InterstitialAdType.CARD_CLICK, true);
            }
        } else {
            if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                showDefaultProgressBarWithoutHide(R.string.loading_ad);
                fbInterstitialAd.show();
            } else {
                if (fbInterstitialAd != null) {
                    // Starts a new load so a later tap may find an ad ready. The current tap does
                    // not wait for it.
                    fbInterstitialAd.loadAd();
                }
                if (Trx_RemoteConfigManager.getInstance().isAdmobMediation()) {
                    if (Trx_AppUtils.isValidContext(Trx_ContactUsActivity.this)) {
                        Trx_AdMobsConfigManager.getInstance().showInterstitialAd(Trx_ContactUsActivity.this, Trx_ContactUsActivity.this, Trx_AdMobsInterstitialAdConfig.InterstitialAdType.CARD_CLICK, true);
                    }
                } else {
                    goToNext();
                }
            }
        }
    }

    private void loadInterstitial() {
        // The placement ID comes from remote config, and the load starts from onCreate.
        fbInterstitialAd = new InterstitialAd(Trx_ContactUsActivity.this, Trx_RemoteConfigManager.getInstance().getInterstitialAd1CardClick());

        AbstractAdListener interstitialAdListener = new AbstractAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                // Hides the spinner so a failed load does not leave the non-cancelable dialog on
                // screen. It does not call goToNext.
                hideDefaultProgressBar();
                super.onError(ad, adError);
                Log.i(TAG, "onError: error : " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                super.onInterstitialDisplayed(ad);
                hideDefaultProgressBar();
                // Starts loading the next ad as soon as this one is shown, so a later submit can
                // show one without waiting.
                if (fbInterstitialAd != null && !fbInterstitialAd.isAdLoaded()) {
                    fbInterstitialAd.loadAd();
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
                hideDefaultProgressBar();
                // Submits the form after the ad closes, then reloads for the next tap.
                goToNext();
                if (fbInterstitialAd != null && !fbInterstitialAd.isAdLoaded()) {
                    fbInterstitialAd.loadAd();
                }
            }
        };

        // The listener is attached through the load config, so the callbacks above apply only to
        // loads started from this config.
        InterstitialAd.InterstitialLoadAdConfig interstitialLoadAdConfig = fbInterstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build();


        fbInterstitialAd.loadAd(interstitialLoadAdConfig);
    }


    private void pauseTimer() {
        // Called from onPause. Like the other timer helpers, it acts only when mediation is on and
        // the AdMob manager exists.
        if (Trx_RemoteConfigManager.getInstance().isAdmobMediation()) {
            if (Trx_AdMobsConfigManager.getInstance() != null) {
                Trx_AdMobsConfigManager.getInstance().pauseTimer();
            }
        }
    }

    private void resumeTimer() {
        if (Trx_RemoteConfigManager.getInstance().isAdmobMediation()) {
            if (Trx_AdMobsConfigManager.getInstance() != null) {
                Trx_AdMobsConfigManager.getInstance().resumeTimer();
            }
        }
    }

    private void cancelTimer() {
        if (Trx_RemoteConfigManager.getInstance().isAdmobMediation()) {
            if (Trx_AdMobsConfigManager.getInstance() != null) {
                Trx_AdMobsConfigManager.getInstance().cancelTimer();
                // On destroy, pending callbacks are also removed from the AdMob manager, besides
                // cancelling the timer.
                Trx_AdMobsConfigManager.getInstance().removeCallbacks();
            }

        }
    }

    /**
     * On the first call, creates a spinner dialog and shows it. Later calls reuse it: they update
     * the message and show it again if it was dismissed. Any Throwable, for example from showing a
     * window, is caught and printed instead of crashing the screen.
     */
    public void showDefaultProgressBarWithoutHide(int text) {
        try {
            if (Trx_AppUtils.isValidContext(Trx_ContactUsActivity.this)) {
                if (progress == null) {

                    progress = new ProgressDialog(Trx_ContactUsActivity.this, R.style.RoundedProgressDialog);

                    progress.setMessage(getString(text));
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setIndeterminate(true);
                    // The dialog cannot be cancelled by the user, so only hideDefaultProgressBar
                    // removes it.
                    progress.setCancelable(false);
                    progress.show();

                } else if (progress != null) {

                    if (progress.isShowing()) {
                        progress.setMessage(getString(text));
                    } else if (!progress.isShowing()) {
                        progress.setMessage(getString(text));
                        progress.show();
                    }

                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void hideDefaultProgressBar() {
        if (progress != null) {
            // Dismisses but keeps the instance, so the next show reuses the same dialog.
            progress.dismiss();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume Call.");
        // Resumes the AdMob timer that onPause paused.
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
        // Cancels the AdMob timer for good once the screen is destroyed.
        cancelTimer();
    }
}
