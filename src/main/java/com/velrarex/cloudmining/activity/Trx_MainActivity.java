/*
 * Drives a point-accrual screen: a one-second CountDownTimer adds the current speed to a counter
 * during a 24-hour session, shows points and time left, and saves a JSON snapshot on each tick so
 * getMiningData can restore it and credit time spent away. Menu taps store an action in
 * selectionType and pass through showItemClickAd, whose ad callbacks or fallbacks end in goToNext.
 * Play Billing callbacks refresh cached prices and set the ad-free flag and paid plan. Speed,
 * plan, plan expiry and MINUS_WITHDRAWAL_POINT are shared static Trx_Constants fields;
 * initPaymentVariables must run before billing starts because product ids are compared with the
 * strings it loads.
 */
package com.velrarex.cloudmining.activity;

import static com.velrarex.cloudmining.session.Trx_Constants.CURRENT_PLAN;
import static com.velrarex.cloudmining.session.Trx_Constants.HASH_RATE_SPEED;
import static com.velrarex.cloudmining.session.Trx_Constants.MINUS_WITHDRAWAL_POINT;
import static com.velrarex.cloudmining.session.Trx_Constants.PLAN_EXPIRE_TIME;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.androidstudy.networkmanager.Monitor;
import com.androidstudy.networkmanager.Tovuti;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.velrarex.cloudmining.FacebookAds.Trx_FacebookAdsConfigManager;
import com.velrarex.cloudmining.R;
import com.velrarex.cloudmining.admob.Trx_AdMobsConfigManager;
import com.velrarex.cloudmining.admob.Trx_AdMobsInterstitialAdConfig;
import com.velrarex.cloudmining.billing.Trx_PurchaseBillingClient;
import com.velrarex.cloudmining.dialog.Trx_NoInternetDialogFragment;
import com.velrarex.cloudmining.pojo.Trx_MiningDataJson;
import com.velrarex.cloudmining.pojo.Trx_PlanDetailsJson;
import com.velrarex.cloudmining.pojo.Trx_PlanItem;
import com.velrarex.cloudmining.remote_config.Trx_RemoteConfigManager;
import com.velrarex.cloudmining.session.Trx_AppUtils;
import com.velrarex.cloudmining.session.Trx_Constants;
import com.velrarex.cloudmining.session.Trx_SessionManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Implements the AdMob interstitial listener and the billing updates listener, so the ad manager
 * and Trx_PurchaseBillingClient call back into this activity; both setups pass this activity as
 * the listener.
 */
public class Trx_MainActivity extends AppCompatActivity implements  View.OnClickListener,
        Trx_AdMobsInterstitialAdConfig.InterstitialAdHandlerListener, Trx_PurchaseBillingClient.BillingUpdatesListener {

    private static final String TAG = "MainActivity";
    private TextView txtCounter,txtMiningStop,txtDayCountDown,txtCurrentPlan,txtPointPerHr,txtActiveMiner,txtUserName;
    private RelativeLayout btnStartMining,layActiveMiner;
    private LinearLayout btnUpgradePlan,layLayers,btnWithdraw,btnSetting,btnLogout,btnProfile,btnUpgradeSpeed,layTransference;
    /**
     * Action picked from the menu, read later by goToNext once the interstitial flow finishes; it
     * holds one of the codes below and starts as UPGRADE_PLAN. It is overwritten on every tap, so
     * a second tap before an ad closes changes which action goToNext runs.
     */
    private int selectionType = 1;
    /**
     * Action codes stored in selectionType; they are separate from the plan codes below even
     * though both sets start at 1.
     */
    private static final int UPGRADE_PLAN = 1;
    private static final int START_MINING = 2;
    private static final int WITHDRAWAL = 3;
    private static final int PROFILE = 4;
    private static final int SETTING = 5;
    private static final int LOGOUT = 6;
    private static final int UPGRADE_SPEED = 7;
    /**
     * Single timer that advances the counter and the time-left display; startDotAnim assigns it,
     * and logout and onDestroy cancel it so no further tick saves a snapshot.
     */
    private CountDownTimer countDownTimerWithPause;
    /**
     * Accumulated points in units of 10^-8 of the shown value: 150000000 is displayed as
     * 1.50000000. Each tick adds HASH_RATE_SPEED, and getMiningData rebuilds it from the saved
     * snapshot.
     */
    private long newCounter = 0;
    /**
     * Milliseconds left in the current session, endTime minus startTime; zero or negative means
     * the session has already ended. It becomes the CountDownTimer length.
     */
    private long diff=0;
    /**
     * End of the session in epoch milliseconds, restored from the snapshot or set to one day after
     * a manual start.
     */
    private long endTime=0;
    /**
     * Moment getMiningData ran, in epoch milliseconds; it is written into every snapshot.
     */
    private long startTime=0;
    /**
     * True from startDotAnim until the timer finishes; the start button and goToNext ignore start
     * requests while it is true.
     */
    private boolean isMining = false;

    // Plans
    private static final int BASIC_PLAN = 1;
    /**
     * Plan codes compared with CURRENT_PLAN in setPlan and mapped to product ids by
     * getSubsUnit_ID; the free plan code comes from Trx_Constants instead.
     */
    private static final int STANDARD_PLAN = 2;
    private static final int SILVER_PLAN = 3;
    private static final int GOLD_PLAN = 4;
    private static final int DIAMOND_PLAN = 5;
    private ImageView btnCloseLayer,btnSideMenu,imgTransView;
    private CardView cardViewMainContainer;
    /**
     * Whether the side menu is shown; layerView stores the new value before animating.
     */
    private boolean isLayer = false;
    /**
     * Set for 500 ms after each toggle so taps during the slide animation are ignored.
     */
    private boolean isDisableLayerClick = false;
    /**
     * Static, so its entries stay for the life of the process across activity instances; initAdMob
     * adds to it and hands it to the AdMob config.
     */
    public static ArrayList<String> testDeviceList = new ArrayList<>();

    // ads
    InterstitialAd fbInterstitialAd;
    private FrameLayout adView_F;
    private NativeAd nativeAd;
    /**
     * True for two seconds after the first back press; see onBackPressed.
     */
    private boolean doubleBackToExitPressedOnce = false;


    /**
     * Last connectivity state from the Tovuti monitor; while false, onTick keeps adding and saving
     * points but does not update the counter or time-left text.
     */
    private boolean isInternetConnect = false;
    /**
     * Latest no-internet dialog; each disconnect creates a new one, and a reconnect dismisses it
     * only if it is added and visible.
     */
    private Trx_NoInternetDialogFragment noInternetDialogFragment;


    //bill
    private static final int ONE_TIME = 0x6; // For In-App Products
    /**
     * Created lazily by getGsonInstance; the no-argument saveCurrentData reads this field
     * directly, so it depends on getGsonInstance having run first, which getMiningData in onCreate
     * does.
     */
    private Gson gson;
    /**
     * One dialog reused by the show and hide helpers rather than created per ad.
     */
    private ProgressDialog progress;
    /**
     * Set from the currency code of plan products in onSkuDetailsResponse, the last plan product
     * processed deciding it; it picks which upgrade screen opens when the remote flag does not
     * force the in-app one.
     */
    private boolean IS_IN_INDIA = false;
    /**
     * Set by getMiningData for paid plans when the stored expiry is in the past;
     * setAutoPurchaseUser applies a plan from a subscription only while it is true.
     */
    private boolean IS_PLAN_EXPIRE = false;
    /**
     * Lazily created by getHandlerInstance; a no-argument Handler binds to the looper of the
     * creating thread, here the main thread.
     */
    private Handler commonHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trx_activity_main);
        // Remote config is set up before any of its flags are read below.
        Trx_RemoteConfigManager.getInstance().initRemoteConfigManager(getApplicationContext());
        // Loads product ids and purchase type strings first, since setCurrentPurchaseType and the
        // later billing callbacks compare against them.
        initPaymentVariables();

        txtCounter =findViewById(R.id.txtCounter);
        btnStartMining = findViewById(R.id.btnStartMining);
        txtDayCountDown  = findViewById(R.id.txtDayCountDown);
        txtPointPerHr = findViewById(R.id.txtPointPerHr);
        btnUpgradePlan = findViewById(R.id.btnUpgradePlan);
        txtCurrentPlan = findViewById(R.id.txtCurrentPlan);
        btnWithdraw = findViewById(R.id.btnWithdraw);
        txtMiningStop = findViewById(R.id.txtMiningStop);
        txtActiveMiner  = findViewById(R.id.txtActiveMiner);
        layLayers = findViewById(R.id.layLayers);
        btnCloseLayer = findViewById(R.id.btnCloseLayer);
        btnSideMenu = findViewById(R.id.btnSideMenu);
        btnSetting  = findViewById(R.id.btnSetting);
        btnLogout = findViewById(R.id.btnLogout);
        btnProfile = findViewById(R.id.btnProfile);
        btnUpgradeSpeed = findViewById(R.id.btnUpgradeSpeed);
        layTransference = findViewById(R.id.layTransference);
        imgTransView = findViewById(R.id.imgTransView);
        txtUserName = findViewById(R.id.txtUserName);
        layActiveMiner = findViewById(R.id.layActiveMiner);
        adView_F = findViewById(R.id.adView_F);
        cardViewMainContainer = findViewById(R.id.card_view_main_container);

        // All listed buttons share onClick, which switches on the view id.
        btnStartMining.setOnClickListener(this);
        btnCloseLayer.setOnClickListener(this);
        btnUpgradePlan.setOnClickListener(this);
        btnUpgradeSpeed.setOnClickListener(this);
        btnWithdraw.setOnClickListener(this);
        btnProfile.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        btnSideMenu.setOnClickListener(this);

        // Registers the connectivity listener; monitoring itself is started in onResume and
        // stopped in onStop.
        registerNetworkCallback();

        // The side menu starts hidden, matching isLayer being false, so the first closeLayer call
        // slides it in.
        layLayers.setVisibility(View.GONE);

        // The AdMob setup runs only for users without the ad-free purchase, when remote config
        // enables both ads and mediation.
        if (!Trx_SessionManager.getInstance().isPurchasedAdFree() &&
                Trx_RemoteConfigManager.getInstance().isAdsShow()) {
            if (Trx_RemoteConfigManager.getInstance().isAdmobMediation()) {
                initAdMob();
            }
        }

        // The signed-in email must be known before getMiningData, which restores a snapshot only
        // when its stored email equals emailId; with no signed-in user emailId stays null and
        // nothing is restored.
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            Log.i(TAG, "onCreate: currentUser : " + currentUser.getEmail());
            Log.i(TAG, "onCreate: currentUser : " + currentUser.getUid());
            emailId = currentUser.getEmail();
            String userName = "";
            // Name fallback order: display name, then first and last name from the session joined
            // by a line break, then the email. With both session names empty the joined value is
            // just the line break, which trim turns into an empty string, so the email is shown.
            if (currentUser.getDisplayName() != null && !currentUser.getDisplayName().isEmpty()) {
                userName = currentUser.getDisplayName();
            } else {
                userName = Trx_SessionManager.getInstance().getKeyUserFirstName() +
                        "\n" + Trx_SessionManager.getInstance().getKeyUserLastName();
            }
            if (userName.trim().isEmpty()) {
                userName = emailId;
            }
            Log.i(TAG, "onCreate: userName : " + userName);
            txtUserName.setText(userName);
        }

        // Passing false restores and continues a saved session but does not begin a new one when
        // none is stored.
        getMiningData(false);

        // Runs after the restore so the label follows the restored plan; for the free plan it also
        // overwrites HASH_RATE_SPEED from remote config, which the running timer uses from its
        // next tick because onTick reads the field each time.
        setPlan();
        if (txtPointPerHr != null) {
            // HASH_RATE_SPEED is kept in units of 10^-8, so dividing by 100000000 to eight places
            // gives the shown rate; a speed of 10000 displays as + 0.00010000.
            BigDecimal bd = new BigDecimal(HASH_RATE_SPEED);
            bd = bd.divide(new BigDecimal("100000000"),8, RoundingMode.FLOOR);
            bd = bd.abs();
            txtPointPerHr.setText("+ " + bd.toPlainString());
            Log.i(TAG, "onCreate: txtPointPerHr : " + bd.toPlainString());
        }

        // A touch-down on the area beside the menu toggles it through closeLayer; returning false
        // leaves the event unconsumed.
        layTransference.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){

                    closeLayer();
                }
                return false;
            }
        });

        // Starts an endless drop animation on the upgrade button; any failure is only printed.
        try{
            YoYo.with(Techniques.DropOut)
                    .duration(1400)
                    .repeat(YoYo.INFINITE)
                    .playOn(btnUpgradePlan);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Ad loading is skipped entirely for ad-free users or when remote config turns ads off.
        if (!Trx_SessionManager.getInstance().isPurchasedAdFree() &&
                Trx_RemoteConfigManager.getInstance().isAdsShow()) {
            // The AdMob interstitial request happens only with mediation on, while the Facebook
            // interstitial is created regardless; showItemClickAd later picks between them.
            requestInterstitialAd();
            loadInterstitial();
            loadBanner();

            // The native ad source follows the remote isAdmob flag; onResume reloads only the
            // AdMob native ad.
            if (Trx_RemoteConfigManager.getInstance().isAdmob()) {
                ViewGroup viewGroup = findViewById(R.id.layNative);
                Trx_AppUtils.loadNativeAd(this, viewGroup);
            } else {
                RelativeLayout layNative = findViewById(R.id.layNative);
                Trx_FacebookAdsConfigManager.loadNativeFBAd(this, layNative);
            }
        }

    }

    /**
     * Configures the AdMob manager with the test device list, the remote test-ad flag and the
     * ad-free state, then creates banner, interstitial (with the THREE count), native and rewarded
     * handlers. It is called from onCreate only when mediation is on.
     */
    private void initAdMob() {
        String DEVICE_ID = "0FD7BFCBE94C6A8F3DF5116C7E7C2828";
        testDeviceList.add(DEVICE_ID);
        String CONSENT_ID = "E21BD780653DB0282372721380B197D8";
        Trx_AdMobsConfigManager.getInstance().setConsentTestID(CONSENT_ID)
                .setPrivacyPolicyLink("").setTestDeviceList(testDeviceList)
                .setTestAdEnable(Trx_RemoteConfigManager.getInstance().isTestAd())
                .setPurchaseAdFree(Trx_SessionManager.getInstance().isPurchasedAdFree())
                .setBuildConfig(false)
                .initBannerAdHandler()
                .initInterstitialHandler(Trx_AdMobsConfigManager.NoOfInterstitialAd.THREE)
                .initNativeHandler().initRewardedHandler();
    }

    /**
     * Purchase model read from resources; it must equal one of the INAPP, SUBS or BOTH strings,
     * otherwise prepareSkuList queries nothing and setCurrentPurchaseType leaves
     * CURRANT_PURCHASE_TYPE at its initial value.
     */
    private String APPLICATION_PURCHASE_TYPE = "";
    /**
     * Derived by setCurrentPurchaseType; userHasAlreadyOwnedPremium reads it.
     */
    private String CURRANT_PURCHASE_TYPE = "";
    private String PRICE_CURRENCY = "";
    private String PURCHASE_ID_AD_FREE = "";
    private String PURCHASE_TYPE_INAPP = "";
    private String PURCHASE_TYPE_SUB = "";
    private String PURCHASE_TYPE_BOTH = "";
    /**
     * Static, so the value parsed by the latest initPaymentVariables call is shared by every
     * instance.
     */
    private static int DEFAULT_PURCHASE_SELECTION = 0;
    /**
     * Reads every product id and purchase type string from resources. Integer.parseInt throws
     * NumberFormatException if the default selection resource is not a whole number, which would
     * fail onCreate. setCurrentPurchaseType runs last because it needs all the strings set above.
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
        DEFAULT_PURCHASE_SELECTION = Integer.parseInt(getString(R.string.DEFAULT_PURCHASE_SELECTION));
        setCurrentPurchaseType();
    }

    /**
     * Starts a countdown of diff milliseconds with one-second ticks and marks mining as active.
     * When diff is zero or negative, CountDownTimer calls onFinish at once instead of ticking, so
     * a restored session that already ended just shows its final points and saves a not-mining
     * snapshot.
     */
    @SuppressLint("DefaultLocale")
    private void startDotAnim() {
        isMining=true;
        Log.i(TAG,"startDotAnim: diff : "+diff);
        txtMiningStop.setText(getString(R.string.mining_stop));
        // A 1000 ms interval gives one speed increment per second, which matches getMiningData
        // crediting HASH_RATE_SPEED per elapsed second.
        countDownTimerWithPause = new CountDownTimer(diff, 1000) {

            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                // Subtracts any pending deduction, takes the absolute value and adds one second of
                // speed. Example: counter 500, deduction 200, speed 10 gives 310. saveCurrentData
                // at the end of the tick resets the deduction to 0, so it is applied on one tick
                // only.
                newCounter = Math.abs(newCounter - MINUS_WITHDRAWAL_POINT) + HASH_RATE_SPEED;

                // Same 10^-8 scaling as the rate display: a counter of 310 is shown as 0.00000310.
                BigDecimal bd = new BigDecimal(newCounter);
                bd = bd.divide(new BigDecimal("100000000"),8,RoundingMode.FLOOR);
                bd = bd.abs();

                // Points keep accruing without a connection; only the text update is skipped.
                if(isInternetConnect){
                    txtCounter.setText(bd.toPlainString());
                }

                // Splits the remaining time by subtracting each unit in turn; 90061000 ms gives 1
                // day, 1 hour, 1 minute and 1 second, shown as 01 : 01 : 01 : 01.
                long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                millisUntilFinished -= TimeUnit.DAYS.toMillis(days);

                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                millisUntilFinished -= TimeUnit.HOURS.toMillis(hours);

                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                millisUntilFinished -= TimeUnit.MINUTES.toMillis(minutes);

                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                String str = String.format(Locale.getDefault(), "%02d", days) + " : " +
                        String.format(Locale.getDefault(), "%02d", hours) + " : " +
                        String.format(Locale.getDefault(), "%02d", minutes) + " : " +
                        String.format(Locale.getDefault(), "%02d", seconds);

                if(isInternetConnect){
                    txtDayCountDown.setText(str);
                }

                // Saves a snapshot every second with the current time as its last-save stamp, so a
                // later restore can credit the gap since this tick.
                saveCurrentData(true);
            }

            // Clears the flag and saves a not-mining snapshot, so getMiningData later keeps the
            // stored points instead of crediting more time.
            public void onFinish() {
                Log.e(TAG,"onFinish: ");

                isMining=false;
                setFinishPoint();
                saveCurrentData(false);
            }
        }.start();
    }

    /**
     * Writes a full snapshot to the session store, replacing the previous one. currentEndTime
     * holds the save moment, not the session end, and the absolute counter is stored. Resetting
     * MINUS_WITHDRAWAL_POINT afterwards makes any deduction set elsewhere count once.
     */
    private void saveCurrentData(boolean isMining) {
        Trx_MiningDataJson miningDataJson = new Trx_MiningDataJson();
        miningDataJson.setMining(isMining);
        miningDataJson.setMiningPoint(Math.abs(newCounter));
        miningDataJson.setCurrentEndTime(System.currentTimeMillis());
        miningDataJson.setEndTime(endTime);
        miningDataJson.setStartTime(startTime);
        miningDataJson.setHashRateSpeed(HASH_RATE_SPEED);
        // The email ties the snapshot to the account; getMiningData ignores snapshots saved under
        // another email.
        miningDataJson.setUserEmail(emailId);
        miningDataJson.setPlanType(CURRENT_PLAN);
        miningDataJson.setPlanExpireTime(PLAN_EXPIRE_TIME);

        String miningDataJsonStr= getGsonInstance().toJson(miningDataJson, Trx_MiningDataJson.class);
        Trx_SessionManager.getInstance().setKeyMiningData(miningDataJsonStr);
        MINUS_WITHDRAWAL_POINT = 0;
    }

    /**
     * Resets startTime, then restores the saved snapshot when it belongs to the signed-in email,
     * recomputes the counter for the time since the last save and restarts the timer; with
     * isManualStart true and the session over, it also opens a new 24-hour session. Without a
     * matching snapshot only a manual start begins a session.
     */
    private void getMiningData(boolean isManualStart) {
       startTime = System.currentTimeMillis();

        String miningDataJsonStrOld = Trx_SessionManager.getInstance().getMiningData();
        // Gson returns null for a null input, which the ownership check below treats like a
        // missing snapshot.
        Trx_MiningDataJson miningDataJson = getGsonInstance().fromJson(miningDataJsonStrOld, Trx_MiningDataJson.class);
        Log.i(TAG, "getMiningData: miningDataJson : "+miningDataJson);

        if (miningDataJson != null && miningDataJson.getUserEmail() != null
                && emailId != null
                && miningDataJson.getUserEmail().equals(emailId)) {
            // Restoring these static fields also changes the speed and plan that other screens
            // read.
            HASH_RATE_SPEED = miningDataJson.getHashRateSpeed();
            CURRENT_PLAN = miningDataJson.getPlanType();
            PLAN_EXPIRE_TIME = miningDataJson.getPlanExpireTime();
            if (txtPointPerHr != null) {
                BigDecimal bd = new BigDecimal(HASH_RATE_SPEED);
                bd = bd.divide(new BigDecimal("100000000"), 8, RoundingMode.FLOOR);
                bd = bd.abs();
                txtPointPerHr.setText("+ " + bd.toPlainString());
            }
            // diff is the time left now, currentDiff the time since the last save,
            // currentDiffFromEnd the time from the last save to the session end. Example: saved at
            // 10:00:00, end at 10:05:00, reopened at 10:01:00 gives 60 s since the save, 240 s
            // left and 300 s from save to end.
            endTime= miningDataJson.getEndTime();
            diff=endTime-startTime;
            long currentDiff= startTime-miningDataJson.getCurrentEndTime();
            long currentDiffFromEnd = endTime- miningDataJson.getCurrentEndTime();
            long diffInSec = TimeUnit.MILLISECONDS.toSeconds(currentDiff);
            long diffFromEndInSec = TimeUnit.MILLISECONDS.toSeconds(currentDiffFromEnd);
            Log.i(TAG,"getMiningData: diffInSec : "+diffInSec);
            Log.i(TAG,"getMiningData: diff : "+diff);
            Log.i(TAG,"getMiningData: isMining : "+miningDataJson.isMining());

            // free plan
            if (CURRENT_PLAN == Trx_Constants.FREE_PLAN) {
                // Three cases: the session ended and the snapshot already says not mining, so
                // points stay as stored; the session still runs, so the seconds since the last
                // save are credited; otherwise it ended while closed, so only the seconds from the
                // last save to the end count. Example: 1000 stored, speed 10, 60 s since the save
                // and still running gives 1600.
                if(diff<0 && !miningDataJson.isMining()){
                    newCounter = miningDataJson.getMiningPoint();
                } else if(diff>0) {
                    // has not yet finished
                    newCounter = miningDataJson.getMiningPoint() + (HASH_RATE_SPEED * diffInSec);
                } else {
                    newCounter = miningDataJson.getMiningPoint() + (HASH_RATE_SPEED * diffFromEndInSec);
                }
                Log.i(TAG, "getMiningData: newCounter : " + newCounter);
            } else {
               // Seconds until the paid plan expires; a negative value means it has expired and
               // sets IS_PLAN_EXPIRE.
               long planExpireTimeDifferent = TimeUnit.MILLISECONDS.toSeconds(PLAN_EXPIRE_TIME - startTime);
                Log.i(TAG, "getMiningData: planExpireTimeDifferent : " + planExpireTimeDifferent);
                if (planExpireTimeDifferent < 0) {
                    IS_PLAN_EXPIRE = true;
                } else {
                    IS_PLAN_EXPIRE = false;
                }

                // plan active
                if (planExpireTimeDifferent > 0) {
                    // An active plan follows the same three cases as the free plan.
                    if (diff < 0 && !miningDataJson.isMining()) {
                        newCounter = miningDataJson.getMiningPoint();
                    } else if (diff > 0) {
                        // has not yet finished
                        newCounter = miningDataJson.getMiningPoint() + (HASH_RATE_SPEED * diffInSec);
                    } else {
                        newCounter = miningDataJson.getMiningPoint() + (HASH_RATE_SPEED * diffFromEndInSec);
                    }
                } else {
                    // plan has been ended
                    long expireDiff = PLAN_EXPIRE_TIME - miningDataJson.getCurrentEndTime();
                    // Expired plan: the old speed is credited from the last save to the expiry,
                    // then speed 1 from the expiry to the session end, and the plan falls back to
                    // free. Example: 0 stored, speed 100, expiry 30 s after the save, end 50 s
                    // after the expiry gives 3000 + 50 = 3050.
                    long expireBetweenSecond = TimeUnit.MILLISECONDS.toSeconds(expireDiff);
                    Log.i(TAG, "getMiningData: expireBetweenSecond : " +  expireBetweenSecond);

                    long expireToEndDiff = endTime - PLAN_EXPIRE_TIME;
                    long expireToEndSecond = TimeUnit.MILLISECONDS.toSeconds(expireToEndDiff);
                    Log.i(TAG, "getMiningData: expireToEndSecond : " +  expireToEndSecond);

                    long beforePlanExpirePoint = 0;
                    // When the snapshot already recorded the session as stopped, no time is
                    // credited at either speed.
                    if(diff<0 && !miningDataJson.isMining()){
                        beforePlanExpirePoint = 0;
                    } else {
                        beforePlanExpirePoint = (HASH_RATE_SPEED) * expireBetweenSecond;
                    }
                    Log.i(TAG, "getMiningData: beforePlanExpirePoint : " + beforePlanExpirePoint);

                    // new value after plan expire
                    HASH_RATE_SPEED = 1;
                    CURRENT_PLAN = Trx_Constants.FREE_PLAN;
                    PLAN_EXPIRE_TIME = -1;
                    // HASH_RATE_SPEED was set to 1 just above, so the post-expiry part is credited
                    // at one unit per second and PLAN_EXPIRE_TIME of -1 marks no paid plan;
                    // setPlan later replaces the speed with the remote free-plan rate.
                    long afterPlanExpirePoint = 0;
                    if(diff<0 && !miningDataJson.isMining()){
                        afterPlanExpirePoint = 0;
                    } else {
                        afterPlanExpirePoint = (HASH_RATE_SPEED) * Math.abs(expireToEndSecond);
                    }

                    Log.i(TAG, "getMiningData: afterPlanExpirePoint : " +  afterPlanExpirePoint);
                    // Total is the stored points plus the parts before and after expiry.
                    newCounter = miningDataJson.getMiningPoint() +  beforePlanExpirePoint +  afterPlanExpirePoint;
                    Log.i(TAG, "getMiningData: newCounter 2 : " + newCounter);
                }
            }
            Log.i(TAG, "getMiningData: newCounter : " + newCounter);

            // A manual start after the session ended opens a new one: the time is formatted to
            // whole seconds and parsed back, dropping milliseconds, then one calendar day is
            // added. Example: a start at 12:00:00.750 ends at 12:00:00.000 the next day, so diff
            // is about 750 ms short of a day. Across a daylight saving change the day can last 23
            // or 25 hours.
            if(isManualStart && diff<0){
                // No zone or locale is passed, so the defaults are used; parsing reads back
                // exactly what was just formatted.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
                String dateInString = formatter.format(new Date());
                try {
                    Date date = formatter.parse(dateInString);
                    Log.i(TAG,"onCreate: Time here old : "+date.getTime());
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    c.add(Calendar.DAY_OF_YEAR, 1);
                    endTime = c.getTimeInMillis();
                    Log.i(TAG,"onCreate: Time here new : "+endTime);
                    startTime = System.currentTimeMillis();
                } catch (ParseException e) {
                    // On a parse failure endTime keeps its restored value and diff below is still
                    // computed from it.
                    e.printStackTrace();
                }
                diff=endTime-startTime;
            }

            // Runs even when diff is negative; the timer then finishes at once and just shows and
            // saves the stored total.
            startDotAnim();

        } else {
            // user has not mined yet
            if(isManualStart){
                // No matching snapshot: with isManualStart false nothing happens; a manual start
                // begins the first session, counting from the current value of newCounter.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
                String dateInString = formatter.format(new Date());
                try {
                    Date date = formatter.parse(dateInString);
                    Log.i(TAG,"onCreate: Time here old : "+date.getTime());
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    c.add(Calendar.DAY_OF_YEAR, 1);
                    endTime = c.getTimeInMillis();
                    Log.i(TAG,"onCreate: Time here new : "+endTime);
                    startTime = System.currentTimeMillis();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                diff=endTime-startTime;
                startDotAnim();
            }

        }
    }

    /**
     * Shows the final total and restores the idle texts once the countdown ends; unlike onTick it
     * updates the text whatever the connection state.
     */
    private void setFinishPoint() {
        BigDecimal bd = new BigDecimal(newCounter);
        Log.i(TAG, "onTick: counter : " + bd);
        bd = bd.divide(new BigDecimal("100000000"), 8, RoundingMode.FLOOR);
        bd = bd.abs();
        txtCounter.setText(bd.toPlainString());

        txtDayCountDown.setText(getString(R.string.start_mining));

        txtMiningStop.setText(getString(R.string.Earn_Coin));
    }

    /**
     * Returns one shared Handler for delayed UI work; closeLayer is its only caller.
     */
    private Handler getHandlerInstance() {
        if (commonHandler == null) {
            commonHandler = new Handler();
        }
        return commonHandler;
    }

    /**
     * Records the chosen action and, for most buttons, goes through showItemClickAd, whose ad
     * callbacks call goToNext; the upgrade-plan button opens its screen directly without an ad,
     * and the two menu buttons only toggle the side menu.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSideMenu:
            case R.id.btnCloseLayer:
                closeLayer();
                break;
            case R.id.btnProfile:
                selectionType = PROFILE;
                showItemClickAd();
                break;
            case R.id.btnSetting:
                selectionType = SETTING;
                showItemClickAd();
                break;

            case R.id.btnLogout:
                selectionType = LOGOUT;
                showItemClickAd();
                break;

            case R.id.btnStartMining:
                // start mining
                if(!isMining){
                    selectionType = START_MINING;
                    showItemClickAd();
                    try{
                        Calendar alarmStartTime = Calendar.getInstance();
                        alarmStartTime.setTimeInMillis(System.currentTimeMillis());
                        alarmStartTime.add(Calendar.HOUR,24);
                        Trx_AppUtils.setReminder(this,alarmStartTime.getTimeInMillis(),
                                (int) System.currentTimeMillis(),
                                "Start Tron Coin Mining Now \uD83D\uDE80");
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

            case R.id.btnUpgradePlan:
                // Remote config is refreshed before the flag is read. The in-app upgrade screen
                // opens when the remote flag is on or when no INR price was seen; the other screen
                // opens only for INR prices with the flag off.
                Trx_RemoteConfigManager.getInstance().initRemoteConfigManager(getApplicationContext());
                selectionType = UPGRADE_PLAN;
                Log.i(TAG, "onClick: IS_IN_INDIA : " + IS_IN_INDIA);
                Intent intent = null;
                if (Trx_RemoteConfigManager.getInstance().isShowIAPIndia()) {
                    intent = new Intent(this, Trx_UpgradePlanActivity_InApp.class);
                } else {
                    if (IS_IN_INDIA) {
                        intent = new Intent(this, Trx_UpgradePlanActivity.class);
                    } else {
                        intent = new Intent(this, Trx_UpgradePlanActivity_InApp.class);
                    }
                }
                startActivity(intent);
                break;

            // Same routing as the upgrade-plan button, but behind an interstitial; goToNext opens
            // the screen.
            case R.id.btnUpgradeSpeed:
                Trx_RemoteConfigManager.getInstance().initRemoteConfigManager(getApplicationContext());
                selectionType = UPGRADE_SPEED;
                showItemClickAd();
                break;

            case R.id.btnWithdraw:
                selectionType = WITHDRAWAL;
                showItemClickAd();
            break;
            default:
                break;
        }
    }

    /**
     * Performs the action saved in selectionType; it runs after an interstitial closes, when no ad
     * is ready, or straight away for ad-free users. Screens opened from the side menu also close
     * it.
     */
    private void goToNext() {
        switch (selectionType) {
            case UPGRADE_PLAN:
                // upgrade plan
                Intent intent = null;
                if (Trx_RemoteConfigManager.getInstance().isShowIAPIndia()) {
                    intent = new Intent(this, Trx_UpgradePlanActivity_InApp.class);
                } else {
                    if (IS_IN_INDIA) {
                        intent = new Intent(this, Trx_UpgradePlanActivity.class);
                    } else {
                        intent = new Intent(this, Trx_UpgradePlanActivity_InApp.class);
                    }
                }
                startActivity(intent);
                break;
            case UPGRADE_SPEED:
                // upgrade speed
                Intent intent1 = null;
                if (Trx_RemoteConfigManager.getInstance().isShowIAPIndia()) {
                    intent1 = new Intent(this, Trx_UpgradePlanActivity_InApp.class);
                } else {
                    if (IS_IN_INDIA) {
                        intent1 = new Intent(this, Trx_UpgradePlanActivity.class);
                    } else {
                        intent1 = new Intent(this, Trx_UpgradePlanActivity_InApp.class);
                    }
                }
                startActivity(intent1);
                closeLayer();
                break;
            case START_MINING:
                // start Mining
                if(!isMining){
                    getMiningData(true);
                }
                break;
            case WITHDRAWAL:
                startActivity(new Intent(this, Trx_WithdrawalMainActivity.class));
                closeLayer();
                break;
            case PROFILE:
                startActivity(new Intent(this, Trx_ProfileActivity.class));
                closeLayer();
                break;
            case SETTING:
                startActivity(new Intent(this, Trx_SettingActivity.class));
                closeLayer();
                break;
            case LOGOUT:
                // Cancels the timer first so no tick saves a snapshot after sign-out; clearing the
                // stored names keeps the fallback name from carrying over to the next account, and
                // finish removes this screen from the back stack.
                if (countDownTimerWithPause != null) {
                    countDownTimerWithPause.cancel();
                }
                Trx_SessionManager.getInstance().setKeyUserFirstName("");
                Trx_SessionManager.getInstance().setKeyUserLastName("");
                FirebaseAuth.getInstance().signOut();
                startActivity(new Intent(this, Trx_LoginActivity.class));
                finish();
                break;

            default:
                break;
        }
    }


    /**
     * Toggles the side menu at most once per 500 ms. Example: taps 200 ms apart toggle once,
     * because the second arrives while isDisableLayerClick is still set.
     */
    private void closeLayer() {
        if (!isDisableLayerClick) {
            layerView(!isLayer);
            isDisableLayerClick = true;
            getHandlerInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isDisableLayerClick = false;
                }
            }, 500);
        }
    }

    /**
     * Slides the menu in or out over 700 ms after recording the new state. Opening makes the menu
     * visible as the animation starts and shows the overlay image when it ends; closing hides the
     * overlay at the start and sets the menu GONE at the end, so it stays drawn while sliding out.
     * Any error is printed and ignored.
     */
    private void layerView( boolean layer) {
        if (layLayers != null) {
            try {
                this.isLayer = layer;
                if (layer) {
                    Log.i(TAG, "isLayer : " + layer);
                    YoYo.with(Techniques.SlideInLeft)
                            .duration(700)
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    if (layLayers != null) {
                                        layLayers.setVisibility(View.VISIBLE);
                                    }
                                    if (imgTransView != null) {
                                        imgTransView.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    if (imgTransView != null) {
                                        imgTransView.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }
                            }).repeat(0).playOn(layLayers);
                } else {
                    YoYo.with(Techniques.SlideOutLeft)
                            .duration(700) .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            if (imgTransView != null) {
                                imgTransView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            if (layLayers != null) {
                                layLayers.setVisibility(View.GONE);
                            }
                            if (imgTransView != null) {
                                imgTransView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    }).repeat(0).playOn(layLayers);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Pauses the AdMob timer and refreshes remote config; the mining countdown is not stopped here
     * and keeps running.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG,"onPause: ");
        pauseTimer();
        Trx_RemoteConfigManager.getInstance().initRemoteConfigManager(getApplicationContext());
    }

    /**
     * Refreshes what other screens may have changed: billing setup, connectivity monitoring, the
     * speed text drawn from the shared static speed, the random miner count, the plan label and
     * the AdMob native ad.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG,"onResume: ");

        // isInitPayment limits this call to the first resume of the instance; the reconnect
        // handler calls initInAppPayment directly.
        if(!isInitPayment) {
            initInAppPayment();
        }
        Tovuti.from(this).start();
        resumeTimer();
        if(txtPointPerHr != null) {
            BigDecimal bd = new BigDecimal(HASH_RATE_SPEED);
            bd = bd.divide(new BigDecimal("100000000"),8, RoundingMode.FLOOR);
            bd = bd.abs();
            txtPointPerHr.setText("+ " + bd.toPlainString());
        }

        try {
            if (txtActiveMiner != null && Trx_RemoteConfigManager.getInstance() != null &&
                    Trx_RemoteConfigManager.getInstance().getPlanDetailJson() != null) {
                // Shows a random miner count in the inclusive range from the remote minimum to
                // maximum: nextInt(max - min + 1) + min with 1000 and 5000 gives 1000 to 5000. If
                // max is below min, nextInt throws, and the catch below uses the fixed range and
                // reports to Crashlytics.
                Random random = new Random();
                int randomNumber = random.nextInt((Trx_RemoteConfigManager.getInstance().getPlanDetailJson().getActiveMinerMax() -
                        Trx_RemoteConfigManager.getInstance().getPlanDetailJson().getActiveMinerMin()) + 1) +
                        Trx_RemoteConfigManager.getInstance().getPlanDetailJson().getActiveMinerMin();
                txtActiveMiner.setText(String.valueOf(randomNumber));
            } else {
                if (txtActiveMiner != null) {
                    Random random = new Random();
                    // Fallback range: nextInt(4001) + 1000 yields 1000 to 5000 inclusive.
                    int randomNumber = random.nextInt((4000) + 1) + 1000;
                    txtActiveMiner.setText(String.valueOf(randomNumber));
                }
            }
        } catch (Exception e) {
            if (txtActiveMiner != null) {
                Random random = new Random();
                int randomNumber = random.nextInt((4000) + 1) + 1000;
                txtActiveMiner.setText(String.valueOf(randomNumber));
            }
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        // Reapplies the plan label in case another screen changed CURRENT_PLAN.
        setPlan();

        if (!Trx_SessionManager.getInstance().isPurchasedAdFree() &&
                Trx_RemoteConfigManager.getInstance().isAdsShow()) {
            if (Trx_RemoteConfigManager.getInstance().isAdmob()) {
                ViewGroup viewGroup = findViewById(R.id.layNative);
                Trx_AppUtils.loadNativeAd(this, viewGroup);
            }
        }
    }

    /**
     * Stops the countdown so no tick runs after destruction, detaches billing views and closes the
     * billing client, then cancels the AdMob timer and its callbacks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: ");
        if (countDownTimerWithPause != null) {
            countDownTimerWithPause.cancel();
            countDownTimerWithPause = null;
        }
        Trx_PurchaseBillingClient.getInstance().resetViewTags();
        Trx_PurchaseBillingClient.getInstance().destroyBillingClient();
        cancelTimer();
    }


    /**
     * Sets the plan label from CURRENT_PLAN. Only the free plan changes speed here, and only while
     * the label view exists: it loads the remote normal speed, or uses 10000 when reading the plan
     * details throws. Paid plans keep the speed restored from the snapshot or set by
     * setAutoPurchaseUser; unknown codes change nothing.
     */
    private void setPlan() {
        switch (CURRENT_PLAN) {
            case Trx_Constants.FREE_PLAN:
                try {
                    if (txtCurrentPlan != null) {
                        txtCurrentPlan.setText("Free Plan");
                        HASH_RATE_SPEED=Trx_RemoteConfigManager.getInstance().getPlanDetailJson().getNormalSpeed();
                    }
                }catch (Exception e){
                    HASH_RATE_SPEED=10000;
                    e.printStackTrace();
                }
                break;
            case BASIC_PLAN:
                if (txtCurrentPlan != null) {
                    txtCurrentPlan.setText("Basic Plan");
                }
                break;

            case STANDARD_PLAN:
                if (txtCurrentPlan != null) {
                    txtCurrentPlan.setText("Standard Plan");
                }
                break;
            case SILVER_PLAN:
                if (txtCurrentPlan != null) {
                    txtCurrentPlan.setText("Silver Plan");
                }
                break;
            case GOLD_PLAN:
                if (txtCurrentPlan != null) {
                    txtCurrentPlan.setText("Gold Plan");
                }
                break;
            case DIAMOND_PLAN:
                if (txtCurrentPlan != null) {
                    txtCurrentPlan.setText("Diamond Plan");
                }
                break;
            default:
                break;
        }
    }


    /*
    ========================
    ==== admob
    ========================*/
    private String emailId;




    /**
     * Loads a banner only when its container exists and the context is valid; AdMob uses an
     * adaptive banner with fixed height and BannerAdDivider.BOTH, otherwise a Facebook native
     * banner fills the same frame.
     */
    private void loadBanner() {
        if(findViewById(R.id.bannerAdView) != null &&
                Trx_AppUtils.isValidContext(this)) {
            if (Trx_RemoteConfigManager.getInstance().isAdmob()) {
                Trx_AdMobsConfigManager.getInstance()
                        .loadAdaptiveBannerWithFixHeight(findViewById(R.id.bannerAdView),
                                this,true, Trx_AdMobsConfigManager.BannerAdDivider.BOTH,null);
            } else {
                FrameLayout frameLayout = findViewById(R.id.bannerAdView);
                Trx_FacebookAdsConfigManager.loadNativeBannerFBAd(this,frameLayout);
            }
        }
    }



    /*
   ========================
   ==== InterstitialAd Start
*/

    private void requestInterstitialAd() {
        // Preloads a CARD_CLICK interstitial through the AdMob manager, only with mediation on.
        if (Trx_RemoteConfigManager.getInstance().isAdmobMediation()) {
            if (Trx_AdMobsConfigManager.getInstance() != null) {
                Trx_AdMobsConfigManager.getInstance().requestNewInterstitialAd(this,
                        Trx_AdMobsInterstitialAdConfig.InterstitialAdType.CARD_CLICK);
            }
        }
    }

    /**
     * The interstitial has closed, so the pending action runs.
     */
    @Override
    public void onAdClosed() {
        Log.i(TAG,"mInterstitialAd - onAdClosed()");
        goToNext();
    }

    /**
     * Only logs; this callback does not run goToNext.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.i(TAG,"mInterstitialAd - onAdFailedToLoad()");
    }

    /**
     * The ad manager had no ad ready, so the action runs without one.
     */
    @Override
    public void notLoadedYetGoAhead() {
        Log.i(TAG," notLoadedYetGoAhead : ");
        goToNext();
    }

    /**
     * Shows the loading dialog only while the activity context is valid.
     */
    @Override
    public void showProgressDialog() {
        Log.i(TAG," showProgressDialog : ");
        if(Trx_AppUtils.isValidContext(this)){
            showDefaultProgressBarWithoutHide(R.string.loading_ad);
        }
    }

    @Override
    public void hideProgressDialog() {
        Log.i(TAG," hideProgressDialog : ");
        hideDefaultProgressBar();
    }

    /**
     * Chooses how to show an ad before the pending action. Ad-free users go straight to goToNext.
     * With AdMob the manager shows the ad and the callbacks above continue the flow. With Facebook
     * a loaded ad is shown behind a loading dialog and its dismiss callback continues; otherwise a
     * new load starts and the flow falls back to AdMob when mediation is on, or runs the action at
     * once.
     */
    public void showItemClickAd() {
        if (Trx_SessionManager.getInstance().isPurchasedAdFree()) {
            goToNext();
            return;
        }

        if (Trx_RemoteConfigManager.getInstance().isAdmob()) {
            // With an invalid context nothing is shown and goToNext is not called, so the tap has
            // no effect.
            if (Trx_AppUtils.isValidContext(this)) {
                Trx_AdMobsConfigManager.getInstance().showInterstitialAd(this, this,
                        Trx_AdMobsInterstitialAdConfig.InterstitialAdType.CARD_CLICK, true);
            }
        } else {
            if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                showDefaultProgressBarWithoutHide(R.string.loading_ad);
                fbInterstitialAd.show();
            } else {
                if (fbInterstitialAd != null) {
                    fbInterstitialAd.loadAd();
                }
                if (Trx_RemoteConfigManager.getInstance().isAdmobMediation()) {
                    if (Trx_AppUtils.isValidContext(this)) {
                        Trx_AdMobsConfigManager.getInstance().showInterstitialAd(this, this,
                                Trx_AdMobsInterstitialAdConfig.InterstitialAdType.CARD_CLICK, true);
                    }
                } else {
                    goToNext();
                }
            }
        }
    }

    /*
    ========================
    ==== InterstitialAd End
    ========================
     */

    /*
   ========================
   ==== FB InterstitialAd Start
    ========================
     */
    private void loadInterstitial() {
        // Creates the Facebook interstitial with the placement id from remote config and starts
        // its first load; the listener keeps the loading dialog and the pending action in step
        // with the ad.
        fbInterstitialAd = new InterstitialAd(this, Trx_RemoteConfigManager.getInstance().getInterstitialAd1CardClick());
        AbstractAdListener adListener = new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // On an error the loading dialog closes; no action runs from this callback.
                hideDefaultProgressBar();
                super.onError(ad, error);
                Log.i(TAG, "onError: error : " + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Once the ad appears the dialog closes and, if the ad no longer reports loaded, a
                // new load begins so a later tap can show one.
                super.onInterstitialDisplayed(ad);
                hideDefaultProgressBar();
                if (fbInterstitialAd != null && !fbInterstitialAd.isAdLoaded()) {
                    fbInterstitialAd.loadAd();
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissal continues the pending action, then reloads for the next tap.
                super.onInterstitialDismissed(ad);
                hideDefaultProgressBar();
                goToNext();
                if (fbInterstitialAd != null && !fbInterstitialAd.isAdLoaded()) {
                    fbInterstitialAd.loadAd();
                }
            }
        };

        // The listener is attached through the load config built for this request.
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = fbInterstitialAd.buildLoadAdConfig()
                .withAdListener(adListener).build();
        fbInterstitialAd.loadAd(loadAdConfig);
    }


    /**
     * The pause, resume and cancel helpers forward to the AdMob manager only when mediation is on,
     * the same condition under which initAdMob configured it.
     */
    private void pauseTimer() {
        if (Trx_RemoteConfigManager.getInstance().isAdmobMediation()) {
            if (Trx_AdMobsConfigManager.getInstance() != null) {
                Trx_AdMobsConfigManager.getInstance().pauseTimer();
            }
        }
    }

    private void resumeTimer() {
        if (Trx_RemoteConfigManager.getInstance().isAdmobMediation()) {
            if (Trx_AdMobsConfigManager.getInstance() != null) {
                Trx_AdMobsConfigManager.getInstance().resumeTimer();
            }
        }
    }

    private void cancelTimer() {
        if (Trx_RemoteConfigManager.getInstance().isAdmobMediation()) {
            if (Trx_AdMobsConfigManager.getInstance() != null) {
                Trx_AdMobsConfigManager.getInstance().cancelTimer();
                // Pending callbacks are also removed so nothing from the manager runs after
                // destroy.
                Trx_AdMobsConfigManager.getInstance().removeCallbacks();
            }
        }
    }


    /**
     * Shows a non-cancelable spinner with the given string resource. The dialog is built once;
     * later calls only update the message and show it again if hidden. Any error is printed and
     * ignored.
     */
    public void showDefaultProgressBarWithoutHide(int statusMSG) {
        try {
            if (Trx_AppUtils.isValidContext(this)) {
                if (progress == null) {
                    progress = new ProgressDialog(this, R.style.RoundedProgressDialog);
                    progress.setMessage(getString(statusMSG));
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setIndeterminate(true);
                    progress.setCancelable(false);
                    progress.show();
                } else if (progress.isShowing()) {
                    progress.setMessage(getString(statusMSG));
                } else if (!progress.isShowing()) {
                    progress.setMessage(getString(statusMSG));
                    progress.show();
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Dismisses but keeps the instance, so the next show reuses it.
     */
    private void hideDefaultProgressBar() {
        if (progress != null ) {
            progress.dismiss();
        }
    }

    /**
     * Exits only on a second back press within two seconds. Example: presses at 0 s and 1.5 s
     * exit; presses at 0 s and 2.5 s just show the toast twice.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * On each connectivity change stores the state that onTick reads. A lost connection opens the
     * no-internet dialog; a regained one dismisses it when it is added and visible and then runs
     * billing setup again.
     */
    public void registerNetworkCallback() {
        Tovuti.from(this).monitor(new Monitor.ConnectivityListener() {
            @Override
            public void onConnectivityChanged(int connectionType, boolean isConnected, boolean isFast) {
                Log.i(TAG ,"onConnectivityChanged: connectionType : "+connectionType);
                Log.i(TAG ,"onConnectivityChanged: isConnected : "+isConnected);
                Log.i(TAG ,"onConnectivityChanged: isFast : "+isFast);
                    isInternetConnect = isConnected;
                    if(!isConnected){
                        noInterNetDialog();
                    }else {
                        try {
                            if (noInternetDialogFragment != null && noInternetDialogFragment.isAdded()){
                                if(noInternetDialogFragment.isVisible()){
                                    noInternetDialogFragment.dismiss();
                                    initInAppPayment();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            }
        });


    }

    /**
     * Shows a fullscreen, non-cancelable dialog that back presses cannot close; the reconnect
     * handler above dismisses it.
     */
    private void noInterNetDialog() {
        try {
            if (Trx_AppUtils.isValidContext(this)) {
                FragmentManager fm = getSupportFragmentManager();
                if (fm != null) {
                    noInternetDialogFragment = new Trx_NoInternetDialogFragment();
                    noInternetDialogFragment.setCancelable(false);
                    noInternetDialogFragment.setContext(this);
                    noInternetDialogFragment.setStyle(DialogFragment.STYLE_NORMAL,
                            android.R.style.Theme_Light_NoTitleBar_Fullscreen);
                    noInternetDialogFragment.show(fm,
                            Trx_NoInternetDialogFragment.class.getName());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops connectivity monitoring before the base call; onResume starts it again.
     */
    @Override
    protected void onStop() {
        Tovuti.from(this).stop();
        super.onStop();
    }

    /**
     * Guards the onResume call to initInAppPayment.
     */
    private boolean isInitPayment = false;

    // 2. Handle in-app purchase 2a. build billing instance and register update listener
    private void initInAppPayment() {
        // Marked first so a later resume does not repeat the setup.
        isInitPayment = true;
        Trx_PurchaseBillingClient.getInstance().setBillingUpdatesListener(this,this);
        // 3. Handle in-app purchase 2b. build skuList according to product type that you want to build purchase instance
        prepareSkuList();
        // 2c. start connection with google play billing service
        Trx_PurchaseBillingClient.getInstance().queryInventory(false);
    }

    // Product ids of the subscription plans, loaded from resources.
    private  String BASIC_PURCHASE_ID = "";
    private  String STANDARD_PURCHASE_ID = "";
    private  String SILVER_PURCHASE_ID = "";
    private  String GOLD_PURCHASE_ID = "";
    private  String DIAMOND_PURCHASE_ID = "";

    /**
     * Builds the two product lists from APPLICATION_PURCHASE_TYPE: INAPP queries only the ad-free
     * product, SUBS only the plan subscriptions in plan order, BOTH queries both. Empty plan ids
     * are skipped, and an unrecognised type leaves both lists empty.
     */
    private void prepareSkuList() {
        ArrayList<String> skuList_IN_APP = new ArrayList<>();
        ArrayList<String> skuList_SUBs = new ArrayList<>();

        String SUBS_ID = "";
        if (isApplicationPurchaseTypeInApp()) {
            SUBS_ID = PURCHASE_ID_AD_FREE;
            skuList_IN_APP.add(SUBS_ID);
        } else if (isApplicationPurchaseTypeSubs()) {
            if (BASIC_PURCHASE_ID != null && !BASIC_PURCHASE_ID.isEmpty()) {
                skuList_SUBs.add(BASIC_PURCHASE_ID);
            }
            if (STANDARD_PURCHASE_ID != null && !STANDARD_PURCHASE_ID.isEmpty()) {
                skuList_SUBs.add(STANDARD_PURCHASE_ID);
            }
            if (SILVER_PURCHASE_ID != null && !SILVER_PURCHASE_ID.isEmpty()) {
                skuList_SUBs.add(SILVER_PURCHASE_ID);
            }
            if (GOLD_PURCHASE_ID != null && !GOLD_PURCHASE_ID.isEmpty()) {
                skuList_SUBs.add(GOLD_PURCHASE_ID);
            }
            if (DIAMOND_PURCHASE_ID != null && !DIAMOND_PURCHASE_ID.isEmpty()) {
                skuList_SUBs.add(DIAMOND_PURCHASE_ID);
            }

        } else if (isApplicationPurchaseTypeBoth()) {
            SUBS_ID = PURCHASE_ID_AD_FREE;
            skuList_IN_APP.add(SUBS_ID);

            if (BASIC_PURCHASE_ID != null && !BASIC_PURCHASE_ID.isEmpty()) {
                skuList_SUBs.add(BASIC_PURCHASE_ID);
            }
            if (STANDARD_PURCHASE_ID != null && !STANDARD_PURCHASE_ID.isEmpty()) {
                skuList_SUBs.add(STANDARD_PURCHASE_ID);
            }
            if (SILVER_PURCHASE_ID != null && !SILVER_PURCHASE_ID.isEmpty()) {
                skuList_SUBs.add(SILVER_PURCHASE_ID);
            }
            if (GOLD_PURCHASE_ID != null && !GOLD_PURCHASE_ID.isEmpty()) {
                skuList_SUBs.add(GOLD_PURCHASE_ID);
            }
            if (DIAMOND_PURCHASE_ID != null && !DIAMOND_PURCHASE_ID.isEmpty()) {
                skuList_SUBs.add(DIAMOND_PURCHASE_ID);
            }
        }
        Trx_PurchaseBillingClient.getInstance().setSkuList(skuList_IN_APP, skuList_SUBs);
    }

    /**
     * Only logs.
     */
    @Override
    public void onBillingClientSetupFinished() {
        Log.i(TAG, "onBillingClientSetupFinished()");
    }

    private String appNAME = "Tron Mining";
    private String errNoUnableToConnect = "";

    // Called when re-connecting with the google play billing service has failed.
    @Override
    public void onBillingClientRetryFailed(Trx_PurchaseBillingClient.RetryComeFrom retryComeFrom) {
        // Shows a snackbar only while the context is valid, then logs which step was being
        // retried.
        if (Trx_AppUtils.isValidContext(this)) {
            Log.i(TAG," >>> onReBuildBillingClient <<< : showSnackBar -> ");
            showSnackBar(errNoUnableToConnect);
        }
        retryComeFrom(retryComeFrom);
    }

    // 6. Handle all the error during billing process.
    // handle purchase response failed.
    @Override
    public void onQueryPurchasesFailed(int responseCode, String msg, int comeFrom) {
        // Labels the failing step from comeFrom: 0 for connection or purchase flow, 1 for the
        // purchase query; any other value leaves the labels empty. The built message is logged and
        // reported for some codes below.
        String comeFrom_Str = "";
        String METHOD_NAME = "";
        String cause_Str = "";
        switch (comeFrom){
            case 0:
                comeFrom_Str = "establishConnection ";
                METHOD_NAME = "onPurchasesUpdated()";
                cause_Str =  "Error occurred while BillingClient establish OR Purchase flow lunch failed.";
                break;
            case 1:
                comeFrom_Str = "queryPurchasesAsync ";
                METHOD_NAME = "onQueryPurchasesResponse()";
                cause_Str =  "Error occurred while QueryPurchase failed.";
                break;
            default:
                break;
        }
        String exception_msg = Trx_AppUtils.throwFatalWithParams("InAppBilling",
                comeFrom_Str,METHOD_NAME, cause_Str, responseCode, appNAME,msg);

        // Service, feature and item errors show the billing message; a user cancel is only logged;
        // already-owned marks the user ad-free; billing-unavailable is reported and then the
        // cached purchase is checked; any other code is reported to Crashlytics.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                Log.i(TAG," >>> onQueryPurchasesFailed <<< : message : -> " + msg);
                Log.i(TAG," >>> onQueryPurchasesFailed <<< : exception_msg : -> " + exception_msg);
                showSnackBar(msg);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i(TAG," >>> onQueryPurchasesFailed <<< : message : -> " + msg);
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i(TAG," >>> onQueryPurchasesFailed <<< : message : -> " + msg);
                userHasAlreadyOwnedPremium();
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                Log.i(TAG," >>> onQueryPurchasesFailed <<< : message : -> " + msg);
                Log.i(TAG," >>> onQueryPurchasesFailed <<< : exception_msg : -> " + exception_msg);
                if(FirebaseCrashlytics.getInstance() != null){
                    FirebaseCrashlytics.getInstance().recordException(new Exception(exception_msg));
                }
                // With billing unavailable, the cached purchase and its purchase time decide
                // whether the ad-free state is kept.
                setPurchaseStateAfterBillingError();
                break;
            default:
                Log.i(TAG," >>> onQueryPurchasesFailed <<< : message : -> " + msg);
                Log.i(TAG," >>> onQueryPurchasesFailed <<< : exception_msg : -> " + exception_msg);
                if(FirebaseCrashlytics.getInstance() != null){
                    FirebaseCrashlytics.getInstance().recordException(new Exception(exception_msg));
                }
                break;
        }
    }

    // 8. Hand user's purchase response
    @Override
    public void onQueryPurchasesResponse(final List<Purchase> purchaseList) {
        // Posts the update to the UI thread so updatePurchaseStatus runs there whatever thread
        // delivered the list; the list is dropped when the context is no longer valid.
        if (Trx_AppUtils.isValidContext(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updatePurchaseStatus(purchaseList);
                }
            });
        }
    }


    @Override
    public void onPurchaseFlowLaunchingFailed(String msg) {
        Log.i(TAG," >>> onPurchaseFlowLaunchingFailed <<< : msg : -> " + msg);
    }

    @Override
    public void onConsumeFinished(String token, @BillingClient.BillingResponseCode int result) {
        // After a consume completes, the success message shows and the stored purchase and ad-free
        // flag are cleared.
        Log.i(TAG, "onConsumeFinished()" + result);
        showSnackBar(getString(R.string.purchase_success));
        userHasNotPurchase();
    }

    @Override
    public void onConsumeFailed(String msg) {
        Log.i(TAG," >>> onConsumeFailed <<< : message : -> " + msg);
        showSnackBar(msg);
    }

    @Override
    public void onSkuDetailsResponse(List<SkuDetails> skuDetailsList) {
        // Caches the details of each returned product and detects plan price rises. The cached
        // purchase gives the owned product id, but only when it is not auto-renewing; otherwise
        // the id stays empty and every plan's cached price is simply overwritten. After the loop a
        // detected rise opens the price-change dialog; otherwise purchases are queried.
        Log.i(TAG," >>> onSkuDetailsResponse <<< :  -> " +
                "skuDetailsList : " + skuDetailsList.size());

        // Holds the last plan whose price rose; if several rose, the latest in the list wins.
        SkuDetails priceChangedSkuDetails = null;
        float price_per_month = 0f;
        long price_amount_micros= 0;
        String price = "";
        String price_currency_code = "";
        String price_original = "";
        Purchase purchase = null;
        String purchase_sku_id = "";
        try {
            purchase = getGsonInstance().fromJson(Trx_SessionManager.getInstance()
                    .getKeyPurchasedDetail(), Purchase.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }catch (Throwable e){
            e.printStackTrace();
        }

        if (purchase != null) {
            Log.i(TAG, " >>> onSkuDetailsResponse <<< : purchase != null -> ");
            if(purchase.getSkus() != null && purchase.getSkus().size() > 0){
                if (!purchase.isAutoRenewing()) {
                    for (String temp : purchase.getSkus()) {
                        if(temp != null && temp.length() > 0){
                            purchase_sku_id = temp;
                            Log.i(TAG, " >>> onSkuDetailsResponse <<< : SKU id matched -> ");
                            break;
                        }
                    }
                }
            }
        } else {
            Log.i(TAG, " >>> onSkuDetailsResponse <<< : Purchase getting NULL -> ");
        }

        if (skuDetailsList != null && skuDetailsList.size() > 0) {
            for (SkuDetails skuDetails : skuDetailsList) {
                if (skuDetails != null) {
                    String sku = skuDetails.getSku();
                    price = skuDetails.getPrice();
                    price_currency_code = skuDetails.getPriceCurrencyCode();
                    price_amount_micros = skuDetails.getPriceAmountMicros();
                    price_original = skuDetails.getOriginalPrice();

                    if (PURCHASE_ID_AD_FREE.equals(sku)) {
                        Log.e(TAG, "Currant Price : " + price);
                        Log.e(TAG, "Currant Currency : " + price_currency_code);
                        Trx_SessionManager.getInstance().setRemoveAdsPurchaseDetails(
                                getGsonInstance().toJson(skuDetails, SkuDetails.class));
                    } else if (getSubsUnit_ID(BASIC_PLAN).equals(sku)) {
                        // Integer division happens before the float conversion, so 4990000 micros
                        // becomes 4.0, not 4.99; the value is only logged.
                        price_per_month = (price_amount_micros / 1000000);
                        Log.e(TAG, "BASIC_PLAN Currant Price : " + price);
                        Log.e(TAG, "BASIC_PLAN Currant price_amount_micros : " + price_amount_micros);
                        Log.e(TAG, "BASIC_PLAN Currant price_per_month : " + price_per_month);
                        Log.e(TAG, "BASIC_PLAN Currant Currency : " + price_currency_code);
                        Log.e(TAG, "BASIC_PLAN Currant original_price : " + price_original);

                        try {
                            Log.i(TAG,"onSkuDetailsResponse: getPriceCurrencyCode :"+skuDetails.getPriceCurrencyCode());
                            if(skuDetails !=null && skuDetails.getPriceCurrencyCode() != null){
                                // Each plan product overwrites IS_IN_INDIA, so the last plan in
                                // the list decides it.
                                IS_IN_INDIA =  skuDetails.getPriceCurrencyCode().equals("INR");
                            }
                            // For the plan the user owns, a current price above the cached one
                            // counts as a price change and the cache is kept; otherwise the cache
                            // is refreshed. Example: cached 990000 micros against current 1490000
                            // micros marks a change.
                            if (purchase_sku_id != null && !purchase_sku_id.isEmpty() &&
                                    getSubsUnit_ID(BASIC_PLAN).equals(purchase_sku_id)) {
                                SkuDetails monthlySkuDetails =
                                        getGsonInstance().fromJson(Trx_SessionManager.getInstance()
                                                .getBasicPriceDetails(), SkuDetails.class);
                                Log.i(TAG, "onSkuDetailsResponse: monthlySkuDetails :" + monthlySkuDetails);
                                if (monthlySkuDetails != null &&
                                        monthlySkuDetails.getPriceAmountMicros() <  price_amount_micros) {
                                    Log.i(TAG, "querySubs :" +
                                            "onSkuDetailsResponse: user has purchased 1 monthly subscription and price changed");
                                    priceChangedSkuDetails = skuDetails;
                                } else {
                                    Log.i(TAG, " >>> onSkuDetailsResponse <<< : setMonthlyPriceDetails  -> " + skuDetails);
                                    Trx_SessionManager.getInstance().setBasicPriceDetails(
                                            getGsonInstance().toJson(skuDetails, SkuDetails.class));
                                }
                            } else {
                                Log.i(TAG, " >>> onSkuDetailsResponse <<< : setMonthlyPriceDetails  -> ");
                                Trx_SessionManager.getInstance().setBasicPriceDetails(
                                        getGsonInstance().toJson(skuDetails, SkuDetails.class));
                            }
                        } catch (Throwable e) {
                            // A failure, such as unreadable cached JSON, is reported as a
                            // non-fatal with the cached text, and the loop goes on to the next
                            // product.
                            throwQuerySkuDetailsNonFatal(BASIC_PLAN, e);
                        }
                    } else if (getSubsUnit_ID(STANDARD_PLAN).equals(sku)) {
                        price_per_month = (price_amount_micros / 1000000);
                        Log.e(TAG, "STANDARD_PLAN Currant Price : " + price);
                        Log.e(TAG, "STANDARD_PLAN Currant price_amount_micros : " + price_amount_micros);
                        Log.e(TAG, "STANDARD_PLAN Currant Currency : " + price_currency_code);

                        try {
                            if(skuDetails !=null && skuDetails.getPriceCurrencyCode() != null){
                                IS_IN_INDIA =  skuDetails.getPriceCurrencyCode().equals("INR");
                            }
                            if (purchase_sku_id != null && !purchase_sku_id.isEmpty() &&
                                    getSubsUnit_ID(STANDARD_PLAN).equals(purchase_sku_id)) {
                                SkuDetails activeStandardPriceSkuDetails =
                                        getGsonInstance().fromJson(Trx_SessionManager.getInstance()
                                                .getStandardPriceDetails(), SkuDetails.class);
                                if (activeStandardPriceSkuDetails != null &&
                                        activeStandardPriceSkuDetails.getPriceAmountMicros() < price_amount_micros) {
                                    Log.i(TAG, "querySubs :" +
                                            "onSkuDetailsResponse: user has purchased 6 monthly subscription and price changed");
                                    priceChangedSkuDetails = skuDetails;
                                } else {
                                    Log.i(TAG, " >>> onSkuDetailsResponse <<< : setActiveStandardPriceSkuDetails -> ");
                                    Trx_SessionManager.getInstance().setStandardPriceDetails(
                                            getGsonInstance().toJson(skuDetails, SkuDetails.class));
                                }
                            } else {
                                Log.i(TAG, " >>> onSkuDetailsResponse <<< : setActiveStandardPriceSkuDetails -> ");
                                Trx_SessionManager.getInstance().setStandardPriceDetails(
                                        getGsonInstance().toJson(skuDetails, SkuDetails.class));
                            }
                        } catch (Throwable e) {
                            throwQuerySkuDetailsNonFatal(STANDARD_PLAN, e);
                        }
                    } else if (getSubsUnit_ID(SILVER_PLAN).equals(sku)) {
                        price_per_month = (price_amount_micros / 1000000);
                        Log.e(TAG, "SILVER_PLAN Currant Price : " + price);
                        Log.e(TAG, "SILVER_PLAN Currant price_amount_micros : " + price_amount_micros);
                        Log.e(TAG, "SILVER_PLAN Currant Currency : " + price_currency_code);
                        try {
                            if(skuDetails !=null && skuDetails.getPriceCurrencyCode() != null){
                                IS_IN_INDIA =  skuDetails.getPriceCurrencyCode().equals("INR");
                            }
                            if (purchase_sku_id != null && !purchase_sku_id.isEmpty() &&
                                    getSubsUnit_ID(SILVER_PLAN).equals(purchase_sku_id)) {
                                SkuDetails activeSilverPriceSkuDetails =
                                        getGsonInstance().fromJson(Trx_SessionManager.getInstance()
                                                .getSilverPriceDetails(), SkuDetails.class);
                                if (activeSilverPriceSkuDetails != null &&
                                        activeSilverPriceSkuDetails.getPriceAmountMicros() < price_amount_micros) {
                                    Log.i(TAG, "querySubs: onSkuDetailsResponse: user has purchased yearly subscription and price changed");
                                    priceChangedSkuDetails = skuDetails;
                                } else {
                                    Log.i(TAG, " >>> onSkuDetailsResponse <<< : setActiveSilverPriceSkuDetails -> ");
                                    Trx_SessionManager.getInstance().setSilverPriceDetails(
                                            getGsonInstance().toJson(skuDetails, SkuDetails.class));
                                }
                            } else {
                                Log.i(TAG, " >>> onSkuDetailsResponse <<< : setActiveSilverPriceSkuDetails -> ");
                                Trx_SessionManager.getInstance().setSilverPriceDetails(
                                        getGsonInstance().toJson(skuDetails, SkuDetails.class));
                            }
                        } catch (Throwable e) {
                            throwQuerySkuDetailsNonFatal(SILVER_PLAN, e);
                        }
                    } else if (getSubsUnit_ID(GOLD_PLAN).equals(sku)) {

                        price_per_month = (price_amount_micros / 1000000);
                        Log.e(TAG, "GOLD_PLAN Currant Price : " + price);
                        Log.e(TAG, "GOLD_PLAN Currant price_amount_micros : " + price_amount_micros);
                        Log.e(TAG, "GOLD_PLAN Currant Currency : " + price_currency_code);
                        try {
                            if(skuDetails !=null && skuDetails.getPriceCurrencyCode() != null){
                                IS_IN_INDIA =  skuDetails.getPriceCurrencyCode().equals("INR");
                            }
                            if (purchase_sku_id != null && !purchase_sku_id.isEmpty() &&
                                    getSubsUnit_ID(GOLD_PLAN).equals(purchase_sku_id)) {
                                SkuDetails activeGoldPriceSkuDetails =
                                        getGsonInstance().fromJson(Trx_SessionManager.getInstance()
                                                .getGoldPriceDetails(), SkuDetails.class);
                                if (activeGoldPriceSkuDetails != null &&
                                        activeGoldPriceSkuDetails.getPriceAmountMicros() < price_amount_micros) {
                                    Log.i(TAG, "querySubs: onSkuDetailsResponse: user has purchased yearly subscription and price changed");
                                    priceChangedSkuDetails = skuDetails;
                                } else {
                                    Log.i(TAG, " >>> onSkuDetailsResponse <<< : setActiveTwelveMonthlyPriceSkuDetails -> ");
                                    Trx_SessionManager.getInstance().setGoldPriceDetails(
                                            getGsonInstance().toJson(skuDetails, SkuDetails.class));
                                }
                            } else {
                                Log.i(TAG, " >>> onSkuDetailsResponse <<< : setActiveTwelveMonthlyPriceSkuDetails -> ");
                                Trx_SessionManager.getInstance().setGoldPriceDetails(
                                        getGsonInstance().toJson(skuDetails, SkuDetails.class));
                            }
                        } catch (Throwable e) {
                            throwQuerySkuDetailsNonFatal(GOLD_PLAN, e);
                        }
                    } else if (getSubsUnit_ID(DIAMOND_PLAN).equals(sku)) {
                        price_per_month = (price_amount_micros / 1000000);
                        Log.e(TAG, "SILVER_PLAN Currant Price : " + price);
                        Log.e(TAG, "SILVER_PLAN Currant price_amount_micros : " + price_amount_micros);
                        Log.e(TAG, "SILVER_PLAN Currant Currency : " + price_currency_code);

                        try {
                            if(skuDetails !=null && skuDetails.getPriceCurrencyCode() != null){
                                IS_IN_INDIA =  skuDetails.getPriceCurrencyCode().equals("INR");
                            }
                            if (purchase_sku_id != null && !purchase_sku_id.isEmpty() &&
                                    getSubsUnit_ID(DIAMOND_PLAN).equals(purchase_sku_id)) {
                                SkuDetails activeDiamondPriceSkuDetails =
                                        getGsonInstance().fromJson(Trx_SessionManager.getInstance()
                                                .getDiamondPriceDetails(), SkuDetails.class);
                                if (activeDiamondPriceSkuDetails != null &&
                                        activeDiamondPriceSkuDetails.getPriceAmountMicros() < price_amount_micros) {
                                    Log.i(TAG, "querySubs: onSkuDetailsResponse: user has purchased yearly subscription and price changed");
                                    priceChangedSkuDetails = skuDetails;
                                } else {
                                    Log.i(TAG, " >>> onSkuDetailsResponse <<< : setActiveDiamondPriceSkuDetails -> ");
                                    Trx_SessionManager.getInstance().setDiamondPriceDetails(
                                            getGsonInstance().toJson(skuDetails, SkuDetails.class));
                                }
                            } else {
                                Log.i(TAG, " >>> onSkuDetailsResponse <<< : setActiveDiamondPriceSkuDetails -> ");
                                Trx_SessionManager.getInstance().setDiamondPriceDetails(
                                        getGsonInstance().toJson(skuDetails, SkuDetails.class));
                            }
                        } catch (Throwable e) {
                            throwQuerySkuDetailsNonFatal(DIAMOND_PLAN, e);
                        }
                    }
                }
            }

            // The dialog and the purchase query are alternatives: a price rise delays the purchase
            // query to a later response.
            if (priceChangedSkuDetails != null) {
                Trx_PurchaseBillingClient.getInstance().showPriceChangedDialog(priceChangedSkuDetails);
            } else {
                Trx_PurchaseBillingClient.getInstance().queryPurchases(true);
            }

        } else {
            Log.e(TAG, "skuDetailsList is null");
        }
    }

    @Override
    public void onSkuDetailsFailed(BillingResult billingResult, String s) {
        // Only SERVICE_UNAVAILABLE shows a message; other codes are just logged.
        Log.i(TAG," >>> onSkuDetailsFailed <<< :  -> message : " + s);
        if(billingResult != null){
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE){
                if (Trx_AppUtils.isValidContext(this)) {
                    showSnackBar(errNoUnableToConnect);
                }
            }
        } else {
            Log.i(TAG," >>> onSkuDetailsFailed <<< : billingResult Getting null  -> message : " + s);
        }
    }

    @Override
    public void onPriceChangeConfirmationResult(BillingResult billingResult, SkuDetails skuDetails) {
        // When the user accepts, the new details replace that plan's cached price, so the next
        // comparison in onSkuDetailsResponse sees no rise and no dialog follows. A cancel or other
        // result leaves the cache as it was, so a later response can show the dialog again.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.i(TAG, "onPriceChangeConfirmationResult: new Price Accepted.");
            if (skuDetails != null) {
                if (skuDetails.getSku() != null && !skuDetails.getSku().isEmpty()) {
                    String sku = skuDetails.getSku();
                    if (getSubsUnit_ID(BASIC_PLAN).equals(sku)) {
                        Trx_SessionManager.getInstance().setBasicPriceDetails(
                                getGsonInstance().toJson(skuDetails, SkuDetails.class));
                    } else if (getSubsUnit_ID(STANDARD_PLAN).equals(sku)) {
                        Trx_SessionManager.getInstance().setStandardPriceDetails(
                                getGsonInstance().toJson(skuDetails, SkuDetails.class));
                    } else if (getSubsUnit_ID(SILVER_PLAN).equals(sku)) {
                        Trx_SessionManager.getInstance().setSilverPriceDetails(
                                getGsonInstance().toJson(skuDetails, SkuDetails.class));
                    } else if (getSubsUnit_ID(GOLD_PLAN).equals(sku)) {
                        Trx_SessionManager.getInstance().setGoldPriceDetails(
                                getGsonInstance().toJson(skuDetails, SkuDetails.class));
                    } else if (getSubsUnit_ID(DIAMOND_PLAN).equals(sku)) {
                        Trx_SessionManager.getInstance().setDiamondPriceDetails(
                                getGsonInstance().toJson(skuDetails, SkuDetails.class));
                    }
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.i(TAG, "onPriceChangeConfirmationResult: new Price Canceled.");
        } else {
            Log.i(TAG, "onPriceChangeConfirmationResult: billingResult.getDebugMessage():  " + billingResult.getDebugMessage());
            // OTHERS
            Log.i(TAG, "onPriceChangeConfirmationResult: new Price Canceled due to other reason.");
        }
    }

    @Override
    public void onPriceChangeConfirmationFailed(String msg) {
        Log.i(TAG," >>> onPriceChangeConfirmationFailed <<< :  -> " + msg);
    }

    /**
     * Fallback used when billing is unavailable. For a user marked ad-free, the cached purchase is
     * parsed and its first non-empty product id and purchase time decide: a plan past its validity
     * window clears the purchase, while the ad-free product matches no branch and keeps its flag.
     * A missing cache, id or time also clears it; users not marked ad-free are left as they are.
     */
    private void setPurchaseStateAfterBillingError() {
        if (Trx_SessionManager.getInstance().isPurchasedAdFree()) {
            if (Trx_SessionManager.getInstance().getKeyPurchasedDetail() != null &&
                    !Trx_SessionManager.getInstance().getKeyPurchasedDetail().isEmpty()) {

                Purchase purchase = null;
                try {
                    purchase = getGsonInstance().fromJson(Trx_SessionManager.getInstance()
                            .getKeyPurchasedDetail(), Purchase.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }catch (Throwable e){
                    e.printStackTrace();
                }
                String purchase_sku_id = "";
                long purchaseTime = 0;
                if (purchase != null && purchase.getSkus() != null && purchase.getSkus().size() > 0) {
                    for (String temp : purchase.getSkus()) {
                        if(temp != null && temp.length() > 0){
                            purchase_sku_id = temp;
                            break;
                        }
                    }
                }

                if (purchase != null && purchase.getPurchaseTime() != 0) {
                    purchaseTime = purchase.getPurchaseTime();
                }

                if (purchase_sku_id != null && !purchase_sku_id.isEmpty() &&
                        purchaseTime != 0) {
                    if(getSubsUnit_ID(BASIC_PLAN).equals(purchase_sku_id)) {
                        Log.i(TAG, "setPurchaseStateAfterBillingError: Purchase BASIC_PLAN ");
                        Boolean isValideSubscription = isValideSubscription(purchase.getPurchaseTime(), BASIC_PURCHASE_ID);
                        if (!isValideSubscription) {
                            userHasNotPurchase();
                        }
                    }  else if(getSubsUnit_ID(STANDARD_PLAN).equals(purchase_sku_id)) {
                        Log.i(TAG, "setPurchaseStateAfterBillingError: Purchase STANDARD_PLAN ");
                        Boolean isValideSubscription = isValideSubscription(purchase.getPurchaseTime(), STANDARD_PURCHASE_ID);
                        if (!isValideSubscription) {
                            userHasNotPurchase();
                        }
                    } else if(getSubsUnit_ID(SILVER_PLAN).equals(purchase_sku_id)) {
                        Log.i(TAG, "setPurchaseStateAfterBillingError: Purchase SILVER_PLAN ");
                        Boolean isValideSubscription = isValideSubscription(purchase.getPurchaseTime(), SILVER_PURCHASE_ID);
                        if (!isValideSubscription) {
                            userHasNotPurchase();
                        }
                    } else if(getSubsUnit_ID(GOLD_PLAN).equals(purchase_sku_id)) {
                        Log.i(TAG, "setPurchaseStateAfterBillingError: Purchase GOLD_PLAN ");
                        Boolean isValideSubscription = isValideSubscription(purchase.getPurchaseTime(), GOLD_PURCHASE_ID);
                        if (!isValideSubscription) {
                            userHasNotPurchase();
                        }
                    } else if(getSubsUnit_ID(DIAMOND_PLAN).equals(purchase_sku_id)) {
                        Log.i(TAG, "setPurchaseStateAfterBillingError: Purchase DIAMOND_PLAN ");
                        Boolean isValideSubscription = isValideSubscription(purchase.getPurchaseTime(), DIAMOND_PURCHASE_ID);
                        if (!isValideSubscription) {
                            userHasNotPurchase();
                        }
                    }
                }else{
                    userHasNotPurchase();
                    Log.i(TAG, "setPurchaseStateAfterBillingError :  purchase ==null" +
                            " || purchase_sku_id==NULL || purchaseTime=0");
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
     * Treats a plan as valid until seven days after its purchase time; every plan branch uses the
     * same seven days. Example: bought at 10:00 on the 1st, valid through 10:00 on the 8th because
     * the test is not-before-now. Returns false for a null or zero time, a null or empty id, or an
     * id that matches no plan.
     */
    private Boolean isValideSubscription(Long purchaseTime , String purchase_sku_id){
        Boolean isValideSubscription = false;
        // Comparing the boxed Long with 0 unboxes it, which is why the null test comes first.
        if(purchaseTime == null || purchaseTime == 0 || purchase_sku_id == null || purchase_sku_id.equals("")){
            return false;
        }
        Date delimiterDate = new Date(purchaseTime);
        Date currentDate = new Date();

        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        Calendar c = Calendar.getInstance();
        c.setTime(delimiterDate);
        if(purchase_sku_id.equals(getSubsUnit_ID(BASIC_PLAN))) {
            c.add(Calendar.DATE, 7); // number of days to add
            Date newCurrentDate = c.getTime(); // Updated to new date
            Log.i(TAG, "BASIC_PLAN Expire Date :" + sdf.format(newCurrentDate));
            isValideSubscription = !newCurrentDate.before(currentDate);
            return isValideSubscription;
        } else if(purchase_sku_id.equals(getSubsUnit_ID(STANDARD_PLAN))){
            c.add(Calendar.DATE, 7); // number of days to add
            Date newCurrentDate = c.getTime(); // Updated to new date
            Log.i(TAG, "STANDARD_PLAN Expire Date :" + sdf.format(newCurrentDate));
            isValideSubscription = !newCurrentDate.before(currentDate);
            return isValideSubscription;
        } else if(purchase_sku_id.equals(getSubsUnit_ID(SILVER_PLAN))){
            c.add(Calendar.DATE, 7); // number of days to add
            Date newCurrentDate = c.getTime(); // Updated to new date
            Log.i(TAG, "SILVER_PLAN Expire Date :" + sdf.format(newCurrentDate));
            isValideSubscription = !newCurrentDate.before(currentDate);
            return isValideSubscription;
        } else if(purchase_sku_id.equals(getSubsUnit_ID(GOLD_PLAN))){
            c.add(Calendar.DATE, 7); // number of days to add
            Date newCurrentDate = c.getTime(); // Updated to new date
            Log.i(TAG, "SILVER_PLAN Expire Date :" + sdf.format(newCurrentDate));
            isValideSubscription = !newCurrentDate.before(currentDate);
            return isValideSubscription;
        } else if(purchase_sku_id.equals(getSubsUnit_ID(DIAMOND_PLAN))){
            c.add(Calendar.DATE, 7); // number of days to add
            Date newCurrentDate = c.getTime(); // Updated to new date
            Log.i(TAG, "SILVER_PLAN Expire Date :" + sdf.format(newCurrentDate));
            isValideSubscription = !newCurrentDate.before(currentDate);
            return isValideSubscription;
        }
        return isValideSubscription;
    }


    /*======================================
   ======  Throw non Fatal Start =======
   ====================================== */
    private void throwQuerySkuDetailsNonFatal(int skuPrice, Throwable crash) {
        // Builds a Crashlytics non-fatal that includes the cached JSON of the failing plan, using
        // -1 as the response code.
        String Step = "Query Inventory";
        String methodName = "onSkuDetailsResponse()";
        String cause_Str = "Query Inventory getting a crash while parsing Json from session.\n" +
                " --Crash Report: " + crash.getMessage();
        String data = "Price Details of";
        switch (skuPrice) {
            case BASIC_PLAN:
                data = data.concat(" BASIC_PLAN : ").concat(Trx_SessionManager.getInstance().getBasicPriceDetails());
                break;
            case STANDARD_PLAN:
                data = data.concat(" STANDARD_PLAN : ").concat(Trx_SessionManager.getInstance().getStandardPriceDetails());
                break;
            case SILVER_PLAN:
                data = data.concat(" SILVER_PLAN : ").concat(Trx_SessionManager.getInstance().getSilverPriceDetails());
                break;
            case GOLD_PLAN:
                data = data.concat(" GOLD_PLAN : ").concat(Trx_SessionManager.getInstance().getGoldPriceDetails());
                break;
            case DIAMOND_PLAN:
                data = data.concat(" DIAMOND_PLAN : ").concat(Trx_SessionManager.getInstance().getDiamondPriceDetails());
                break;
        }

        String exception_msg = Trx_AppUtils.throwFatalWithParams("InAppBilling",
                Step, methodName, cause_Str, -1, appNAME, data);

        if (FirebaseCrashlytics.getInstance() != null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(exception_msg));
        }
    }
    /*======================================
    ======  Throw non Fatal end =======
    ====================================== */

    /*======================================
    ======  Purchase Data Start =======
    ====================================== */

    private void updatePurchaseStatus(List<Purchase> purchases) {
        // Walks every purchase: each purchased product marks the user ad-free and stores that
        // purchase, so the last one stored wins; a plan subscription also calls
        // setAutoPurchaseUser with its zero-based position, plan code minus one. The last pending
        // purchase gets the pending dialog. If nothing is in the PURCHASED state, including an
        // empty or null list, the stored purchase and ad-free flag are cleared.
        Log.i(TAG," >>> updatePurchaseStatus <<< :  -> ");
        if(purchases != null && purchases.size() > 0){
            Log.i(TAG,"updatePurchaseStatus() => " + purchases.size());
            boolean ifUserHasAtLeastOnePurchase = false;
            Purchase handlePendingPurchase = null;
            boolean hasPending = false;
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                if(purchase != null){
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        Log.i(TAG," >>> updatePurchaseStatus <<< : Purchase.PurchaseState.PURCHASED -> ");
                        ifUserHasAtLeastOnePurchase = true;
                        if(purchase.getSkus() != null && purchase.getSkus().size() > 0) {
                            ArrayList<String> purchaseSkus = purchase.getSkus();
                            Log.i(TAG," updatePurchaseStatus : purchaseSkus: "+purchaseSkus.toString());
                            for (String purchaseSku : purchaseSkus) {
                                if(purchaseSku != null && !purchaseSku.isEmpty()) {
                                    Log.i(TAG," updatePurchaseStatus : purchaseSku: "+purchaseSku);

                                    // the index passed to setAutoPurchaseUser is the position in the in-app plan list
                                    if (PURCHASE_ID_AD_FREE.equals(purchaseSku)) {
                                        Log.i(TAG, "updatePurchaseStatus: User has purchased consumable " +
                                                "product.");
                                        successfullyPurchase(purchase, true);
                                    } else if (getSubsUnit_ID(BASIC_PLAN).equals(purchaseSku)) {
                                        Log.i(TAG, "updatePurchaseStatus: User has " +
                                                "purchased BASIC_PLAN subs product.");
                                        successfullyPurchase(purchase, false);
                                        setAutoPurchaseUser(0);
                                    } else if (getSubsUnit_ID(STANDARD_PLAN).equals(purchaseSku)) {
                                        Log.i(TAG, "updatePurchaseStatus: User has " +
                                                "purchased STANDARD_PLAN subs product.");
                                        successfullyPurchase(purchase, false);
                                        setAutoPurchaseUser(1);
                                    } else if (getSubsUnit_ID(SILVER_PLAN).equals(purchaseSku)) {
                                        Log.i(TAG, "updatePurchaseStatus: User has " +
                                                "purchased SILVER_PLAN product.");
                                        successfullyPurchase(purchase, false);
                                        setAutoPurchaseUser(2);
                                    } else if (getSubsUnit_ID(GOLD_PLAN).equals(purchaseSku)) {
                                        Log.i(TAG, "updatePurchaseStatus: User has " +
                                                "purchased GOLD_PLAN product.");
                                        successfullyPurchase(purchase, false);
                                        setAutoPurchaseUser(3);
                                    } else if (getSubsUnit_ID(DIAMOND_PLAN).equals(purchaseSku)) {
                                        Log.i(TAG, "updatePurchaseStatus: User has " +
                                                "purchased DIAMOND_PLAN product.");
                                        successfullyPurchase(purchase, false);
                                        setAutoPurchaseUser(4);
                                    }
                                }
                            }
                        }
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        Log.i(TAG, "onPurchasesUpdated: PENDING");
                        hasPending = true;
                        handlePendingPurchase = purchase;
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                        Log.i(TAG, "onPurchasesUpdated: UNSPECIFIED_STATE");
                    }
                }
            }

            // If a purchase is still pending, the user sees the pending payment dialog.
            if (hasPending) {
                if (handlePendingPurchase != null) {
                    Log.i(TAG, " >>> updatePurchaseStatus <<< : showPendingPaymentDialog -> ");
                    Trx_PurchaseBillingClient.getInstance().showPendingPaymentDialog(handlePendingPurchase);
                }
            } else {
                Log.i(TAG, "onPurchasesUpdated: no pending payments");
            }

            if (!ifUserHasAtLeastOnePurchase) {
                Log.i(TAG, "onPurchasesUpdated > ifUserHasAtLeastOnePurchase = FALSE > userHasNotPurchase");
                userHasNotPurchase();
            }

        } else { // No purchase available in the list
            Log.i(TAG, "onPurchasesUpdated > userHasNotPurchase");
            userHasNotPurchase();
        }
    }

    // 9. Handle if user successfully completed his purchase then we will update our preference accordingly
    private void successfullyPurchase(Purchase purchase, boolean isConsumable) {
        // Stores the purchase as JSON; both branches below set the same ad-free flag.
        Log.e(TAG, "*************** User Purchase successful  *****************");

        if (purchase != null &&
                purchase.getOriginalJson() != null &&
                !purchase.getOriginalJson().isEmpty()) {
            Log.i(TAG, "successfullyPurchase : Original JSON received");
        }
        Trx_SessionManager.getInstance().setKeyPurchasedDetail(getGsonInstance().toJson(purchase, Purchase.class));
        if (isConsumable) {
            userHasPurchasedPremiumInApp();
        } else {
            userHasPurchasedPremiumSubs();
        }
    }

    /**
     * Clears both the cached purchase JSON and the ad-free flag, which
     * setPurchaseStateAfterBillingError and onSkuDetailsResponse read back.
     */
    private void userHasNotPurchase() {
        Log.e(TAG, "*************** User has not Purchase version *****************");
        Trx_SessionManager.getInstance().setKeyPurchasedDetail("");
        Trx_SessionManager.getInstance().setIsPurchaseAdFree(false);
    }

    // for in app purchase
    private void userHasPurchasedPremiumInApp() {
        Trx_SessionManager.getInstance().setIsPurchaseAdFree(true);
    }

    // for subscription purchase
    private void userHasPurchasedPremiumSubs() {
        Trx_SessionManager.getInstance().setIsPurchaseAdFree(true);
    }

    /**
     * Both branches set the ad-free flag, so the current purchase type does not change the result.
     */
    private void userHasAlreadyOwnedPremium() {
        if (isCurrentPurchaseTypeInApp()) {
            userHasPurchasedPremiumInApp();
        } else {
            userHasPurchasedPremiumSubs();
        }
    }

    /**
     * Applies a paid plan from a subscription only when getMiningData found the stored plan
     * expired. It takes the entry at the given index in the remote in-app plan list, sets speed
     * and plan type, and sets expiry to now, truncated to whole seconds, plus the entry's contract
     * days: a contract of 30 gives 30 days from now. An index past the end throws and is reported.
     * The snapshot is updated even when no entry was applied.
     */
    private void setAutoPurchaseUser(int plan) {
        try {
            Log.i(TAG, "setAutoPurchaseUser: IS_PLAN_EXPIRE : " + IS_PLAN_EXPIRE);
            if (IS_PLAN_EXPIRE) {
                Trx_PlanDetailsJson inAppPlanDetailsJson = Trx_RemoteConfigManager.getInstance().getPlanDetailJson_INAPP();
                if (inAppPlanDetailsJson != null && inAppPlanDetailsJson.getPlanDetails() != null) {
                    ArrayList<Trx_PlanItem> trx_planItems = inAppPlanDetailsJson.getPlanDetails();
                    if (trx_planItems != null && !trx_planItems.isEmpty()) {
                        Trx_PlanItem planItem = trx_planItems.get(plan);
                        if (planItem != null) {
                            Trx_Constants.HASH_RATE_SPEED = planItem.getSpeed();
                            Trx_Constants.CURRENT_PLAN = planItem.getPlanType();
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
                            String dateInString = formatter.format(new Date());
                            try {
                                Date date = formatter.parse(dateInString);
                                Log.i(TAG, "onCreate: Time here old : " + date.getTime());
                                Calendar c = Calendar.getInstance();
                                c.setTime(date);
                                if (planItem != null) {
                                    c.add(Calendar.DAY_OF_YEAR, planItem.getContract());
                                } else {
                                    c.add(Calendar.DAY_OF_YEAR, 7);
                                }
                                PLAN_EXPIRE_TIME = c.getTimeInMillis();
                                Log.i(TAG, "onCreate: Time here new : " + PLAN_EXPIRE_TIME);
                                Log.i(TAG, "onCreate: Time here new : " + planItem.getContract());
                                if (txtPointPerHr != null) {
                                    BigDecimal bd = new BigDecimal(HASH_RATE_SPEED);
                                    bd = bd.divide(new BigDecimal("100000000"), 8, RoundingMode.FLOOR);
                                    bd = bd.abs();
                                    txtPointPerHr.setText("+ " + bd.toPlainString());
                                    Log.i(TAG, "onCreate: txtPointPerHr : " + bd.toPlainString());
                                }
                                setPlan();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                saveCurrentData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Updates only speed, plan type and plan expiry in the stored snapshot, keeping its counter
     * and times; with no snapshot a new one is made with just the email and these fields. It reads
     * the gson field directly, so getGsonInstance must have run before.
     */
    private void saveCurrentData() {
        try {
        String miningDataJsonStrOld = Trx_SessionManager.getInstance().getMiningData();
        Trx_MiningDataJson miningDataJson = getGsonInstance().fromJson(miningDataJsonStrOld, Trx_MiningDataJson.class);
        if (miningDataJson == null) {
            miningDataJson = new Trx_MiningDataJson();
            miningDataJson.setUserEmail(emailId);
        }
        miningDataJson.setHashRateSpeed(HASH_RATE_SPEED);
        miningDataJson.setPlanType(CURRENT_PLAN);
        miningDataJson.setPlanExpireTime(PLAN_EXPIRE_TIME);

        String miningDataJsonStr = gson.toJson(miningDataJson, Trx_MiningDataJson.class);
        Trx_SessionManager.getInstance().setKeyMiningData(miningDataJsonStr);

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }



    /**
     * Logs which billing step was being retried; no state changes.
     */
    private void retryComeFrom(Trx_PurchaseBillingClient.RetryComeFrom retryComeFrom) {
        switch (retryComeFrom) {
            case QUERY_INVENTORY:
                Log.i(TAG," >>> retryComeFrom <<< : QUERY_INVENTORY -> ");
                break;
            case QUERY_PURCHASE:
                Log.i(TAG," >>> retryComeFrom <<< : QUERY_PURCHASE -> ");
                break;
            default:
                Log.i(TAG, "<<< retryComeFrom >>>: NONE ");
                break;
        }
    }

    /**
     * Maps a plan code to the product id loaded from resources; any other code returns an empty
     * id.
     */
    private String getSubsUnit_ID(int plan) {
        Log.i(TAG,"getSubsUnit_ID: ");
        switch (plan) {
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

    // auto purchase plan type setup
    private void setCurrentPurchaseType() {
        // INAPP and SUBS map straight across; for BOTH the numeric default picks the type, plan
        // codes 1 to 5 choosing subscriptions and ONE_TIME choosing in-app. Any other number
        // leaves CURRANT_PURCHASE_TYPE unchanged.
        Log.i(TAG,"setCurrentPurchaseType: ");
        if (isApplicationPurchaseTypeInApp()) {
            CURRANT_PURCHASE_TYPE = PURCHASE_TYPE_INAPP;
        } else if (isApplicationPurchaseTypeSubs()) {
            CURRANT_PURCHASE_TYPE = PURCHASE_TYPE_SUB;
        } else if (isApplicationPurchaseTypeBoth()) {
            // set default purchase type
            switch (DEFAULT_PURCHASE_SELECTION) {
                /*
                 * 1 for BASIC_PLAN,
                 * 2 for STANDARD_PLAN,
                 * 3 for SILVER_PLAN,
                 * 4 for GOLD_PLAN
                 * 5 DIAMOND_PLAN
                 * 6 for REMOVE_ADS_IF_AVAILABLE
                 */
                case BASIC_PLAN:
                case STANDARD_PLAN:
                case SILVER_PLAN:
                case GOLD_PLAN:
                case DIAMOND_PLAN:
                    // If default purchase type is subscription the set CURRANT_PURCHASE_TYPE to be  PURCHASE_TYPE_SUB;
                    CURRANT_PURCHASE_TYPE = PURCHASE_TYPE_SUB;
                    break;

                case ONE_TIME:
                    // If default purchase type is InApp the set CURRANT_PURCHASE_TYPE to be  PURCHASE_TYPE_INAPP;
                    CURRANT_PURCHASE_TYPE = PURCHASE_TYPE_INAPP;
                    break;
                default:
                    break;
            }
        }
        Log.i(TAG,"setCurrentPurchaseType: Set To CURRANT_PURCHASE_TYPE = " + CURRANT_PURCHASE_TYPE);
    }

    private boolean isCurrentPurchaseTypeInApp() {
        Log.i(TAG,"isCurrentPurchaseTypeInApp: ");
        return (CURRANT_PURCHASE_TYPE.equals(PURCHASE_TYPE_INAPP));
    }

    private boolean isCurrentPurchaseTypeSubs() {
        Log.i(TAG,"isCurrentPurchaseTypeSubs: ");
        return CURRANT_PURCHASE_TYPE.equals(PURCHASE_TYPE_SUB);
    }

    /**
     * These checks compare resource strings with equals, so case and spacing must match exactly.
     */
    private boolean isApplicationPurchaseTypeInApp() {
        Log.i(TAG,"isApplicationPurchaseTypeInApp: ");
        return (APPLICATION_PURCHASE_TYPE.equals(PURCHASE_TYPE_INAPP));
    }

    private boolean isApplicationPurchaseTypeSubs() {
        Log.i(TAG,"isApplicationPurchaseTypeSubs: ");
        return APPLICATION_PURCHASE_TYPE.equals(PURCHASE_TYPE_SUB);
    }

    private boolean isApplicationPurchaseTypeBoth() {
        Log.i(TAG,"isApplicationPurchaseTypeBoth: ");
        return APPLICATION_PURCHASE_TYPE.equals(PURCHASE_TYPE_BOTH);
    }

    // Google library gson
    private Gson getGsonInstance() {
        // One Gson per activity, created on first use; serializeSpecialFloatingPointValues lets
        // NaN and infinite values be written instead of throwing.
        if (gson == null) {
            gson =    new GsonBuilder()
                    .serializeSpecialFloatingPointValues()
                    .create();
        }
        return gson;
    }


    /**
     * Anchors the snackbar on the settings button view; null or empty messages are not shown and
     * any failure is printed.
     */
    private void showSnackBar(String msg) {
        try {
            if (btnSetting != null && Trx_AppUtils.isValidContext(this)) {
                if (msg != null && !msg.isEmpty()) {
                    Snackbar.make(btnSetting, msg, Snackbar.LENGTH_LONG).show();
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
