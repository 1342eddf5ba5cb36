/*
 * Checks how Trx_RemoteConfigManager combines fetched FirebaseRemoteConfig values with its bundled
 * defaults. fetched sets the server values (null makes the fetch fail), reinitialises the shared
 * manager and lets the fetch callback run; the tests then read the parsed ad flags and plan lists.
 * Each key is decided on its own, so a valid server value replaces only that key.
 */
package com.velrarex.cloudmining.remote_config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velrarex.cloudmining.AppTestSupport;
import com.velrarex.cloudmining.session.Trx_Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Trx_RemoteConfigManagerTest extends AppTestSupport {
    /**
     * One in-app plan with India display on, which is enough to tell a server list apart from the
     * five-plan default.
     */
    private static final String ONE_PLAN = "{\"is_show_in_india\":true,\"plan_details\":[{\"plan_type\":1,\"plan_name\":\"Trial\",\"speed\":2}]}";

    private static Trx_RemoteConfigManager fetched(Map<String, String> serverValues) {
        FirebaseRemoteConfig.setServerValues(serverValues);
        Trx_RemoteConfigManager manager = Trx_RemoteConfigManager.getInstance();
        manager.initRemoteConfigManager(RuntimeEnvironment.getApplication());
        idle(100);
        return manager;
    }

    @Test
    public void failedFetchLoadsAllThreeAssets() {
        // The failed fetch reads all three bundled assets: the ad model, the plan details and the
        // in-app plan details.
        Trx_RemoteConfigManager manager = fetched(null);
        assertTrue(manager.isAdsShow());
        assertTrue(manager.isAdmob());
        assertTrue(manager.isAdmobMediation());
        assertTrue(manager.isTestAd());
        assertEquals(1000, manager.getPlanDetailJson().getNormalSpeed());
        assertEquals(5, manager.getPlanDetailJson_INAPP().getPlanDetails().size());
        assertEquals("$4.99", manager.getPlanDetailJson_INAPP().getPlanDetails().get(0).getPriceInApp());
        assertFalse(manager.isShowIAPIndia());
    }

    @Test
    public void serverValuesWinPerKey() {
        Trx_RemoteConfigManager manager = fetched(Map.of(
                "ad_model", "{\"isAdsShow\":true,\"isAdmob\":false}",
                "purchase_plan_details_in_app", ONE_PLAN));
        assertFalse(manager.isAdmob());
        // With isAdmob false, the placement getters return the non-AdMob ids.
        assertEquals("fb_interstitial_ad1_placement", manager.getInterstitialAd1CardClick());
        assertEquals("Trial", manager.getPlanDetailJson_INAPP().getPlanDetails().get(0).getPlanName());
        assertTrue(manager.isShowIAPIndia());
        assertEquals(1000, manager.getPlanDetailJson().getNormalSpeed());
        assertTrue(manager.isAdsShow());
        // The constant overrides the fetched isAdsShow.
        Trx_Constants.CONST_FORCE_DISABLE_ADS = true;
        assertFalse(manager.isAdsShow());
    }

    @Test
    public void emptyOrBrokenServerValuesFallBackAsWritten() {
        // An empty ad_model turns ads off, and broken plan JSON keeps the bundled plans.
        Trx_RemoteConfigManager manager = fetched(Map.of("ad_model", "", "purchase_plan_details", "{broken"));
        assertFalse(manager.isAdsShow());
        assertEquals(1000, manager.getPlanDetailJson().getNormalSpeed());
        assertEquals(5, manager.getPlanDetailJson_INAPP().getPlanDetails().size());

        // Broken ad_model JSON, unlike an empty one, falls back to the bundled model with ads on.
        manager = fetched(Map.of("ad_model", "{broken", "purchase_plan_details_in_app", "{broken"));
        assertTrue(manager.isAdsShow());
        assertEquals(5, manager.getPlanDetailJson_INAPP().getPlanDetails().size());
    }
}
