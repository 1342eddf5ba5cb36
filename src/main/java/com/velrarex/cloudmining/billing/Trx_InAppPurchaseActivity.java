/*
 * Takes the plan from the intent, maps its type to a subscription product id and registers itself
 * as the shared billing client's listener. It then queries store details for that subscription and
 * for the ad-free in-app product. When details for this plan's product arrive, they are kept, the
 * store price replaces the JSON price and Buy is enabled. buyPlan launches the subscription flow
 * only once those details exist. A purchased entry containing the product id calls applyPlan,
 * which sets the plan's speed, type and expiry in the static constants and in the saved mining
 * JSON. Other failures are shown in the status text.
 */
package com.velrarex.cloudmining.billing;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.velrarex.cloudmining.R;
import com.velrarex.cloudmining.adpter.Trx_PlanDetailsAdapter;
import com.velrarex.cloudmining.pojo.Trx_MiningDataJson;
import com.velrarex.cloudmining.pojo.Trx_PlanItem;
import com.velrarex.cloudmining.session.Trx_Constants;
import com.velrarex.cloudmining.session.Trx_SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Buys the subscription of the plan passed as Gson JSON under "planItem". Its store details are
 * loaded first; Buy launches the store's purchase flow. A verified purchase of the plan's product
 * applies the plan to the saved mining data; a failure or cancel is shown.
 */
public class Trx_InAppPurchaseActivity extends AppCompatActivity implements Trx_PurchaseBillingClient.BillingUpdatesListener {
    private static final String TAG = "InAppPurchaseActivity";
    /**
     * Plan types 1 to 5 map to positions 0 to 4; any other type throws
     * ArrayIndexOutOfBoundsException in onCreate.
     */
    private static final int[] PLAN_PRODUCT_IDS = {R.string.BASIC_PURCHASE_ID, R.string.STANDARD_PURCHASE_ID,
            R.string.SILVER_PURCHASE_ID, R.string.GOLD_PURCHASE_ID, R.string.DIAMOND_PURCHASE_ID};
    private Trx_PlanItem planItem;
    /**
     * Starts as "" so the equals calls in the callbacks never see null.
     */
    private String productId = "";
    /**
     * Null until store details for productId arrive; until then buyPlan does nothing.
     */
    private SkuDetails skuDetails;
    private TextView btnBuy, txtPurchaseStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trx_in_app_purchase_activity);
        btnBuy = findViewById(R.id.btnBuy);
        txtPurchaseStatus = findViewById(R.id.txtPurchaseStatus);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyPlan();
            }
        });

        planItem = new Gson().fromJson(getIntent().getStringExtra("planItem"), Trx_PlanItem.class);
        Log.i(TAG, "onCreate: planItem : " + planItem);
        // A missing or unreadable extra closes the screen before any billing call is made.
        if (planItem == null) {
            finish();
            return;
        }
        // This first bind shows whatever priceInApp the JSON carried; it is rebound with the
        // store's price in onSkuDetailsResponse.
        Trx_PlanDetailsAdapter.bindPlan(getWindow().getDecorView(), planItem, true);
        productId = getString(PLAN_PRODUCT_IDS[planItem.getPlanType() - 1]);

        ArrayList<String> inAppProducts = new ArrayList<>();
        inAppProducts.add(getString(R.string.PURCHASE_ID_AD_FREE));
        ArrayList<String> subscriptions = new ArrayList<>();
        // Only the selected plan's subscription is queried, so the responses can only match this
        // plan.
        subscriptions.add(productId);
        Trx_PurchaseBillingClient.getInstance().setBillingUpdatesListener(this, this);
        Trx_PurchaseBillingClient.getInstance().setSkuList(inAppProducts, subscriptions);
        Trx_PurchaseBillingClient.getInstance().queryInventory(true);
    }

    private void buyPlan() {
        if (skuDetails != null) {
            txtPurchaseStatus.setText("Opening the store…");
            Trx_PurchaseBillingClient.getInstance().initiatePurchaseFlow(this, BillingClient.SkuType.SUBS, productId, skuDetails, "");
        }
    }

    /**
     * The plan's speed and type take effect now and last for its contract days.
     */
    private void applyPlan() {
        Gson gson = new Gson();
        // "" from the session parses to null; a new record then takes the signed-in user's email,
        // or null when nobody is signed in.
        Trx_MiningDataJson miningDataJson = gson.fromJson(Trx_SessionManager.getInstance().getMiningData(), Trx_MiningDataJson.class);
        if (miningDataJson == null) {
            miningDataJson = new Trx_MiningDataJson();
            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
            miningDataJson.setUserEmail(currentUser != null ? currentUser.getEmail() : null);
        }
        // The static fields and the saved JSON are set to the same three values.
        Trx_Constants.HASH_RATE_SPEED = planItem.getSpeed();
        Trx_Constants.CURRENT_PLAN = planItem.getPlanType();
        // The expiry counts from the moment of this call. Example: a 30-day contract adds
        // 2,592,000,000 ms.
        Trx_Constants.PLAN_EXPIRE_TIME = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(planItem.getContract());
        miningDataJson.setHashRateSpeed(Trx_Constants.HASH_RATE_SPEED);
        miningDataJson.setPlanType(Trx_Constants.CURRENT_PLAN);
        miningDataJson.setPlanExpireTime(Trx_Constants.PLAN_EXPIRE_TIME);
        Trx_SessionManager.getInstance().setKeyMiningData(gson.toJson(miningDataJson, Trx_MiningDataJson.class));
        txtPurchaseStatus.setText(planItem.getPlanName() + " activated");
    }

    @Override
    public void onSkuDetailsResponse(List<SkuDetails> skuDetailsList) {
        // The ad-free product's details may arrive in the same list and are ignored here.
        for (SkuDetails details : skuDetailsList) {
            if (productId.equals(details.getSku())) {
                skuDetails = details;
                planItem.setPriceInApp(details.getPrice());
                Trx_PlanDetailsAdapter.bindPlan(getWindow().getDecorView(), planItem, true);
                btnBuy.setEnabled(true);
            }
        }
    }

    @Override
    public void onSkuDetailsFailed(BillingResult billingResult, String message) {
        txtPurchaseStatus.setText("The store could not load this plan. " + message);
    }

    @Override
    public void onQueryPurchasesResponse(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // Pending purchases are skipped. Each matching purchase calls applyPlan, and each call
            // resets the expiry from the current time.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSkus().contains(productId)) {
                applyPlan();
            }
        }
    }

    @Override
    public void onQueryPurchasesFailed(int responseCode, String debugMessage, int itemType) {
        Log.i(TAG, "onQueryPurchasesFailed: " + responseCode + " " + debugMessage);
        txtPurchaseStatus.setText("Purchase not completed. " + debugMessage);
    }

    @Override
    public void onPurchaseFlowLaunchingFailed(String message) {
        txtPurchaseStatus.setText("Purchase not completed. " + message);
    }

    @Override
    public void onBillingClientRetryFailed(Trx_PurchaseBillingClient.RetryComeFrom retryComeFrom) {
        // Only the status text changes, whatever the retry came from.
        txtPurchaseStatus.setText("The store is not reachable, please try again.");
    }

    @Override
    public void onConsumeFinished(String purchaseToken, int responseCode) {
        Log.i(TAG, "onConsumeFinished: " + responseCode);
    }

    @Override
    public void onConsumeFailed(String message) {
        Log.i(TAG, "onConsumeFailed: " + message);
    }

    @Override
    public void onPriceChangeConfirmationResult(BillingResult billingResult, SkuDetails skuDetails) {
        Log.i(TAG, "onPriceChangeConfirmationResult: " + billingResult.getResponseCode());
    }

    @Override
    public void onPriceChangeConfirmationFailed(String message) {
        Log.i(TAG, "onPriceChangeConfirmationFailed: " + message);
    }
}
