/*
 * Shows a list of upgrade plans taken from remote config, opens the purchase screen for a tapped
 * plan, and keeps the session's ad-free flag and its cached store prices in step with the billing
 * client. onCreate reads product ids and the purchase type from string resources, builds the plan
 * list and may load a banner. The first onResume registers this activity as the billing listener,
 * hands the client its product id lists and starts an inventory query. The client then calls back.
 * onSkuDetailsResponse caches each product's details as JSON in the session, then either asks
 * about a price change or queries purchases, and refreshes the shown prices.
 * onQueryPurchasesResponse and the failure callbacks decide whether the session counts the user as
 * purchased.
 */
package com.velrarex.cloudmining.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.velrarex.cloudmining.FacebookAds.Trx_FacebookAdsConfigManager;
import com.velrarex.cloudmining.R;
import com.velrarex.cloudmining.admob.Trx_AdMobsConfigManager;
import com.velrarex.cloudmining.adpter.Trx_PlanDetailsAdapter;
import com.velrarex.cloudmining.billing.Trx_InAppPurchaseActivity;
import com.velrarex.cloudmining.billing.Trx_PurchaseBillingClient;
import com.velrarex.cloudmining.pojo.Trx_PlanDetailsJson;
import com.velrarex.cloudmining.pojo.Trx_PlanItem;
import com.velrarex.cloudmining.remote_config.Trx_RemoteConfigManager;
import com.velrarex.cloudmining.session.Trx_AppUtils;
import com.velrarex.cloudmining.session.Trx_SessionManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the billing client's listener so the singleton client can call back into this
 * activity. Purchase state is not kept in fields here. Each callback reads and writes it through
 * the session manager, so other screens see the same values.
 */
public class Trx_UpgradePlanActivity_InApp extends AppCompatActivity implements Trx_PurchaseBillingClient.BillingUpdatesListener {

    private static final String TAG = "UpgradePlanActivity_InApp";

    /**
     * Plan details from remote config, read once in initPlanDetails. If it is null, or it has no
     * plans, no adapter is built and the list stays empty.
     */
    private Trx_PlanDetailsJson detailsJson;
    /**
     * The plan last tapped in the adapter. goToNext serializes it into the "planItem" extra.
     */
    private Trx_PlanItem planItemJson;

    private ImageView btnBack;
    private RecyclerView recyclerViewPlan;
    /**
     * Container with id bannerAdView. loadBanner fills it with an AdMob or Facebook banner, and
     * hideBanner removes it once the user is ad-free.
     */
    private FrameLayout frameLayout;

    /**
     * onCreate assigns a plain Gson here, so the GsonBuilder branch in getGsonInstance runs only
     * if that method is called while this field is still null.
     */
    private Gson gson;

    //===========TRON==========//
    private static final int BASIC_PLAN = 1;
    /**
     * Plan codes 1 to 5 select a product id in getSubsUnit_ID and a cached price in the
     * crash-report helpers. In updateSubsPriceByCurrency, plan code n writes to list index n-1,
     * for example GOLD_PLAN 4 writes to index 3. ONE_TIME is only matched against
     * DEFAULT_PURCHASE_SELECTION.
     */
    private static final int STANDARD_PLAN = 2;
    private static final int SILVER_PLAN = 3;
    private static final int GOLD_PLAN = 4;
    private static final int DIAMOND_PLAN = 5;
    private static final int ONE_TIME = 6;

    /**
     * Store product ids, empty until initPaymentVariables fills them from string resources in
     * onCreate. Every SKU comparison in the billing callbacks goes through getSubsUnit_ID, which
     * returns these values.
     */
    private String BASIC_PURCHASE_ID = "";
    private String SILVER_PURCHASE_ID = "";
    private String STANDARD_PURCHASE_ID = "";
    private String GOLD_PURCHASE_ID = "";
    private String DIAMOND_PURCHASE_ID = "";

    /**
     * Set by initInAppPayment and never reset, so billing is started only on the first onResume of
     * each activity instance.
     */
    private boolean isInitPayment = false;

    /**
     * Raw resource value. It is compared with the INAPP, SUBS and BOTH strings to decide which
     * product id lists prepareSkuList builds, and which branch setCurrentPurchaseType takes.
     */
    private String APPLICATION_PURCHASE_TYPE = "";
    /**
     * Derived in setCurrentPurchaseType. It stays empty if no branch there matches, and
     * userHasAlreadyOwnedPremium reads it.
     */
    private String CURRANT_PURCHASE_TYPE = "";
    /**
     * Static, so it is shared by every instance of this activity and is overwritten from resources
     * on each onCreate. A non-numeric resource makes Integer.parseInt throw from onCreate.
     */
    private static int DEFAULT_PURCHASE_SELECTION;
    private String PRICE_CURRENCY = "";

    /**
     * The one in-app product id. A purchase of it goes through successfullyPurchase with true, and
     * its store details are cached with setRemoveAdsPurchaseDetails.
     */
    private String PURCHASE_ID_AD_FREE = "";

    /**
     * The reference strings for the three purchase types, loaded from resources. Both type checks
     * compare against them with equals.
     */
    private String PURCHASE_TYPE_BOTH = "";
    private String PURCHASE_TYPE_INAPP = "";
    private String PURCHASE_TYPE_SUB = "";

    /**
     * Passed as the app name to every crash report built through throwFatalWithParams.
     */
    private String appNAME = "Tron Mining";
    private String errNoUnableToConnect = "";
    //============TRON============//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trx_upgrade_plan_activity);

        // Remote config must be initialised before the ad checks below and before initPlanDetails,
        // because both read from it.
        Trx_RemoteConfigManager.getInstance().initRemoteConfigManager(getApplicationContext());
        // Must run before anything reads a product id or a purchase type. It also fills the static
        // default selection and sets the current purchase type.
        initPaymentVariables();
        gson = new Gson();
        // Gives the field a non-null list before initPlanDetails calls clear() on it. If remote
        // config supplies no plans, the list stays empty, and each get(i) in
        // updateSubsPriceByCurrency throws IndexOutOfBoundsException, which is caught and recorded
        // there.
        planDetailsList = new ArrayList<>();
        btnBack = findViewById(R.id.btnBack);
        recyclerViewPlan = findViewById(R.id.recyclerViewPlan);
        frameLayout = findViewById(R.id.bannerAdView);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A banner is requested only when the user has not bought ad-free and remote config allows
        // ads. onResume hides the container later if the flag turns true.
        if (!Trx_SessionManager.getInstance().isPurchasedAdFree()) {
            if (Trx_RemoteConfigManager.getInstance().isAdsShow()) {
                loadBanner();
            }
        }

        initPlanDetails();
    }

    private Trx_PlanDetailsAdapter planDetailsAdapter;

    /**
     * Loads every product id and purchase-type string from resources, then derives the current
     * purchase type. The order inside matters: setCurrentPurchaseType reads the type strings and
     * DEFAULT_PURCHASE_SELECTION, so it has to stay last.
     */
    private void initPaymentVariables() {
        BASIC_PURCHASE_ID = getString(R.string.BASIC_PURCHASE_ID);
        STANDARD_PURCHASE_ID = getString(R.string.STANDARD_PURCHASE_ID);
        SILVER_PURCHASE_ID = getString(R.string.SILVER_PURCHASE_ID);
        GOLD_PURCHASE_ID = getString(R.string.GOLD_PURCHASE_ID);
        DIAMOND_PURCHASE_ID = getString(R.string.DIAMOND_PURCHASE_ID);

        PURCHASE_ID_AD_FREE = getString(R.string.PURCHASE_ID_AD_FREE);

        PURCHASE_TYPE_INAPP = getString(R.string.INAPP);
        PURCHASE_TYPE_SUB = getString(R.string.SUBS);
        PURCHASE_TYPE_BOTH = getString(R.string.BOTH);

        APPLICATION_PURCHASE_TYPE = getString(R.string.APPLICATION_PURCHASE_TYPE);

        String DEFAULT_PURCHASE_SELECTION_TEXT = getString(R.string.DEFAULT_PURCHASE_SELECTION);
        DEFAULT_PURCHASE_SELECTION = Integer.parseInt(DEFAULT_PURCHASE_SELECTION_TEXT);

        setCurrentPurchaseType();

    }

    /**
     * Backs the adapter rows. Positions 0 to 4 receive the basic, standard, silver, gold and
     * diamond store prices in updateSubsPriceByCurrency, so the remote-config order of plans
     * decides which row gets which price.
     */
    private ArrayList<Trx_PlanItem> planDetailsList;

    /**
     * Builds the plan list once from remote config. It does nothing when the config has no plans
     * or the RecyclerView is missing from the layout.
     */
    private void initPlanDetails() {
        detailsJson = Trx_RemoteConfigManager.getInstance().getPlanDetailJson_INAPP();
        Log.i(TAG, "initPlanDetails: detailsJson : " + detailsJson);
        if (detailsJson != null && detailsJson.getPlanDetails() != null && !detailsJson.getPlanDetails().isEmpty()) {
            if (recyclerViewPlan != null) {
                planDetailsList.clear();
                // The field and the adapter hold the same list reference. Because of that,
                // setPriceInApp on field items followed by notifyDataSetChanged changes what the
                // rows display.
                planDetailsList = detailsJson.getPlanDetails();
                planDetailsAdapter = new Trx_PlanDetailsAdapter(this, planDetailsList, new Trx_PlanDetailsAdapter.OnTextureIndexChangeListener() {
                    @Override
                    public void OnPlanSelect(int position, Trx_PlanItem planItem) {
                        // Stores the tapped plan before goToNext reads it.
                        planItemJson = planItem;
                        goToNext();
                    }
                }, true);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerViewPlan.setLayoutManager(linearLayoutManager);

                recyclerViewPlan.setAdapter(planDetailsAdapter);
            }
        }
    }

    /**
     * Opens the purchase screen only while the activity context is still valid and a plan has been
     * picked. The plan travels as a JSON string under "planItem", so the receiving activity has to
     * parse the same Trx_PlanItem shape.
     */
    private void goToNext() {
        if (Trx_AppUtils.isValidContext(this)) {
            if (planItemJson != null) {
                Log.i(TAG, "OnPlanSelect: planItem : " + planItemJson);
                Intent nextIntent = new Intent(this, Trx_InAppPurchaseActivity.class);
                nextIntent.putExtra("planItem", gson.toJson(planItemJson, Trx_PlanItem.class));
                startActivity(nextIntent);
            }
        }
    }

    /**
     * Remote config picks the ad network: AdMob gets an adaptive banner in the container, and the
     * other branch loads a Facebook native banner into the view with the same id.
     */
    private void loadBanner() {
        if (frameLayout != null && Trx_AppUtils.isValidContext(this)) {
            if (Trx_RemoteConfigManager.getInstance().isAdmob()) {
                Trx_AdMobsConfigManager.getInstance().loadAdaptiveBannerWithFixHeight(frameLayout, this, true, Trx_AdMobsConfigManager.BannerAdDivider.BOTH, null);
            } else {
                FrameLayout facebook_banner = findViewById(R.id.bannerAdView);
                Trx_FacebookAdsConfigManager.loadNativeBannerFBAd(this, facebook_banner);
            }
        }
    }

    /**
     * GONE frees the space the banner took, unlike INVISIBLE.
     */
    private void hideBanner() {
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the shown prices from the store details cached in the session. For each of the
     * five plans it reads the cached JSON, parses it as SkuDetails, converts the micros to units
     * and writes the display string into a fixed list position. It runs on the UI thread, posted
     * from onSkuDetailsResponse after the cache writes. A plan with no cached details, or with
     * details that do not parse, keeps its remote-config price.
     */
    private void updateSubsPriceByCurrency() {
        Log.i(TAG, "updateSubsPriceByCurrency: ");
        SkuDetails basicSkuDetails = null;
        // An empty cached string skips parsing, and this plan keeps the price from remote config.
        if (!Trx_SessionManager.getInstance().getBasicPriceDetails().isEmpty()) {
            try {
                // A parse failure is reported with the cached JSON attached and leaves
                // basicSkuDetails null, so only the log below runs.
                basicSkuDetails = getGsonInstance().fromJson(Trx_SessionManager.getInstance().getBasicPriceDetails(), SkuDetails.class);
            } catch (Throwable e) {
                e.printStackTrace();
                throwSkuDetailsNonFatal(BASIC_PLAN, e, "updateSubsPriceByCurrency()");
            }

            if (basicSkuDetails != null) {
                long price_amount_micros = basicSkuDetails.getPriceAmountMicros();
                // Store prices come in micros. For example, 4990000 becomes 4.99f, and 5000000
                // becomes 5.0f, which getDisplayPrice treats as a whole amount.
                float price_per_month = price_amount_micros / 1000000f;

                try {
                    // Index 0 is the basic plan. If the list is shorter, the exception is recorded
                    // and the remaining plans are still processed.
                    planDetailsList.get(0).setPriceInApp(getDisplayPrice(price_per_month, basicSkuDetails.getPrice()));
                } catch (Exception exception) {
                    exception.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }

            } else {
                Log.i(TAG, "updateSubsPriceByCurrency: setDefaultOneMonthPrice() due to basicSkuDetails=NULL");
            }
        } else {
            Log.i(TAG, "updateSubsPriceByCurrency: setDefaultBasicPrice() due to getBasicPriceDetails=NULL from Trx_SessionManager");
        }

        // Same steps for the standard plan, written to index 1.
        SkuDetails standardSkuDetails = null;
        if (!Trx_SessionManager.getInstance().getStandardPriceDetails().isEmpty()) {
            try {
                standardSkuDetails = getGsonInstance().fromJson(Trx_SessionManager.getInstance().getStandardPriceDetails(), SkuDetails.class);
            } catch (Throwable e) {
                e.printStackTrace();
                throwSkuDetailsNonFatal(STANDARD_PLAN, e, "updateSubsPriceByCurrency()");
            }

            if (standardSkuDetails != null) {
                long temp_price_amount_micros = standardSkuDetails.getPriceAmountMicros();
                float price_per_month_update = temp_price_amount_micros / 1000000f;

                try {
                    planDetailsList.get(1).setPriceInApp(getDisplayPrice(price_per_month_update, standardSkuDetails.getPrice()));
                } catch (Exception exception) {
                    exception.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }

            } else {
                Log.i(TAG, "updateSubsPriceByCurrency: setDefaultSixMonthPrice() due to StandardSkuDetails=NULL");
            }
        } else {
            Log.i(TAG, "updateSubsPriceByCurrency: setDefaultSixMonthPrice() due to getActiveStandardPriceSkuDetails=NULL from Trx_SessionManager");
        }

        // Same steps for the silver plan, written to index 2.
        SkuDetails silverSkuDetails = null;
        if (!Trx_SessionManager.getInstance().getSilverPriceDetails().isEmpty()) {
            try {
                silverSkuDetails = getGsonInstance().fromJson(Trx_SessionManager.getInstance().getSilverPriceDetails(), SkuDetails.class);
            } catch (Throwable e) {
                e.printStackTrace();
                throwSkuDetailsNonFatal(SILVER_PLAN, e, "updateSubsPriceByCurrency()");
            }
            if (silverSkuDetails != null) {
                long silver_price_amount_micros = silverSkuDetails.getPriceAmountMicros();
                float silver_price_per_month = silver_price_amount_micros / 1000000f;
                try {
                    planDetailsList.get(2).setPriceInApp(getDisplayPrice(silver_price_per_month, silverSkuDetails.getPrice()));
                } catch (Exception exception) {
                    exception.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
            } else {
                Log.i(TAG, "updateSubsPriceByCurrency: setDefaultTwelveMonthPrice() due to monthlySkuDetails=NULL");
            }

        } else {
            Log.i(TAG, "updateSubsPriceByCurrency: setDefaultTwelveMonthPrice() due to getActiveSixMonthlyPriceSkuDetails=NULL from Trx_SessionManager");
        }

        // Same steps for the gold plan, written to index 3.
        SkuDetails goldSkuDetails = null;
        if (!Trx_SessionManager.getInstance().getGoldPriceDetails().isEmpty()) {
            try {
                goldSkuDetails = getGsonInstance().fromJson(Trx_SessionManager.getInstance().getGoldPriceDetails(), SkuDetails.class);
            } catch (Throwable e) {
                e.printStackTrace();
                throwSkuDetailsNonFatal(GOLD_PLAN, e, "updateSubsPriceByCurrency()");
            }

            if (goldSkuDetails != null) {
                long temp_price_amount_micros = goldSkuDetails.getPriceAmountMicros();
                float price_per_month_update = temp_price_amount_micros / 1000000f;

                try {
                    planDetailsList.get(3).setPriceInApp(getDisplayPrice(price_per_month_update, goldSkuDetails.getPrice()));
                } catch (Exception exception) {
                    exception.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
            } else {
                Log.i(TAG, "updateSubsPriceByCurrency: setDefaultGoldPrice() due to StandardSkuDetails=NULL");
            }
        } else {
            Log.i(TAG, "updateSubsPriceByCurrency: setDefaultGoldPrice() due to getActiveStandardPriceSkuDetails=NULL from Trx_SessionManager");
        }

        // Same steps for the diamond plan, written to index 4.
        SkuDetails diamondSkuDetails = null;
        if (!Trx_SessionManager.getInstance().getDiamondPriceDetails().isEmpty()) {
            try {
                diamondSkuDetails = getGsonInstance().fromJson(Trx_SessionManager.getInstance().getDiamondPriceDetails(), SkuDetails.class);
            } catch (Throwable e) {
                e.printStackTrace();
                throwSkuDetailsNonFatal(DIAMOND_PLAN, e, "updateSubsPriceByCurrency()");
            }

            if (diamondSkuDetails != null) {
                long diamond_price_amount_micros = diamondSkuDetails.getPriceAmountMicros();
                float diamond_price_per_month = diamond_price_amount_micros / 1000000f;

                try {
                    planDetailsList.get(4).setPriceInApp(getDisplayPrice(diamond_price_per_month, diamondSkuDetails.getPrice()));
                } catch (Exception exception) {
                    exception.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
            } else {
                Log.i(TAG, "updateSubsPriceByCurrency: setDefaultDiamondPrice() due to monthlySkuDetails=NULL");
            }
        } else {
            Log.i(TAG, "updateSubsPriceByCurrency: setDefaultDiamondPrice() due to getActiveSixMonthlyPriceSkuDetails=NULL from Trx_SessionManager");
        }

        // One notification after all five writes redraws every row once, not once per plan.
        if (planDetailsAdapter != null) {
            planDetailsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Trims a whole-number store price. With 5.0f and "$5.00", replace returns "$5". With 4.99f,
     * "$4.99" is returned unchanged. A price formatted with a comma, such as "5,00 €", contains no
     * ".00", so it also comes back unchanged.
     */
    private String getDisplayPrice(float price_per_month_update, String skuPrice) {
        boolean isInt = (price_per_month_update % 1 == 0);
        if (isInt) {
            return skuPrice.replace(".00", "");
        } else {
            return skuPrice;
        }
    }

    /**
     * Records a non-fatal exception whose message carries the parse error and the raw cached JSON
     * of the failing plan, chosen by the nested ternary. A code outside 1 to 5 attaches only the
     * bare "Price Details of" label.
     */
    private void throwSkuDetailsNonFatal(int plan, Throwable throwable, String function) {
        String exception_msg = Trx_AppUtils.throwFatalWithParams("InAppBilling", function, "Crash while parsing Json from session.\n --Crash Report: " + throwable.getMessage(), -1, appNAME, plan == BASIC_PLAN ? "Price Details of BASIC_PLAN : " + Trx_SessionManager.getInstance().getBasicPriceDetails() : plan == STANDARD_PLAN ? "Price Details of" + " STANDARD_PLAN : " + Trx_SessionManager.getInstance().getStandardPriceDetails() : plan == SILVER_PLAN ? "Price Details of" + " SILVER_PLAN : " + Trx_SessionManager.getInstance().getSilverPriceDetails() : plan == GOLD_PLAN ? "Price Details of" + " GOLD_PLAN : " + Trx_SessionManager.getInstance().getGoldPriceDetails() : plan == DIAMOND_PLAN ? "Price Details of" + " DIAMOND_PLAN : " + Trx_SessionManager.getInstance().getDiamondPriceDetails() : "Price Details of");
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        if (crashlytics != null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(exception_msg));
        }
    }

    /*
     * Start InApp payment
     */
    private void initInAppPayment() {
        // Set first so that later onResume calls skip billing setup, even if setup below throws.
        isInitPayment = true;
        // The listener is registered before the lists are handed over and the query starts, so
        // every callback of this setup reaches this activity.
        Trx_PurchaseBillingClient.getInstance().setBillingUpdatesListener(this, this);
        prepareSkuList();
        //Start query inventory.
        Trx_PurchaseBillingClient.getInstance().queryInventory(false);
    }

    /**
     * Builds the two product id lists from the application purchase type. INAPP puts only the
     * ad-free id in the in-app list. SUBS puts up to five subscription ids in the subscription
     * list. BOTH fills both lists. Any other value leaves both lists empty. Null or empty
     * subscription ids are skipped, so an unset resource adds no entry.
     */
    private void prepareSkuList() {
        //IN-APP product id list
        ArrayList<String> skuIdListINAPP = new ArrayList<>();
        //Subscription product id list
        ArrayList<String> skuIdListSub = new ArrayList<>();

        if (isApplicationPurchaseTypeInApp()) {
            skuIdListINAPP.add(PURCHASE_ID_AD_FREE);
        } else if (isApplicationPurchaseTypeSubs()) {
            String BASIC_SUBSCRIPTION_ID = getSubsUnit_ID(BASIC_PLAN);
            if (BASIC_SUBSCRIPTION_ID != null && !BASIC_SUBSCRIPTION_ID.isEmpty()) {
                skuIdListSub.add(BASIC_SUBSCRIPTION_ID);
            }

            String STANDARD_SUBSCRIPTION_ID = getSubsUnit_ID(STANDARD_PLAN);
            if (STANDARD_SUBSCRIPTION_ID != null && !STANDARD_SUBSCRIPTION_ID.isEmpty()) {
                skuIdListSub.add(STANDARD_SUBSCRIPTION_ID);
            }

            String SILVER_SUBSCRIPTION_ID = getSubsUnit_ID(SILVER_PLAN);
            if (SILVER_SUBSCRIPTION_ID != null && !SILVER_SUBSCRIPTION_ID.isEmpty()) {
                skuIdListSub.add(SILVER_SUBSCRIPTION_ID);
            }

            String GOLD_SUBSCRIPTION_ID = getSubsUnit_ID(GOLD_PLAN);
            if (GOLD_SUBSCRIPTION_ID != null && !GOLD_SUBSCRIPTION_ID.isEmpty()) {
                skuIdListSub.add(GOLD_SUBSCRIPTION_ID);
            }

            String DIAMOND_SUBSCRIPTION_ID = getSubsUnit_ID(DIAMOND_PLAN);
            if (DIAMOND_SUBSCRIPTION_ID != null && !DIAMOND_SUBSCRIPTION_ID.isEmpty()) {
                skuIdListSub.add(DIAMOND_SUBSCRIPTION_ID);
            }

        } else if (isApplicationPurchaseTypeBoth()) {
            // The BOTH branch repeats the in-app and subscription steps above in one list build.
            skuIdListINAPP.add(PURCHASE_ID_AD_FREE);

            String BASIC_SUBSCRIPTION_ID = getSubsUnit_ID(BASIC_PLAN);
            if (BASIC_SUBSCRIPTION_ID != null && !BASIC_SUBSCRIPTION_ID.isEmpty()) {
                skuIdListSub.add(BASIC_SUBSCRIPTION_ID);
            }

            String STANDARD_SUBSCRIPTION_ID = getSubsUnit_ID(STANDARD_PLAN);
            if (STANDARD_SUBSCRIPTION_ID != null && !STANDARD_SUBSCRIPTION_ID.isEmpty()) {
                skuIdListSub.add(STANDARD_SUBSCRIPTION_ID);
            }

            String SILVER_SUBSCRIPTION_ID = getSubsUnit_ID(SILVER_PLAN);
            if (SILVER_SUBSCRIPTION_ID != null && !SILVER_SUBSCRIPTION_ID.isEmpty()) {
                skuIdListSub.add(SILVER_SUBSCRIPTION_ID);
            }

            String GOLD_SUBSCRIPTION_ID = getSubsUnit_ID(GOLD_PLAN);
            if (GOLD_SUBSCRIPTION_ID != null && !GOLD_SUBSCRIPTION_ID.isEmpty()) {
                skuIdListSub.add(GOLD_SUBSCRIPTION_ID);
            }

            String DIAMOND_SUBSCRIPTION_ID = getSubsUnit_ID(DIAMOND_PLAN);
            if (DIAMOND_SUBSCRIPTION_ID != null && !DIAMOND_SUBSCRIPTION_ID.isEmpty()) {
                skuIdListSub.add(DIAMOND_SUBSCRIPTION_ID);
            }
        }
        // Both lists are always passed, even when one or both are empty.
        Trx_PurchaseBillingClient.getInstance().setSkuList(skuIdListINAPP, skuIdListSub);
    }

    //=================Query After Billing Flow starts ================//
    @Override
    public void onBillingClientSetupFinished() {
        // Setup success only logs here. The lists were already handed over in initInAppPayment.
        Log.i(TAG, "onBillingClientSetupFinished()");
    }

    @Override
    public void onBillingClientRetryFailed(Trx_PurchaseBillingClient.RetryComeFrom retryComeFrom) {
        // The snackbar appears only while the activity can still show UI. The retry origin is
        // logged either way.
        if (Trx_AppUtils.isValidContext(Trx_UpgradePlanActivity_InApp.this)) {
            Log.i(TAG, " >>> onReBuildBillingClient <<< : showSnackBar -> ");
            showSnackBar(errNoUnableToConnect);
        }
        retryComeFrom(retryComeFrom);
    }

    @Override
    public void onQueryPurchasesFailed(int responseCode, String message, int connecting_flow) {
        String function = "";
        String line = "";
        String reason = "";
        String exception_msg;

        switch (connecting_flow) {
            case 0:
                function = "establishConnection ";
                line = "onPurchasesUpdated()";
                reason = "Error occurred while BillingClient establish OR Purchase flow lunch failed.";
                exception_msg = Trx_AppUtils.throwFatalWithParams("InAppBilling", function, line, reason, responseCode, appNAME, message);
                break;
            case 1:
                function = "queryPurchasesAsync ";
                line = "onQueryPurchasesResponse()";
                reason = "Error occurred while QueryPurchase failed.";
                exception_msg = Trx_AppUtils.throwFatalWithParams("InAppBilling", function, line, reason, responseCode, appNAME, message);
                break;
            default:
                // function, line and reason keep their empty initial values in this case.
                exception_msg = Trx_AppUtils.throwFatalWithParams("InAppBilling", function, line, reason, responseCode, appNAME, message);
                break;
        }

        switch (responseCode) {
            // These codes show the store's message to the user but are not sent to Crashlytics.
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                Log.i(TAG, " >>> onQueryPurchasesFailed <<< : message : -> " + message);
                Log.i(TAG, " >>> onQueryPurchasesFailed <<< : exception_msg : -> " + exception_msg);
                showSnackBar(message);
                break;

            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i(TAG, " >>> onQueryPurchasesFailed <<< : message : -> " + message);
                break;

            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i(TAG, " >>> onQueryPurchasesFailed <<< : message : -> " + message);
                // The store says the item is already owned, so the user is marked purchased
                // without parsing any purchase.
                userHasAlreadyOwnedPremium();
                break;

            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                Log.i(TAG, " >>> onQueryPurchasesFailed <<< : message : -> " + message);
                Log.i(TAG, " >>> onQueryPurchasesFailed <<< : exception_msg : -> " + exception_msg);
                if (FirebaseCrashlytics.getInstance() != null) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception(exception_msg));
                }
                // Without billing, the purchase stored in the session is checked against the local
                // seven-day expiry rule, and the user may lose the ad-free flag.
                setPurchaseStateAfterBillingError();
                break;
            default:
                Log.i(TAG, " >>> onQueryPurchasesFailed <<< : message : -> " + message);
                Log.i(TAG, " >>> onQueryPurchasesFailed <<< : exception_msg : -> " + exception_msg);
                if (FirebaseCrashlytics.getInstance() != null) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception(exception_msg));
                }
                break;
        }
    }

    @Override
    public void onQueryPurchasesResponse(List<Purchase> purchasesList) {
        // updatePurchaseStatus is posted with runOnUiThread, so it runs on the main thread
        // whichever thread delivers the callback. A result that arrives after the activity is no
        // longer valid is dropped.
        if (Trx_AppUtils.isValidContext(Trx_UpgradePlanActivity_InApp.this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updatePurchaseStatus(purchasesList);
                }
            });
        }
    }

    @Override
    public void onPurchaseFlowLaunchingFailed(String message) {
        // A failed purchase-flow launch is only logged on this screen.
        Log.i(TAG, " >>> onPurchaseFlowLaunchingFailed <<< : msg : -> " + message);
    }

    /*
     * Notifies that a consumption operation finished.
     *
     * @param token  The token of the item that was just consumed.
     * @param result The result of the consumption operation.
     */
    @Override
    public void onConsumeFinished(String token, int result) {
        // After a consumption the success message shows, and then userHasNotPurchase clears the
        // stored purchase and the ad-free flag.
        Log.i(TAG, "onConsumeFinished()" + result);
        showSnackBar(getString(R.string.purchase_success));
        userHasNotPurchase();
    }

    @Override
    public void onConsumeFailed(String message) {
        // The failure message from the billing client is shown as is. showSnackBar skips null or
        // empty text.
        Log.i(TAG, " >>> onConsumeFailed <<< : message : -> " + message);
        showSnackBar(message);
    }

    @Override
    public void onSkuDetailsResponse(List<SkuDetails> skuDetailsList) {
        // Caches the store details for each known product. When a price has risen, it either asks
        // the user to confirm, or it queries purchases, and then it refreshes the shown prices.
        // The stored purchase is read first, because a subscription that matches it is compared
        // with its cached price before the cache is overwritten.
        Log.i(TAG, " >>> onSkuDetailsResponse <<< :  -> skuDetailsList : " + skuDetailsList.size());
        // Subscription whose price went up since the user bought it
        SkuDetails priceChangedSkuDetails = null;
        String purchaseSkuId = "";

        Purchase purchase = null;
        try {
            // Any parse error is swallowed and leaves purchase null, so no SKU takes part in the
            // price-change check below.
            purchase = getGsonInstance().fromJson(Trx_SessionManager.getInstance().getKeyPurchasedDetail(), Purchase.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (purchase != null) {
            Log.i(TAG, " >>> onSkuDetailsResponse <<< : purchase != null -> ");
            // Only a non-auto-renewing stored purchase sets purchaseSkuId. For an auto-renewing
            // one every plan's cache is simply overwritten, and no price-change dialog follows.
            if (purchase.getSkus() != null && purchase.getSkus().size() > 0 && !purchase.isAutoRenewing()) {
                // The first non-empty SKU of the purchase wins, and any later ones are ignored.
                for (String sku : purchase.getSkus()) {
                    if (sku != null && sku.length() > 0) {
                        Log.i(TAG, " >>> onSkuDetailsResponse <<< : SKU id matched -> ");
                        purchaseSkuId = sku;
                        break;
                    }
                }
            }
        } else {
            Log.i(TAG, " >>> onSkuDetailsResponse <<< : Purchase getting NULL -> ");
        }

        if (skuDetailsList != null && skuDetailsList.size() > 0) {
            for (SkuDetails skuDetails : skuDetailsList) {
                if (skuDetails != null) {
                    String sku_id = skuDetails.getSku();
                    String price_from_playStore = skuDetails.getPrice();
                    String price_mcurrency = skuDetails.getPriceCurrencyCode();
                    long priceAmountMicros = skuDetails.getPriceAmountMicros();
                    String original_price = skuDetails.getOriginalPrice();
                    // The ad-free product's details are cached whole as JSON. There is no
                    // price-change check for it.
                    if (PURCHASE_ID_AD_FREE.equals(sku_id)) {
                        //=========================Consumable=====================================//
                        Log.e(TAG, "Currant Price : " + price_from_playStore);
                        Log.e(TAG, "Currant Currency : " + price_mcurrency);
                        String skuDetailsFoAdFree = getGsonInstance().toJson(skuDetails, SkuDetails.class);
                        Trx_SessionManager.getInstance().setRemoveAdsPurchaseDetails(skuDetailsFoAdFree);
                        //=========================Consumable end=====================================//

                    } else if (getSubsUnit_ID(BASIC_PLAN).equals(sku_id)) {
                        long price_amount_micros_one = priceAmountMicros;
                        float price_per_month_one = price_amount_micros_one / 1000000;
                        Log.e(TAG, "BASIC_PLAN Currant Price : " + price_from_playStore);
                        Log.e(TAG, "BASIC_PLAN Currant price_amount_micros : " + price_amount_micros_one);
                        Log.e(TAG, "BASIC_PLAN Currant price_per_month : " + price_per_month_one);
                        Log.e(TAG, "BASIC_PLAN Currant Currency : " + price_mcurrency);
                        Log.e(TAG, "BASIC_PLAN Currant original_price : " + original_price);

                        try {
                            // Price-change rule: if the purchased plan's cached price is lower
                            // than the new one, the new details are held for the dialog and the
                            // cache keeps the old price. For example, cached 4990000 against a new
                            // 5990000 flags a change, while an equal or lower price simply
                            // overwrites the cache.
                            if (purchaseSkuId != null && !purchaseSkuId.isEmpty() && getSubsUnit_ID(BASIC_PLAN).equals(purchaseSkuId)) {
                                SkuDetails basicPreviousSkuDetails = getGsonInstance().fromJson(Trx_SessionManager.getInstance().getBasicPriceDetails(), SkuDetails.class);
                                if (basicPreviousSkuDetails != null && basicPreviousSkuDetails.getPriceAmountMicros() < price_amount_micros_one) {
                                    Log.i(TAG, "querySubs :onSkuDetailsResponse: user has purchased 1 monthly subscription and price changed");
                                    // If more than one plan is flagged, the last one in
                                    // skuDetailsList is the one the dialog shows.
                                    priceChangedSkuDetails = skuDetails;
                                } else {
                                    Log.i(TAG, " >>> onSkuDetailsResponse <<< : setMonthlyPriceDetails  -> " + skuDetails);
                                    Trx_SessionManager.getInstance().setBasicPriceDetails(getGsonInstance().toJson(skuDetails, SkuDetails.class));
                                }
                            } else {
                                Log.i(TAG, " >>> onSkuDetailsResponse <<< : setMonthlyPriceDetails  -> ");
                                Trx_SessionManager.getInstance().setBasicPriceDetails(getGsonInstance().toJson(skuDetails, SkuDetails.class));
                            }
                        } catch (Throwable e) {
                            // Any failure while parsing or serializing is reported with this
                            // plan's cached JSON, and the cache for this SKU stays unchanged.
                            throwQuerySkuDetailsNonFatal(BASIC_PLAN, e);
                        }
                    } else if (getSubsUnit_ID(STANDARD_PLAN).equals(sku_id)) {
                        // The standard plan follows the same compare-or-overwrite rule against its
                        // own cache.
                        long temp_price_amount_micros_3 = priceAmountMicros;
                        Log.e(TAG, "STANDARD_PLAN Currant Price : " + price_from_playStore);
                        Log.e(TAG, "STANDARD_PLAN Currant price_amount_micros : " + temp_price_amount_micros_3);
                        Log.e(TAG, "STANDARD_PLAN Currant Currency : " + price_mcurrency);

                        try {
                            if (purchaseSkuId != null && !purchaseSkuId.isEmpty() && getSubsUnit_ID(STANDARD_PLAN).equals(purchaseSkuId)) {
                                SkuDetails previousActiveStandardPriceSkuDetails = getGsonInstance().fromJson(Trx_SessionManager.getInstance().getStandardPriceDetails(), SkuDetails.class);
                                if (previousActiveStandardPriceSkuDetails != null && previousActiveStandardPriceSkuDetails.getPriceAmountMicros() < temp_price_amount_micros_3) {
                                    Log.i(TAG, "querySubs :onSkuDetailsResponse: user has purchased 6 monthly subscription and price changed");
                                    priceChangedSkuDetails = skuDetails;
                                } else {
                                    Log.i(TAG, " >>> onSkuDetailsResponse <<< : setActiveStandardPriceSkuDetails -> ");
                                    Trx_SessionManager.getInstance().setStandardPriceDetails(getGsonInstance().toJson(skuDetails, SkuDetails.class));
                                }
                            } else {
                                Log.i(TAG, " >>> onSkuDetailsResponse <<< : setActiveStandardPriceSkuDetails -> ");
                                Trx_SessionManager.getInstance().setStandardPriceDetails(getGsonInstance().toJson(skuDetails, SkuDetails.class));
                            }
                        } catch (Throwable e) {
                            throwQuerySkuDetailsNonFatal(STANDARD_PLAN, e);
                        }

                    } else if (getSubsUnit_ID(SILVER_PLAN).equals(sku_id)) {
                        // The silver plan follows the same compare-or-overwrite rule against its
                        // own cache.
                        long temp_price_amount_micros_4 = priceAmountMicros;
                        Log.e(TAG, "SILVER_PLAN Currant Price : " + price_from_playStore);
                        Log.e(TAG, "SILVER_PLAN Currant price_amount_micros : " + temp_price_amount_micros_4);
                        Log.e(TAG, "SILVER_PLAN Currant Currency : " + price_mcurrency);
                        try {
                            if (purchaseSkuId != null && !purchaseSkuId.isEmpty() && getSubsUnit_ID(SILVER_PLAN).equals(purchaseSkuId)) {
                                SkuDetails ActiveSilverPriceSkuDetails = getGsonInstance().fromJson(Trx_SessionManager.getInstance().getSilverPriceDetails(), SkuDetails.class);
                                if (ActiveSilverPriceSkuDetails != null && ActiveSilverPriceSkuDetails.getPriceAmountMicros() < temp_price_amount_micros_4) {
                                    Log.i(TAG, "querySubs: onSkuDetailsResponse: user has purchased yearly subscription and price changed");
                                    priceChangedSkuDetails = skuDetails;
                                } else {
                                    Log.i(TAG, " >>> onSkuDetailsResponse <<< : setActiveSilverPriceSkuDetails -> ");
                                    Trx_SessionManager.getInstance().setSilverPriceDetails(getGsonInstance().toJson(skuDetails, SkuDetails.class));
                                }
                            } else {
                                Log.i(TAG, " >>> onSkuDetailsResponse <<< : setActiveSilverPriceSkuDetails -> ");
                                Trx_SessionManager.getInstance().setSilverPriceDetails(getGsonInstance().toJson(skuDetails, SkuDetails.class));
                            }
                        } catch (Throwable e) {
                            throwQuerySkuDetailsNonFatal(SILVER_PLAN, e);
                        }


                    } else if (getSubsUnit_ID(GOLD_PLAN).equals(sku_id)) {
                        // The gold plan follows the same compare-or-overwrite rule against its own
                        // cache.
                        long temp_price_amount_micros_5 = priceAmountMicros;
                        Log.e(TAG, "GOLD_PLAN Currant Price : " + price_from_playStore);
                        Log.e(TAG, "GOLD_PLAN Currant price_amount_micros : " + temp_price_amount_micros_5);
                        Log.e(TAG, "GOLD_PLAN Currant Currency : " + price_mcurrency);
                        try {
                            if (purchaseSkuId != null && !purchaseSkuId.isEmpty() && getSubsUnit_ID(GOLD_PLAN).equals(purchaseSkuId)) {
                                SkuDetails ActiveGoldPriceSkuDetails = getGsonInstance().fromJson(Trx_SessionManager.getInstance().getGoldPriceDetails(), SkuDetails.class);
                                if (ActiveGoldPriceSkuDetails != null && ActiveGoldPriceSkuDetails.getPriceAmountMicros() < temp_price_amount_micros_5) {
                                    Log.i(TAG, "querySubs: onSkuDetailsResponse: user has purchased yearly subscription and price changed");
                                    priceChangedSkuDetails = skuDetails;
                                } else {
                                    Log.i(TAG, " >>> onSkuDetailsResponse <<< : setActiveTwelveMonthlyPriceSkuDetails -> ");
                                    Trx_SessionManager.getInstance().setGoldPriceDetails(getGsonInstance().toJson(skuDetails, SkuDetails.class));
                                }
                            } else {
                                Log.i(TAG, " >>> onSkuDetailsResponse <<< : setActiveTwelveMonthlyPriceSkuDetails -> ");
                                Trx_SessionManager.getInstance().setGoldPriceDetails(getGsonInstance().toJson(skuDetails, SkuDetails.class));
                            }
                        } catch (Throwable e) {
                            throwQuerySkuDetailsNonFatal(GOLD_PLAN, e);
                        }

                    } else if (getSubsUnit_ID(DIAMOND_PLAN).equals(sku_id)) {
                        // The diamond plan follows the same compare-or-overwrite rule against its
                        // own cache.
                        long temp_price_amount_micros_6 = priceAmountMicros;
                        Log.e(TAG, "SILVER_PLAN Currant Price : " + price_from_playStore);
                        Log.e(TAG, "SILVER_PLAN Currant price_amount_micros : " + temp_price_amount_micros_6);
                        Log.e(TAG, "SILVER_PLAN Currant Currency : " + price_mcurrency);
                        try {
                            if (purchaseSkuId != null && !purchaseSkuId.isEmpty() && getSubsUnit_ID(DIAMOND_PLAN).equals(purchaseSkuId)) {
                                SkuDetails ActiveDiamondPriceSkuDetails = getGsonInstance().fromJson(Trx_SessionManager.getInstance().getDiamondPriceDetails(), SkuDetails.class);
                                if (ActiveDiamondPriceSkuDetails != null && ActiveDiamondPriceSkuDetails.getPriceAmountMicros() < temp_price_amount_micros_6) {
                                    Log.i(TAG, "querySubs: onSkuDetailsResponse: user has purchased yearly subscription and price changed");
                                    priceChangedSkuDetails = skuDetails;
                                } else {
                                    Log.i(TAG, " >>> onSkuDetailsResponse <<< : setActiveDiamondPriceSkuDetails -> ");
                                    Trx_SessionManager.getInstance().setDiamondPriceDetails(getGsonInstance().toJson(skuDetails, SkuDetails.class));
                                }
                            } else {
                                Log.i(TAG, " >>> onSkuDetailsResponse <<< : setActiveDiamondPriceSkuDetails -> ");
                                Trx_SessionManager.getInstance().setDiamondPriceDetails(getGsonInstance().toJson(skuDetails, SkuDetails.class));
                            }
                        } catch (Throwable e) {
                            throwQuerySkuDetailsNonFatal(DIAMOND_PLAN, e);
                        }
                    }
                }
            }

            // The two paths exclude each other. While a price change waits for confirmation,
            // purchases are not queried in this pass.
            if (priceChangedSkuDetails != null) {
                Trx_PurchaseBillingClient.getInstance().showPriceChangedDialog(priceChangedSkuDetails);
            } else {
                Trx_PurchaseBillingClient.getInstance().queryPurchases(true);
            }

            // Runs after the cache writes above, so the refreshed rows use the new details. A plan
            // flagged for a price change keeps showing its old cached price.
            if (Trx_AppUtils.isValidContext(Trx_UpgradePlanActivity_InApp.this)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, " >>> run <<< : runnableForUi -> ");
                        updateSubsPriceByCurrency();
                    }
                });
            }
        } else {
            // With no details, no purchase query is started from here and the shown prices stay as
            // they were.
            Log.e(TAG, "skuDetailsList is null");
        }
    }

    @Override
    public void onSkuDetailsFailed(BillingResult billingResult, String message) {
        Log.i(TAG, " >>> onSkuDetailsFailed <<< :  -> message : " + message);
        if (billingResult != null) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                if (Trx_AppUtils.isValidContext(Trx_UpgradePlanActivity_InApp.this)) {
                    showSnackBar(errNoUnableToConnect);
                }
            }
        } else {
            Log.i(TAG, " >>> onSkuDetailsFailed <<< : billingResult Getting null  -> message : " + message);
        }
    }

    @Override
    public void onPriceChangeConfirmationResult(BillingResult result, SkuDetails sku) {
        // On acceptance, the confirmed details replace the cache of the matching plan. The next
        // onSkuDetailsResponse then compares against the higher price and stops flagging it.
        // result is dereferenced without a check, so a null result throws here.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.i(TAG, "onPriceChangeConfirmationResult: new Price Accepted.");
            if (sku != null && sku.getSku() != null && !sku.getSku().isEmpty()) {
                String sku_id = sku.getSku();
                if (getSubsUnit_ID(BASIC_PLAN).equals(sku_id)) {
                    Trx_SessionManager.getInstance().setBasicPriceDetails(getGsonInstance().toJson(sku, SkuDetails.class));
                } else if (getSubsUnit_ID(STANDARD_PLAN).equals(sku_id)) {
                    Trx_SessionManager.getInstance().setStandardPriceDetails(getGsonInstance().toJson(sku, SkuDetails.class));
                } else if (getSubsUnit_ID(SILVER_PLAN).equals(sku_id)) {
                    Trx_SessionManager.getInstance().setSilverPriceDetails(getGsonInstance().toJson(sku, SkuDetails.class));
                } else if (getSubsUnit_ID(GOLD_PLAN).equals(sku_id)) {
                    Trx_SessionManager.getInstance().setGoldPriceDetails(getGsonInstance().toJson(sku, SkuDetails.class));
                } else if (getSubsUnit_ID(DIAMOND_PLAN).equals(sku_id)) {
                    Trx_SessionManager.getInstance().setDiamondPriceDetails(getGsonInstance().toJson(sku, SkuDetails.class));
                }
            }
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // The cache keeps the old lower price, so a later details response can flag the same
            // change again.
            Log.i(TAG, "onPriceChangeConfirmationResult: new Price Canceled.");
        } else {
            Log.i(TAG, "onPriceChangeConfirmationResult: billingResult.getDebugMessage():  " + result.getDebugMessage());
            Log.i(TAG, "onPriceChangeConfirmationResult: new Price Canceled due to other reason.");
        }
    }

    @Override
    public void onPriceChangeConfirmationFailed(String message) {
        // Only logs. The cached prices stay as they were.
        Log.i(TAG, " >>> onPriceChangeConfirmationFailed <<< :  -> " + message);
    }

    /**
     * Fallback when billing is unavailable. It runs only if the session says the user is ad-free.
     * The stored purchase is parsed, and its first non-empty SKU is taken. A missing purchase, SKU
     * or time clears the state. A subscription SKU keeps the state only while isValideSubscription
     * says it has not expired. The ad-free in-app SKU matches none of the branches, so its state
     * is left unchanged.
     */
    private void setPurchaseStateAfterBillingError() {
        if (Trx_SessionManager.getInstance().isPurchasedAdFree()) {
            if (Trx_SessionManager.getInstance().getKeyPurchasedDetail() != null && !Trx_SessionManager.getInstance().getKeyPurchasedDetail().isEmpty()) {
                Purchase purchase = null;
                try {
                    purchase = getGsonInstance().fromJson(Trx_SessionManager.getInstance().getKeyPurchasedDetail(), Purchase.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                String purchase_sku_id = "";
                if (purchase != null && purchase.getSkus() != null && purchase.getSkus().size() > 0) {
                    for (String sku : purchase.getSkus()) {
                        if (sku != null && sku.length() > 0) {
                            purchase_sku_id = sku;
                            break;
                        }
                    }
                }
                // A zero time counts as missing, and the else branch then clears the purchase.
                long purchaseTime = 0;
                if (purchase != null && purchase.getPurchaseTime() != 0) {
                    purchaseTime = purchase.getPurchaseTime();
                }

                if (purchase != null && purchase_sku_id != null && !purchase_sku_id.isEmpty() && purchaseTime != 0) {
                    if (getSubsUnit_ID(BASIC_PLAN).equals(purchase_sku_id)) {
                        Log.i(TAG, "setPurchaseStateAfterBillingError: Purchase BASIC_PLAN ");
                        // BASIC_PURCHASE_ID is the same value getSubsUnit_ID(BASIC_PLAN) returns,
                        // so the expiry check takes its basic branch. Each of the other plans
                        // pairs the same way below.
                        if (!isValideSubscription(purchase.getPurchaseTime(), BASIC_PURCHASE_ID)) {
                            userHasNotPurchase();
                        }

                    } else if (getSubsUnit_ID(STANDARD_PLAN).equals(purchase_sku_id)) {
                        Log.i(TAG, "setPurchaseStateAfterBillingError: Purchase STANDARD_PLAN ");
                        if (!isValideSubscription(purchase.getPurchaseTime(), STANDARD_PURCHASE_ID)) {
                            userHasNotPurchase();
                        }

                    } else if (getSubsUnit_ID(SILVER_PLAN).equals(purchase_sku_id)) {
                        Log.i(TAG, "setPurchaseStateAfterBillingError: Purchase SILVER_PLAN ");
                        if (!isValideSubscription(purchase.getPurchaseTime(), SILVER_PURCHASE_ID)) {
                            userHasNotPurchase();
                        }

                    } else if (getSubsUnit_ID(GOLD_PLAN).equals(purchase_sku_id)) {
                        Log.i(TAG, "setPurchaseStateAfterBillingError: Purchase GOLD_PLAN ");
                        if (!isValideSubscription(purchase.getPurchaseTime(), GOLD_PURCHASE_ID)) {
                            userHasNotPurchase();
                        }

                    } else if (getSubsUnit_ID(DIAMOND_PLAN).equals(purchase_sku_id)) {
                        Log.i(TAG, "setPurchaseStateAfterBillingError: Purchase DIAMOND_PLAN ");
                        if (!isValideSubscription(purchase.getPurchaseTime(), DIAMOND_PURCHASE_ID)) {
                            userHasNotPurchase();
                        }

                    }
                } else {
                    userHasNotPurchase();
                    Log.i(TAG, "setPurchaseStateAfterBillingError :  purchase ==null || purchase_sku_id==NULL || purchaseTime=0");
                }
            } else {
                userHasNotPurchase();
                Log.i(TAG, "setPurchaseStateAfterBillingError 2 : APP IS NOT PURCHASED !!");
            }
        } else {
            Log.i(TAG, "setPurchaseStateAfterBillingError 1 : APP IS NOT PURCHASED !!");
        }
    }

    /**
     * Returns true while the purchase time plus seven days is not yet before now. For example, a
     * purchase on the 1st at 10:00 expires on the 8th at 10:00, and a check on the 9th returns
     * false. A null or zero time, an empty id, or an id that matches no plan returns false. All
     * five plan branches add the same seven days.
     */
    private Boolean isValideSubscription(Long purchaseTimeStamp_get, String mItemSkuId) {
        Boolean aBoolean = false;

        if (purchaseTimeStamp_get != null && purchaseTimeStamp_get != 0 && mItemSkuId != null && !mItemSkuId.equals("")) {
            Date purchaseDate_get = new Date(purchaseTimeStamp_get);
            Date mDate = new Date();
            // The formatter only feeds the log lines and uses the device's default locale.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

            Calendar c = Calendar.getInstance();
            c.setTime(purchaseDate_get);

            if (mItemSkuId.equals(getSubsUnit_ID(BASIC_PLAN))) {
                int add_day = 7;

                // Calendar.add carries across months and years, so 28 January plus seven days
                // gives 4 February.
                c.add(Calendar.DAY_OF_MONTH, add_day);
                Date purchase_expire_date = c.getTime();
                String purchase_expire_date_get_date = df.format(purchase_expire_date);
                Log.i(TAG, "BASIC_PLAN Expire Date :" + purchase_expire_date_get_date);
                // before() is strict, so an expiry exactly equal to now still counts as valid.
                if (purchase_expire_date.before(mDate)) {
                    //If Purchase Expired
                    return false;
                } else {
                    return true;
                }
            } else if (mItemSkuId.equals(getSubsUnit_ID(STANDARD_PLAN))) {
                int add_day = 7;

                c.add(Calendar.DAY_OF_MONTH, add_day);
                Date purchase_expire_date = c.getTime();
                String purchase_expire_date_get_date = df.format(purchase_expire_date);
                Log.i(TAG, "STANDARD_PLAN Expire Date :" + purchase_expire_date_get_date);
                if (purchase_expire_date.before(mDate)) {
                    //If Purchase Expired
                    return false;
                } else {
                    return true;
                }

            } else if (mItemSkuId.equals(getSubsUnit_ID(SILVER_PLAN))) {
                int add_day = 7;

                c.add(Calendar.DAY_OF_MONTH, add_day);
                Date purchase_expire_date = c.getTime();
                String purchase_expire_date_get_date = df.format(purchase_expire_date);
                Log.i(TAG, "SILVER_PLAN Expire Date :" + purchase_expire_date_get_date);
                if (purchase_expire_date.before(mDate)) {
                    //Purchase expired
                    return false;
                } else {
                    return true;
                }

            } else if (mItemSkuId.equals(getSubsUnit_ID(GOLD_PLAN))) {
                int add_day = 7;

                c.add(Calendar.DAY_OF_MONTH, add_day);
                Date purchase_expire_date = c.getTime();
                String purchase_expire_date_get_date = df.format(purchase_expire_date);
                Log.i(TAG, "SILVER_PLAN Expire Date :" + purchase_expire_date_get_date);
                if (purchase_expire_date.before(mDate)) {
                    //Purchase expired
                    return false;
                } else {
                    return true;
                }

            } else if (mItemSkuId.equals(getSubsUnit_ID(DIAMOND_PLAN))) {
                int add_day = 7;

                c.add(Calendar.DAY_OF_MONTH, add_day);
                Date purchase_expire_date = c.getTime();
                String purchase_expire_date_get_date = df.format(purchase_expire_date);
                Log.i(TAG, "SILVER_PLAN Expire Date :" + purchase_expire_date_get_date);
                if (purchase_expire_date.before(mDate)) {
                    //Purchase expired
                    return false;
                } else {
                    return true;
                }

            }
        } else {
            aBoolean = false;
        }

        return aBoolean;
    }

    /**
     * Reports a failure in onSkuDetailsResponse with the same plan-to-cached-JSON selection as
     * throwSkuDetailsNonFatal, labelled as part of the inventory query.
     */
    private void throwQuerySkuDetailsNonFatal(int plan, Throwable throwable) {
        String function = "Query Inventory";
        String line = "onSkuDetailsResponse()";
        String reason = "Query Inventory getting a crash while parsing Json from session.\n --Crash Report: " + throwable.getMessage();
        String exception_msg = Trx_AppUtils.throwFatalWithParams("InAppBilling", function, line, reason, -1, appNAME, plan == BASIC_PLAN ? "Price Details of BASIC_PLAN : " + Trx_SessionManager.getInstance().getBasicPriceDetails() : plan == STANDARD_PLAN ? "Price Details of" + " STANDARD_PLAN : " + Trx_SessionManager.getInstance().getStandardPriceDetails() : plan == SILVER_PLAN ? "Price Details of" + " SILVER_PLAN : " + Trx_SessionManager.getInstance().getSilverPriceDetails() : plan == GOLD_PLAN ? "Price Details of" + " GOLD_PLAN : " + Trx_SessionManager.getInstance().getGoldPriceDetails() : plan == DIAMOND_PLAN ? "Price Details of" + " DIAMOND_PLAN : " + Trx_SessionManager.getInstance().getDiamondPriceDetails() : "Price Details of");
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        if (crashlytics != null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(exception_msg));
        }
    }

    /**
     * Applies the purchases returned by the store. Every PURCHASED purchase with a known SKU is
     * stored and sets the ad-free flag. The last PENDING purchase gets the pending-payment dialog.
     * If the list is empty or null, or holds no PURCHASED entry, the stored purchase and the flag
     * are cleared.
     */
    private void updatePurchaseStatus(List<Purchase> purchases) {
        Log.i(TAG, " >>> updatePurchaseStatus <<< :  -> ");
        if (purchases != null && purchases.size() > 0) {
            Log.i(TAG, "updatePurchaseStatus() => " + purchases.size());
            boolean ifUserHasAtLeastOnePurchase = false;
            boolean ifUserHasAtLeastOnePendingIntent = false;
            Purchase mPurchase = null;
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                if (purchase != null) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        Log.i(TAG, " >>> updatePurchaseStatus <<< : Purchase.PurchaseState.PURCHASED -> ");
                        // Set before any SKU is matched, so a purchased item with only unknown
                        // SKUs prevents the clearing below without setting the flag.
                        ifUserHasAtLeastOnePurchase = true;
                        if (purchase.getSkus() != null && purchase.getSkus().size() > 0) {
                            ArrayList<String> purchaseSkus = purchase.getSkus();

                            Log.i(TAG, " updatePurchaseStatus : purchaseSkus: " + purchaseSkus.toString());
                            for (String purchaseSku : purchaseSkus) {
                                if (purchaseSku != null && !purchaseSku.isEmpty()) {
                                    Log.i(TAG, " updatePurchaseStatus : purchaseSku: " + purchaseSku);

                                    // The ad-free id takes the in-app path and the five
                                    // subscription ids take the subscription path. Both paths end
                                    // with the flag set true. If several purchases match, the last
                                    // one processed is the one stored.
                                    if (PURCHASE_ID_AD_FREE.equals(purchaseSku)) {//remove ads
                                        Log.i(TAG, "updatePurchaseStatus: User has purchased consumable product.");
                                        successfullyPurchase(purchase, true);

                                    } else if (getSubsUnit_ID(BASIC_PLAN).equals(purchaseSku)) {
                                        Log.i(TAG, "updatePurchaseStatus: User has purchased BASIC_PLAN subs product.");
                                        successfullyPurchase(purchase, false);

                                    } else if (getSubsUnit_ID(STANDARD_PLAN).equals(purchaseSku)) {
                                        Log.i(TAG, "updatePurchaseStatus: User has purchased STANDARD_PLAN subs product.");
                                        successfullyPurchase(purchase, false);

                                    } else if (getSubsUnit_ID(SILVER_PLAN).equals(purchaseSku)) {
                                        Log.i(TAG, "updatePurchaseStatus: User has purchased SILVER_PLAN product.");
                                        successfullyPurchase(purchase, false);

                                    } else if (getSubsUnit_ID(GOLD_PLAN).equals(purchaseSku)) {
                                        Log.i(TAG, "updatePurchaseStatus: User has purchased GOLD_PLAN product.");
                                        successfullyPurchase(purchase, false);

                                    } else if (getSubsUnit_ID(DIAMOND_PLAN).equals(purchaseSku)) {
                                        Log.i(TAG, "updatePurchaseStatus: User has purchased DIAMOND_PLAN product.");
                                        successfullyPurchase(purchase, false);
                                    }
                                }
                            }
                        }
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        Log.i(TAG, "onPurchasesUpdated: PENDING");
                        ifUserHasAtLeastOnePendingIntent = true;
                        // A later pending purchase replaces an earlier one, so the dialog shows
                        // only one of them.
                        mPurchase = purchase;
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                        Log.i(TAG, "onPurchasesUpdated: UNSPECIFIED_STATE");
                    }
                }
            }

            if (ifUserHasAtLeastOnePendingIntent) {
                if (null != mPurchase) {
                    Log.i(TAG, " >>> updatePurchaseStatus <<< : showPendingPaymentDialog -> ");
                    Trx_PurchaseBillingClient.getInstance().showPendingPaymentDialog(mPurchase);
                }
            } else {
                Log.i(TAG, "onPurchasesUpdated: no pending payments");
            }

            // Clearing depends only on the absence of PURCHASED entries. Pending purchases do not
            // prevent it.
            if (!ifUserHasAtLeastOnePurchase) {
                Log.i(TAG, "onPurchasesUpdated > ifUserHasAtLeastOnePurchase = FALSE > userHasNotPurchase");
                userHasNotPurchase();
            }
        } else {
            Log.i(TAG, "onPurchasesUpdated > userHasNotPurchase");
            userHasNotPurchase();
        }
    }

    /**
     * Stores the whole Purchase object, serialized by Gson, in the session. onSkuDetailsResponse
     * and setPurchaseStateAfterBillingError parse it back, so its shape must stay readable as
     * Purchase.
     */
    private void successfullyPurchase(Purchase purchase, boolean isRemoveAdsInAppPurchase) {
        Log.e(TAG, "*************** User Purchase successful  *****************");
        if (purchase != null && purchase.getOriginalJson() != null && !purchase.getOriginalJson().isEmpty()) {
            Log.i(TAG, "successfullyPurchase : Original JSON:" + purchase.getOriginalJson());
        }

        Trx_SessionManager.getInstance().setKeyPurchasedDetail(getGsonInstance().toJson(purchase, Purchase.class));
        if (isRemoveAdsInAppPurchase) {
            userHasPurchasedPremiumInApp();
        } else {
            userHasPurchasedPremiumSubs();
        }
    }

    /**
     * Clears the stored purchase and the ad-free flag together, so later readers never find one
     * without the other.
     */
    private void userHasNotPurchase() {
        Log.e(TAG, "*************** User has not Purchase version *****************");
        Trx_SessionManager.getInstance().setKeyPurchasedDetail("");
        Trx_SessionManager.getInstance().setIsPurchaseAdFree(false);
    }

    /**
     * Sets the same flag as userHasPurchasedPremiumSubs, so in-app and subscription purchases have
     * the same effect on this screen.
     */
    private void userHasPurchasedPremiumInApp() {
        Trx_SessionManager.getInstance().setIsPurchaseAdFree(true);
    }

    private void userHasPurchasedPremiumSubs() {
        Trx_SessionManager.getInstance().setIsPurchaseAdFree(true);
    }

    /**
     * Chosen by the current purchase type. An empty type takes the subscription branch, and both
     * branches set the same flag.
     */
    private void userHasAlreadyOwnedPremium() {
        //previous purchase
        if (isCurrentPurchaseTypeInApp()) {
            userHasPurchasedPremiumInApp();
        } else {
            userHasPurchasedPremiumSubs();
        }

    }


    /**
     * Only logs where the failed retry came from. No new retry is started here.
     */
    private void retryComeFrom(Trx_PurchaseBillingClient.RetryComeFrom RetryComeFrom) {
        switch (RetryComeFrom) {
            case QUERY_INVENTORY: {
                Log.i(TAG, " >>> retryComeFrom <<< : QUERY_INVENTORY -> ");
            }
            break;
            case QUERY_PURCHASE: {
                Log.i(TAG, " >>> retryComeFrom <<< : QUERY_PURCHASE -> ");
            }
            break;
            default:
                Log.i(TAG, "<<< retryComeFrom >>>: NONE ");
                break;
        }
    }

    //======= UTILITIES ==========//
    private String getSubsUnit_ID(int subsUnit_index) {
        Log.i(TAG, "getSubsUnit_ID: ");
        switch (subsUnit_index) {
            case BASIC_PLAN:
                return BASIC_PURCHASE_ID;
            case STANDARD_PLAN:
                return STANDARD_PURCHASE_ID;
            case SILVER_PLAN:
                return SILVER_PURCHASE_ID;
            case GOLD_PLAN:
                return GOLD_PURCHASE_ID;
            case DIAMOND_PLAN:
                return DIAMOND_PURCHASE_ID;
            default:
                return "";
        }
    }

    /**
     * INAPP and SUBS map directly. For BOTH, the default selection decides: 1 to 5 gives the
     * subscription type and 6 gives in-app. Any other value leaves CURRANT_PURCHASE_TYPE at its
     * previous value, which is empty after construction.
     */
    private void setCurrentPurchaseType() {
        Log.i(TAG, "setCurrentPurchaseType: ");
        //Check Developer specific Setting
        if (isApplicationPurchaseTypeInApp()) {
            CURRANT_PURCHASE_TYPE = PURCHASE_TYPE_INAPP;
        } else if (isApplicationPurchaseTypeSubs()) {
            CURRANT_PURCHASE_TYPE = PURCHASE_TYPE_SUB;
        } else if (isApplicationPurchaseTypeBoth()) {
            //Adjust according to Default purchase type
            switch (DEFAULT_PURCHASE_SELECTION) {
                case BASIC_PLAN:
                case STANDARD_PLAN:
                case SILVER_PLAN:
                case GOLD_PLAN:
                case DIAMOND_PLAN:
                    CURRANT_PURCHASE_TYPE = PURCHASE_TYPE_SUB;
                    break;
                case ONE_TIME:
                    CURRANT_PURCHASE_TYPE = PURCHASE_TYPE_INAPP;
                    break;
            }
        }
        Log.i(TAG, "setCurrentPurchaseType: Set To CURRANT_PURCHASE_TYPE = " + CURRANT_PURCHASE_TYPE);
    }

    private boolean isCurrentPurchaseTypeInApp() {
        Log.i(TAG, "isCurrentPurchaseTypeInApp: ");
        // Compares the field, which starts as an empty string, so this never throws before
        // setCurrentPurchaseType has run.
        return CURRANT_PURCHASE_TYPE.equals(PURCHASE_TYPE_INAPP);
    }

    private boolean isCurrentPurchaseTypeSubs() {
        Log.i(TAG, "isCurrentPurchaseTypeSubs: ");
        return CURRANT_PURCHASE_TYPE.equals(PURCHASE_TYPE_SUB);
    }

    private boolean isApplicationPurchaseTypeInApp() {
        Log.i(TAG, "isApplicationPurchaseTypeInApp: ");
        // The three application-type checks compare the raw resource value, so letter case and
        // spacing in the resource must match exactly.
        return APPLICATION_PURCHASE_TYPE.equals(PURCHASE_TYPE_INAPP);
    }

    private boolean isApplicationPurchaseTypeSubs() {
        Log.i(TAG, "isApplicationPurchaseTypeSubs: ");
        return APPLICATION_PURCHASE_TYPE.equals(PURCHASE_TYPE_SUB);
    }

    private boolean isApplicationPurchaseTypeBoth() {
        Log.i(TAG, "isApplicationPurchaseTypeBoth: ");
        return APPLICATION_PURCHASE_TYPE.equals(PURCHASE_TYPE_BOTH);
    }

    //======= UTILITIES ==========//

    private Gson getGsonInstance() {
        // The builder allows NaN and Infinity to be written as JSON instead of making
        // serialization throw.
        if (gson == null) {
            gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
        }
        return gson;
    }

    /**
     * Anchors the snackbar to the back button's view. Null or empty text, a missing view or an
     * invalid context skips it, and any exception from Snackbar is swallowed.
     */
    private void showSnackBar(String msg) {
        try {
            if (btnBack != null && Trx_AppUtils.isValidContext(Trx_UpgradePlanActivity_InApp.this) && msg != null && !msg.isEmpty()) {
                Snackbar.make(btnBack, msg, Snackbar.LENGTH_LONG).show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume Call.");
        // Only the first resume starts billing. Later resumes reuse the listener and the queries
        // already started.
        if (!isInitPayment) {
            initInAppPayment();
        }

        try {
            // Hides the banner if the user became ad-free while this screen was in the background,
            // for example after returning from the purchase screen.
            if (Trx_SessionManager.getInstance().isPurchasedAdFree()) {
                hideBanner();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause Call.");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
