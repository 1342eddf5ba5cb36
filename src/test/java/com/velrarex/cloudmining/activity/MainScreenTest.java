/*
 * Tests the main mining screen and its timers. Helpers sign in, walk from the splash to main, and
 * write or read the saved mining record as JSON in the session; MenuScreensTest reuses them. The
 * tests click controls and advance the looper clock to check the counter, the countdown, the
 * reminder alarm and its notification, the side menu, logout, double-back exit, and the
 * no-internet dialog driven by connectivity broadcasts.
 */
package com.velrarex.cloudmining.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.velrarex.cloudmining.AppTestSupport;
import com.velrarex.cloudmining.R;
import com.velrarex.cloudmining.dialog.Trx_NoInternetDialogFragment;
import com.velrarex.cloudmining.pojo.Trx_MiningDataJson;
import com.velrarex.cloudmining.reminder.Trx_Reciever;
import com.velrarex.cloudmining.session.Trx_AppUtils;
import com.velrarex.cloudmining.session.Trx_SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestSupport {
    /**
     * The address signIn() registers, which main shows as the user name.
     */
    public static final String EMAIL = "miner@mail.example";
    /**
     * Points added per second at the free plan's speed. The counter shows points divided by
     * 100,000,000, so 1000 points reads as 0.00001000.
     */
    public static final long NORMAL_SPEED = 1000;

    /**
     * The extra 1500 ms lets work main posts with short delays run before the test reads the
     * screen.
     */
    public static Trx_MainActivity openMain() throws Exception {
        Trx_MainActivity main = openMainNow();
        idle(1500);
        return main;
    }

    /**
     * Creates the user only if nobody is signed in, so repeat calls are harmless. Creating the
     * user signs it in, which is what sends the splash to main.
     */
    public static void signIn() {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            FirebaseAuth.getInstance().createUserWithEmailAndPassword(EMAIL, "secret1");
        }
    }

    /** Main as it stands right after opening, its first tick done. */
    public static Trx_MainActivity openMainNow() throws Exception {
        // Whatever mining record is saved before this call is what main loads, as the withdrawal
        // tests rely on with saveMining().
        signIn();
        Activity splash = launch();
        idle(5000);
        return next(splash, Trx_MainActivity.class);
    }

    /**
     * Stores the record as Gson JSON in the session. lastSaved goes into currentEndTime, and
     * callers pass epoch milliseconds based on System.currentTimeMillis().
     */
    public static void saveMining(long point, long speed, int plan, long planExpire, long start, long end, long lastSaved, boolean mining) {
        Trx_MiningDataJson data = new Trx_MiningDataJson();
        data.setUserEmail(EMAIL);
        data.setMiningPoint(point);
        data.setHashRateSpeed(speed);
        data.setPlanType(plan);
        data.setPlanExpireTime(planExpire);
        data.setStartTime(start);
        data.setEndTime(end);
        data.setCurrentEndTime(lastSaved);
        data.setMining(mining);
        Trx_SessionManager.getInstance().setKeyMiningData(new Gson().toJson(data));
    }

    public static Trx_MiningDataJson savedMining() {
        return new Gson().fromJson(Trx_SessionManager.getInstance().getMiningData(), Trx_MiningDataJson.class);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void mainShowsTheUserAndTheFreePlan() throws Exception {
        Trx_MainActivity main = openMain();
        assertEquals(EMAIL, text(main, R.id.txtUserName));
        assertEquals("Free Plan", text(main, R.id.txtCurrentPlan));
        // The free-plan speed shown in coins: 1000 / 100,000,000 = 0.00001000.
        assertEquals("+ 0.00001000", text(main, R.id.txtPointPerHr));
        // The active-miner count varies between runs, so only its range of 1000 to 5000 is
        // checked.
        int miners = Integer.parseInt(text(main, R.id.txtActiveMiner));
        assertTrue(miners >= 1000 && miners <= 5000);
        assertEquals("start mining", text(main, R.id.txtDayCountDown));
    }

    @Test
    public void startMiningRunsA24HourSessionAndSetsTheReminder() throws Exception {
        Trx_MainActivity main = openMain();
        // Taken before the click. The alarm must fall 24 hours after it, give or take 5000 ms.
        long clickedAt = System.currentTimeMillis();
        click(main, R.id.btnStartMining);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(clickedAt + TimeUnit.HOURS.toMillis(24), alarm.getTriggerAtMs(), 5000);
        // The alarm fires a PendingIntent aimed at Trx_Reciever, whose broadcast the next test
        // sends.
        assertEquals(Trx_Reciever.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The label reads Earn Coin at first and changes to Mining in progress only after about 2
        // s.
        assertEquals("Earn Coin", text(main, R.id.txtMiningStop));
        idle(2100);
        assertEquals("Mining in progress", text(main, R.id.txtMiningStop));
        String first = text(main, R.id.txtCounter);
        idle(3000);
        // Over 3000 ms the shown coins rise by 0.00003. Multiplied by 100,000,000 and rounded,
        // that is 3000 points, or 1000 per second.
        long grown = Math.round((Double.parseDouble(text(main, R.id.txtCounter)) - Double.parseDouble(first)) * 100_000_000);
        assertEquals(3 * NORMAL_SPEED, grown);
        // The session has only just begun, so the countdown shows 23 : 59 with any seconds from 00
        // to 59.
        assertTrue(text(main, R.id.txtDayCountDown).matches("00 : 23 : 59 : [0-5][0-9]"));
        Trx_MiningDataJson saved = savedMining();
        assertTrue(saved.isMining());
        // The saved point total, converted by pointsToCoins, must equal the counter text, so the
        // screen and the stored record agree.
        assertEquals(text(main, R.id.txtCounter), Trx_AppUtils.pointsToCoins(saved.getMiningPoint()));
    }

    @Test
    public void reminderBroadcastPostsANotificationThatOpensMain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Two reminders share id 7, and the test expects a single notification carrying the later
        // text.
        Trx_AppUtils.setReminder(context, System.currentTimeMillis() + 1000, 7, "An earlier reminder");
        Trx_AppUtils.setReminder(context, System.currentTimeMillis() + 1000, 7, "Start mining now");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // send() fires the broadcast at once instead of waiting for the alarm time.
        alarm.operation.send();
        idle(100);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Start mining now", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Trx_MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void sideMenuOpensAndCloses() throws Exception {
        Trx_MainActivity main = openMain();
        // The menu is VISIBLE right after the open click, but is GONE only after the 800 ms wait
        // that follows the close click.
        View menu = main.findViewById(R.id.layLayers);
        assertEquals(View.GONE, menu.getVisibility());
        click(main, R.id.btnSideMenu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        idle(800);
        click(main, R.id.btnCloseLayer);
        idle(800);
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void logoutClearsTheNamesSignsOutAndOpensLogin() throws Exception {
        Trx_MainActivity main = openMain();
        // The names are set after main opens. Logout clears them to empty strings rather than
        // null, signs out, and opens login within 2500 ms.
        Trx_SessionManager.getInstance().setKeyUserFirstName("Ada");
        Trx_SessionManager.getInstance().setKeyUserLastName("Miner");
        click(main, R.id.btnSideMenu);
        idle(800);
        click(main, R.id.btnLogout);
        idle(2500);
        next(main, Trx_LoginActivity.class);
        assertEquals("", Trx_SessionManager.getInstance().getKeyUserFirstName());
        assertEquals("", Trx_SessionManager.getInstance().getKeyUserLastName());
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        Trx_MainActivity main = openMain();
        // The first back shows the toast. A back 2100 ms later falls outside the two-second window
        // and only shows it again, while one 1000 ms after that finishes main.
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        idle(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        idle(1000);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineShowsTheNoInternetDialogAndOnlineClosesItAndQueriesTheStoreAgain() throws Exception {
        Trx_MainActivity main = openMain();
        assertFalse(Trx_SessionManager.getInstance().getBasicPriceDetails().isEmpty());
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Replaces the active network with a disconnected Wi-Fi NetworkInfo, then broadcasts
        // CONNECTIVITY_ACTION so main rechecks its connection.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        // The dialog is found by using its class name as the fragment tag.
        Trx_NoInternetDialogFragment dialog = (Trx_NoInternetDialogFragment) main.getFragmentManager()
                .findFragmentByTag(Trx_NoInternetDialogFragment.class.getName());
        assertTrue(dialog.isVisible());
        assertNotNull(findText(dialog.getDialog().getWindow().getDecorView(), "No internet connection"));

        // The saved prices are cleared first, so the non-empty value at the end shows that going
        // online queried the store again, after the dialog was dismissed.
        Trx_SessionManager.getInstance().setBasicPriceDetails("");
        shadowOf(connectivity).setActiveNetworkInfo(online);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(3000);
        assertFalse(dialog.isAdded());
        assertFalse(Trx_SessionManager.getInstance().getBasicPriceDetails().isEmpty());
    }
}
