/*
 * Wraps the Google Play Billing library client in one shared instance that connects to the Play
 * Store, loads product details, launches purchases, acknowledges and consumes them, confirms price
 * changes and passes the outcomes to one registered BillingUpdatesListener. A screen registers its
 * listener and activity, sets the product id lists and passes a Context to initBillingManager
 * before connecting. When a query, purchase, consume or price-change call finds the connection
 * down, it reconnects with a doubling delay; after setup, the query named by RetryComeFrom is
 * resumed. Purchases from a query or a finished purchase flow are gathered into one list and
 * filtered by signature, and unacknowledged ones are acknowledged one at a time before the whole
 * list is delivered. A shared busy flag and a single progress dialog follow whatever operation is
 * in flight.
 */
package com.velrarex.cloudmining.billing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velrarex.cloudmining.R;
import com.velrarex.cloudmining.dialog.Trx_ConfirmDialog;
import com.velrarex.cloudmining.dialog.Trx_OnDialogClickListener;
import com.velrarex.cloudmining.session.Trx_AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every field lives on the single instance from getInstance, so order matters:
 * setBillingUpdatesListener resets all state and creates new lists, and setSkuList copies nothing
 * while those lists are null. A screen therefore calls setBillingUpdatesListener, then setSkuList
 * and initBillingManager, and only then connects.
 */
public class Trx_PurchaseBillingClient {

    private static final String TAG = "PurchaseBillingClient";
    /**
     * Created on the first getInstance call and never cleared here, so the client, lists and
     * listener outlive any single activity.
     */
    private static Trx_PurchaseBillingClient sInstance = null;
    /**
     * Built by the first establishConnection with a valid context; it returns to null only through
     * destroyBillingClient, after which the next connection builds a new one.
     */
    private BillingClient mBillingClient = null;
    /**
     * Used to build the billing client and read string resources; it is stored even when
     * isValidContext rejects it.
     */
    private Context context;
    /**
     * Used for dialogs, the spinner, the UI-thread hop of delayed reconnects and the price-change
     * flow; a delayed reconnect is skipped if this activity is finishing or destroyed by then.
     */
    private Activity activity;
    /**
     * One spinner reused across operations; showProgressBarWithoutHide creates it lazily and
     * resetViewTags drops it, so the next bound activity gets its own.
     */
    private ProgressDialog progress;
    /**
     * Fallback texts, replaced from resources by initBillingManager when its context is valid;
     * appNAME is used only in the Crashlytics report for a failed acknowledgement.
     */
    private String pleaseWaitMsg = "Please wait...";
    private String appNAME = "Video Effect Maker";

    /**
     * Busy flag read through isProcessRunning; each operation sets it on start and clears it on
     * the paths that end it, alongside hiding the spinner or notifying the listener.
     */
    private boolean isProgressRunning = false;
    /**
     * Set just before launchBillingFlow; the first purchase update after the flow then shows the
     * spinner for acknowledgement, since the flow itself runs without one.
     */
    private boolean isPurchaseLaunch = false;

    /**
     * income from BillingUpdatesListener interface.
     */
    private BillingUpdatesListener mBillingUpdatesListener;
    /**
     * Product details collected by queryInventory; in both mode the inapp and subs results build
     * up here and are delivered once.
     */
    private List<SkuDetails> mSkuDetailsList = null;
    /**
     * Product ids from setSkuList; null after resetViewTags until setBillingUpdatesListener
     * creates new lists.
     */
    private ArrayList<String> skuListInApp = null;
    private ArrayList<String> skuListSubs = null;

    /**
     * Type labels from resources; queryInventory compares APPLICATION_PURCHASE_TYPE with the other
     * three to choose inapp, subs or both.
     */
    private String PURCHASE_TYPE_INAPP = "";
    private String PURCHASE_TYPE_SUB = "";
    private String PURCHASE_TYPE_BOTH = "";
    private String APPLICATION_PURCHASE_TYPE = "";
    /**
     * Message passed to onPurchaseFlowLaunchingFailed when initiatePurchaseFlow gets no
     * SkuDetails.
     */
    private String purchase_restore_try_again = "";
    /**
     * In both mode this is false while the inapp detail query is outstanding and true once the
     * subs query has started, which tells the shared callback which stage it is handling.
     */
    private Boolean isRequestedBothSkuDetails = false;

    /**
     * Titles and messages from resources for showPendingPaymentDialog and showPriceChangedDialog.
     */
    private String pending_dialog_title = "";
    private String pending_dialog_msg = "";
    private String price_change_dialog_title = "";
    private String price_change_dialog_msg = "";

    /**
     * Key passed to Trx_PurchaseSecurity by verifyValidSignature; it is read from resources in
     * initBillingManager.
     */
    private String BASE_64_ENCODED_PUBLIC_KEY = "";

    /**
     * Handler to post reconnection runnables.
     */
    private final Handler handler = new Handler();
    /**
     * Retries are scheduled at 1000, 2000 and 4000 ms. After the third, the delay is 8000, which
     * is over the 4000 limit, so the next attempt calls onBillingClientRetryFailed instead of
     * scheduling.
     */
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1000L;
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 4000L;
    /**
     * Current delay; a successful setup and resetViewTags both put it back to 1000 ms, so once the
     * backoff is used up, later retries fail at once until one of those runs.
     */
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
    private boolean isFromBtnRestore = false;

    /**
     * Results of the two purchase queries, kept in fields because the inapp callback starts the
     * subs query and the subs callback needs both.
     */
    private List<Purchase> inAppPurchaseResultList = null;
    private List<Purchase> subsPurchaseResultList = null;
    /**
     * Working list for prepareAcknowledgePurchase: filled from a purchase update or a query, cut
     * of bad signatures, and copied for the listener.
     */
    private List<Purchase> finalePurchaseList = null;
    /**
     * Latest query results. When the device lacks subscription support, subsBillingResult keeps
     * whatever an earlier query left, or null if none ran.
     */
    private BillingResult inAppBillingResult = null, subsBillingResult = null;
    /**
     * counter is how many purchases need acknowledgement, and current_count is the index of the
     * one in flight; updateAcknowledgePurchaseCounter compares the two to decide when the chain
     * ends.
     */
    private int counter = 0;
    private int current_count = 0;
    /**
     * PURCHASED entries not yet acknowledged, taken in list order by startAcknowledgement.
     */
    private List<Purchase> acknowledgePurchaseList = null;

    // for Service Disconnection
    public enum RetryComeFrom {QUERY_INVENTORY, QUERY_PURCHASE, NONE}

    /**
     * Private, so instances come only from getInstance.
     */
    private Trx_PurchaseBillingClient() {
        Log.i(TAG, "Creating Billing client.");
    }

    /**
     * Binds a screen: resetViewTags first hides the old spinner and drops the old listener and
     * lists, then new empty lists are created. This must run before setSkuList, which only fills
     * lists that already exist.
     */
    public void setBillingUpdatesListener(BillingUpdatesListener mBillingUpdatesListener, Activity activity) {
        Log.i(TAG, "setBillingUpdatesListener: ");
        resetViewTags();
        this.mBillingUpdatesListener = mBillingUpdatesListener;
        this.activity = activity;
        mSkuDetailsList = new ArrayList<>();
        skuListInApp = new ArrayList<>();
        skuListSubs = new ArrayList<>();
        acknowledgePurchaseList = new ArrayList<>();
        inAppPurchaseResultList = new ArrayList<>();
        subsPurchaseResultList = new ArrayList<>();
        finalePurchaseList = new ArrayList<>();
    }

    /**
     * Each id list is replaced only when its argument is non-empty; a null or empty argument keeps
     * the earlier ids, and nothing is stored while the lists are null after resetViewTags.
     */
    public void setSkuList(ArrayList<String> skuInAppList, ArrayList<String> skuSubsList) {
        Log.i(TAG, " >>> setSkuList <<< :  -> ");
        if (skuListInApp != null && skuInAppList != null && skuInAppList.size() > 0) {
            skuListInApp.clear();
            skuListInApp.addAll(skuInAppList);
        }
        if (skuListSubs != null && skuSubsList != null && skuSubsList.size() > 0) {
            skuListSubs.clear();
            skuListSubs.addAll(skuSubsList);
        }
    }


    public void setIsFromBtnRestore(boolean isFromBtnRestore) {
        this.isFromBtnRestore = isFromBtnRestore;
    }

    public boolean isFromBtnRestore() {
        return isFromBtnRestore;
    }

    /**
     * Reads the key, messages and purchase-type labels from resources; with a null, finishing or
     * destroyed activity context none are read and the defaults stay.
     */
    public void initBillingManager(Context context) {
        Log.i(TAG, " initBillingManager : ");
        this.context = context;
        if (isValidContext(context)) {
            BASE_64_ENCODED_PUBLIC_KEY = context.getString(R.string.PaymentKey);
            pleaseWaitMsg = context.getString(R.string.payu_please_wait);
            appNAME = context.getString(R.string.app_name);
            PURCHASE_TYPE_INAPP = context.getString(R.string.INAPP);
            PURCHASE_TYPE_SUB = context.getString(R.string.SUBS);
            PURCHASE_TYPE_BOTH = context.getString(R.string.BOTH);
            APPLICATION_PURCHASE_TYPE = context.getString(R.string.APPLICATION_PURCHASE_TYPE);
            purchase_restore_try_again = context.getString(R.string.purchase_restore_try_again);
            pending_dialog_title = context.getString(R.string.pending_dialog_title);
            pending_dialog_msg = context.getString(R.string.pending_dialog_msg);
            price_change_dialog_title = context.getString(R.string.price_change_dialog_title);
            price_change_dialog_msg = context.getString(R.string.price_change_dialog_msg);
        }
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static Trx_PurchaseBillingClient getInstance() {
        if (sInstance == null) {
            // if there is no instance available... create new one
            Log.i(TAG, " getInstance : BillingManager.class ");

            if (sInstance == null) {
                Log.i(TAG, " getInstance : Getting NULL create New");
                sInstance = new Trx_PurchaseBillingClient();
            }
        }
        return sInstance;
    }

    /**
     * Null before the first connection and after destroyBillingClient.
     */
    public BillingClient getBillingClient() {
        return mBillingClient;
    }

    /**
     * Lets callers see whether a screen has registered since the last resetViewTags.
     */
    public boolean isBillingUpdatesListenerNull() {
        return mBillingUpdatesListener == null;
    }

    /**
     * Connects without a spinner and resumes nothing after setup.
     */
    public void establishConnection() {
        establishConnection(false, RetryComeFrom.NONE);
    }

    /**
     * Builds the client once, then starts a connection. An OK setup resets the delay, tells the
     * listener, and lets retryComeFrom resume the operation that needed the connection. A
     * disconnect or any other setup code goes to the backoff retry with the same arguments.
     */
    public void establishConnection(final boolean isShowProgressBar, final RetryComeFrom retryComeFrom) {

        Log.i(TAG, " getInstanceOfBillingClient : ");

        Log.i(TAG, "Starting setup.");

        // Marked busy before connecting; retryComeFrom's NONE case, the resumed query or an
        // exhausted backoff clears it.
        isProgressRunning = true;
        if (isShowProgressBar) {
            showProgressBarWithoutHide();
        }
        if (getBillingClient() == null && isValidContext(context)) {
            Log.i(TAG, " getInstanceOfBillingClient : Billing Client Init");
            // Pending purchases are enabled, so updates and queries can hold PENDING purchases;
            // prepareAcknowledgePurchase acknowledges only PURCHASED ones.
            mBillingClient = BillingClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                            Log.i(TAG, " >>> onPurchasesUpdated <<< :  : -> ");
                            int responseCode = billingResult.getResponseCode();

                            // An OK update with a list replaces finalePurchaseList and runs the
                            // same signature filter and acknowledgement as a query. Any other
                            // result, a user cancel included, goes to onQueryPurchasesFailed with
                            // itemType 0, while failed queries pass 1.
                            if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                                if (isPurchaseLaunch) {
                                    isPurchaseLaunch = false;
                                    showProgressBarWithoutHide();
                                }

                                if (finalePurchaseList != null) {
                                    finalePurchaseList.clear();
                                    finalePurchaseList.addAll(purchases);
                                }
                                //go for Acknowledge
                                prepareAcknowledgePurchase();
                            } else {
                                isProgressRunning = false;
                                isPurchaseLaunch = false;
                                if (mBillingUpdatesListener != null) {
                                    mBillingUpdatesListener.onQueryPurchasesFailed(billingResult.getResponseCode(),
                                            getResponseDesc(billingResult.getResponseCode()),
                                            0);
                                } else {
                                    Log.i(TAG, " >>> onPurchasesUpdated <<< : mBillingUpdatesListener Getting null -> ");
                                }
                            }

                        }
                    })
                    .build();
        }

        Log.i(TAG, " getInstanceOfBillingClient : Client not NULL");
        // startConnection runs on a new or existing client; onBillingServiceDisconnected can also
        // fire later, after a successful setup, and then schedules a retry too.
        getBillingClient().startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "onBillingServiceDisconnected()");
                retryBillingServiceConnectionWithExponentialBackoff(isShowProgressBar, retryComeFrom);
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.i(TAG, " onBillingSetupFinished : ");
                int responseCode = billingResult.getResponseCode();
                Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + billingResult.getDebugMessage());

                // The billing client is ready. You can query purchases here.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, " onBillingSetupFinished : BillingClient.BillingResponseCode.OK");
                    // A later disconnect then starts again from 1000 ms.
                    reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
                    if (mBillingUpdatesListener != null) {
                        Log.i(TAG, " onBillingSetupFinished : onBillingClientSetupFinished CALLED");
                        mBillingUpdatesListener.onBillingClientSetupFinished();
                    }
                    retryComeFrom(isShowProgressBar, retryComeFrom);
                } else {
                    retryBillingServiceConnectionWithExponentialBackoff(isShowProgressBar, retryComeFrom);
                }
            }
        });
    }

    /**
     * Resumes the operation that caused the reconnect: an inventory or purchase query restarts
     * with the same spinner choice. Any other origin, a purchase flow or consume included, only
     * clears the spinner and busy flag, so the caller has to start those again.
     */
    private void retryComeFrom(boolean isShowProgressBar, RetryComeFrom retryComeFrom) {
        switch (retryComeFrom) {
            case QUERY_INVENTORY:
                queryInventory(isShowProgressBar);
                break;
            case QUERY_PURCHASE:
                queryPurchases(isShowProgressBar);
                break;
            default:
                hideProgressBar();
                isProgressRunning = false;
                break;
        }
    }

    /**
     * For callers with no spinner and nothing to resume, such as areSubscriptionsSupported.
     */
    private void retryBillingServiceConnectionWithExponentialBackoff() {
        retryBillingServiceConnectionWithExponentialBackoff(false, RetryComeFrom.NONE);
    }

    /**
     * Schedules establishConnection after the current delay, then doubles the delay, but only when
     * the client is absent, disconnected or closed. While it is connecting or connected, nothing
     * is scheduled and the delay stays unchanged. Once the delay is over 4000 ms, the spinner is
     * hidden and onBillingClientRetryFailed is told the origin.
     */
    private void retryBillingServiceConnectionWithExponentialBackoff(final boolean isShowProgressBar, final RetryComeFrom retryComeFrom) {
        Log.i(TAG, " retryBillingServiceConnectionWithExponentialBackoff reconnectMilliseconds : " + reconnectMilliseconds);
        if (reconnectMilliseconds <= RECONNECT_TIMER_MAX_TIME_MILLISECONDS) {
            if (isBillingClientReadyForReConnect()) {
                if (handler != null) {
                    // The posted runnable moves to the activity's UI thread and does nothing if
                    // the activity is finishing or destroyed by then.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isValidContext(activity)) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i(TAG, " >>> run <<< :  -> ");
                                        establishConnection(isShowProgressBar, retryComeFrom);
                                    }
                                });
                            }
                        }
                    }, reconnectMilliseconds);
                }
                Log.i(TAG, " >>> retryBillingServiceConnectionWithExponentialBackoff <<< : reconnectMilliseconds : -> " + reconnectMilliseconds);
                reconnectMilliseconds *= 2;
            }
        } else {
            Log.i(TAG, " >>> retryBillingServiceConnectionWithExponentialBackoff <<< : isOneTimeServiceRetry -> ");
            hideProgressBar();
            isProgressRunning = false;
            if (mBillingUpdatesListener != null) {
                mBillingUpdatesListener.onBillingClientRetryFailed(retryComeFrom);
            }
        }
    }

    /**
     * True only when a client exists and reports CONNECTED; the query, purchase, acknowledge,
     * consume, price-change and history calls check this before using the client.
     */
    public boolean isBillingClientConnected() {
        return (getBillingClient() != null && (getBillingClientConnectionState() == BillingClient.ConnectionState.CONNECTED));
    }

    /**
     * A retry may be scheduled with no client, with a DISCONNECTED one, or after a CLOSED one is
     * handed to destroyBillingClient. While the client is CONNECTING or CONNECTED the answer is
     * false, so connection attempts do not pile up.
     */
    private boolean isBillingClientReadyForReConnect() {

        if (getBillingClient() == null) {
            return true;
        } else if (getBillingClientConnectionState() == BillingClient.ConnectionState.DISCONNECTED) {
            return true;
        } else {
            if (getBillingClientConnectionState() == BillingClient.ConnectionState.CLOSED) {
                destroyBillingClient();
                return true;
            }
            return false;
        }
    }

    /**
     * Returns -1 when there is no client, which matches none of the library's ConnectionState
     * values.
     */
    public int getBillingClientConnectionState() {
        return (getBillingClient() != null) ? getBillingClient().getConnectionState() : -1;
    }

    public void queryPurchases() {
        Log.i(TAG, " >>> queryPurchases <<< :  : -> ");
        queryPurchases(false);
    }

    /**
     * Queries inapp purchases, then subs purchases, then merges them; the spinner stays up through
     * both calls and any acknowledgements.
     */
    public void queryPurchases(boolean isShowProgressBar) {
        Log.i(TAG, " >>> queryPurchases <<< : isShowProgressBar : -> " + isShowProgressBar);
        isProgressRunning = true;
        if (isShowProgressBar) {
            showProgressBarWithoutHide();
        }
        inAppQueryPurchases(isShowProgressBar);
    }

    private void inAppQueryPurchases(final boolean isShowProgressBar) {
        Log.i(TAG, " >>> inAppQueryPurchases <<< : isShowProgressBar : -> " + isShowProgressBar);
        if (isBillingClientConnected()) {
            getBillingClient().queryPurchasesAsync(BillingClient.SkuType.INAPP,
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult,
                                                             List<Purchase> purchases) {

                            // Kept in a field because the subs callback reads it when merging.
                            inAppBillingResult = billingResult;

                            inAppBillingResult = billingResult;
                            // Cleared before each response is handled, so a failed or empty query
                            // leaves it empty instead of holding older purchases.
                            if (inAppPurchaseResultList != null) {
                                inAppPurchaseResultList.clear();
                            }
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && inAppPurchaseResultList != null
                                    && purchases != null && purchases.size() > 0) {
                                Log.i(TAG, " onQueryPurchasesResponse : purchases SIZE : " + purchases.size());
                                Log.i(TAG, " onQueryPurchasesResponse : purchases toString : " + purchases.toString());
                                inAppPurchaseResultList.addAll(purchases);
                            }
                            // The subs query follows whatever the inapp result was, so one failed
                            // query does not stop the other from being reported.
                            subsQueryPurchases(isShowProgressBar);
                        }
                    }
            );
        } else {
            retryBillingServiceConnectionWithExponentialBackoff(isShowProgressBar, RetryComeFrom.QUERY_PURCHASE);
        }
    }

    private void subsQueryPurchases(final boolean isShowProgressBar) {
        Log.i(TAG, " >>> subsQueryPurchases <<< :  -> ");
        if (isBillingClientConnected()) {
            // Without subscription support the subs query is skipped, and the merge uses the subs
            // result and list as earlier calls left them.
            if (areSubscriptionsSupported()) {
                Log.i(TAG, " >>> subsQueryPurchases <<< : areSubscriptionsSupported YES -> ");
                getBillingClient().queryPurchasesAsync(BillingClient.SkuType.SUBS,
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult,
                                                                 List<Purchase> purchases) {

                                Log.i(TAG, "Querying subscriptions result code: "
                                        + billingResult.getResponseCode());
                                subsBillingResult = billingResult;

                                if (subsPurchaseResultList != null) {
                                    subsPurchaseResultList.clear();
                                }
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && subsPurchaseResultList != null
                                        && purchases != null && purchases.size() > 0) {
                                    Log.i(TAG, " onQueryPurchasesResponse : purchases SIZE : " + purchases.size());
                                    Log.i(TAG, " onQueryPurchasesResponse : purchases toString : " + purchases.toString());
                                    subsPurchaseResultList.addAll(purchases);
                                }
                                prepareQueryPurchaseResponse(inAppBillingResult, inAppPurchaseResultList,
                                        subsBillingResult, subsPurchaseResultList);
                            }
                        }
                );
            } else {
                Log.i(TAG, " onQueryPurchasesResponse : Subscription not Supported by Device");
                prepareQueryPurchaseResponse(inAppBillingResult, inAppPurchaseResultList,
                        subsBillingResult, subsPurchaseResultList);
            }
        } else {
            retryBillingServiceConnectionWithExponentialBackoff(isShowProgressBar, RetryComeFrom.QUERY_PURCHASE);
        }
    }

    /**
     * Builds finalePurchaseList from whichever query returned OK: both lists when both did,
     * otherwise the one that did. With neither OK it calls onQueryPurchasesFailed with itemType 1,
     * using the inapp code first, then the subs code, then -100 when both results are null.
     * Example: inapp OK with one purchase and subs SERVICE_UNAVAILABLE gives a one-item list that
     * goes on to acknowledgement.
     */
    private void prepareQueryPurchaseResponse(BillingResult inAppBillingResult, List<Purchase> inAppPurchaseResultList,
                                              BillingResult subsBillingResult, List<Purchase> subsPurchaseResultList) {
        Log.i(TAG, " prepareQueryPurchaseResponse : ");

        if (inAppBillingResult != null && subsBillingResult != null
                && inAppBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && subsBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            Log.i(TAG, " prepareQueryPurchaseResponse : Both PurchaseResult OK");

            // Recreated here because resetViewTags may have set it to null while the queries were
            // running.
            if (finalePurchaseList == null) {
                finalePurchaseList = new ArrayList<>();
            }
            finalePurchaseList.clear();
            finalePurchaseList.addAll(inAppPurchaseResultList);
            finalePurchaseList.addAll(subsPurchaseResultList);
            prepareAcknowledgePurchase();

        } else if (inAppBillingResult != null
                && inAppBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            Log.i(TAG, " prepareQueryPurchaseResponse : Only InApp  PurchaseResult = OK");

            if (finalePurchaseList == null) {
                finalePurchaseList = new ArrayList<>();
            }
            finalePurchaseList.clear();
            finalePurchaseList.addAll(inAppPurchaseResultList);
            prepareAcknowledgePurchase();

        } else if (subsBillingResult != null
                && subsBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.i(TAG, " prepareQueryPurchaseResponse : Only Subs PurchaseResult = OK");

            if (finalePurchaseList == null) {

                finalePurchaseList = new ArrayList<>();
            }

            finalePurchaseList.clear();
            finalePurchaseList.addAll(subsPurchaseResultList);
            prepareAcknowledgePurchase();
        } else {
            Log.i(TAG, " prepareQueryPurchaseResponse : Both PurchaseResult Not OK  Found Result ");

            // No any Response Available Come Here
            hideProgressBar();
            isProgressRunning = false;
            if (mBillingUpdatesListener != null) {

                if (inAppBillingResult != null) {
                    mBillingUpdatesListener.onQueryPurchasesFailed(inAppBillingResult.getResponseCode(),
                            getResponseDesc(inAppBillingResult.getResponseCode()), 1);

                } else if (subsBillingResult != null) {
                    mBillingUpdatesListener.onQueryPurchasesFailed(subsBillingResult.getResponseCode(),
                            getResponseDesc(subsBillingResult.getResponseCode()), 1);

                } else {
                    mBillingUpdatesListener.onQueryPurchasesFailed(-100,
                            "Both result getting null !!", 1);

                    Log.i(TAG, " >>> prepareQueryPurchaseResponse <<< : listener getting bull -> ");
                }
            }
        }
    }

    /**
     * Asks the connected client for subscription support; when disconnected it starts a no-spinner
     * reconnect and answers false.
     */
    public boolean areSubscriptionsSupported() {
        if (!isBillingClientConnected()) {
            retryBillingServiceConnectionWithExponentialBackoff();
            return false;
        }
        BillingResult billingResult =
                getBillingClient().isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Resets the acknowledgement counters, removes purchases whose signature fails, then collects
     * PURCHASED entries not yet acknowledged. If any were collected, it starts the one-at-a-time
     * chain. Otherwise it hides the spinner and sends a copy of the filtered list straight to the
     * listener, so PENDING purchases reach the listener unacknowledged.
     */
    private void prepareAcknowledgePurchase() {

        Log.i(TAG, " >>> prepareAcknowledgePurchase <<< :  -> ");
        if (acknowledgePurchaseList == null) {
            acknowledgePurchaseList = new ArrayList<>();
        }
        acknowledgePurchaseList.clear();
        counter = 0;
        acknowledge_purchase_counter = 0;
        current_count = 0;

        if (finalePurchaseList != null) {
            // An Iterator lets entries be removed during the walk; null entries are kept here and
            // skipped by the state check below.
            Iterator<Purchase> iterator = finalePurchaseList.iterator();
            while (iterator.hasNext()) {
                Purchase purchase = iterator.next();
                if (purchase != null && !verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    Log.i(TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                    iterator.remove();
                }
            }
        }

        if (finalePurchaseList != null && finalePurchaseList.size() > 0) {

            Log.i(TAG, "prepareAcknowledgePurchase() => " + finalePurchaseList.size());

            for (int i = 0; i < finalePurchaseList.size(); i++) {
                if (finalePurchaseList.get(i) != null &&
                        finalePurchaseList.get(i).getPurchaseState() ==
                                Purchase.PurchaseState.PURCHASED) {
                    if (!finalePurchaseList.get(i).isAcknowledged()) {

                        Log.i(TAG, " >>> prepareAcknowledgePurchase <<< : purchase.isAcknowledged()  -> " + finalePurchaseList.get(i).isAcknowledged());
                        acknowledgePurchaseList.add(finalePurchaseList.get(i));
                    }
                }
            }
            // Example: three verified purchases, one PENDING and two PURCHASED with one of those
            // already acknowledged, give counter 1, so one acknowledgement runs before delivery.
            counter = acknowledgePurchaseList.size();
            if (counter > 0) {
                startAcknowledgement();
            } else {
                hideProgressBar();
                isProgressRunning = false;
                if (mBillingUpdatesListener != null) {
                    // A copy is delivered so the listener's list does not change when the next
                    // query or update refills finalePurchaseList.
                    ArrayList<Purchase> finalPurchases = new ArrayList<>(finalePurchaseList);
                    mBillingUpdatesListener.onQueryPurchasesResponse(finalPurchases);
                }
            }
        } else {
            Log.i(TAG, " prepareAcknowledgePurchase : Purchase List getting NULL");
            hideProgressBar();
            isProgressRunning = false;
            if (mBillingUpdatesListener != null) {
                ArrayList<Purchase> finalPurchases = finalePurchaseList != null
                        ? new ArrayList<>(finalePurchaseList) : new ArrayList<>();
                mBillingUpdatesListener.onQueryPurchasesResponse(finalPurchases);
            }
        }
    }

    /**
     * Acknowledges the purchase at current_count. Its callback, or the disconnected branch, calls
     * updateAcknowledgePurchaseCounter, which moves the index on and calls back here, so only one
     * acknowledgement is in flight at a time.
     */
    private void startAcknowledgement() {
        Log.i(TAG, " >>> startAcknowledgement <<< :  : -> ");
        if (acknowledgePurchaseList != null && current_count < acknowledgePurchaseList.size()) {
            Purchase purchase = acknowledgePurchaseList.get(current_count);
            if (isBillingClientConnected()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(
                        purchase.getPurchaseToken()).build();
                Log.i(TAG, " handlePurchase : Start ");
                acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        Log.i(TAG, "onAcknowledgePurchaseResponse getDebugMessage: " + billingResult.getDebugMessage());
                        Log.i(TAG, "onAcknowledgePurchaseResponse getResponseCode: " + billingResult.getResponseCode());

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.i(TAG, "onAcknowledgePurchaseResponse: SuccessFully Acknowledged");
                            updateAcknowledgePurchaseCounter(true);
                        } else {
                            updateAcknowledgePurchaseCounter(false);
                            // A failed acknowledgement still moves the chain on, and is recorded
                            // in Crashlytics as a non-fatal exception whose message is the text
                            // Trx_AppUtils.throwFatalWithParams returns.
                            String err = Trx_AppUtils.throwFatalWithParams("InAppBilling", "handlePurchase()", "onAcknowledgePurchaseResponse",
                                    getResponseDesc(billingResult.getResponseCode()), billingResult.getResponseCode(), appNAME,
                                    "This error will come when Acknowledge Purchase is fail.");

                            if (FirebaseCrashlytics.getInstance() != null) {
                                FirebaseCrashlytics.getInstance().recordException(new Exception(err));
                            }
                        }
                    }
                });

            } else {
                // With no connection, the purchase counts as failed and the chain moves on without
                // reconnecting.
                updateAcknowledgePurchaseCounter(false);
                Log.e(TAG, "handlePurchase mBillingManager: BillingSetupInProgress");
            }
        }
    }

    /**
     * Number of OK acknowledgements in the current chain, used only for the closing log line.
     */
    private int acknowledge_purchase_counter = 0;

    /**
     * Ends the chain once current_count has reached the last index, counter minus one, then
     * delivers a copy of finalePurchaseList whatever the single results were; otherwise it moves
     * to the next index. Example with counter 3: calls at indices 0 and 1 move on to 1 and 2, and
     * the call at index 2 delivers.
     */
    private void updateAcknowledgePurchaseCounter(boolean successfullyAcknowledgePurchase) {
        Log.i(TAG, " >>> updateAcknowledgePurchaseCounter <<< : successfullyAcknowledgePurchase : -> " + successfullyAcknowledgePurchase);
        if (successfullyAcknowledgePurchase) {
            acknowledge_purchase_counter++;
        }
        if (current_count >= counter - 1) {
            hideProgressBar();
            isProgressRunning = false;
            if (mBillingUpdatesListener != null) {
                Log.i(TAG, " >>> updateAcknowledgePurchaseCounter <<< : onQueryPurchasesResponse -> ");
                ArrayList<Purchase> finalPurchases = new ArrayList<>(finalePurchaseList);
                mBillingUpdatesListener.onQueryPurchasesResponse(finalPurchases);
            }
            if (counter == acknowledge_purchase_counter) {
                Log.i(TAG, "All Purchase are acknowledge successfully.");
            } else {
                Log.i(TAG, (counter - acknowledge_purchase_counter) + " Purchase acknowledge Failed.");
            }
        } else {
            current_count++;
            startAcknowledgement();
        }
    }

    /**
     * For Acknowledge the Purchase
     *
     * @param mAcknowledgePurchaseResponseListener Callback to be implemented to be notified when purchase
     *                                             acknowledged or failure
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams acknowledgePurchaseParams, AcknowledgePurchaseResponseListener mAcknowledgePurchaseResponseListener) {
        // Forwards only non-null params on a connected client. Otherwise nothing happens and the
        // listener is never called, so a caller waiting on it must check the connection first, as
        // startAcknowledgement does.
        if (acknowledgePurchaseParams != null && isBillingClientConnected() && getBillingClient() != null) {
            getBillingClient().acknowledgePurchase(acknowledgePurchaseParams, mAcknowledgePurchaseResponseListener);
        }
    }

    /**
     * Start a purchase flow
     *
     * @param mActivity    is required to launch purchase flow
     * @param itemType     {@link BillingClient.SkuType#INAPP} or {@link BillingClient.SkuType#SUBS}
     * @param skuId        product unique id
     * @param purchaseToken for Upgrade/Downgrade SUBS Replace one Plan with Another Plan purchase token
     */
    public void initiatePurchaseFlow(final Activity mActivity,
                                     final String itemType,
                                     final String skuId,
                                     final SkuDetails skuDetails, final String purchaseToken) {
        // Passes an empty oldSkus, which selects a plain purchase in the overload below.
        initiatePurchaseFlow(mActivity, itemType, skuId, skuDetails, "", BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION, purchaseToken);
    }

    /**
     * Start a purchase or subscription replace flow
     *
     * @param mActivity    is required to launch purchase flow
     * @param itemType     {@link BillingClient.SkuType#INAPP} or {@link BillingClient.SkuType#SUBS}
     * @param skuId        product unique id
     * @param oldSkus      For Upgrade/Downgrade SUBS Replace one Plan with Another Plan
     * @param prorationMode For Upgrade/Downgrade SUBS Replace one Plan with Another Plan; -1 disables replacement
     * @param purchaseToken for Upgrade/Downgrade SUBS Replace one Plan with Another Plan purchase token
     */
    public void initiatePurchaseFlow(final Activity mActivity,
                                     final String itemType,
                                     final String skuId,
                                     final SkuDetails skuDetails,
                                     final String oldSkus,
                                     final int prorationMode,
                                     final String purchaseToken) {
        // Marked busy before launching; each rejection below clears it, and after a launch the
        // purchase update clears it directly on failure or through acknowledgement on success.
        isProgressRunning = true;
        if (isBillingClientConnected()) {
            // Subscription can not not be supported.
            if (BillingClient.SkuType.SUBS.equals(itemType)) {
                if (!getInstance().areSubscriptionsSupported()) {
                    isProgressRunning = false;
                    if (mBillingUpdatesListener != null) {
                        mBillingUpdatesListener.onPurchaseFlowLaunchingFailed("Subscriptions are not supported on your device yet. Sorry!");
                    }
                    return;
                }
            }
            Log.i(TAG, "Launching in-app purchase flow. Replace old SKU? "
                    + (oldSkus != null && !oldSkus.isEmpty()));
            if (skuDetails != null) {
                final BillingFlowParams params;
                // It can be used to replace old sku with new in subscription
                if (oldSkus != null && !oldSkus.isEmpty() && !oldSkus.equals(skuId) &&
                        prorationMode != -1) {
                    // A subscription change is built only when oldSkus is non-empty, differs from
                    // skuId and prorationMode is not -1; the old plan is named by purchaseToken,
                    // while oldSkus only switches this branch on.
                    params = BillingFlowParams.newBuilder()
                            .setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                    .setOldSkuPurchaseToken(purchaseToken)
                                    .setReplaceSkusProrationMode(prorationMode)
                                    .build())
                            .setSkuDetails(skuDetails)
                            .build();
                } else {
                    params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                }

                // With an unusable activity the attempt ends quietly: the busy flag clears but no
                // listener method is called.
                if (Trx_AppUtils.isValidContext(mActivity) && params != null) {
                    Log.i(TAG, "initiatePurchaseFlow : launchBillingFlow: ");
                    isPurchaseLaunch = true;
                    getBillingClient().launchBillingFlow(mActivity, params);
                } else {
                    isProgressRunning = false;
                }
            } else {
                isProgressRunning = false;
                if (mBillingUpdatesListener != null) {
                    Log.e(TAG, " >>> initiatePurchaseFlow <<< :  : -> skuDetails getting null. ");
                    mBillingUpdatesListener.onPurchaseFlowLaunchingFailed(purchase_restore_try_again);
                }
            }
        } else {
            // Reconnects with the spinner but origin NONE, so after setup the spinner hides and
            // the purchase is not launched again; the caller must start it again.
            retryBillingServiceConnectionWithExponentialBackoff(true, RetryComeFrom.NONE);
        }
    }

    /**
     * Listener consists of methods that is called when the purchase/sku information asynchronous
     * calls are ready
     */
    public interface BillingUpdatesListener {

        /**
         * Optional hook, called after each OK setup and before any resumed query.
         */
        default void onBillingClientSetupFinished() {
        }

        /**
         * Called when the backoff delay passes 4000 ms, with the origin the retry was meant to
         * resume; the spinner is already hidden by then.
         */
        void onBillingClientRetryFailed(RetryComeFrom retryComeFrom);

        /**
         * Listener consists of methods to query available purchases
         *
         * @param purchases is immediately ready when received, no need  to check part by part
         */
        void onQueryPurchasesResponse(List<Purchase> purchases);

        /**
         * This is called when failed to query available purchases
         *
         * @param responseCode is listed under BillingClient class or can get error code list
         */
        void onQueryPurchasesFailed(int responseCode, String debugMessage, int itemType);

        /**
         * This method is called when sku details are ready.
         *
         * @param skuDetailsList are sku details
         */
        void onSkuDetailsResponse(List<SkuDetails> skuDetailsList);

        /**
         * This method is called when sku details could not be loaded.
         *
         * @param billingResult billingResult, null when the sku list is empty
         * @param message       debug message describing the failure
         */
        void onSkuDetailsFailed(BillingResult billingResult, String message);

        /**
         * This method is called when an error occurred while launching purchase flow
         */
        void onPurchaseFlowLaunchingFailed(String onPurchaseFlowLaunchingFailed);

        /**
         * This is called when an item was consumed successfully
         *
         * @param purchaseToken purchase token that was passed to consumeAsync
         * @param responseCode  is listed under BillingClient class or can get error code list
         */
        void onConsumeFinished(String purchaseToken, int responseCode);

        /**
         * This is called when an error occurred while consuming item
         */
        void onConsumeFailed(String onConsumeFailed);


        /**
         * This is callback of {@link #launchPriceChangeConfirmationFlow(SkuDetails)}
         */
        void onPriceChangeConfirmationResult(BillingResult billingResult, SkuDetails skuDetails);

        /**
         * This is called when an error occurred while confirm price
         *
         * @param message is the message to describe the error
         */
        void onPriceChangeConfirmationFailed(String message);
    }

    /**
     * Loads product details without a spinner.
     */
    public void queryInventory() {
        queryInventory(false);
    }

    /**
     * Chooses the detail query from APPLICATION_PURCHASE_TYPE: inapp ids, subs ids, or in both
     * mode inapp first, with the stage flag reset so the callback goes on to the subs query.
     */
    public void queryInventory(final boolean isShowProgressBar) {
        Log.i(TAG, " >>> queryInventory <<< :  -> ");
        isProgressRunning = true;
        if (isShowProgressBar) {
            showProgressBarWithoutHide();
        }

        if (mSkuDetailsList == null) {
            mSkuDetailsList = new ArrayList<>();
        }
        if (isApplicationPurchaseTypeInApp()) {
            querySkuDetailsAsync(isShowProgressBar, BillingClient.SkuType.INAPP, skuListInApp);
        } else if (isApplicationPurchaseTypeSubs()) {
            querySkuDetailsAsync(isShowProgressBar, BillingClient.SkuType.SUBS, skuListSubs);
        } else if (isApplicationPurchaseTypeBoth()) {
            isRequestedBothSkuDetails = false;
            querySkuDetailsAsync(isShowProgressBar, BillingClient.SkuType.INAPP, skuListInApp);
        }
    }

    /**
     * Queries sku details for the given type; in "both" mode the subs query follows the inapp one.
     *
     * @param itemType {@link BillingClient.SkuType#INAPP} or {@link BillingClient.SkuType#SUBS}
     * @param skuList  sku ids to query
     */
    private void querySkuDetailsAsync(final boolean isShowProgressBar, @BillingClient.SkuType final String itemType, final List<String> skuList) {
        Log.i(TAG, " >>> querySkuDetailsAsync <<< : itemType -> " + itemType);
        if (isBillingClientConnected()) {
            // An empty or null id list ends the query with onSkuDetailsFailed and a null
            // BillingResult, with no library call.
            if (skuList == null || skuList.size() == 0) {
                isProgressRunning = false;
                if (mBillingUpdatesListener != null) {
                    mBillingUpdatesListener.onSkuDetailsFailed(null,
                            "skuList getting null or empty.");
                }
                hideProgressBar();
                return;
            }

            final SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType);

            Log.i(TAG, "onSkuDetailsResponse: skuList : " + skuList);

            getBillingClient().querySkuDetailsAsync(builder.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                            Log.i(TAG, "onSkuDetailsResponse getResponseCode: " + billingResult.getResponseCode());
                            Log.i(TAG, "onSkuDetailsResponse skuDetailsList: " + skuDetailsList);

                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // The clear condition reduces to not being in the subs stage of
                                // both mode. Example in both mode: two inapp details are stored,
                                // the flag turns true, three subs details are added, and five are
                                // delivered.
                                if (skuDetailsList != null && skuDetailsList.size() > 0 && mSkuDetailsList != null) {

                                    // keep the inapp details when the subs details of "both" mode arrive
                                    if (!isApplicationPurchaseTypeBoth() || isApplicationPurchaseTypeBoth() && !isRequestedBothSkuDetails) {
                                        mSkuDetailsList.clear();
                                    }

                                    mSkuDetailsList.addAll(skuDetailsList);
                                }

                                // In both mode the first stage always goes on to the subs query,
                                // even when the inapp list came back empty.
                                if (isApplicationPurchaseTypeBoth() && !isRequestedBothSkuDetails) {
                                    isRequestedBothSkuDetails = true;
                                    querySkuDetailsAsync(isShowProgressBar, BillingClient.SkuType.SUBS, skuListSubs);
                                } else {
                                    hideProgressBar();
                                    isProgressRunning = false;
                                    if (mBillingUpdatesListener != null) {
                                        Log.i(TAG, " >>> onSkuDetailsResponse <<< :  -> IF " + String.valueOf(mSkuDetailsList));
                                        ArrayList<SkuDetails> currentPlansArray = new ArrayList<>(mSkuDetailsList);
                                        mBillingUpdatesListener.onSkuDetailsResponse(currentPlansArray);
                                    }
                                }
                            } else {
                                // A failed inapp stage still goes on to the subs query. A failed
                                // final stage delivers whatever details were gathered, and calls
                                // onSkuDetailsFailed only when there are none.
                                if (isApplicationPurchaseTypeBoth() && !isRequestedBothSkuDetails) {
                                    isRequestedBothSkuDetails = true;
                                    querySkuDetailsAsync(isShowProgressBar, BillingClient.SkuType.SUBS, skuListSubs);
                                } else {
                                    hideProgressBar();
                                    isProgressRunning = false;
                                    if (mSkuDetailsList != null && mSkuDetailsList.size() > 0) {
                                        if (mBillingUpdatesListener != null) {
                                            Log.i(TAG, " >>> onSkuDetailsResponse <<< :  -> ELSE ");
                                            ArrayList<SkuDetails> skuDetails = new ArrayList<>(mSkuDetailsList);
                                            mBillingUpdatesListener.onSkuDetailsResponse(skuDetails);
                                        }
                                    } else {
                                        if (mBillingUpdatesListener != null) {
                                            Log.i(TAG, " >>> onSkuDetailsResponse <<< : onSkuDetailsFailed -> ");
                                            mBillingUpdatesListener.onSkuDetailsFailed(billingResult, billingResult.getDebugMessage());
                                        }
                                    }
                                }
                            }
                        }
                    }
            );
        } else {
            // After reconnecting, queryInventory runs again, so the whole sequence restarts rather
            // than only this stage.
            retryBillingServiceConnectionWithExponentialBackoff(isShowProgressBar, RetryComeFrom.QUERY_INVENTORY);
        }
    }

    /**
     * Consumes a purchase
     *
     * @param isShowProgressBar
     * @param purchaseToken     {@link Purchase#getPurchaseToken()}
     */
    public void consumeAsync(final boolean isShowProgressBar, final String purchaseToken) {
        // Consumes one purchase by token. Success reports the token that was passed in, failure
        // reports the text from getResponseDesc. Without a connection it reconnects with origin
        // NONE, so the consume is not repeated.
        Log.i(TAG, " >>> consumeAsync <<< : purchaseToken : -> " + purchaseToken);
        isProgressRunning = true;
        if (isShowProgressBar) {
            showProgressBarWithoutHide();
        }
        if (isBillingClientConnected()) {
            // A null or empty token is rejected before any library call, and the spinner and busy
            // flag are cleared.
            if (purchaseToken != null && !purchaseToken.isEmpty()) {
                final ConsumeParams params = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

                getBillingClient().consumeAsync(params, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String consumeToken) {
                        hideProgressBar();
                        isProgressRunning = false;
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (mBillingUpdatesListener != null) {
                                mBillingUpdatesListener.onConsumeFinished(purchaseToken, billingResult.getResponseCode());
                            }
                        } else {
                            if (mBillingUpdatesListener != null) {
                                mBillingUpdatesListener.onConsumeFailed(getResponseDesc(billingResult.getResponseCode()));
                            }
                        }
                    }
                });
            } else {
                hideProgressBar();
                isProgressRunning = false;
                if (mBillingUpdatesListener != null) {
                    mBillingUpdatesListener.onConsumeFailed("purchaseToken getting null or empty.");
                }
            }
        } else {
            retryBillingServiceConnectionWithExponentialBackoff(isShowProgressBar, RetryComeFrom.NONE);
        }
    }

    /**
     * Turns a library response code into a fixed English sentence for listener messages and the
     * Crashlytics report; codes not listed give Unknown error.
     */
    public String getResponseDesc(int responseCode) {
        Log.e(TAG, "getResponseDesc() : " + responseCode);

        switch (responseCode) {
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                return "The request has reached the maximum timeout before Google Play responds.";
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return "Requested feature is not supported by Play Store on the current device.";
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return "Play Store service is not connected now-potentially transient state.";
            case BillingClient.BillingResponseCode.OK:
                return "Success.";
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return "User pressed back or canceled a dialog.";
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return "Network connection is down.";
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return "Billing API version is not supported for the type requested.";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return "Requested product is not available for purchase.";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return "Invalid arguments provided to the API.";
            case BillingClient.BillingResponseCode.ERROR:
                return "Fatal error during the API action.";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return "Failure to purchase since item is already owned.";
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return "Failure to consume since item is not owned.";
        }
        return "Unknown error";
    }

    /**
     * Launch the price change confirmation flow.
     *
     * @param skuDetails details of the subscription whose price changed
     */
    public void launchPriceChangeConfirmationFlow(final SkuDetails skuDetails) {
        // Shows the store's price-change confirmation for a subscription, then refreshes purchases
        // with a spinner whatever the answer. Missing details, a missing client or an unusable
        // activity report onPriceChangeConfirmationFailed and also refresh.
        isProgressRunning = true;
        if (isBillingClientConnected()) {
            if (skuDetails != null && getBillingClient() != null && Trx_AppUtils.isValidContext(activity)) {
                final PriceChangeFlowParams params = PriceChangeFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();

                getBillingClient().launchPriceChangeConfirmationFlow(activity, params, new PriceChangeConfirmationListener() {
                    @Override
                    public void onPriceChangeConfirmationResult(BillingResult billingResult) {
                        isProgressRunning = false;
                        if (mBillingUpdatesListener != null) {
                            mBillingUpdatesListener.onPriceChangeConfirmationResult(billingResult, skuDetails);
                        }
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.i(TAG, "onPriceChangeConfirmationResult: new Price Accepted.");
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            Log.i(TAG, "onPriceChangeConfirmationResult: new Price Canceled.");
                        } else {
                            Log.i(TAG, "launchPriceChangeConfirmation: billingResult.getDebugMessage():  " + billingResult.getDebugMessage());
                            Log.i(TAG, "onPriceChangeConfirmationResult: new Price Canceled due to other reason.");
                        }

                        // The refresh delivers current purchases through onQueryPurchasesResponse
                        // after the user's choice.
                        queryPurchases(true);
                    }
                });
            } else {
                isProgressRunning = false;
                if (mBillingUpdatesListener != null) {
                    mBillingUpdatesListener.onPriceChangeConfirmationFailed(" skuDetails || getBillingClient || activity getting null");
                }
                queryPurchases(true);
            }
        } else {
            // After reconnecting, an inventory query runs, not this flow, so the price-change
            // dialog has to be opened again.
            retryBillingServiceConnectionWithExponentialBackoff(true, RetryComeFrom.QUERY_INVENTORY);
        }
    }

    /**
     * Hands the history result straight to the given listener; when disconnected it returns
     * without calling the listener or reconnecting.
     */
    public void queryPurchaseHistoryAsync(final @BillingClient.SkuType String itemType, final PurchaseHistoryResponseListener listener) {
        if (!isBillingClientConnected()) {
            return;
        }
        getBillingClient().queryPurchaseHistoryAsync(itemType,
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult,
                                                          List<PurchaseHistoryRecord> purchasesList) {
                        listener.onPurchaseHistoryResponse(billingResult, purchasesList);
                    }
                }
        );
    }

    private void verifyPurchase(Purchase purchase) {
        boolean isValid = verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature());
        if (!isValid) {
            Log.i(TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }
        Log.i(TAG, "Got a verified purchase: " + purchase);
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        // Sanity check that the placeholder public key was replaced
        if (BASE_64_ENCODED_PUBLIC_KEY.contains("CONSTRUCT_YOUR")) {
            // A key still holding the template marker throws a RuntimeException instead of turning
            // down purchases one by one.
            throw new RuntimeException("Please update your app's public key at: "
                    + "BASE_64_ENCODED_PUBLIC_KEY");
        }
        // Any Throwable from verification counts as a bad signature, so prepareAcknowledgePurchase
        // drops that purchase.
        try {
            return Trx_PurchaseSecurity.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The three type checks compare resource strings exactly, so APPLICATION_PURCHASE_TYPE must
     * match one of the type resources character for character.
     */
    private boolean isApplicationPurchaseTypeInApp() {
        Log.i(TAG, "isApplicationPurchaseTypeInApp: ");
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

    /**
     * Shows an OK/CANCEL dialog for a pending payment. OK opens the Play Store subscriptions page
     * for the first non-empty sku and this app's package when the purchase auto-renews, or the
     * order history page otherwise; CANCEL dismisses. Either button clears the busy flag.
     */
    public void showPendingPaymentDialog(final Purchase purchase) {
        Log.i(TAG, "showPendingPaymentDialog: ");
        isProgressRunning = true;
        Trx_ConfirmDialog dialog = Trx_ConfirmDialog.newInstance(pending_dialog_title, pending_dialog_msg, "OK", "CANCEL");
        dialog.setOnClickListener(new Trx_OnDialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object obj) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Log.i(TAG, "showPendingPaymentDialog > onDialogClick: OK");
                    String skuId = "";
                    // Only the first non-empty sku is used, so a purchase holding several skus
                    // links to that one.
                    if (purchase != null && purchase.getSkus() != null && purchase.getSkus().size() > 0) {
                        for (String sku : purchase.getSkus()) {
                            if (sku != null && !sku.isEmpty()) {
                                skuId = sku;
                                Log.i(TAG, "onDialogClick: skuId: " + skuId);
                                break;
                            }
                        }
                    }
                    // With no sku or no usable activity, the click only clears the busy flag.
                    if (purchase == null || skuId == null || skuId.isEmpty() || !Trx_AppUtils.isValidContext(activity)) {
                        Log.i(TAG, "showPendingPaymentDialog > onDialogClick : purchase==NULL && purchase.getSku()==NUll && purchase.getSku().isEmpty() ");
                    } else {
                        if (purchase.isAutoRenewing()) {
                            String url = "https://play.google.com/store/account/subscriptions?sku=" + skuId +
                                    "&package=" + activity.getPackageName();
                            Trx_AppUtils.openBrowser(activity, url);
                        } else {
                            String url = "https://play.google.com/store/account/orderhistory";
                            Trx_AppUtils.openBrowser(activity, url);
                            Log.i(TAG, "showPendingPaymentDialog > onDialogClick : purchase.isAutoRenewing = false ");
                        }
                    }
                } else {
                    dialog.dismiss();
                }
                isProgressRunning = false;
            }
        });
        if (Trx_AppUtils.isValidContext(activity)) {
            Trx_ConfirmDialog.show(dialog, activity);
        }
    }

    /**
     * Single-button dialog; a click dismisses it and starts launchPriceChangeConfirmationFlow for
     * the given details.
     */
    public void showPriceChangedDialog(final SkuDetails skuDetails) {
        Log.i(TAG, "showPriceChangedDialog: ");
        isProgressRunning = true;
        Trx_ConfirmDialog dialog = Trx_ConfirmDialog.newInstance(price_change_dialog_title, price_change_dialog_msg, "OK");
        dialog.setOnClickListener(new Trx_OnDialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object obj) {
                Log.i(TAG, "showPriceChangedDialog > onDialogClick: OK");
                isProgressRunning = false;
                if (dialog != null) {
                    dialog.dismiss();
                }
                launchPriceChangeConfirmationFlow(skuDetails);
            }
        });
        if (Trx_AppUtils.isValidContext(activity)) {
            Trx_ConfirmDialog.show(dialog, activity);
        }
    }

    /**
     * Shows the shared spinner on the UI thread: a non-cancelable indeterminate one is created on
     * first use, and later calls retitle it or show it again. Nothing is shown while the activity
     * is finishing or destroyed.
     */
    public void showProgressBarWithoutHide() {
        Log.i(TAG, " >>> showProgressBarWithoutHide <<< :  -> ");

        if (Trx_AppUtils.isValidContext(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progress == null) {
                        Log.i(TAG, " >>> showProgressBarWithoutHide <<< : Create new -> ");
                        progress = new ProgressDialog(activity, R.style.RoundedProgressDialog);
                        progress.setMessage(pleaseWaitMsg);
                        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progress.setIndeterminate(true);
                        progress.setCancelable(false);
                        progress.show();
                    } else {
                        if (progress.isShowing()) {
                            Log.i(TAG, "showProgressBarWithoutHide: progress.isShowing() ");
                            progress.setMessage(pleaseWaitMsg);
                        } else {
                            if (!progress.isShowing()) {
                                Log.i(TAG, "showProgressBarWithoutHide: progress.isShowing()= FALSE");
                                progress.setMessage(pleaseWaitMsg);
                                progress.show();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Dismisses without dropping the reference, so the next operation can show the same dialog
     * again.
     */
    public void hideProgressBar() {
        Log.i(TAG, " >>> hideProgressBar <<< :  -> ");
        if (isValidContext(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progress != null) {
                        progress.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Returns the instance to an unbound state: hides the spinner, clears the flags and the
     * backoff delay, empties and nulls each list, and drops the listener. Callbacks that arrive
     * afterwards find null lists and no listener, so their results are not delivered.
     */
    public void resetViewTags() {
        Log.i(TAG, " >>> resetViewTags <<< :  -> ");
        hideProgressBar();
        progress = null;
        isProgressRunning = false;
        isFromBtnRestore = false;
        isPurchaseLaunch = false;
        reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;

        if (mSkuDetailsList != null) {
            mSkuDetailsList.clear();
            mSkuDetailsList = null;
        }

        if (skuListInApp != null) {
            skuListInApp.clear();
            skuListInApp = null;
        }
        if (skuListSubs != null) {
            skuListSubs.clear();
            skuListSubs = null;
        }

        if (acknowledgePurchaseList != null) {
            acknowledgePurchaseList.clear();
            acknowledgePurchaseList = null;
        }
        if (inAppPurchaseResultList != null) {
            inAppPurchaseResultList.clear();
            inAppPurchaseResultList = null;
        }
        if (subsPurchaseResultList != null) {
            subsPurchaseResultList.clear();
            subsPurchaseResultList = null;
        }
        if (finalePurchaseList != null) {
            finalePurchaseList.clear();
            finalePurchaseList = null;
        }

        mBillingUpdatesListener = null;
    }

    /**
     * Ends the connection and drops the client only while it reports ready; establishConnection
     * builds a new client once the field is null.
     */
    public void destroyBillingClient() {
        Log.i(TAG, " destroyBillingClient : ");
        if ((getBillingClient() != null) && getBillingClient().isReady()) {
            getBillingClient().endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Null is invalid; an Activity is valid unless it is finishing or, from API 17, destroyed; any
     * other Context counts as valid.
     */
    public static boolean isValidContext(final Context context) {

        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return !(activity.isDestroyed() || activity.isFinishing());
            } else {
                return !activity.isFinishing();
            }
        }
        return true;
    }

    /**
     * Exposes isProgressRunning so callers can tell whether a billing operation or its dialog is
     * still in progress.
     */
    public boolean isProcessRunning() {
        return isProgressRunning;
    }

    /**
     * Opens the URI only when it resolves to an exported activity, otherwise shows the
     * err_no_app_found toast; nothing happens while the activity is finishing or destroyed.
     */
    public void openBrowser(Uri uriOfSocialMedia) {
        if (Trx_AppUtils.isValidContext(activity)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uriOfSocialMedia);
            ActivityInfo activityInfo = intent.resolveActivityInfo(activity.getPackageManager(), intent.getFlags());
            if (activityInfo != null && activityInfo.exported) {
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, R.string.err_no_app_found, Toast.LENGTH_LONG).show();
            }
        }
    }
}
