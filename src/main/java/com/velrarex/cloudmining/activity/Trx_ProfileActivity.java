/*
 * Shows the signed-in user's profile and, after an optional interstitial ad, sends a Firebase
 * password reset email. onCreate fills the first and last name from Trx_SessionManager and the
 * email from FirebaseAuth. For users who have not bought ad-free, and when remote config turns ads
 * on, it requests an AdMob interstitial under mediation, builds a Facebook interstitial, and loads
 * banner and native ads from the network isAdmob picks. The change-password tap runs
 * showItemClickAd, which reaches goToNext either directly or through an ad callback (onAdClosed,
 * notLoadedYetGoAhead, onInterstitialDismissed). One ProgressDialog is shared by these ad paths,
 * and the AdMob timer follows onResume, onPause and onDestroy when mediation is on.
 */
package com.velrarex.cloudmining.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.velrarex.cloudmining.FacebookAds.Trx_FacebookAdsConfigManager;
import com.velrarex.cloudmining.R;
import com.velrarex.cloudmining.admob.Trx_AdMobsConfigManager;
import com.velrarex.cloudmining.admob.Trx_AdMobsInterstitialAdConfig;
import com.velrarex.cloudmining.remote_config.Trx_RemoteConfigManager;
import com.velrarex.cloudmining.session.Trx_AppUtils;
import com.velrarex.cloudmining.session.Trx_SessionManager;

public class Trx_ProfileActivity extends AppCompatActivity implements Trx_AdMobsInterstitialAdConfig.InterstitialAdHandlerListener {

    private static final String TAG = "ProfileActivity";
    private ImageView btnBack;
    private LinearLayout btnChangePassword;
    private TextView txtFirstName, txtLastName, txtEmail;
    private RelativeLayout rootLay;
    /**
     * Set in onCreate only when FirebaseAuth has a signed-in user; goToNext reads it later, so for
     * a signed-out user it stays null and no reset email is sent.
     */
    private FirebaseUser currentUser;
    /**
     * Created lazily by showDefaultProgressBarWithoutHide and reused afterwards; shown while an ad
     * is fetched or opened and dismissed by hideDefaultProgressBar.
     */
    private ProgressDialog progress;
    /**
     * Built only by loadInterstitial, so it stays null when onCreate skips ad setup;
     * showItemClickAd then takes its not-loaded branch.
     */
    InterstitialAd fbInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trx_profile_activity);

        btnBack = findViewById(R.id.btnBack);
        btnChangePassword = findViewById(R.id.btnChangePassword);
        txtFirstName = findViewById(R.id.txtFirstName);
        txtLastName = findViewById(R.id.txtLastName);
        txtEmail = findViewById(R.id.txtEmail);
        rootLay = findViewById(R.id.rootLay);

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        String firstName = Trx_SessionManager.getInstance().getKeyUserFirstName();
        String lastName = Trx_SessionManager.getInstance().getKeyUserLastName();
        // The session values are dereferenced here, so the session manager must return non-null
        // strings; an empty name hides its view instead of leaving a blank row.
        if (firstName.isEmpty()) {
            txtFirstName.setVisibility(View.GONE);
        }
        if (lastName.isEmpty()) {
            txtLastName.setVisibility(View.GONE);
        }
        txtFirstName.setText(firstName);
        txtLastName.setText(lastName);
        // With no signed-in user, or a user without an email, txtEmail keeps whatever text the
        // layout gives it.
        if (mAuth != null && mAuth.getCurrentUser() != null) {
            currentUser = mAuth.getCurrentUser();
            if (currentUser.getEmail() != null) {
                txtEmail.setText(currentUser.getEmail());
            }
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset email is not sent here but only once the ad flow decides to continue
                // to goToNext.
                showItemClickAd();
            }
        });

        // Both interstitials are prepared here because showItemClickAd may fall back from a
        // not-yet-loaded Facebook ad to AdMob mediation.
        if (!Trx_SessionManager.getInstance().isPurchasedAdFree()) {
            if (Trx_RemoteConfigManager.getInstance().isAdsShow()) {
                requestInterstitialAd();
                loadInterstitial();
                loadBanner();
                if (Trx_RemoteConfigManager.getInstance().isAdmob()) {
                    Trx_AppUtils.loadNativeAd(Trx_ProfileActivity.this, findViewById(R.id.layNative));
                } else {
                    Trx_FacebookAdsConfigManager.loadNativeFBAd(this, findViewById(R.id.layNative));
                }
            }
        }
    }

    /**
     * Picks AdMob's adaptive banner or a Facebook native banner by isAdmob; does nothing when the
     * layout has no bannerAdView or isValidContext rejects the activity.
     */
    private void loadBanner() {
        // load if bannerAdView is available on layout
        if (findViewById(R.id.bannerAdView) != null) {
            if (Trx_AppUtils.isValidContext(Trx_ProfileActivity.this)) {
                if (Trx_RemoteConfigManager.getInstance().isAdmob()) {
                    Trx_AdMobsConfigManager.getInstance().loadAdaptiveBannerWithFixHeight(findViewById(R.id.bannerAdView), Trx_ProfileActivity.this,
                            true, Trx_AdMobsConfigManager.BannerAdDivider.BOTH, null);
                } else {
                    Trx_FacebookAdsConfigManager.loadNativeBannerFBAd(Trx_ProfileActivity.this, findViewById(R.id.bannerAdView));
                }
            }
        }
    }

    // region ............................................................snack bars, password reset............................................................

    private void showErrorSnackBar(String message) {
        // Long red snackbar anchored on rootLay; the soft keyboard is hidden before it is shown.
        Snackbar snackbar = Snackbar.make(rootLay, message, Snackbar.LENGTH_LONG);
        snackbar.setBackgroundTint(getApplicationContext().getResources().getColor(R.color.red));
        snackbar.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
        /*Hide the keyboard */
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootLay.getWindowToken(), 0);
        snackbar.show();
    }

    /**
     * Same as showErrorSnackBar but green, used when the reset email is accepted.
     */
    private void showSuccessSnackBar(String message) {
        Snackbar snackbar = Snackbar.make(rootLay, message, Snackbar.LENGTH_LONG);
        snackbar.setBackgroundTint(getApplicationContext().getResources().getColor(R.color.green));
        snackbar.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
        /*Hide the keyboard */
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootLay.getWindowToken(), 0);
        snackbar.show();
    }

    /**
     * Last step of the change-password flow. It does nothing without a signed-in user that has an
     * email; otherwise Firebase sends the reset link asynchronously and the listener picks a
     * snackbar on completion. Any failed task, whatever its cause, shows the same error text.
     */
    private void goToNext() {
        if (currentUser != null && currentUser.getEmail() != null) {
            FirebaseAuth.getInstance().sendPasswordResetEmail(currentUser.getEmail())
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                showSuccessSnackBar("Check Email In Spam List. \nPassword Reset Link sent. ");
                            } else {
                                showErrorSnackBar("Email Not registered");
                            }
                        }
                    });
        }

    }


    // endregion .........................................................ends here.....................................................................

    // region ............................................................AdMob.............................................................................


    private void requestInterstitialAd() {
        // Requests a CARD_CLICK interstitial only when mediation is on, the same type
        // showItemClickAd later asks the manager to show.
        if (Trx_RemoteConfigManager.getInstance().isAdmobMediation()) {
            if (Trx_AdMobsConfigManager.getInstance() != null)
                Trx_AdMobsConfigManager.getInstance().requestNewInterstitialAd(Trx_ProfileActivity.this, Trx_AdMobsInterstitialAdConfig.InterstitialAdType.CARD_CLICK);
        }
    }

    /**
     * The activity registers itself as listener in showItemClickAd; closing the AdMob ad continues
     * to the reset email.
     */
    @Override
    public void onAdClosed() {
        Log.i(TAG, "mInterstitialAd - onAdClosed()");
        goToNext();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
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
     * Ad-free buyers go straight to goToNext. With AdMob as the network the manager shows a
     * CARD_CLICK interstitial and reports back through this listener; if isValidContext rejects
     * the activity, the tap does nothing. On the Facebook path a loaded ad is shown behind the
     * loading dialog and continues on dismiss; an unloaded one starts a reload and the tap falls
     * back to AdMob mediation when enabled, or proceeds at once.
     */
    public void showItemClickAd() {
        if (Trx_SessionManager.getInstance().isPurchasedAdFree()) {
            goToNext();
            return;
        }
        if (Trx_RemoteConfigManager.getInstance().isAdmob()) {
            if (Trx_AppUtils.isValidContext(this)) {
                Trx_AdMobsConfigManager.getInstance().showInterstitialAd(Trx_ProfileActivity.this, this,
                        Trx_AdMobsInterstitialAdConfig.InterstitialAdType.CARD_CLICK, true);
            }
        } else {
            if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                // The dialog shown here is closed by onInterstitialDisplayed or onError in the
                // Facebook listener.
                showDefaultProgressBarWithoutHide(R.string.loading_ad);
                fbInterstitialAd.show();// ad displayed, we need to reload ad
            } else {
                if (fbInterstitialAd != null) {
                    // Starts a fresh load for a later tap; this tap does not wait for it.
                    fbInterstitialAd.loadAd(); // To reload it
                }
                if (Trx_RemoteConfigManager.getInstance().isAdmobMediation()) {
                    if (Trx_AppUtils.isValidContext(this)) {
                        Trx_AdMobsConfigManager.getInstance().showInterstitialAd(Trx_ProfileActivity.this, this,
                                Trx_AdMobsInterstitialAdConfig.InterstitialAdType.CARD_CLICK, true);
                    }

                } else {
                    goToNext();
                }
            }
        }

    }

    // endregion .........................................................ends here.....................................................................

    // region ............................................................Facebook Ads.............................................................................

    private void loadInterstitial() {
        // Placement id comes from remote config; each call replaces any earlier InterstitialAd in
        // the field.
        fbInterstitialAd = new InterstitialAd(this, Trx_RemoteConfigManager.getInstance().getInterstitialAd1CardClick());
        // Create listeners for the Interstitial Ad
        AbstractAdListener interstitialAdListener = new AbstractAdListener() {

            // A load error clears the loading dialog, which showItemClickAd may have opened before
            // calling show.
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

            // Once the ad is on screen the dialog is hidden and, if needed, loading of the next ad
            // starts so a later tap can show one.
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                super.onInterstitialDisplayed(ad);
                // Interstitial ad displayed callback
                hideDefaultProgressBar();
                if (fbInterstitialAd != null && !fbInterstitialAd.isAdLoaded()) {
                    fbInterstitialAd.loadAd(); // To reload it
                }
            }

            // Dismissal is where the Facebook path continues to goToNext; a reload follows for the
            // next tap.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
                // Interstitial dismissed callback, move on to the next step
                hideDefaultProgressBar();
                goToNext();
                if (fbInterstitialAd != null && !fbInterstitialAd.isAdLoaded()) {
                    fbInterstitialAd.loadAd(); // To reload it
                }
            }
        };

        // Attaches the listener above to this load through the load config.
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = fbInterstitialAd
                .buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build();

        fbInterstitialAd.loadAd(loadAdConfig);
    }

    // endregion .........................................................ends here.....................................................................


    // region .............................................................onPause(),onResume() and onDestroy().....................................................................

    private void pauseTimer() {
        // The three timer helpers act only under mediation and when the AdMob manager exists;
        // onPause pauses, onResume resumes, onDestroy cancels.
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
                Trx_AdMobsConfigManager.getInstance().cancelTimer();
                // Cancelling also drops the manager's pending callbacks, which pause and resume
                // leave in place.
                Trx_AdMobsConfigManager.getInstance().removeCallbacks();
            }
        }
    }

    /**
     * Keeps one non-cancelable spinner dialog: the first call creates and shows it, later calls
     * only change the message and show it again if it is hidden. The user cannot close it, so each
     * path that shows it relies on an ad callback calling hideDefaultProgressBar. Any Throwable is
     * printed and swallowed.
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
     * Dismisses without clearing the field, so the next show reuses the same dialog.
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
        // Runs after super.onDestroy and stops the AdMob timer tied to this screen.
        cancelTimer();
    }

    // endregion .........................................................onPause(),onResume() and onDestroy() ends here.....................................................................

}
