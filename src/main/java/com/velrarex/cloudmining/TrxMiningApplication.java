package com.velrarex.cloudmining;

import android.app.Application;
import android.content.Context;

import com.velrarex.cloudmining.billing.Trx_PurchaseBillingClient;
import com.velrarex.cloudmining.session.Trx_SessionManager;

/**
 * Readies the process-wide helpers before any screen runs: the session preferences and the billing
 * manager's strings and context.
 */
public class TrxMiningApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any screen starts, since Trx_SessionManager.getInstance() returns null
        // until init.
        Trx_SessionManager.init(this);
        Trx_PurchaseBillingClient.getInstance().initBillingManager(this);
    }

    /**
     * Works only when this class is the app's Application; any other type fails the cast.
     */
    public static TrxMiningApplication getInstance(Context context) {
        return (TrxMiningApplication) context.getApplicationContext();
    }
}
