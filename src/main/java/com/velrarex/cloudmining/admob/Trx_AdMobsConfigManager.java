/*
 * Acts as one shared entry point for AdMob ads and consent. initObAdMobConfigManager stores the
 * context, reads the publisher ID, starts the Mobile Ads SDK and caches an AdRequest. The
 * init*Handler methods then choose each format's ad unit ID, test IDs from resources when the
 * remote config's test flag is on and live IDs otherwise, and create that format's helper. Load,
 * show and timer calls are forwarded to those lazily created helpers along with the stored IDs.
 * The consent flow requests fresh consent status, shows a form when it is unknown, and rebuilds
 * the cached request when the form closes.
 */
package com.velrarex.cloudmining.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.velrarex.cloudmining.R;
import com.velrarex.cloudmining.remote_config.Trx_RemoteConfigManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Meant to be used through getInstance. Several methods read settings from that shared instance
 * rather than from this object, so a second instance made with the public constructor would still
 * follow the singleton's flags, device list and privacy link.
 */
public class Trx_AdMobsConfigManager {
    private static final String TAG = Trx_AdMobsConfigManager.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static Trx_AdMobsConfigManager adMobsConfigManager;

    private Context context;
    private ConsentForm consentForm;




    /**
     * Passed unchanged to the interstitial helper by initInterstitialHandler.
     */
    public enum NoOfInterstitialAd {
        ONE, TWO, THREE, FOUR, FIVE
    }

    /**
     * Passed unchanged to the banner helper on each adaptive banner load.
     */
    public enum BannerAdDivider {
        TOP, BOTTOM, BOTH
    }

    /**
     * Called only when the consent form closes with the user choosing the ad-free option.
     */
    public interface AdConsentListener {
        void openPurchaseScreen();
    }

    /**
     * Holds the device IDs handed to the SDK as test devices. It only grows, from
     * initObAdMobConfigManager and setTestDeviceList, and is never trimmed, so repeated calls
     * leave duplicates.
     */
    protected ArrayList<String> testDeviceList = new ArrayList<>();

    /**
     * Set by setTestAdEnable and logged, but the choice between test and live ad unit IDs goes
     * through isTestAdEnable(), which reads the remote config instead of this field.
     */
    private boolean isTestAdEnable = true;
    private boolean isForceEnableConsentForm = false;
    private boolean isPurchaseAdFree = false;
    private boolean isDebugBuild = false;
    private boolean isAppOpenAdOneTimeRequest = false;

    private String consentTestID = "";
    private String privacyPolicyLink = "";
    /**
     * Filled from string resources in initObAdMobConfigManager and empty until then.
     */
    public String AdFailedToLoadMessage = "";
    public String AdFailedToShowMessage = "";
    private int CONST_IN_HOUSE_AD_COUNT = 1;
    /**
     * Each ad unit ID stays empty until its matching init*Handler runs with a valid context.
     */
    private String BANNER_AD_ID = "";
    private String NATIVE_AD_ID = "";
    private String REWARDED_AD_ID = "";
    private String APP_OPEN_AD_ID = "";
    private String PUBLISHER_ID = "";
    /**
     * Helpers for each format. Each is created on first use by its getObAdMob*Handler accessor and
     * then reused.
     */
    private Trx_AdMobsBannerAdConfig adMobsBannerAdConfig;
    private Trx_AdMobNativeAdConfig adMobNativeAdConfig;
    private Trx_AdMobsRewardedConfig adMobsRewardedConfig;
    private Trx_AdMobsInterstitialAdConfig adMobsInterstitialAdConfig;
    private Trx_AdMobsAppOpenAdConfig adMobsAppOpenAdConfig;

    /**
     * Cached request built by getAdRequestInstance. It is replaced when the test device list grows
     * or the consent form closes, because its non-personalized flag is fixed when it is built.
     */
    private AdRequest adRequest;


    public Trx_AdMobsConfigManager() {
    }

    /**
     * Lazy creation without locking; whichever caller comes first creates the instance.
     */
    public static Trx_AdMobsConfigManager getInstance() {
        if (adMobsConfigManager == null) {
            adMobsConfigManager = new Trx_AdMobsConfigManager();
        }
        return adMobsConfigManager;
    }

    /**
     * Must run before the init*Handler methods and before any consent or request building, because
     * those read the context stored here. The publisher ID read here is what the consent update
     * request later sends.
     */
    public void initObAdMobConfigManager(Context context) {
        Log.i(TAG, "initObAdMobConfigManager: ");
        this.context = context;

        AdFailedToLoadMessage = context.getString(R.string.admob_rewarded_ad_fail);
        AdFailedToShowMessage = context.getString(R.string.admob_rewarded_ad_fail_to_load);

        // Each call appends these entries again, so calling this method twice doubles them in the
        // list.
        testDeviceList.add("93A7D58B16F82D76B832189042361B1E");
        testDeviceList.add("186219E42DD901ADD1B7820AA6A94875");
        testDeviceList.add("ABE5B353B3DB124163FF3D96D94256D8");
        testDeviceList.add("9962E40B4CA39CA9DDF254D76CE4A0CC");
        testDeviceList.add("923043F03E46F7198821351D041FED4E");
        testDeviceList.add("E8CEC895B1F3BDC52F8D217EF64555BC");
        testDeviceList.add("9C3BF798BA487E6ADDA178C48A64E763");
        testDeviceList.add("95B6F3AE302331936974FD9D33C61915");
        testDeviceList.add("B9C1595B6FEF727B50422EAF2A77F4F5");

        Log.i(TAG, " initObAdMobConfigManager set  PUBLISHER_ID ");
        PUBLISHER_ID = context.getString(R.string.publisher_id);
        // Initialization reports back through the listener, which only logs; nothing in this
        // method waits for it.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.i(TAG, "onInitializationComplete: MobileAds initialize successfully.");
            }
        });

        // Builds and caches the request right away, so the consent status at this moment decides
        // the non-personalized flag until the consent form rebuilds it.
        getAdRequestInstance();
    }

    protected ArrayList<String> getTestDeviceList() {
        Log.i(TAG, " getTestDeviceList : ");
        return testDeviceList;
    }

    /**
     * Null or empty lists are ignored. Otherwise the IDs are appended and the request is rebuilt
     * at once, so the SDK's global request configuration picks up the new test devices.
     */
    public Trx_AdMobsConfigManager setTestDeviceList(ArrayList<String> testDeviceList) {
        Log.i(TAG, " setTestDeviceList : ");
        if (testDeviceList != null && testDeviceList.size() > 0) {
            this.testDeviceList.addAll(testDeviceList);
            adRequest = initAdRequest();
        }
        return this;
    }

    private String getPrivacyPolicyLink() {
        Log.i(TAG, " getPrivacyPolicyLink : '");
        return privacyPolicyLink;
    }

    /**
     * Read when the consent form is built. A value that is not a valid URL makes
     * getAppsPrivacyPolicy pass null to the form builder.
     */
    public Trx_AdMobsConfigManager setPrivacyPolicyLink(String privacyPolicyLink) {
        Log.i(TAG, " setPrivacyPolicyLink : ");
        this.privacyPolicyLink = privacyPolicyLink;
        return this;
    }


    private String getConsentTestID() {
        Log.i(TAG, " getConsentTestID : ");
        return consentTestID;
    }

    /**
     * Registered as a consent test device only when the force flag is set during initConsentData.
     */
    public Trx_AdMobsConfigManager setConsentTestID(String ConsentFormTest) {
        Log.i(TAG, " setConsentTestID : ");
        this.consentTestID = ConsentFormTest;
        return this;
    }


    private boolean isForceEnableConsentForm() {
        Log.i(TAG, " isForceEnableConsentForm : ");
        return isForceEnableConsentForm;
    }

    /**
     * When true, initConsentData registers the consent test ID and sets the debug geography to the
     * EEA before requesting status, so the consent logic behaves as if the user were there.
     */
    public Trx_AdMobsConfigManager setForceEnableConsentForm(boolean ForceEnableConsentForm) {
        Log.i(TAG, " setForceEnableConsentForm : ");
        this.isForceEnableConsentForm = ForceEnableConsentForm;
        return this;
    }


    /**
     * Reads the remote config flag on every call. Its value at the moment each init*Handler runs
     * decides which ID that format gets.
     */
    protected boolean isTestAdEnable() {
        Log.i(TAG, " isTestAdEnable : ");
        return Trx_RemoteConfigManager.getInstance().isTestAd();
    }

    public Trx_AdMobsConfigManager setTestAdEnable(boolean TestIdsUsed) {
        Log.i(TAG, " setTestAdEnable TestIdsUsed: " + TestIdsUsed);
        this.isTestAdEnable = TestIdsUsed;
        return this;
    }


    protected boolean isPurchaseAdFree() {
        Log.i(TAG, " isPurchaseAdFree : ");
        return isPurchaseAdFree;
    }

    /**
     * Only stored here. initConsentData checks it and skips the whole consent flow when it is
     * true.
     */
    public Trx_AdMobsConfigManager setPurchaseAdFree(boolean purchaseAdFree) {
        Log.i(TAG, " setPurchaseAdFree : " + purchaseAdFree);
        this.isPurchaseAdFree = purchaseAdFree;

        return this;
    }

    /**
     * Stored only to be returned by isDebugBuild; nothing else in this class reads it.
     */
    public Trx_AdMobsConfigManager setBuildConfig(boolean isDebugBuild) {
        this.isDebugBuild = isDebugBuild;
        return this;
    }

    public boolean isDebugBuild() {
        return isDebugBuild;
    }

    /**
     * Set by initAppOpenAdHandler and exposed to callers; not read elsewhere in this class.
     */
    public boolean isAppOpenAdOneTimeRequest() {
        return isAppOpenAdOneTimeRequest;
    }


    /**
     * Creates the banner helper before choosing the ID. The order does not matter here, because
     * the ID is passed on every load call rather than to the helper's constructor.
     */
    public Trx_AdMobsConfigManager initBannerAdHandler() {
        Log.i(TAG, " initBannerAdHandler getRewardAdID : " + Trx_RemoteConfigManager.getInstance().getBannerAdID());
        Log.i(TAG, " initBannerAdHandler isTestAdEnable : " + isTestAdEnable);
        getObAdMobBannerAdHandler();
        if (Trx_AdMobsAppUtils.isValidContext(context)) {
            if (isTestAdEnable()) {
                BANNER_AD_ID = context.getString(R.string.test_banner_ad1);
            } else {
                BANNER_AD_ID = Trx_RemoteConfigManager.getInstance().getBannerAdID();
            }
        }
        return this;
    }

    private Trx_AdMobsBannerAdConfig getObAdMobBannerAdHandler() {
        Log.i(TAG, " getObAdMobBannerAdHandler : '");
        if (adMobsBannerAdConfig == null) {
            adMobsBannerAdConfig = new Trx_AdMobsBannerAdConfig();
        }
        return adMobsBannerAdConfig;
    }

    /**
     * Skips the load when the activity is not valid. It uses whatever BANNER_AD_ID holds, which is
     * empty if initBannerAdHandler has not run.
     */
    public void loadAdaptiveBannerAd(FrameLayout framelayout, Activity activity, boolean animationEnable, BannerAdDivider bannerAdDivider, AdListener bannerAdListener) {
        Log.i(TAG, " loadAdaptiveBannerAd : ");

        if (Trx_AdMobsAppUtils.isValidContext(activity))
            getObAdMobBannerAdHandler().loadAdaptiveBanner(framelayout, activity, BANNER_AD_ID, animationEnable, bannerAdDivider, bannerAdListener);
    }

    /**
     * Same as loadAdaptiveBannerAd but delegates to the helper's fixed-height variant.
     */
    public void loadAdaptiveBannerWithFixHeight(FrameLayout framelayout, Activity activity, boolean animationEnable, BannerAdDivider bannerAdDivider, AdListener bannerAdListener) {
        Log.i(TAG, " loadAdaptiveBannerAd : ");

        if (Trx_AdMobsAppUtils.isValidContext(activity))
            getObAdMobBannerAdHandler().loadAdaptiveBannerWithFixHeight(framelayout, activity, BANNER_AD_ID, animationEnable, bannerAdDivider, bannerAdListener);
    }


    /**
     * The ID must be set before the helper is created, because the helper receives it in its
     * constructor only once.
     */
    public Trx_AdMobsConfigManager initNativeHandler() {
        Log.i(TAG, " initNativeHandler : ");
        if (Trx_AdMobsAppUtils.isValidContext(context)) {
            if (isTestAdEnable()) {
                NATIVE_AD_ID = context.getString(R.string.test_native_ad1);
            } else {
                NATIVE_AD_ID = Trx_RemoteConfigManager.getInstance().getNativeAdID();
            }
        }
        // If any native method ran earlier, the helper already exists with the ID from that
        // moment, possibly empty, and this call does not replace it.
        getObAdMobNativeAdHandler();
        return this;
    }

    private Trx_AdMobNativeAdConfig getObAdMobNativeAdHandler() {
        Log.i(TAG, " getObAdMobNativeAdHandler : ");
        if (adMobNativeAdConfig == null) {
            adMobNativeAdConfig = new Trx_AdMobNativeAdConfig(context, NATIVE_AD_ID);
        }
        return adMobNativeAdConfig;
    }

    /**
     * Passes the current NATIVE_AD_ID with each load, so loads follow the latest ID even if the
     * helper was constructed with another one.
     */
    public void loadNativeAd(Activity activity, FrameLayout frameLayout, int nativeAdType, boolean animationEnable, boolean isShowHomeAdOnly) {
        Log.i(TAG, " loadNativeAd frameLayout : ");
        if (Trx_AdMobsAppUtils.isValidContext(activity))
            getObAdMobNativeAdHandler().loadNativeAd(activity, frameLayout, NATIVE_AD_ID, nativeAdType, animationEnable, isShowHomeAdOnly);
    }

    /**
     * Variant that also hands the parent view to the helper.
     */
    public void loadNativeAd(Activity activity, FrameLayout frameLayout, View parentView, int nativeAdType, boolean animationEnable, boolean isShowHomeAdOnly) {
        Log.i(TAG, " loadNativeAd parentView : ");
        if (Trx_AdMobsAppUtils.isValidContext(activity))
            getObAdMobNativeAdHandler().loadNativeAd(activity, frameLayout, parentView, NATIVE_AD_ID, nativeAdType, animationEnable, isShowHomeAdOnly);
    }

    public void loadFirstNativeAd(Activity activity) {
        Log.i(TAG, " loadFirstNativeAd : ");

        if (Trx_AdMobsAppUtils.isValidContext(activity))
            getObAdMobNativeAdHandler().loadFirstNativeAd(activity);
    }

    /**
     * Renders an already loaded native ad into the given container after checking the activity.
     */
    public void displayLiveNative(Activity activity, FrameLayout framelayout, View parentView, NativeAd unifiedNativeAd, int nativeAdType, boolean animationEnable) {
        Log.i(TAG, " loadFirstNativeAd : ");

        if (Trx_AdMobsAppUtils.isValidContext(activity))
            getObAdMobNativeAdHandler().displayLiveNative(activity, framelayout, parentView, unifiedNativeAd, nativeAdType, animationEnable);
    }

    /**
     * These pass-throughs skip the activity check and create the helper on demand, possibly before
     * initNativeHandler has set an ID.
     */
    public NativeAd getSingleNativeAd() {
        return getObAdMobNativeAdHandler().getSingleNativeAd();
    }


    public boolean isValidateNativeAd(NativeAd nativeAd) {
        return getObAdMobNativeAdHandler().isValidateNativeAd(nativeAd);
    }

    public void requestNewNativeAd() {
        getObAdMobNativeAdHandler().requestNewNativeAd();
    }

    public void destroyNativeAds() {
        getObAdMobNativeAdHandler().destroyNativeAds();
    }


    /**
     * Without a valid context, neither the ID nor the helper is initialized, so later rewarded
     * calls reach a helper that never received an ID.
     */
    public Trx_AdMobsConfigManager initRewardedHandler() {
        Log.i(TAG, " initRewardedHandler : ");
        if (Trx_AdMobsAppUtils.isValidContext(context)) {
            if (isTestAdEnable()) {
                REWARDED_AD_ID = context.getString(R.string.test_rewarded_video_ad1);
            } else {
                REWARDED_AD_ID = Trx_RemoteConfigManager.getInstance().getRewardedVideoAdID();
            }

            getObAdMobRewardedHandler().initializeRewardedHandler(context, REWARDED_AD_ID);
        }
        return this;
    }

    private Trx_AdMobsRewardedConfig getObAdMobRewardedHandler() {
        Log.i(TAG, " getObAdMobRewardedHandler : ");
        if (adMobsRewardedConfig == null) {
            adMobsRewardedConfig = new Trx_AdMobsRewardedConfig();
        }
        return adMobsRewardedConfig;
    }

    /**
     * Delegates without any context check; the listener receives the helper's load outcome.
     */
    public void loadRewardedVideoAd(Trx_AdMobsRewardedConfig.RewardedAdListener rewardedAdListener) {
        Log.i(TAG, " loadRewardedVideoAd : ");
        getObAdMobRewardedHandler().loadRewardedVideoAd(rewardedAdListener);
    }

    public boolean isAdLoadedRewardedAd() {
        Log.i(TAG, " isAdLoadedRewardedAd : ");
        return getObAdMobRewardedHandler().isAdLoaded();
    }

    /**
     * When the activity is not valid, the show is skipped silently and the listener gets no
     * callback from this call.
     */
    public void showRewardedAd(Trx_AdMobsRewardedConfig.RewardedAdListener rewardedAdListener, Activity activity) {
        Log.i(TAG, " showRewardedAd : ");
        if (Trx_AdMobsAppUtils.isValidContext(activity))
            getObAdMobRewardedHandler().showRewardedAd(rewardedAdListener, activity);
    }

    public void showRetryRewardedAd(Trx_AdMobsRewardedConfig.RewardedAdListener rewardedAdListener) {
        Log.i(TAG, " showRetryRewardedAd : ");
        getObAdMobRewardedHandler().showRetryRewardedAd(rewardedAdListener);
    }

    public void cancelRetryRewardedAdShowing() {
        Log.i(TAG, " cancelRetryRewardedAdShowing : ");
        getObAdMobRewardedHandler().cancelRetryRewardedAdShowing();
    }

    /**
     * Forwards only to the rewarded helper; other formats' callbacks are untouched.
     */
    public void removeCallbacks() {
        Log.i(TAG, " removeCallbacks : ");
        getObAdMobRewardedHandler().removeCallbacks();
    }


    /**
     * No interstitial ad unit ID is chosen here. The helper receives the context and the requested
     * count and takes it from there.
     */
    public Trx_AdMobsConfigManager initInterstitialHandler(NoOfInterstitialAd noOfInterstitialAd) {
        Log.i(TAG, " initInterstitialHandler : ");

        if (Trx_AdMobsAppUtils.isValidContext(context))
            getObAdMobInterstitialHandler().initInterstitialAdHandler(context, noOfInterstitialAd);
        return this;
    }

    private Trx_AdMobsInterstitialAdConfig getObAdMobInterstitialHandler() {
        Log.i(TAG, " getObAdMobInterstitialHandler : ");
        if (adMobsInterstitialAdConfig == null) {
            adMobsInterstitialAdConfig = new Trx_AdMobsInterstitialAdConfig();
        }
        return adMobsInterstitialAdConfig;
    }

    public void requestNewInterstitialAd(Activity activity, Trx_AdMobsInterstitialAdConfig.InterstitialAdType interstitialAdType) {
        Log.i(TAG, " requestNewInterstitialAd : ");
        getObAdMobInterstitialHandler().requestNewInterstitialAd(activity, interstitialAdType);
    }

    public void showInterstitialAd(Activity activity, Trx_AdMobsInterstitialAdConfig.InterstitialAdHandlerListener interstitialAdHandlerListener, Trx_AdMobsInterstitialAdConfig.InterstitialAdType interstitialAdType, boolean isRequiredNewInterstitial) {
        Log.i(TAG, " showInterstitialAd : ");
        getObAdMobInterstitialHandler().showInterstitialAd(activity, interstitialAdHandlerListener, interstitialAdType, isRequiredNewInterstitial);
    }

    /**
     * The timer methods forward only to the interstitial helper, creating it if needed.
     */
    public void pauseTimer() {
        Log.i(TAG, " pauseTimer : ");
        getObAdMobInterstitialHandler().pauseTimer();
    }

    public void resumeTimer() {
        Log.i(TAG, " resumeTimer : ");
        getObAdMobInterstitialHandler().resumeTimer();
    }

    public void cancelTimer() {
        Log.i(TAG, " cancelTimer : ");
        getObAdMobInterstitialHandler().cancelTimer();
    }


    /**
     * Unlike the banner, native and rewarded formats, the live app-open ID comes from string
     * resources, not from the remote config.
     */
    public Trx_AdMobsConfigManager initAppOpenAdHandler(boolean isAppOpenAdOneTimeRequest) {
        Log.i(TAG, " initAppOpenAdHandler : ");
        // Stored even when the context is invalid and no ID is set.
        this.isAppOpenAdOneTimeRequest = isAppOpenAdOneTimeRequest;
        if (Trx_AdMobsAppUtils.isValidContext(context)) {
            if (isTestAdEnable()) {
                APP_OPEN_AD_ID = context.getString(R.string.test_app_open_ad1);
            } else {
                APP_OPEN_AD_ID = context.getString(R.string.app_open_ad1);
            }
        }
        getObAdMobAppOpenHandler();
        return this;
    }

    /**
     * As with the native helper, the ID is fixed at construction. Calling any app-open method
     * before initAppOpenAdHandler creates the helper with an empty ID, and later init calls do not
     * rebuild it.
     */
    private Trx_AdMobsAppOpenAdConfig getObAdMobAppOpenHandler() {
        Log.i(TAG, " getObAdMobAppOpenHandler : ");
        if (adMobsAppOpenAdConfig == null) {
            adMobsAppOpenAdConfig = new Trx_AdMobsAppOpenAdConfig(APP_OPEN_AD_ID);
        }
        return adMobsAppOpenAdConfig;
    }

    /**
     * Passes the orientation and listener through; any callbacks to the listener come from the
     * helper.
     */
    public void showAdIfAvailable(final Activity activity, int screenOrientation, final Trx_OnAdMobsListener onAdMobsListener) {
        Log.i(TAG, " >>> showAdIfAvailable <<< :  -> ");
        getObAdMobAppOpenHandler().showAppOpenAd(activity, screenOrientation, onAdMobsListener);
    }

    public void showAdIfAvailableFromMoveToForeground(final Activity activity, int screenOrientation) {
        Log.i(TAG, " >>> showAdIfAvailable <<< :  -> ");
        getObAdMobAppOpenHandler().showForegroundAppOpenAd(activity, screenOrientation);
    }

    /**
     * Always passes false as the helper's third argument.
     */
    public void requestNewAppOpenAd(Activity activity, int screenOrientation) {
        getObAdMobAppOpenHandler().requestNewAppOpenAd(activity, screenOrientation, false);
    }

    public boolean isAppOpenAdShowing() {
        return getObAdMobAppOpenHandler().isAppOpenAdShowing();
    }

    public boolean isAppOpenAdAvailable() {
        return getObAdMobAppOpenHandler().isAppOpenAdAvailable();
    }


    /**
     * Returns the cached request, building it on first use. Callers share one object until
     * setTestDeviceList or the consent form replaces it.
     */
    public AdRequest getAdRequestInstance() {
        if (adRequest == null) {
            adRequest = initAdRequest();
        }
        return adRequest;
    }

    /**
     * Also resets the SDK's global request configuration as a side effect, so each rebuild
     * reapplies the current test device list to later requests.
     */
    private AdRequest initAdRequest() {
        Log.i(TAG, "initAdRequest: ");
        Bundle extras = new Bundle();
        if (ConsentInformation.getInstance(context).getConsentStatus().equals(ConsentStatus.NON_PERSONALIZED)) {
            // Sent as a network extra so AdMob serves non-personalized ads when the stored consent
            // says so. The status is read only when the request is built, so the consent form
            // rebuilds the cached request when it closes.
            extras.putString("npa", "1");
        }

        AdRequest.Builder builder = new AdRequest.Builder();
        RequestConfiguration.Builder requestConfBuilder = new RequestConfiguration.Builder();

        // Copy first: the singleton's list may be this very list
        ArrayList<String> deviceList = new ArrayList<>(getInstance().getTestDeviceList());
        testDeviceList.clear();
        testDeviceList.addAll(deviceList);
        requestConfBuilder.setTestDeviceIds(testDeviceList);

        MobileAds.setRequestConfiguration(requestConfBuilder.build());

        // Builds a separate request only to log whether this device counts as a test device; the
        // request returned below is built again.
        Log.i(TAG, " -*-*-*-*-*-*-*-*-*-*-*-*-*- initAdRequest isTestDevice == " + builder.build().isTestDevice(context) + " -*-*-*-*-*-*-*-*-*-*-*-*-*- ");
        // The extras bundle is empty unless the npa key was set above, in which case it carries
        // npa=1.
        return builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

    }

    /**
     * Does nothing when the ad-free purchase flag is set or the activity is invalid. Otherwise it
     * asks the consent SDK for fresh status for PUBLISHER_ID.
     */
    public void initConsentData(Activity activity, AdConsentListener adConsentListener) {
        Log.i(TAG, " initConsentData : ");
        Log.e(TAG, "Has purchased pro? " + getInstance().isPurchaseAdFree());
        if (!getInstance().isPurchaseAdFree()) {
            if (Trx_AdMobsAppUtils.isValidContext(activity)) {
                Log.i(TAG, "isInERU :: " + ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown());
                Log.i(TAG, "isInERU :: isForceEnableConsentForm : " + getInstance().isForceEnableConsentForm());
                if (getInstance().isForceEnableConsentForm()) {
                    ConsentInformation.getInstance(activity).addTestDevice(getInstance().getConsentTestID());
                    ConsentInformation.getInstance(activity).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
                }
                // The answer arrives in a callback, so this method returns before any form is
                // shown.
                ConsentInformation.getInstance(activity).requestConsentInfoUpdate(new String[]{PUBLISHER_ID}, new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        Log.i(TAG, "onConsentInfoUpdated : " + consentStatus);
                        // Only an unknown status opens the form. An already stored personalized or
                        // non-personalized choice is left as it is.
                        if (consentStatus == ConsentStatus.UNKNOWN) {
                            displayConsentForm(activity, adConsentListener);
                        }
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        // Failure is only logged; no form is shown and the cached request keeps
                        // its current flag.
                        Log.e(TAG, "onFailedToUpdateConsentInfo : " + errorDescription);
                    }
                });
            }
        }
    }

    /**
     * Static, so it reads the link from the singleton. A malformed link prints the stack trace and
     * returns null.
     */
    private static URL getAppsPrivacyPolicy() {
        Log.i(TAG, " getAppsPrivacyPolicy : ");
        URL appPrivacyUrl = null;
        try {
            appPrivacyUrl = new URL(Trx_AdMobsConfigManager.getInstance().getPrivacyPolicyLink());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return appPrivacyUrl;
    }


    /**
     * Builds a form offering personalized, non-personalized and ad-free options, then loads it;
     * showing waits for onConsentFormLoaded. The try block covers only building and loading, and
     * the listener methods run later outside it.
     */
    private void displayConsentForm(final Activity activity, final AdConsentListener adConsentListener) {
        Log.i(TAG, " displayConsentForm : ");

        try {
            if (Trx_AdMobsAppUtils.isValidContext(activity)) {
                consentForm = new ConsentForm.Builder(activity, getAppsPrivacyPolicy()).withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        Log.i(TAG, "onConsentFormLoaded()");
                        // The activity may have finished while the form was loading, so validity
                        // is checked again before showing.
                        if (consentForm != null && Trx_AdMobsAppUtils.isValidContext(activity)) {
                            consentForm.show();
                        }
                    }

                    @Override
                    public void onConsentFormOpened() {
                        Log.i(TAG, "onConsentFormOpened()");
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        Log.i(TAG, "onConsentFormClosed() :: Status : " + consentStatus + " \tuserPrefersAdFree: " + userPrefersAdFree);
                        // Rebuilt so the cached request follows the choice just made.
                        adRequest = initAdRequest();
                        // The purchase screen is requested only when the user picked ad-free, and
                        // only if a listener was passed; the request is rebuilt either way.
                        if (userPrefersAdFree) {
                            if (adConsentListener != null) {
                                adConsentListener.openPurchaseScreen();
                            }
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.e(TAG, "onConsentFormError()" + errorDescription);
                    }
                }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().withAdFreeOption().build();

                // Loading is skipped if the activity became invalid while the form was being
                // built.
                if (consentForm != null && Trx_AdMobsAppUtils.isValidContext(activity)) {
                    consentForm.load();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
