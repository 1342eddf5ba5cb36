/* Stand-in for Play Billing: PriceChangeConfirmationListener. */
package com.android.billingclient.api;

public interface PriceChangeConfirmationListener {
    void onPriceChangeConfirmationResult(BillingResult billingResult);
}
