/*
 * Stand-in for Play Billing: Purchase, read from the store's signed JSON (productIds, purchaseToken,
 * purchaseState, acknowledged, autoRenewing, purchaseTime) into plain fields that Gson round-trips.
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final ArrayList<String> skus = new ArrayList<>();
    private final String purchaseToken;
    private final int purchaseState;
    private boolean acknowledged;
    private final boolean autoRenewing;
    private final long purchaseTime;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        // Only the productIds array is read, whereas Play Billing also falls back to a single
        // productId field.
        JSONArray productIds = json.optJSONArray("productIds");
        for (int i = 0; productIds != null && i < productIds.length(); i++) {
            skus.add(productIds.getString(i));
        }
        purchaseToken = json.optString("purchaseToken");
        // The raw JSON value is returned as the state, whereas Play Billing maps a JSON value of 4
        // to PENDING and every other value to PURCHASED.
        purchaseState = json.optInt("purchaseState", PurchaseState.PURCHASED);
        acknowledged = json.optBoolean("acknowledged");
        autoRenewing = json.optBoolean("autoRenewing");
        purchaseTime = json.optLong("purchaseTime");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    void acknowledge() {
        acknowledged = true;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public ArrayList<String> getSkus() {
        return skus;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
