/*
 * Checks the points Main credits for time away by seeding saved mining data with
 * MainScreenTest.saveMining, opening Main through the splash, and reading the stored record back
 * with savedMining. Each expected balance has three parts: the saved points, the rate times the
 * whole seconds between the last save and the start time Main stored, and one rate step for each
 * timer tick Main made while opening. openMainNow must run after saveMining, because it sets the
 * ticks field that the later assertions read.
 */
package com.velrarex.cloudmining.activity;

import static com.velrarex.cloudmining.activity.MainScreenTest.NORMAL_SPEED;
import static com.velrarex.cloudmining.activity.MainScreenTest.saveMining;
import static com.velrarex.cloudmining.activity.MainScreenTest.savedMining;
import static com.velrarex.cloudmining.activity.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;

import com.velrarex.cloudmining.AppTestSupport;
import com.velrarex.cloudmining.R;
import com.velrarex.cloudmining.pojo.Trx_MiningDataJson;
import com.velrarex.cloudmining.session.Trx_AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * Reopening Main credits the time away by the rules of getMiningData: free plan, active paid plan,
 * a paid plan that expired while the user was away, and a session that has ended, with or without
 * an expired plan.
 */
@RunWith(RobolectricTestRunner.class)
public class MiningCreditTest extends AppTestSupport {
    private static final long HOUR = TimeUnit.HOURS.toMillis(1);
    private static final long MINUTE = TimeUnit.MINUTES.toMillis(1);
    private static final long POINTS = 5_000_000;
    private static final long PLAN_SPEED = 12_000;

    /**
     * Ticks counted by the most recent openMainNow; a test reads it only after that call.
     */
    private long ticks;

    /**
     * Opens Main and counts the one-second ticks its session timer has made since it started in
     * onCreate, on the test clock (opening plays animations that move that clock on).
     */
    private Trx_MainActivity openMainNow() throws Exception {
        MainScreenTest.signIn();
        Activity splash = launch();
        idle(5000);
        long created = SystemClock.elapsedRealtime();
        Trx_MainActivity main = next(splash, Trx_MainActivity.class);
        // The timer ticks once when it starts and once per whole second after that, so 2.5 s of
        // clock moved by opening gives 1 + 2 = 3 ticks.
        ticks = 1 + (SystemClock.elapsedRealtime() - created) / 1000;
        return main;
    }

    /** Whole seconds from the last save to the moment Main read the saved data. */
    private static long secondsAway(long lastSaved) {
        // toSeconds drops any part second, so a gap of 600.9 s counts as 600.
        return TimeUnit.MILLISECONDS.toSeconds(savedMining().getStartTime() - lastSaved);
    }

    @Test
    public void freePlanCreditsTheSecondsAwayAtTheSavedRate() throws Exception {
        // The session started an hour before the save and ends twenty hours after it, so all ten
        // minutes away fall inside the session.
        long lastSaved = System.currentTimeMillis() - 10 * MINUTE;
        saveMining(POINTS, NORMAL_SPEED, 0, 0, lastSaved - HOUR, lastSaved + 20 * HOUR, lastSaved, true);
        Trx_MainActivity main = openMainNow();
        long expected = POINTS + NORMAL_SPEED * secondsAway(lastSaved) + NORMAL_SPEED * ticks;
        assertEquals(expected, savedMining().getMiningPoint());
        // One more second of clock adds one more tick, so the counter shows one more NORMAL_SPEED
        // step than the stored balance.
        idle(1000);
        assertEquals(Trx_AppUtils.pointsToCoins(expected + NORMAL_SPEED), text(main, R.id.txtCounter));
    }

    @Test
    public void activePlanCreditsAtThePlanRate() throws Exception {
        long lastSaved = System.currentTimeMillis() - 10 * MINUTE;
        // Plan type 2 with an expiry 72 hours after the save, so the plan stays active through the
        // whole gap.
        saveMining(POINTS, PLAN_SPEED, 2, lastSaved + 72 * HOUR, lastSaved - HOUR, lastSaved + 20 * HOUR, lastSaved, true);
        Trx_MainActivity main = openMainNow();
        assertEquals(POINTS + PLAN_SPEED * (secondsAway(lastSaved) + ticks), savedMining().getMiningPoint());
        assertEquals("Standard Plan", text(main, R.id.txtCurrentPlan));
        // The per-hour label shows the plan rate of 12000 points as 0.00012000.
        assertEquals("+ 0.00012000", text(main, R.id.txtPointPerHr));
    }

    @Test
    public void expiredPlanCreditsUpToTheExpiryThenFallsBackToTheFreePlan() throws Exception {
        long lastSaved = System.currentTimeMillis() - 10 * MINUTE;
        long expiry = lastSaved + 5 * MINUTE;
        long end = lastSaved + 20 * HOUR;
        saveMining(POINTS, PLAN_SPEED, 2, expiry, lastSaved - HOUR, end, lastSaved, true);
        Trx_MainActivity main = openMainNow();
        // Worked numbers: the plan rate covers the five minutes up to expiry, 12000 × 300 =
        // 3,600,000. The seconds from expiry to the session end, 20 h minus 5 min = 71,700, are
        // added unscaled. Ticks after opening count at NORMAL_SPEED.
        long atPlanRate = PLAN_SPEED * TimeUnit.MILLISECONDS.toSeconds(expiry - lastSaved);
        long afterExpiry = TimeUnit.MILLISECONDS.toSeconds(end - expiry);
        Trx_MiningDataJson saved = savedMining();
        assertEquals(POINTS + atPlanRate + afterExpiry + NORMAL_SPEED * ticks, saved.getMiningPoint());
        // Once the plan has expired, the saved plan type is reset to the free plan, 0.
        assertEquals(0, saved.getPlanType());
        assertEquals("Free Plan", text(main, R.id.txtCurrentPlan));
        assertEquals("+ 0.00001000", text(main, R.id.txtPointPerHr));
    }

    @Test
    public void endedSessionWithAnExpiredPlanKeepsTheSavedBalanceOnTheFreePlan() throws Exception {
        long lastSaved = System.currentTimeMillis() - 2 * HOUR;
        // The session end equals the last save and the mining flag is false, so nothing is
        // credited, even though the plan expired only an hour after the save.
        saveMining(POINTS, PLAN_SPEED, 2, lastSaved + HOUR, lastSaved - 24 * HOUR, lastSaved, lastSaved, false);
        Trx_MainActivity main = openMainNow();
        Trx_MiningDataJson saved = savedMining();
        assertEquals(POINTS, saved.getMiningPoint());
        assertEquals(0, saved.getPlanType());
        assertEquals(Trx_AppUtils.pointsToCoins(POINTS), text(main, R.id.txtCounter));
        assertEquals("Free Plan", text(main, R.id.txtCurrentPlan));
    }

    @Test
    public void endedSessionKeepsTheBalanceAndOffersStartMining() throws Exception {
        long lastSaved = System.currentTimeMillis() - 1000;
        // The save was one second ago and the session ends 20 s after it, so the session ends
        // about 19 s after opening and the 25 s idle crosses that point.
        saveMining(POINTS, NORMAL_SPEED, 0, 0, lastSaved - 24 * HOUR, lastSaved + 20_000, lastSaved, true);
        Trx_MainActivity main = openMainNow();
        assertTrue(savedMining().isMining());
        idle(25_000);
        Trx_MiningDataJson saved = savedMining();
        assertFalse(saved.isMining());
        assertEquals(Trx_AppUtils.pointsToCoins(saved.getMiningPoint()), text(main, R.id.txtCounter));
        assertTrue(saved.getMiningPoint() > POINTS);
        assertEquals("start mining", text(main, R.id.txtDayCountDown));
        assertEquals("Earn Coin", text(main, R.id.txtMiningStop));
        // Five more seconds after the end must leave the stored balance unchanged, which shows the
        // timer stopped crediting.
        idle(5000);
        assertEquals(saved.getMiningPoint(), savedMining().getMiningPoint());
    }
}
