/*
 * A single instance wraps one private SharedPreferences file. init must run first, since
 * getInstance returns null before it. String values default to "" and the ad-free flag defaults to
 * false. Writes use apply(), so a value is visible to the next read at once while the disk write
 * completes later. Besides names and flags, the store holds the mining data JSON and five per-plan
 * price detail strings.
 */
package com.velrarex.cloudmining.session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's saved state in SharedPreferences. String getters return "" when nothing is saved.
 */
public class Trx_SessionManager {
    private static final String PREF_NAME = "trx_cloud_mining_session";
    private static final String KEY_USER_FIRST_NAME = "key_user_first_name";
    private static final String KEY_USER_LAST_NAME = "key_user_last_name";
    private static final String KEY_MINING_DATA = "key_mining_data";
    private static final String KEY_PURCHASED_DETAIL = "key_purchased_detail";
    private static final String KEY_IS_PURCHASE_AD_FREE = "key_is_purchase_ad_free";
    private static final String KEY_REMOVE_ADS_PURCHASE_DETAILS = "key_remove_ads_purchase_details";
    private static final String KEY_BASIC_PRICE_DETAILS = "key_basic_price_details";
    private static final String KEY_STANDARD_PRICE_DETAILS = "key_standard_price_details";
    private static final String KEY_SILVER_PRICE_DETAILS = "key_silver_price_details";
    private static final String KEY_GOLD_PRICE_DETAILS = "key_gold_price_details";
    private static final String KEY_DIAMOND_PRICE_DETAILS = "key_diamond_price_details";

    /**
     * Null until init; a second init replaces it with a new wrapper over the same file.
     */
    private static Trx_SessionManager sessionManager;
    private final SharedPreferences preferences;

    private Trx_SessionManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Called from TrxMiningApplication.onCreate, before any screen asks for the instance.
     */
    public static void init(Context context) {
        // Keeps the application context so the instance never holds an Activity.
        sessionManager = new Trx_SessionManager(context.getApplicationContext());
    }

    public static Trx_SessionManager getInstance() {
        return sessionManager;
    }

    private String getString(String key) {
        // "" instead of null, so Gson callers get null from fromJson and must handle that
        // themselves.
        return preferences.getString(key, "");
    }

    private void setString(String key, String value) {
        // putString with null removes the key, so the matching getter then returns "".
        preferences.edit().putString(key, value).apply();
    }

    public String getKeyUserFirstName() {
        return getString(KEY_USER_FIRST_NAME);
    }

    public void setKeyUserFirstName(String firstName) {
        setString(KEY_USER_FIRST_NAME, firstName);
    }

    public String getKeyUserLastName() {
        return getString(KEY_USER_LAST_NAME);
    }

    public void setKeyUserLastName(String lastName) {
        setString(KEY_USER_LAST_NAME, lastName);
    }

    /**
     * Holds the Gson JSON of the mining record; the purchase screen writes it and the withdrawal
     * screen reads it.
     */
    public String getMiningData() {
        return getString(KEY_MINING_DATA);
    }

    public void setKeyMiningData(String miningData) {
        setString(KEY_MINING_DATA, miningData);
    }

    public String getKeyPurchasedDetail() {
        return getString(KEY_PURCHASED_DETAIL);
    }

    public void setKeyPurchasedDetail(String purchasedDetail) {
        setString(KEY_PURCHASED_DETAIL, purchasedDetail);
    }

    public boolean isPurchasedAdFree() {
        // False until an ad-free purchase is recorded through the setter below.
        return preferences.getBoolean(KEY_IS_PURCHASE_AD_FREE, false);
    }

    public void setIsPurchaseAdFree(boolean isPurchaseAdFree) {
        preferences.edit().putBoolean(KEY_IS_PURCHASE_AD_FREE, isPurchaseAdFree).apply();
    }

    /**
     * Stored under its own key, separate from the ad-free flag; setting one does not change the
     * other.
     */
    public void setRemoveAdsPurchaseDetails(String skuDetails) {
        setString(KEY_REMOVE_ADS_PURCHASE_DETAILS, skuDetails);
    }

    /**
     * Each plan's price details use a separate key, so saving one plan's details leaves the others
     * untouched.
     */
    public String getBasicPriceDetails() {
        return getString(KEY_BASIC_PRICE_DETAILS);
    }

    public void setBasicPriceDetails(String skuDetails) {
        setString(KEY_BASIC_PRICE_DETAILS, skuDetails);
    }

    public String getStandardPriceDetails() {
        return getString(KEY_STANDARD_PRICE_DETAILS);
    }

    public void setStandardPriceDetails(String skuDetails) {
        setString(KEY_STANDARD_PRICE_DETAILS, skuDetails);
    }

    public String getSilverPriceDetails() {
        return getString(KEY_SILVER_PRICE_DETAILS);
    }

    public void setSilverPriceDetails(String skuDetails) {
        setString(KEY_SILVER_PRICE_DETAILS, skuDetails);
    }

    public String getGoldPriceDetails() {
        return getString(KEY_GOLD_PRICE_DETAILS);
    }

    public void setGoldPriceDetails(String skuDetails) {
        setString(KEY_GOLD_PRICE_DETAILS, skuDetails);
    }

    public String getDiamondPriceDetails() {
        return getString(KEY_DIAMOND_PRICE_DETAILS);
    }

    public void setDiamondPriceDetails(String skuDetails) {
        setString(KEY_DIAMOND_PRICE_DETAILS, skuDetails);
    }
}
