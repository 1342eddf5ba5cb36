/*
 * Drives the ad flows through the Main, Settings and How-to screens. StandIn flags make ad loads
 * or shows fail, and FirebaseRemoteConfig.setServerValues chooses the ad_model JSON. Tests click
 * views and then move the test clock with idle, so that loader callbacks, the progress dialog and
 * the interstitial's timed close all run before assertions read dialogs from ShadowDialog. A
 * loaded banner or native ad is recognised by an "Ad" text in its container, and a missing ad by a
 * GONE container or a container with no children. The last tests call Trx_AdMobsConfigManager
 * directly and record the order of callbacks in a list.
 */
package com.velrarex.cloudmining.admob;

import static com.velrarex.cloudmining.activity.MainScreenTest.openMain;
import static com.velrarex.cloudmining.activity.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velrarex.cloudmining.AppTestSupport;
import com.velrarex.cloudmining.R;
import com.velrarex.cloudmining.activity.Trx_HowToWorkActivity;
import com.velrarex.cloudmining.activity.Trx_MainActivity;
import com.velrarex.cloudmining.activity.Trx_SettingActivity;
import com.velrarex.cloudmining.session.Trx_SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTestSupport {
    /**
     * Ads are on but isAdmob is false, so the placements take the non-AdMob path.
     */
    private static final String FACEBOOK_ADS = "{\"isAdsShow\":true,\"isTestAd\":false,\"isAdmob\":false,\"isAdmobAndFBMeditation\":false}";
    /**
     * Turns isAdsShow off while keeping isAdmob on.
     */
    private static final String ADS_OFF = "{\"isAdsShow\":false,\"isTestAd\":false,\"isAdmob\":true,\"isAdmobAndFBMeditation\":false}";

    /**
     * A container counts as showing an ad only when it is visible and holds a view with the text
     * "Ad"; a visible but empty container fails this check.
     */
    private static boolean showsAd(View container) {
        return container.getVisibility() == View.VISIBLE && findText(container, "Ad") != null;
    }

    @Test
    public void cardClickShowsTheProgressThenTheInterstitialThenGoesOn() throws Exception {
        Trx_MainActivity main = openMain();
        assertTrue(showsAd(main.findViewById(R.id.bannerAdView)));
        assertNotNull(findText(main.findViewById(R.id.layNative), "Placeholder ad"));
        click(main, R.id.btnStartMining);
        // The card click first shows a ProgressDialog; one second later it is gone and the
        // interstitial has replaced it.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        idle(1000);
        assertFalse(progress.isShowing());
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertNotNull(findText(interstitial.getWindow().getDecorView(), "Ad"));
        // Mining has not started while the interstitial is up; the action runs only after the ad
        // closes, about 1.1 s later.
        assertEquals("Earn Coin", text(main, R.id.txtMiningStop));
        idle(1100);
        assertFalse(interstitial.isShowing());
        assertEquals("Mining in progress", text(main, R.id.txtMiningStop));
    }

    @Test
    public void failedLoadsHideTheContainersAndTheActionStillGoesOn() throws Exception {
        // Every ad load fails from here on, starting before Main opens.
        StandIn.adLoadsFail = true;
        Trx_MainActivity main = openMain();
        assertEquals(View.GONE, main.findViewById(R.id.bannerAdView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layNative).getVisibility());
        click(main, R.id.btnStartMining);
        // With no ad to show, the click goes straight on to start mining.
        assertEquals("Mining in progress", text(main, R.id.txtMiningStop));
    }

    @Test
    public void facebookPathWhenTheServerTurnsAdMobOff() throws Exception {
        FirebaseRemoteConfig.setServerValues(Map.of("ad_model", FACEBOOK_ADS));
        Trx_MainActivity main = openMain();
        assertTrue(showsAd(main.findViewById(R.id.bannerAdView)));
        assertTrue(showsAd(main.findViewById(R.id.layNative)));
        click(main, R.id.btnSideMenu);
        idle(800);
        click(main, R.id.btnSetting);
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertNotNull(findText(interstitial.getWindow().getDecorView(), "Ad"));
        // No activity has started yet, because opening Settings waits for the interstitial to
        // close.
        assertNull(shadowOf(main).peekNextStartedActivity());
        idle(1000);
        assertFalse(interstitial.isShowing());
        Trx_SettingActivity settings = next(main, Trx_SettingActivity.class);
        click(settings, R.id.btnHowToWork);
        idle(1500);
        Trx_HowToWorkActivity howTo = next(settings, Trx_HowToWorkActivity.class);
        assertTrue(showsAd(howTo.findViewById(R.id.ad_banner_50)));
        assertTrue(showsAd(howTo.findViewById(R.id.bannerAdView)));
    }

    @Test
    public void adsOffTapsGoOnWithoutAFullScreenAd() throws Exception {
        FirebaseRemoteConfig.setServerValues(Map.of("ad_model", ADS_OFF));
        Trx_MainActivity main = openMain();
        // Repeats the side-menu path twice, opening Settings each time, with a long idle so every
        // pending ad step finishes.
        for (int tap = 0; tap < 2; tap++) {
            click(main, R.id.btnSideMenu);
            idle(800);
            click(main, R.id.btnSetting);
            idle(2500);
            next(main, Trx_SettingActivity.class);
        }
        // No dialog shown during the test, of any kind, may contain an "Ad" text.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(texts(dialog.getWindow().getDecorView()).contains("Ad"));
        }
    }

    @Test
    public void adFreeUserSeesNoAdsAndGoesStraightOn() throws Exception {
        Trx_MainActivity main = openMain();
        // Ad-free is set after Main has opened, so only screens opened later are checked against
        // it.
        Trx_SessionManager.getInstance().setIsPurchaseAdFree(true);
        click(main, R.id.btnSideMenu);
        idle(800);
        click(main, R.id.btnSetting);
        Trx_SettingActivity settings = next(main, Trx_SettingActivity.class);
        idle(500);
        // Settings leaves its ad containers empty rather than hidden, while How-to hides its
        // banner.
        assertEquals(0, ((ViewGroup) settings.findViewById(R.id.bannerAdView)).getChildCount());
        assertEquals(0, ((ViewGroup) settings.findViewById(R.id.layNative)).getChildCount());
        click(settings, R.id.btnHowToWork);
        Trx_HowToWorkActivity howTo = next(settings, Trx_HowToWorkActivity.class);
        assertEquals(View.GONE, howTo.findViewById(R.id.bannerAdView).getVisibility());
    }

    @Test
    public void rewardedAppOpenAndConsentCallsWorkWhenMade() throws Exception {
        Trx_MainActivity main = openMain();
        List<String> events = new ArrayList<>();
        Trx_AdMobsConfigManager ads = Trx_AdMobsConfigManager.getInstance();
        Trx_AdMobsRewardedConfig.RewardedAdListener rewarded = new Trx_AdMobsRewardedConfig.RewardedAdListener() {
            public void onRewarded(RewardItem reward) { events.add("rewarded"); }
            public void onRewardedAdClosed() { events.add("rewarded closed"); }
            public void onAdFailedToShow(AdError adError, String message) { events.add("failed to show"); }
            public void onRewardedVideoAdLoaded() { events.add("rewarded loaded"); }
            public void onRewardedVideoAdFailedToLoad(LoadAdError loadAdError) { events.add("failed to load"); }
            public void showRetryRewardedAd() { }
            public void hideRetryRewardedAdProgressDueToFailToLoad(String message) { }
            public void showRetryRewardedAdProgress() { }
        };
        ads.loadRewardedVideoAd(rewarded);
        idle(100);
        // The first show fails through adShowsFail, and the flag is cleared before the second
        // show, which rewards and closes. The expected list shows a reload after the load, after
        // the failed show, and after the close.
        StandIn.adShowsFail = true;
        ads.showRewardedAd(rewarded, main);
        idle(100);
        StandIn.adShowsFail = false;
        assertTrue(ads.isAdLoadedRewardedAd());
        ads.showRewardedAd(rewarded, main);
        idle(1500);

        ads.initAppOpenAdHandler(true).requestNewAppOpenAd(main, 1);
        idle(100);
        assertTrue(ads.isAppOpenAdAvailable());
        ads.showAdIfAvailable(main, 1, new Trx_OnAdMobsListener() {
            public void onAdClosed() { events.add("app open closed"); }
            public void onAdFailedToLoad(LoadAdError loadAdError) { events.add("failed to load"); }
            public void onAdFailedToShow(AdError adError) { events.add("failed to show"); }
            public void notLoadedYetGoAhead() { events.add("not loaded"); }
            public void onAdShowing() { events.add("app open showing"); }
        });
        idle(1500);

        ads.initConsentData(main, () -> events.add("purchase screen"));
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(100);
        // The expected order is: rewarded callbacks, then the app-open ad showing and closing,
        // then the neutral consent button running the purchase-screen callback.
        assertEquals(List.of("rewarded loaded", "failed to show", "rewarded loaded", "rewarded", "rewarded closed", "rewarded loaded",
                "app open showing", "app open closed", "purchase screen"), events);

        // After the neutral button, the ad request carries no "npa" extra.
        assertNull(ads.getAdRequestInstance().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        ads.initConsentData(main, () -> events.add("purchase screen"));
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        // The negative button puts npa = "1" in the AdMobAdapter extras, which asks AdMob for
        // non-personalised ads.
        assertEquals("1", ads.getAdRequestInstance().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void bannerHiddenByAFailedLoadShowsAgainWhenTheNextLoadSucceeds() throws Exception {
        Trx_MainActivity main = openMain();
        FrameLayout banner = main.findViewById(R.id.bannerAdView);
        // A failed load hides the banner; a later successful load into the same container must
        // make it visible again, not just fill it.
        StandIn.adLoadsFail = true;
        Trx_AdMobsConfigManager.getInstance().loadAdaptiveBannerAd(banner, main, false, Trx_AdMobsConfigManager.BannerAdDivider.BOTH, null);
        idle(100);
        assertEquals(View.GONE, banner.getVisibility());
        StandIn.adLoadsFail = false;
        Trx_AdMobsConfigManager.getInstance().loadAdaptiveBannerAd(banner, main, false, Trx_AdMobsConfigManager.BannerAdDivider.BOTH, null);
        idle(100);
        assertTrue(showsAd(banner));
    }

    @Test
    public void aNativeAdLoadedAgainFillsOneCachedSlotOnly() throws Exception {
        openMain();
        Trx_AdMobsConfigManager ads = Trx_AdMobsConfigManager.getInstance();
        // Three loads in a row fill the native cache, two takes and a short idle let it refill,
        // and the next two takes must still return different objects.
        for (int load = 0; load < 3; load++) {
            ads.requestNewNativeAd();
            idle(100);
        }
        ads.getSingleNativeAd();
        ads.getSingleNativeAd();
        idle(100);
        assertNotSame(ads.getSingleNativeAd(), ads.getSingleNativeAd());
    }
}
