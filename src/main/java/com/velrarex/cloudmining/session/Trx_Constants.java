/*
 * Holds app-wide constants and mutable static settings. They include contact and store-link
 * strings, the mail type and target package used by the feedback mailer, and integer codes for six
 * subscription plans numbered 0 to 5. The rest are ad and purchase toggles, plus the current plan,
 * its expiry and mining-rate values that other code reads and writes.
 */
package com.velrarex.cloudmining.session;

public class Trx_Constants {

    public static final String googlePlayStorePendingPurchaseLink = "https://play.google.com/store/account/orderhistory";
    public static final String CONST_ABOUT_EMAIL = "feedback@mail.example"; // Developer email
    public static final String CONST_PRIVACY_POLICY = "";                                 // Developer Privacy policy
    public static final String GMAIL_GOOGLE_PACKAGE_NAME = "com.google.android.gm";
    public static final String GMAIL_MESSAGE_TYPE = "message/rfc822";
    /**
     * Plan codes ascend from 0 for FREE to 5 for DIAMOND; CURRENT_PLAN holds one of them.
     */
    public static final int FREE_PLAN = 0;
    public static final int BASIC_PLAN = 1;
    public static final int STANDARD_PLAN = 2;
    public static final int SILVER_PLAN = 3;
    public static final int GOLD_PLAN = 4;
    public static final int DIAMOND_PLAN = 5;
    /**
     * These flags are non-final statics, so a change made at runtime is seen by every reader in
     * the process.
     */
    public static boolean CONST_ENABLE_ADMOB = false;                          // on off ads
    public static boolean CONST_ENABLE_TEST_ADS = false;                          // for test ads
    public static boolean CONST_FORCE_ENABLE_ADMOB_MEDIATION = false;
    public static boolean CONST_FORCE_DISABLE_ADS = false;                        //for disable ads
    public static boolean CONST_FORCE_PURCHASE_CONSUME = false;
    public static boolean CONST_SHOW_IAP_INDIA = false;
    /**
     * Left unset, CURRENT_PLAN starts at 0, which equals FREE_PLAN, and PLAN_EXPIRE_TIME starts at
     * 0.
     */
    public static int CURRENT_PLAN;
    public static long PLAN_EXPIRE_TIME;
    public static long HASH_RATE_SPEED = 1;
    public static long MINUS_WITHDRAWAL_POINT = 0;
}
