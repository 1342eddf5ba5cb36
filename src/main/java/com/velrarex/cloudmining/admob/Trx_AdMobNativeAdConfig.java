/*
 * Keeps a small cache of Google Mobile Ads native ads and shows them in a FrameLayout, or hides
 * the container when the user has bought ad-free use. Callers first warm the cache through
 * loadFirstNativeAd or requestNewNativeAd, then take an ad with getSingleNativeAd and hand it to
 * displayLiveNative, which picks a layout, binds the ad's assets and swaps it into the container.
 * Loaded ads are held in listUnifiedNativeAds, and recentlyUpdated is a FIFO queue of list indices
 * for ads that have not yet been handed out. Every getSingleNativeAd call also asks for one more
 * ad, so the cache refills as ads are consumed. destroyNativeAds releases every cached ad and
 * empties both lists.
 */
package com.velrarex.cloudmining.admob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velrarex.cloudmining.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * Holds one ad-unit loader plus the shared ad cache; the activity field is overwritten by every
 * entry point and later supplies the layout inflater.
 */
public class Trx_AdMobNativeAdConfig {
    public static final String TAG = Trx_AdMobNativeAdConfig.class.getSimpleName();

    /**
     * Layout selectors for displayLiveNative; any other value makes getNativeAdLayout return 0, so
     * no layout is inflated.
     */
    public static final int CONST_NATIVE_AD_TYPE_SMALL = 1;
    public static final int CONST_NATIVE_AD_TYPE_LARGE = 2;
    public static final int CONST_NATIVE_AD_TYPE_LARGE_V2 = 3;
    /**
     * No new request starts once this many fresh, not-yet-shown ad indices are queued in
     * recentlyUpdated.
     */
    public int MAX_LOADED_LIMITS = 3;
    /**
     * No new request starts once the list holds this many ads, and the load callback compacts the
     * list only when it holds more than this.
     */
    public final int NATIVE_MAX_LIMITS = 10;
    /**
     * Every loaded ad, shown or not; an entry stays here after display until it is replaced by a
     * duplicate or dropped when the list is compacted.
     */
    public ArrayList<NativeAd> listUnifiedNativeAds = new ArrayList<NativeAd>();
    /**
     * Queue of indices into listUnifiedNativeAds; getSingleNativeAd serves index 0 first, and the
     * load callback appends new or refreshed slots at the end.
     */
    public ArrayList<Integer> recentlyUpdated = new ArrayList<>();

    private AdLoader.Builder builder;
    private String NATIVE_AD_ID = "";

    public Activity activity;

    /**
     * The builder is made once with the constructor's ad unit id and reused by every
     * requestNewNativeAd call, so the adUnitId passed to loadNativeAd does not change which unit
     * is requested.
     */
    public Trx_AdMobNativeAdConfig(Context context, String adUnitId) {
        NATIVE_AD_ID = adUnitId;
        builder = new AdLoader.Builder(context, NATIVE_AD_ID);
    }

    /**
     * Ad-free users get the container hidden instead of any ad work; otherwise the call goes to
     * refreshAd without a parent view.
     */
    public void loadNativeAd(Activity activity, final FrameLayout frameLayout,
                             final String adUnitId, final int nativeAdType,
                             final boolean allAnimation, final boolean isShowHomeAdOnly) {
        Log.i(TAG, "loadNativeAd: " + adUnitId);
        this.activity = activity;
        if (!Trx_AdMobsConfigManager.getInstance().isPurchaseAdFree()) {
            refreshAd(frameLayout, null, adUnitId, nativeAdType, allAnimation, isShowHomeAdOnly);
        } else {
            hideNativeParentView(frameLayout, null);
        }
    }

    /**
     * Same as the other overload, but parentView is shown or hidden together with frameLayout, for
     * example a card or label that wraps the ad.
     */
    public void loadNativeAd(Activity activity, final FrameLayout frameLayout, View parentView,
                             final String adUnitId, final int nativeAdType, final boolean allAnimation,
                             final boolean isShowHomeAdOnly) {
        Log.i(TAG, "loadNativeAd with Parent View : " + adUnitId);
        this.activity = activity;
        if (!Trx_AdMobsConfigManager.getInstance().isPurchaseAdFree()) {
            refreshAd(frameLayout, parentView, adUnitId, nativeAdType, allAnimation, isShowHomeAdOnly);
        } else {
            hideNativeParentView(frameLayout, parentView);
        }
    }

    /**
     * Starts the first load so the cache has an ad before any screen asks for one; it is still
     * bound by the queue and list limits in requestNewNativeAd.
     */
    public void loadFirstNativeAd(Activity activity) {
        Log.i(TAG, "loadFirstNativeAd: ");
        this.activity = activity;
        requestNewNativeAd();
    }

    private void loadRandomAnimation(View view, boolean allAnimation) {

    }


    private void refreshAd(final FrameLayout frameLayout, final View parentView,
                           final String adUnitId, final int nativeAdType,
                           final boolean allAnimation, final boolean isShowHomeAdOnly) {
    }

    /**
     * Both arguments are optional; a null one is skipped.
     */
    private void showNativeParentView(FrameLayout frameLayout, View parentView) {
        Log.i(TAG, " showNativeParentView : ");
        if (frameLayout != null) {
            frameLayout.setVisibility(View.VISIBLE);
        }
        if (parentView != null) {
            parentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden container takes no layout space.
     */
    public void hideNativeParentView(final FrameLayout frameLayout, View parentView) {
        Log.i(TAG, " hideNativeParentView : ");
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
        if (parentView != null) {
            parentView.setVisibility(View.GONE);
        }
    }

    /**
     * The layout is chosen from nativeAdType and whether the ad has an advertiser, then inflated
     * without a parent and filled before it replaces the container's children. Any Throwable, for
     * example a null ad, a missing view in the layout or the 0 layout id for an unknown type,
     * hides both views instead of leaving a half-built ad.
     */
    public void displayLiveNative(Activity activity, FrameLayout frameLayout, View parentView, NativeAd nativeAd,
                                  final int nativeAdType, final boolean allAnimation) {
        Log.i(TAG, " displayLiveNative : " + activity);
        this.activity = activity;

        try {
            boolean isInstallNativeAd = isInstallNativeAd(nativeAd);
            // Needs this.activity to be set, which this method has just done.
            NativeAdView adViewUnifiedNativeAd =
                    (NativeAdView) this.activity.getLayoutInflater().inflate(getNativeAdLayout(nativeAdType, isInstallNativeAd), (ViewGroup) null);

            populateNativeAds(nativeAdType, isInstallNativeAd, nativeAd, adViewUnifiedNativeAd, allAnimation);
            // Old children are removed so only the newly inflated ad view stays in the container.
            frameLayout.removeAllViews();
            frameLayout.addView(adViewUnifiedNativeAd);
            showNativeParentView(frameLayout, parentView);

        } catch (Throwable e) {
            hideNativeParentView(frameLayout, parentView);
            e.printStackTrace();
        }
    }

    /**
     * Large and large v2 types bind the same way whatever the ad kind; only the small type has
     * separate install and content binders.
     */
    private void populateNativeAds(int nativeAdType, boolean isInstallNativeAd, NativeAd nativeAd, NativeAdView adViewUnifiedNativeAd, boolean allAnimation) {
        Log.i(TAG, " populateNativeAds : ");
        switch (nativeAdType) {
            case CONST_NATIVE_AD_TYPE_SMALL: {
                if (isInstallNativeAd) {
                    populateSmallInstallNativeAdView(nativeAd, adViewUnifiedNativeAd, allAnimation);
                } else {
                    populateSmallContentNativeAdView(nativeAd, adViewUnifiedNativeAd, allAnimation);
                }
            }
            // The break belongs to the small case; without it, control would fall through and bind
            // the small view again with the large binder.
            break;
            case CONST_NATIVE_AD_TYPE_LARGE:
            case CONST_NATIVE_AD_TYPE_LARGE_V2: {
                if (isInstallNativeAd) {
                    populateCommonUnifiedNativeAdView(nativeAd, adViewUnifiedNativeAd, allAnimation);
                } else {
                    populateCommonUnifiedNativeAdView(nativeAd, adViewUnifiedNativeAd, allAnimation);
                }
            }
            break;
        }
    }

    /**
     * Binds each asset only if its view exists in the inflated small install layout, so layouts
     * may leave out any of these views. setNativeAd is called last, after every asset view has
     * been registered with the NativeAdView.
     */
    private void populateSmallInstallNativeAdView(NativeAd nativeAd, NativeAdView nativeAdView, boolean allAnimation) {
        Log.i(TAG, " populateSmallInstallNativeAdView : ");
        RelativeLayout layNativeLogo = nativeAdView.findViewById(R.id.layNativeLogo);

        if (nativeAdView.findViewById(R.id.ad_text_headline) != null) {
            ((TextView) nativeAdView.findViewById(R.id.ad_text_headline)).setText(nativeAd.getHeadline());
            nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_text_headline));
        }

        if (nativeAdView.findViewById(R.id.ad_text_body) != null) {
            ((TextView) nativeAdView.findViewById(R.id.ad_text_body)).setText(nativeAd.getBody());
            nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_text_body));
        }

        if (nativeAdView.findViewById(R.id.ad_call_to_action) != null) {
            ((Button) nativeAdView.findViewById(R.id.ad_call_to_action)).setText(nativeAd.getCallToAction());
            nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        }

        // Without an icon the whole logo area is removed with GONE, while the icon view itself is
        // only made INVISIBLE.
        if (nativeAd.getIcon() == null) {
            if (layNativeLogo != null) {
                layNativeLogo.setVisibility(View.GONE);
            }

            if (nativeAdView.findViewById(R.id.ad_app_icon) != null) {
                nativeAdView.findViewById(R.id.ad_app_icon).setVisibility(View.INVISIBLE);
            }
        } else {
            if (nativeAdView.findViewById(R.id.ad_app_icon) != null) {
                nativeAdView.findViewById(R.id.ad_app_icon).setVisibility(View.VISIBLE);
                ((ImageView) nativeAdView.findViewById(R.id.ad_app_icon)).setImageDrawable(nativeAd.getIcon().getDrawable());
                nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
                layNativeLogo.setVisibility(View.VISIBLE);
            }
        }

        // A fixed Play store drawable is shown whenever the ad names any store; the store text
        // itself is not displayed.
        if (nativeAd.getStore() == null) {
            if (nativeAdView.findViewById(R.id.ad_store) != null) {
                nativeAdView.findViewById(R.id.ad_store).setVisibility(View.INVISIBLE);
            }
        } else {
            if (nativeAdView.findViewById(R.id.ad_store) != null) {
                nativeAdView.findViewById(R.id.ad_store).setVisibility(View.VISIBLE);
                ((ImageView) nativeAdView.findViewById(R.id.ad_store)).setImageResource(R.drawable.admob_ad_google_play);
                nativeAdView.setStoreView(nativeAdView.findViewById(R.id.ad_store));
            }
        }

        // The rating bar is made GONE, not INVISIBLE, when the ad has no star rating.
        if (nativeAd.getStarRating() == null) {
            if (nativeAdView.findViewById(R.id.ad_stars) != null) {
                nativeAdView.findViewById(R.id.ad_stars).setVisibility(View.GONE);
            }
        } else {
            if (nativeAdView.findViewById(R.id.ad_stars) != null) {
                nativeAdView.findViewById(R.id.ad_stars).setVisibility(View.VISIBLE);
                ((RatingBar) nativeAdView.findViewById(R.id.ad_stars)).setRating(nativeAd.getStarRating().floatValue());
                nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
            }
        }

        if (allAnimation) {
            loadRandomAnimation(nativeAdView);
        }

        nativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Content variant of the small binder: it shows the advertiser line in place of the store
     * badge and star rating, with the same null checks on every view.
     */
    private void populateSmallContentNativeAdView(NativeAd nativeAd, NativeAdView nativeAdView, boolean allAnimation) {
        Log.i(TAG, " populateSmallContentNativeAdView : ");
        RelativeLayout layNativeLogo = (RelativeLayout) nativeAdView.findViewById(R.id.layNativeLogo);

        if (nativeAdView.findViewById(R.id.ad_text_headline) != null) {
            ((TextView) nativeAdView.findViewById(R.id.ad_text_headline)).setText(nativeAd.getHeadline());
            nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_text_headline));
        }

        if (nativeAdView.findViewById(R.id.ad_text_body) != null) {
            ((TextView) nativeAdView.findViewById(R.id.ad_text_body)).setText(nativeAd.getBody());
            nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_text_body));
        }

        if (nativeAdView.findViewById(R.id.ad_call_to_action) != null) {
            ((Button) nativeAdView.findViewById(R.id.ad_call_to_action)).setText(nativeAd.getCallToAction());
            nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        }

        if (nativeAd.getIcon() == null) {
            if (layNativeLogo != null) {
                layNativeLogo.setVisibility(View.GONE);
            }

            if (nativeAdView.findViewById(R.id.ad_app_icon) != null) {
                nativeAdView.findViewById(R.id.ad_app_icon).setVisibility(View.INVISIBLE);
            }
        } else {
            if (nativeAdView.findViewById(R.id.ad_app_icon) != null) {
                nativeAdView.findViewById(R.id.ad_app_icon).setVisibility(View.VISIBLE);
                ((ImageView) nativeAdView.findViewById(R.id.ad_app_icon)).setImageDrawable(nativeAd.getIcon().getDrawable());
                nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
                layNativeLogo.setVisibility(View.VISIBLE);
            }
        }

        // A missing advertiser leaves the view INVISIBLE, so the row keeps its height.
        if (nativeAd.getAdvertiser() == null) {
            if (nativeAdView.findViewById(R.id.ad_text_advertiser) != null) {
                nativeAdView.findViewById(R.id.ad_text_advertiser).setVisibility(View.INVISIBLE);
            }
        } else {
            if (nativeAdView.findViewById(R.id.ad_text_advertiser) != null) {
                nativeAdView.findViewById(R.id.ad_text_advertiser).setVisibility(View.VISIBLE);
                ((TextView) nativeAdView.findViewById(R.id.ad_text_advertiser)).setText(nativeAd.getAdvertiser());
                nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_text_advertiser));
            }
        }

        if (allAnimation) {
            loadRandomAnimation(nativeAdView);
        }

        nativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Unlike the small binders, this one has no null checks: the large layouts must contain every
     * id used here, or a NullPointerException is thrown and caught in displayLiveNative, which
     * hides the ad.
     */
    private void populateCommonUnifiedNativeAdView(NativeAd nativeAd, NativeAdView nativeAdView, boolean allAnimation) {
        Log.i(TAG, " populateCommonUnifiedNativeAdView : ");
        MediaView mediaView = nativeAdView.findViewById(R.id.ad_media);

        // Media content is attached only for video ads; the media view is still registered below,
        // whatever the content.
        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
            Log.i(TAG, " populateCommonUnifiedNativeAdView : nativeAd hasVideoContent !!");
            mediaView.setMediaContent(nativeAd.getMediaContent());
        } else {
            Log.i(TAG, " populateCommonUnifiedNativeAdView : nativeAd has not VideoContent !!");
        }

        RelativeLayout layNativeLogo = (RelativeLayout) nativeAdView.findViewById(R.id.layNativeLogo);
        // Asset views are registered first so the getters below return them when the text and
        // images are filled in.
        nativeAdView.setMediaView(mediaView);
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_text_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_text_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
        nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ad_text_price));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setStoreView(nativeAdView.findViewById(R.id.ad_store));

        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());

        ProgressBar progressBar = nativeAdView.findViewById(R.id.progressBar);
        // The progress bar is hidden once the ad's assets are bound.
        progressBar.setVisibility(View.GONE);

        // No icon hides both the icon and its logo container with GONE, unlike the small layouts,
        // which keep the icon's space.
        if (nativeAd.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
            layNativeLogo.setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
            layNativeLogo.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            nativeAdView.getPriceView().setVisibility(View.GONE);
        } else {
            nativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            Log.i(TAG, "populateCommonUnifiedNativeAdView : nativeAd.getStore()= NULL");
            nativeAdView.getStoreView().setVisibility(View.GONE);
        } else {
            Log.i(TAG, " populateCommonUnifiedNativeAdView : nativeAd.getStore()");
            ((ImageView) nativeAdView.getStoreView()).setImageResource(R.drawable.admob_ad_google_play);
            nativeAdView.getStoreView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            Log.i(TAG, " populateCommonUnifiedNativeAdView : nativeAd.getStarRating()= NULL");
            nativeAdView.getStarRatingView().setVisibility(View.GONE);
        } else {
            Log.i(TAG, " populateCommonUnifiedNativeAdView : nativeAd.getStarRating()");
            ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (allAnimation) {
            loadRandomAnimation(nativeAdView);
        }

        nativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Returns a layout resource id; for the large types the install flag is ignored, and an
     * unknown type gives 0, which cannot be inflated.
     */
    private int getNativeAdLayout(int nativeAdType, boolean isInstallNativeAd) {
        Log.i(TAG, " getNativeAdLayout : ");
        switch (nativeAdType) {
            case CONST_NATIVE_AD_TYPE_SMALL: {
                if (isInstallNativeAd) {
                    return R.layout.trx_admob_ad_small_install_native;
                } else {
                    return R.layout.trx_admob_ad_small_content_native;
                }
            }

            case CONST_NATIVE_AD_TYPE_LARGE:
                return R.layout.trx_admob_ad_large_native;
            case CONST_NATIVE_AD_TYPE_LARGE_V2:
                return R.layout.trx_admob_ad_large_native_v2;
        }
        return 0;
    }

    /**
     * Destroys each non-null ad, then clears both lists together so no queued index points into an
     * emptied list; on an empty list nothing happens.
     */
    public void destroyNativeAds() {
        Log.i(TAG, " destroyNativeAds : ");
        if (listUnifiedNativeAds != null && listUnifiedNativeAds.size() > 0) {
            for (NativeAd singleNativeAd : listUnifiedNativeAds) {
                if (singleNativeAd != null) {
                    singleNativeAd.destroy();
                    Log.e(TAG, "UnifiedNativeAd: Native Ad Destroy Successfully.");
                }
            }
            listUnifiedNativeAds.clear();
            recentlyUpdated.clear();
        }
    }

    /**
     * Destroys the ad but leaves its slot in listUnifiedNativeAds; callers must replace or remove
     * the entry themselves, as the load callback does.
     */
    public void destroyNativeAds(NativeAd singleNativeAd) {
        Log.i(TAG, " destroyNativeAds : ");
        if (singleNativeAd != null) {
            singleNativeAd.destroy();
            Log.e(TAG, "UnifiedNativeAd: Single Ad Destroy Successfully.");
        }
    }

    /**
     * An ad with no advertiser counts as an install ad and gets the install layout; a null ad
     * returns false.
     */
    private boolean isInstallNativeAd(NativeAd nativeAd) {
        Log.i(TAG, " isInstallNativeAd : ");
        boolean isInstallNativeAd = false;
        if (nativeAd != null && nativeAd.getAdvertiser() == null) {
            isInstallNativeAd = true;
        } else {
            isInstallNativeAd = false;
        }
        return isInstallNativeAd;
    }

    /**
     * Returns a value from min to max inclusive, for example randInt(0, 4) calls nextInt(5) and
     * gives 0 through 4; max must not be less than min or nextInt throws.
     */
    private static int randInt(int min, int max) {
        Log.i(TAG, " randInt : ");
        // NOTE: Usually this should be a field rather than a method
        // variable so that it is not re-seeded every call.
        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }

    /**
     * Null-safe equality: both ratings null counts as the same, one null counts as different,
     * otherwise equals decides; both ads must be non-null.
     */
    public boolean isStarRatingSame(NativeAd oldNativeAd, NativeAd newNativeAd) {
        Log.i(TAG, " isStarRatingSame : ");
        if (oldNativeAd.getStarRating() == null && newNativeAd.getStarRating() == null) {
            return true;
        } else if (oldNativeAd.getStarRating() != null && newNativeAd.getStarRating() != null) {
            return oldNativeAd.getStarRating().equals(newNativeAd.getStarRating());
        }
        return false;
    }

    /**
     * Same null rule as isStarRatingSame, applied to the price strings.
     */
    public boolean isPriceSame(NativeAd oldNativeAd, NativeAd newNativeAd) {
        Log.i(TAG, " isPriceSame : ");
        if (oldNativeAd.getPrice() == null && newNativeAd.getPrice() == null) {
            return true;
        } else if (oldNativeAd.getPrice() != null && newNativeAd.getPrice() != null) {
            return oldNativeAd.getPrice().equals(newNativeAd.getPrice());
        }
        return false;
    }

    /**
     * Same null rule, applied to the advertiser strings.
     */
    public boolean isAdvertiserSame(NativeAd oldNativeAd, NativeAd newNativeAd) {
        Log.i(TAG, " isAdvertiserSame : ");
        if (oldNativeAd.getAdvertiser() == null && newNativeAd.getAdvertiser() == null) {
            return true;
        } else if (oldNativeAd.getAdvertiser() != null && newNativeAd.getAdvertiser() != null) {
            return oldNativeAd.getAdvertiser().equals(newNativeAd.getAdvertiser());
        }
        return false;
    }

    /**
     * Same null rule, applied to the store strings.
     */
    public boolean isStoreSame(NativeAd oldNativeAd, NativeAd newNativeAd) {
        Log.i(TAG, " isStoreSame : ");
        if (oldNativeAd.getStore() == null && newNativeAd.getStore() == null) {
            return true;
        } else if (oldNativeAd.getStore() != null && newNativeAd.getStore() != null) {
            return oldNativeAd.getStore().equals(newNativeAd.getStore());
        }
        return false;
    }

    private void loadRandomAnimation(NativeAdView mAdView) {
        Log.i(TAG, " loadRandomAnimation : ");
    }

    /**
     * Serves the oldest unshown ad when the head of the queue is a valid index, else a random
     * cached ad that may already have been shown. For example, with 4 ads and queue [2, 3] it
     * returns ad 2 and leaves [3]; with an empty queue it returns any of ads 0 to 3. It returns
     * null on an empty list, yet it still asks for a new ad in every case.
     */
    public NativeAd getSingleNativeAd() {
        Log.i(TAG, " getSingleNativeAd : isShowHomeAdOnly = FALSE");
        NativeAd singleNativeAd = null;
        if (listUnifiedNativeAds != null && !listUnifiedNativeAds.isEmpty()) {
            // The size check skips a queued index that no longer points inside the list.
            if (recentlyUpdated != null && recentlyUpdated.size() > 0 &&
                    listUnifiedNativeAds.size() > recentlyUpdated.get(0)) {
                singleNativeAd = listUnifiedNativeAds.get(recentlyUpdated.get(0));
                recentlyUpdated.remove(0);
            } else {
                Log.i(TAG, "getSingleNativeAd : recentlyUpdated != null && recentlyUpdated.size() > 0 && listUnifiedNativeAds.size() > recentlyUpdated.get(0)");
                Log.i(TAG, "getSingleNativeAd : Used native ad will show");
                singleNativeAd = listUnifiedNativeAds.get(randInt(0, listUnifiedNativeAds.size() - 1));
            }
        }

        // Called after picking, so each served ad triggers one refill attempt.
        requestNewNativeAd();

        return singleNativeAd;
    }

    /**
     * Starts at most one load, and only while fewer than MAX_LOADED_LIMITS fresh ads are queued
     * and the list holds fewer than NATIVE_MAX_LIMITS ads. For example, with queue [0, 1, 2] it
     * returns at once; with queue [0] and 10 cached ads it also returns.
     */
    public void requestNewNativeAd() {
        Log.i(TAG, " requestNewNativeAd : ");
        if (recentlyUpdated == null || recentlyUpdated.size() >= MAX_LOADED_LIMITS) {
            Log.i(TAG, " requestNewNativeAd : Already loaded native ad count : " + (recentlyUpdated != null ? recentlyUpdated.size() : 0));
            return;
        } else {
            Log.i(TAG, " requestNewNativeAd : " + "List size is less then " + MAX_LOADED_LIMITS);
        }

        if (builder == null) {
            return;
        }

        if (listUnifiedNativeAds != null && listUnifiedNativeAds.size() < NATIVE_MAX_LIMITS) {
            Log.i(TAG, " requestNewNativeAd : Builder obj getting listUnifiedNativeAds.size() > .." + listUnifiedNativeAds.size());
        } else {
            return;
        }

        // The listener and options are set again on the shared builder for each request, replacing
        // those set by the previous call.
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                Log.e(TAG, "UnifiedNativeAdView onNativeAdLoaded()");

                if (nativeAd == null) {
                    return;
                }

                // The first ad is stored without adding its index to the queue, so
                // getSingleNativeAd reaches it only through the random pick.
                if (listUnifiedNativeAds.isEmpty()) {
                    Log.i(TAG, " First Native Ad Added.");
                    listUnifiedNativeAds.add(nativeAd);
                } else {
                    // Compaction keeps only queued, unshown ads and destroys the rest, then
                    // renumbers them. For example, 11 ads with queue [4, 9] become 2 ads at
                    // indices 0 and 1 with queue [0, 1]. The new queue follows list order, not the
                    // old queue order.
                    if (recentlyUpdated != null && listUnifiedNativeAds != null && listUnifiedNativeAds.size() > NATIVE_MAX_LIMITS) {
                        Log.i(TAG, " onUnifiedNativeAdLoaded : listUnifiedNativeAds.size() exceed NATIVE_MAX_LIMITS");
                        ArrayList<NativeAd> tempList = new ArrayList<>();
                        ArrayList<Integer> tempRecentlyUpdated = new ArrayList<>();
                        for (int i = 0; i < listUnifiedNativeAds.size(); i++) {
                            Log.i(TAG, " >>> onNativeAdLoaded <<< : recentlyUpdated -> " + recentlyUpdated.size());
                            // Queued ads survive compaction; their new index is their position in
                            // tempList.
                            if (!recentlyUpdated.isEmpty() && recentlyUpdated.contains(i)) {
                                Log.i(TAG, " onUnifiedNativeAdLoaded : added ListUnifiedNativeAds &  RecentlyUpdated list into TEMP List");
                                tempList.add(listUnifiedNativeAds.get(i));
                                tempRecentlyUpdated.add(tempList.size() - 1);
                            } else if (listUnifiedNativeAds.get(i) != null) {
                                destroyNativeAds(listUnifiedNativeAds.get(i));
                                Log.e(TAG, "UnifiedNativeAd: Native Ad Destroy Successfully >  Index: " + i);
                            }
                        }

                        // Both lists are cleared and refilled together so every queued index
                        // matches the rebuilt list.
                        listUnifiedNativeAds.clear();
                        recentlyUpdated.clear();

                        Log.i(TAG, " onUnifiedNativeAdLoaded : addALL list from TEMP to Original");
                        listUnifiedNativeAds.addAll(tempList);
                        recentlyUpdated.addAll(tempRecentlyUpdated);

                        Log.i(TAG, " onUnifiedNativeAdLoaded : Remaining listUnifiedNativeAds : " + listUnifiedNativeAds.size());
                        Log.i(TAG, " onUnifiedNativeAdLoaded : Remaining recentlyUpdated : " + recentlyUpdated.size());
                    }

                    Log.i(TAG, " Add in to array");
                    // Duplicate search: an existing ad with the same headline, body, call to
                    // action, rating, price, advertiser and store, and not waiting in the queue,
                    // is destroyed and its slot reused for the new ad.
                    boolean alreadyExist = false;
                    for (int i = 0; i < listUnifiedNativeAds.size(); i++) {
                        // Entries or incoming ads with a null headline, body or call to action are
                        // never treated as duplicates, so in that case the new ad is appended.
                        if (listUnifiedNativeAds.get(i) != null &&
                                listUnifiedNativeAds.get(i).getHeadline() != null &&
                                listUnifiedNativeAds.get(i).getBody() != null &&
                                listUnifiedNativeAds.get(i).getCallToAction() != null &&
                                nativeAd.getHeadline() != null &&
                                nativeAd.getBody() != null &&
                                nativeAd.getCallToAction() != null) {
                            Log.i(TAG, " onUnifiedNativeAdLoaded : Information not getting NULL");
                        } else {
                            Log.i(TAG, "UnifiedNativeAd Not Exist in List: ");
                            continue;
                        }

                        // A match at a queued index is not replaced, so an unshown ad is never
                        // destroyed here. For example, with queue [1], a copy of ad 1 is appended
                        // as a new slot while a copy of ad 0 overwrites slot 0 and the queue
                        // becomes [1, 0].
                        if (listUnifiedNativeAds.get(i).getHeadline().equals(nativeAd.getHeadline()) &&
                                listUnifiedNativeAds.get(i).getBody().equals(nativeAd.getBody()) &&
                                listUnifiedNativeAds.get(i).getCallToAction().equals(nativeAd.getCallToAction()) &&
                                isStarRatingSame(listUnifiedNativeAds.get(i), nativeAd) &&
                                isPriceSame(listUnifiedNativeAds.get(i), nativeAd) &&
                                isAdvertiserSame(listUnifiedNativeAds.get(i), nativeAd) &&
                                isStoreSame(listUnifiedNativeAds.get(i), nativeAd) &&
                                !recentlyUpdated.contains(i)) {
                            alreadyExist = true;
                            Log.e(TAG, "UnifiedNativeAd Already Exist in List item no: " + i);
                            Log.e(TAG, "UnifiedNativeAd Already Exist in List item no: " + "contains : " + recentlyUpdated.contains(i));
                            // The old ad is destroyed before its slot is overwritten, because the
                            // list is its only reference here.
                            destroyNativeAds(listUnifiedNativeAds.get(i));
                            listUnifiedNativeAds.set(i, nativeAd);
                            if (listUnifiedNativeAds != null && listUnifiedNativeAds.size() > 0) {
                                // The refreshed slot joins the end of the queue. The loop stops
                                // here, so this ad fills one slot only.
                                recentlyUpdated.add(i);
                                Log.i(TAG, "UnifiedNativeAd recentlyUpdated recently update index : " + recentlyUpdated.toString());
                            }
                            break;
                        }
                        Log.i(TAG, "UnifiedNativeAd Not Exist in List: ");
                    }
                    // With no reusable slot, the ad is appended and its new last index joins the
                    // end of the queue.
                    if (!alreadyExist) {
                        Log.e(TAG, "UnifiedNativeAd Add in List ");
                        listUnifiedNativeAds.add(nativeAd);
                        if (listUnifiedNativeAds != null && listUnifiedNativeAds.size() > 0) {
                            recentlyUpdated.add(listUnifiedNativeAds.size() - 1);
                            Log.i(TAG, "UnifiedNativeAd recentlyUpdated recently update index : " + recentlyUpdated.toString());
                        }
                    }
                }
            }
        });

        // Video ads start muted, and multiple images are requested per ad.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).
                setRequestMultipleImages(true).
                build();
        builder.withNativeAdOptions(adOptions);

        // Failures are only logged by error code; no retry is scheduled, so the next
        // getSingleNativeAd or requestNewNativeAd call is what tries again.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                Log.e(TAG, "UnifiedNativeAdView onAdFailedToLoad():" + errorCode.getCode());
                switch (errorCode.getCode()) {
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        Log.i(TAG, " UnifiedNativeAdView  onAdFailedToLoad : > ERROR_CODE_INVALID_REQUEST");
                        break;
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        Log.i(TAG, " UnifiedNativeAdView  onAdFailedToLoad : > ERROR_CODE_INTERNAL_ERROR");
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        Log.i(TAG, " UnifiedNativeAdView  onAdFailedToLoad : > ERROR_CODE_NO_FILL ");
                        break;

                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        Log.i(TAG, "UnifiedNativeAdView onAdFailedToLoad : > ERROR_CODE_NETWORK_ERROR");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAdLoaded() {
                Log.i(TAG, "UnifiedNativeAdView onAdLoaded()");
                super.onAdLoaded();
            }
        }).build();
        // Uses the shared AdRequest from the config manager; results arrive asynchronously in the
        // listeners set above.
        adLoader.loadAd(Trx_AdMobsConfigManager.getInstance().getAdRequestInstance());
    }

    /**
     * True only when the ad and its headline, body, call to action and media content are all
     * non-null, the assets that the large binder writes or attaches.
     */
    public boolean isValidateNativeAd(NativeAd nativeAd) {
        Log.i(TAG, " >>> isValidateNativeAd <<< :  -> ");
        if (nativeAd == null || nativeAd.getHeadline() == null || nativeAd.getBody() == null ||
                nativeAd.getCallToAction() == null || nativeAd.getMediaContent() == null) {
            Log.i(TAG, " >>> isValidateNativeAd <<< : FALSE -> ");
            return false;
        } else {
            Log.i(TAG, " >>> isValidateNativeAd <<< : TRUE -> ");
            return true;
        }
    }

}
