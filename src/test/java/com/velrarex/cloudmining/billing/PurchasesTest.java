/*
 * Runs the billing flows against the test BillingClient, which holds seeded owned purchases, a
 * forced response code in purchasesResponseCode, and the SkuDetails prices it returns. Purchases
 * are built from raw purchase JSON with a fixed signature string. Tests open Main, move the clock
 * with idle so the billing connection and queries finish, and then read the result through
 * Trx_SessionManager, Trx_Constants.CURRENT_PLAN, the shown texts and the Trx_ConfirmDialog
 * fragment. Some tests write session values between the splash and Main, so that Main's startup
 * check sees them.
 */
package com.velrarex.cloudmining.billing;

import static com.velrarex.cloudmining.activity.MainScreenTest.openMain;
import static com.velrarex.cloudmining.activity.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.Gson;
import com.velrarex.cloudmining.AppTestSupport;
import com.velrarex.cloudmining.R;
import com.velrarex.cloudmining.activity.MainScreenTest;
import com.velrarex.cloudmining.activity.Trx_MainActivity;
import com.velrarex.cloudmining.activity.Trx_PlanDetailsActivity;
import com.velrarex.cloudmining.activity.Trx_UpgradePlanActivity;
import com.velrarex.cloudmining.activity.Trx_UpgradePlanActivity_InApp;
import com.velrarex.cloudmining.dialog.Trx_ConfirmDialog;
import com.velrarex.cloudmining.session.Trx_Constants;
import com.velrarex.cloudmining.session.Trx_SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest extends AppTestSupport {

    /**
     * Builds the JSON by string joining, so the sku must hold no quote characters. The token is
     * derived from the sku, and the purchase time is the current time.
     */
    private static Purchase purchase(String sku, int state, boolean autoRenewing) throws Exception {
        return new Purchase("{\"productIds\":[\"" + sku + "\"],\"purchaseToken\":\"token-" + sku + "\",\"purchaseState\":" + state
                + ",\"autoRenewing\":" + autoRenewing + ",\"purchaseTime\":" + System.currentTimeMillis() + "}", "c2lnbmF0dXJl");
    }

    /**
     * Rows are children of the recycler's first child, so position counts within that inner group.
     */
    private static void tapRow(Activity list, int position) {
        ViewGroup recycler = list.findViewById(R.id.recyclerViewPlan);
        ((ViewGroup) recycler.getChildAt(0)).getChildAt(position).performClick();
        idle(100);
    }

    private static AlertDialog confirmDialog(Activity activity) {
        // Finds the confirm dialog by the class-name tag it is shown under, and fails the test if
        // none is up.
        Trx_ConfirmDialog dialog = (Trx_ConfirmDialog) activity.getFragmentManager().findFragmentByTag(Trx_ConfirmDialog.class.getName());
        assertNotNull("no confirm dialog is showing", dialog);
        return (AlertDialog) dialog.getDialog();
    }

    @Test
    public void upgradeListShowsTheStorePricesAndTheStoreAnswersUnpaid() throws Exception {
        Trx_MainActivity main = openMain();
        click(main, R.id.btnUpgradePlan);
        Trx_UpgradePlanActivity_InApp list = next(main, Trx_UpgradePlanActivity_InApp.class);
        for (String price : new String[]{"$3.99", "$7.99", "$15.99", "$39.99", "$79.99"}) {
            assertShows(list, price);
        }
        assertShows(list, "Standard");
        tapRow(list, 1);
        Trx_InAppPurchaseActivity buy = next(list, Trx_InAppPurchaseActivity.class);
        assertShows(buy, "Standard");
        // The price on the purchase screen appears only after the store query has answered.
        idle(2000);
        assertShows(buy, "$7.99");
        click(buy, R.id.btnBuy);
        idle(500);
        // The test store answers the buy with a user-cancelled result, so the plan and ad-free
        // stay as they were.
        assertShows(buy, "Purchase not completed. User pressed back or canceled a dialog.");
        assertEquals(Trx_Constants.FREE_PLAN, Trx_Constants.CURRENT_PLAN);
        assertFalse(Trx_SessionManager.getInstance().isPurchasedAdFree());
        assertEquals("Free Plan", text(main, R.id.txtCurrentPlan));
    }

    @Test
    @Config(qualifiers = "en-rIN")
    public void indianStoreOpensThePlanListAndItsDetails() throws Exception {
        Trx_MainActivity main = openMain();
        idle(1500);
        click(main, R.id.btnUpgradePlan);
        Trx_UpgradePlanActivity list = next(main, Trx_UpgradePlanActivity.class);
        assertShows(list, "₹399");
        assertShows(list, "₹7999");
        // Position 4 is the fifth row, which opens the Diamond plan.
        tapRow(list, 4);
        Trx_PlanDetailsActivity details = next(list, Trx_PlanDetailsActivity.class);
        assertShows(details, "Diamond");
        assertShows(details, "Contract: 7 days");
        assertShows(details, "Minimum withdrawal: 10 TRX");
        click(details, R.id.btnBack);
        assertTrue(details.isFinishing());
    }

    @Test
    public void purchaseSyncSavesTheStoreDetailsAndDropsUnsignedPurchases() throws Exception {
        // A purchased subscription and a pending in-app item are owned before Main opens.
        BillingClient.addOwnedPurchase(BillingClient.SkuType.SUBS, purchase("gold_plan", Purchase.PurchaseState.PURCHASED, true));
        BillingClient.addOwnedPurchase(BillingClient.SkuType.INAPP, purchase("remove_ads", Purchase.PurchaseState.PENDING, false));
        Trx_MainActivity main = openMain();
        idle(2000);
        SkuDetails gold = new Gson().fromJson(Trx_SessionManager.getInstance().getGoldPriceDetails(), SkuDetails.class);
        // 39,990,000 micros is 39.99 in the store currency.
        assertEquals(39_990_000L, gold.getPriceAmountMicros());
        // Neither purchase passes the signature check, so nothing is saved: no ad-free, an empty
        // purchase detail, and the free plan.
        assertFalse(Trx_SessionManager.getInstance().isPurchasedAdFree());
        assertEquals("", Trx_SessionManager.getInstance().getKeyPurchasedDetail());
        assertEquals(Trx_Constants.FREE_PLAN, Trx_Constants.CURRENT_PLAN);
        assertNull(main.getFragmentManager().findFragmentByTag(Trx_ConfirmDialog.class.getName()));
    }

    @Test
    public void raisedPriceOfABoughtPlanShowsThePriceChangeDialog() throws Exception {
        MainScreenTest.signIn();
        Activity splash = launch();
        idle(5000);
        // A bought basic plan and a saved price of 2.99 are written before Main starts, so Main's
        // check compares that price with the store's current one.
        Trx_SessionManager.getInstance().setKeyPurchasedDetail(new Gson().toJson(purchase("basic_plan", Purchase.PurchaseState.PURCHASED, false)));
        Trx_SessionManager.getInstance().setBasicPriceDetails(new Gson().toJson(new SkuDetails("basic_plan", "subs", "$2.99", 2_990_000L, "USD")));
        Trx_MainActivity main = next(splash, Trx_MainActivity.class);
        idle(2000);
        AlertDialog dialog = confirmDialog(main);
        assertNotNull(findText(dialog.getWindow().getDecorView(), "Price changed"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pendingPaymentDialogButtons() throws Exception {
        Trx_MainActivity main = openMain();
        idle(2000);
        Trx_PurchaseBillingClient.getInstance().showPendingPaymentDialog(purchase("silver_plan", Purchase.PurchaseState.PENDING, true));
        idle(100);
        AlertDialog dialog = confirmDialog(main);
        assertNotNull(findText(dialog.getWindow().getDecorView(), "Payment pending"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent store = shadowOf(main).getNextStartedActivity();
        // Positive on a pending subscription opens the store's subscription page for that sku and
        // this package.
        assertEquals("https://play.google.com/store/account/subscriptions?sku=silver_plan&package=com.velrarex.cloudmining", store.getDataString());

        Trx_PurchaseBillingClient.getInstance().showPendingPaymentDialog(purchase("remove_ads", Purchase.PurchaseState.PENDING, false));
        idle(100);
        confirmDialog(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // A pending in-app purchase opens the order history instead.
        assertEquals("https://play.google.com/store/account/orderhistory", shadowOf(main).getNextStartedActivity().getDataString());

        Trx_PurchaseBillingClient.getInstance().showPendingPaymentDialog(purchase("remove_ads", Purchase.PurchaseState.PENDING, false));
        idle(100);
        AlertDialog cancelled = confirmDialog(main);
        // Negative closes the dialog and starts no activity.
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(cancelled.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void storeErrorsOnThePurchaseQuery() throws Exception {
        // Forces the purchase query to answer ITEM_UNAVAILABLE, and Main shows the matching
        // message.
        BillingClient.purchasesResponseCode = BillingClient.BillingResponseCode.ITEM_UNAVAILABLE;
        Trx_MainActivity main = MainScreenTest.openMainNow();
        idle(100);
        assertShows(main, "Requested product is not available for purchase.");
    }

    @Test
    public void billingUnavailableTakesAdFreeFromAUserWithNoSavedPurchase() throws Exception {
        BillingClient.purchasesResponseCode = BillingClient.BillingResponseCode.BILLING_UNAVAILABLE;
        MainScreenTest.signIn();
        Activity splash = launch();
        idle(5000);
        // Ad-free is set to true after the splash; billing being unavailable with no saved
        // purchase detail must turn it off.
        Trx_SessionManager.getInstance().setIsPurchaseAdFree(true);
        next(splash, Trx_MainActivity.class);
        idle(3000);
        assertFalse(Trx_SessionManager.getInstance().isPurchasedAdFree());
    }
}
