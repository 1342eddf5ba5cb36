/*
 * Builds a banner ad inside a caller-supplied FrameLayout. Each entry point first checks its
 * inputs and the ad-free purchase flag, then inflates a banner layout into the container. It then
 * creates an AdView with the adaptive size from getAdSize, starts a load and forwards each ad
 * callback to the caller's AdListener. The two loaders differ in how they treat the container.
 * loadAdaptiveBanner hides it on early exits and on four listed error codes.
 * loadAdaptiveBannerWithFixHeight leaves it alone on early exits, sizes it to the ad's pixel size,
 * and hides it on any load failure. Both read the purchase flag and the AdRequest from the
 * Trx_AdMobsConfigManager singleton, once when called and again when an ad loads.
 */
package com.velrarex.cloudmining.admob;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.velrarex.cloudmining.R;

import java.util.Random;

/**
 * Has no instance fields, so each call works only from its arguments and the config manager
 * singleton. One instance can therefore serve several containers.
 */
public class Trx_AdMobsBannerAdConfig {

    private static final String TAG = Trx_AdMobsBannerAdConfig.class.getSimpleName();

    /**
     * On every early exit the container is set to GONE: bad input, an ad-free purchase, no
     * inflater or view, or a null ad size. This keeps the layout from holding empty space for a
     * banner that was never requested.
     */
    protected void loadAdaptiveBanner(final FrameLayout framelayout, final Activity mActivity,
                                      String mAdMobsBanner, final boolean isAnimationNeeded,
                                      Trx_AdMobsConfigManager.BannerAdDivider bannerAdDivider,
                                      final AdListener bannerAdListener) {
        Log.i(TAG, " loadAdaptiveBanner : ");
        // The container is checked for null first, so the nested guard below can hide it only when
        // it exists.
        if ((framelayout == null) || (!Trx_AdMobsAppUtils.isValidContext(mActivity)) || (mAdMobsBanner == null) || (mAdMobsBanner.isEmpty())) {
            if (framelayout != null) {
                framelayout.setVisibility(View.GONE);
            }
            return;
        } else {
            Log.i(TAG, " loadAdaptiveBanner : All Validation Approved..");
        }

        if (Trx_AdMobsConfigManager.getInstance().isPurchaseAdFree()) {
            framelayout.setVisibility(View.GONE);
            return;
        }
        Log.i(TAG, " loadAdaptiveBanner : App is not Purchases!!");
        // Clears any banner left by an earlier call on the same container, so repeated calls
        // replace the banner instead of stacking them.
        framelayout.removeAllViews();

        final LayoutInflater inflater = mActivity.getLayoutInflater();
        if (inflater == null) {
            framelayout.setVisibility(View.GONE);
            return;
        }

        // Inflated with a null parent, so the root's layout_* attributes are not resolved against
        // the container. The view is attached by hand just below.
        @SuppressLint({"InflateParams", "LocalSuppress"})
        final View bannerView = inflater.inflate(R.layout.trx_admob_banner_ad_view, null);

        if (bannerView == null) {
            framelayout.setVisibility(View.GONE);
            return;
        }

        framelayout.addView(bannerView);
        // The AdView is built in code, and its ad unit id is set before any loadAd call, as the
        // SDK requires.
        final AdView mAdView = new AdView(mActivity);
        mAdView.setAdUnitId(mAdMobsBanner);
        final FrameLayout adViewContainer = bannerView.findViewById(R.id.adViewContainer);
        final View dividerTop = bannerView.findViewById(R.id.dividerTop);
        final View dividerBottom = bannerView.findViewById(R.id.dividerBottom);
        final LinearLayout layLoadingView = bannerView.findViewById(R.id.layLoadingView);
        final LinearLayout layFailedView = bannerView.findViewById(R.id.layFailedView);
        // Both dividers stay hidden and the loading view shows until the listener reports a
        // result.
        adViewContainer.removeAllViews();
        adViewContainer.addView(mAdView);
        dividerTop.setVisibility(View.GONE);
        dividerBottom.setVisibility(View.GONE);
        layLoadingView.setVisibility(View.VISIBLE);

        // Tapping the failed view swaps it back to the loading view. It then reissues the load on
        // the same AdView with the request from the manager.
        layFailedView.setOnClickListener(v -> {
            layLoadingView.setVisibility(View.VISIBLE);
            layFailedView.setVisibility(View.GONE);
            mAdView.loadAd(Trx_AdMobsConfigManager.getInstance().getAdRequestInstance());
        });

        // The size is null only when the activity is not a valid context or has no WindowManager.
        // In that case nothing is loaded and the container is hidden.
        final AdSize adSize = getAdSize(mActivity);
        if (adSize != null) {
            mAdView.setAdSize(adSize);
            mAdView.loadAd(Trx_AdMobsConfigManager.getInstance().getAdRequestInstance());
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.i(TAG, "onAdClosed()");
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdClosed();
                    }
                    super.onAdClosed();
                }

                @Override
                public void onAdLoaded() {
                    Log.i(TAG, "onAdLoaded()");
                    layLoadingView.setVisibility(View.GONE);
                    layFailedView.setVisibility(View.GONE);
                    // Shown again here, as an earlier call on this container may have hidden it.
                    framelayout.setVisibility(View.VISIBLE);
                    // The purchase flag is read again because an ad-free purchase may complete
                    // while the request is in flight. In that case the loaded banner is hidden
                    // instead of shown.
                    if (!Trx_AdMobsConfigManager.getInstance().isPurchaseAdFree()) {
                        if (isAnimationNeeded) {
                            loadRandomAnimation(mAdView);
                        }
                    } else {
                        framelayout.setVisibility(View.GONE);
                    }
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdLoaded();
                    }
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // The four listed codes collapse the container. Any other code leaves it
                    // visible with the loading view still showing.
                    switch (loadAdError.getCode()) {
                        case AdRequest.ERROR_CODE_NO_FILL:
                            Log.i(TAG, "onAdFailedToLoad()-> ERROR_CODE_NO_FILL");
                            framelayout.setVisibility(View.GONE);
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            Log.i(TAG, "onAdFailedToLoad()-> ERROR_CODE_NETWORK_ERROR");
                            framelayout.setVisibility(View.GONE);
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            Log.i(TAG, "onAdFailedToLoad()-> ERROR_CODE_INVALID_REQUEST");
                            framelayout.setVisibility(View.GONE);
                            break;
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            Log.i(TAG, "onAdFailedToLoad()-> ERROR_CODE_INTERNAL_ERROR");
                            framelayout.setVisibility(View.GONE);
                            break;
                        default:
                            //NOP
                            break;
                    }
                    // The caller is told only after local handling, so it sees the container
                    // already in its final state for this error.
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdFailedToLoad(loadAdError);
                    }
                    super.onAdFailedToLoad(loadAdError);
                }

                @Override
                public void onAdOpened() {
                    Log.i(TAG, "onAdOpened()");
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdOpened();
                    }
                    super.onAdOpened();
                }
            });
        } else {
            Log.e(TAG, "loadAdaptiveBanner: adSize getting Null.");
            framelayout.setVisibility(View.GONE);
        }

    }

    /**
     * Works like loadAdaptiveBanner with a fixed-height layout. Early exits return without
     * touching visibility, so the container keeps whatever state the caller gave it.
     */
    protected void loadAdaptiveBannerWithFixHeight(final FrameLayout framelayout, final Activity mActivity,
                                                   String mAdMobsBanner, final boolean isAnimationNeeded,
                                                   Trx_AdMobsConfigManager.BannerAdDivider bannerAdDivider,
                                                   final AdListener bannerAdListener) {
        Log.i(TAG, " loadAdaptiveBanner : ");
        if ((framelayout == null) || (!Trx_AdMobsAppUtils.isValidContext(mActivity)) || (mAdMobsBanner == null) || (mAdMobsBanner.isEmpty())) {
            return;
        } else {
            Log.i(TAG, " loadAdaptiveBanner : All Validation Approved..");
        }

        if (Trx_AdMobsConfigManager.getInstance().isPurchaseAdFree()) {
            return;
        }
        Log.i(TAG, " loadAdaptiveBanner : App is not Purchases!!");
        framelayout.removeAllViews();

        final LayoutInflater inflater = mActivity.getLayoutInflater();
        if (inflater == null) {
            return;
        }

        @SuppressLint({"InflateParams", "LocalSuppress"})
        final View bannerView = inflater.inflate(R.layout.trx_admob_banner_ad_view_fix_height, null);

        if (bannerView == null) {
            return;
        }

        framelayout.addView(bannerView);
        final AdView mAdView = new AdView(mActivity);
        mAdView.setAdUnitId(mAdMobsBanner);
        final FrameLayout adViewContainer = bannerView.findViewById(R.id.adViewContainer);
        final View dividerTop = bannerView.findViewById(R.id.dividerTop);
        final View dividerBottom = bannerView.findViewById(R.id.dividerBottom);
        final LinearLayout layLoadingView = bannerView.findViewById(R.id.layLoadingView);
        final LinearLayout layFailedView = bannerView.findViewById(R.id.layFailedView);

        final AdSize adSize = getAdSize(mActivity);

        // Uses the adaptive size in pixels, so the slot is reserved at the ad's final height
        // before the ad arrives. For example, a 392 by 61 dp size at density 2.75 gives about 1078
        // by 168 pixels. The params type must match the parent of adViewContainer in the inflated
        // layout.
        final ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(adSize.getWidthInPixels(mActivity), adSize.getHeightInPixels(mActivity));
        adViewContainer.setLayoutParams(params);

        adViewContainer.removeAllViews();
        adViewContainer.addView(mAdView);
        dividerTop.setVisibility(View.GONE);
        dividerBottom.setVisibility(View.GONE);
        layLoadingView.setVisibility(View.VISIBLE);

        layFailedView.setOnClickListener(v -> {
            layLoadingView.setVisibility(View.VISIBLE);
            layFailedView.setVisibility(View.GONE);
            mAdView.loadAd(Trx_AdMobsConfigManager.getInstance().getAdRequestInstance());
        });

        // The size was already used for the layout params above, so this branch only controls
        // whether the load starts.
        if (adSize != null) {
            mAdView.setAdSize(adSize);
            mAdView.loadAd(Trx_AdMobsConfigManager.getInstance().getAdRequestInstance());
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.i(TAG, "onAdClosed()");
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdClosed();
                    }
                    super.onAdClosed();
                }

                @Override
                public void onAdLoaded() {
                    Log.i(TAG, "onAdLoaded()");
                    layLoadingView.setVisibility(View.GONE);
                    layFailedView.setVisibility(View.GONE);
                    framelayout.setVisibility(View.VISIBLE);
                    if (!Trx_AdMobsConfigManager.getInstance().isPurchaseAdFree()) {
                        if (isAnimationNeeded) {
                            loadRandomAnimation(mAdView);
                        }
                    } else {
                        framelayout.setVisibility(View.GONE);
                    }
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdLoaded();
                    }
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Any error code hides the container, unlike the selective switch in
                    // loadAdaptiveBanner, and the error is still passed on to the caller.
                    framelayout.setVisibility(View.GONE);
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdFailedToLoad(loadAdError);
                    }
                    super.onAdFailedToLoad(loadAdError);
                }

                @Override
                public void onAdOpened() {
                    Log.i(TAG, "onAdOpened()");
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdOpened();
                    }
                    super.onAdOpened();
                }
            });
        } else {
            Log.e(TAG, "loadAdaptiveBanner: adSize getting Null.");
        }

    }

    /**
     * Converts the screen width from pixels to dp and asks the SDK for an anchored adaptive banner
     * in the current orientation. For example, 1080 pixels at density 2.75 gives 392.7, which is
     * truncated to 392 dp. Returns null for an invalid activity or a missing WindowManager.
     */
    protected AdSize getAdSize(Activity mActivity) {
        Log.i(TAG, " getAdSize : ");
        if (!Trx_AdMobsAppUtils.isValidContext(mActivity)) {
            return null;
        }
        final WindowManager windowManager = mActivity.getWindowManager();
        if (windowManager != null) {
            final Display display = windowManager.getDefaultDisplay();
            final DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            // The float division keeps precision, and the int cast truncates toward zero, so the
            // width never rounds up past the screen.
            int adWidth = (int) (widthPixels / density);

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mActivity, adWidth);

        } else {
            return null;
        }
    }

    /**
     * Called from both onAdLoaded handlers only when the caller asked for animation and the user
     * is not ad-free.
     */
    protected void loadRandomAnimation(View mAdView) {
        Log.i(TAG, " loadRandomAnimation : ");
    }

    /**
     * Returns a value in [min, max] inclusive from a new Random each call. For example, min 2 and
     * max 5 gives nextInt(4), which is 0 to 3, plus 2, which is 2 to 5.
     */
    protected static int randInt(int min, int max) {
        Log.i(TAG, " randInt : ");
        Random rand = new Random();
        // nextInt needs a positive bound, so min must not exceed max, or an
        // IllegalArgumentException is thrown.
        return rand.nextInt((max - min) + 1) + min;
    }

}
