/*
 * Stand-in for Play Billing's BillingClient (4.x API). It connects, answers product details from
 * StoreCatalogue, owns no purchases unless a test's own call adds one, and ends every launched
 * purchase or price-change flow as cancelled by the user: nothing is ever paid. Answers arrive later
 * on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandIn;

/**
 * Owned purchases and the purchase-query answer are static, so every client in the process shares
 * them until clearOwnedPurchases, whereas Play keeps purchases per signed-in account.
 */
public class BillingClient {
    private static final String TAG = "BillingClientStandIn";
    private static final Map<String, List<Purchase>> OWNED = new HashMap<>();
    /** The store's answer to purchase queries; a test's own call may set an error code. */
    public static int purchasesResponseCode = BillingResponseCode.OK;

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    /** A test's own call: the store now owns this purchase for the user. */
    public static void addOwnedPurchase(@SkuType String skuType, Purchase purchase) {
        OWNED.computeIfAbsent(skuType, type -> new ArrayList<>()).add(purchase);
    }

    public static void clearOwnedPurchases() {
        OWNED.clear();
        purchasesResponseCode = BillingResponseCode.OK;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private BillingResult answer(int code) {
        int responseCode = connectionState == ConnectionState.CONNECTED ? code : BillingResponseCode.SERVICE_DISCONNECTED;
        return new BillingResult(responseCode, responseCode == BillingResponseCode.OK ? "" : "Store answered " + responseCode);
    }

    private static List<Purchase> owned(String skuType) {
        return new ArrayList<>(OWNED.getOrDefault(skuType, new ArrayList<>()));
    }

    public void startConnection(BillingClientStateListener listener) {
        connectionState = ConnectionState.CONNECTING;
        StandIn.later(() -> {
            connectionState = ConnectionState.CONNECTED;
            listener.onBillingSetupFinished(answer(BillingResponseCode.OK));
        });
    }

    public int getConnectionState() {
        return connectionState;
    }

    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    public BillingResult isFeatureSupported(String feature) {
        // Only the subscriptions feature is reported as supported here, whereas Play Billing
        // answers each feature by what the installed Play Store supports.
        return answer(FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        StandIn.later(() -> {
            BillingResult result = answer(BillingResponseCode.OK);
            listener.onSkuDetailsResponse(result, result.getResponseCode() != BillingResponseCode.OK ? null
                    : StoreCatalogue.details(params.skusList, params.skuType, context.getResources().getConfiguration().getLocales().get(0)));
        });
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        StandIn.later(() -> {
            BillingResult result = answer(purchasesResponseCode);
            listener.onQueryPurchasesResponse(result, result.getResponseCode() == BillingResponseCode.OK ? owned(skuType) : new ArrayList<>());
        });
    }

    /**
     * History is built from the currently owned list, so a consumed purchase drops out of it,
     * whereas Play Billing's history still returns the latest purchase of each product after it is
     * consumed.
     */
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        StandIn.later(() -> {
            List<PurchaseHistoryRecord> records = new ArrayList<>();
            for (Purchase purchase : owned(skuType)) {
                records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
            }
            listener.onPurchaseHistoryResponse(answer(BillingResponseCode.OK), records);
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        StandIn.later(() -> {
            for (List<Purchase> purchases : OWNED.values()) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                        purchase.acknowledge();
                    }
                }
            }
            listener.onAcknowledgePurchaseResponse(answer(BillingResponseCode.OK));
        });
    }

    /**
     * Any token is answered OK here, even when no owned purchase carries it.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        StandIn.later(() -> {
            for (List<Purchase> purchases : OWNED.values()) {
                purchases.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
            }
            listener.onConsumeResponse(answer(BillingResponseCode.OK), params.purchaseToken);
        });
    }

    /** The user is never charged here: the flow ends as cancelled. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i(TAG, "launchBillingFlow: " + params.skuDetails.getSku());
        StandIn.later(() -> purchasesUpdatedListener.onPurchasesUpdated(answer(BillingResponseCode.USER_CANCELED), null));
        return answer(BillingResponseCode.OK);
    }

    public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener listener) {
        Log.i(TAG, "launchPriceChangeConfirmationFlow: " + params.skuDetails.getSku());
        StandIn.later(() -> listener.onPriceChangeConfirmationResult(answer(BillingResponseCode.USER_CANCELED)));
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Nothing is checked here, whereas Play Billing's build() throws unless pending purchases
         * were enabled and a purchases listener was set.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public @interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }
}
