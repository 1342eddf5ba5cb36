/*
 * Checks the pause-aware countdown timer with a 3000 ms span and a 1000 ms interval. Each onTick
 * and onFinish is recorded in events while AppTestSupport.idle moves the Robolectric clock. The
 * timer does nothing until create(); runAtStart decides whether create starts it or leaves it
 * waiting for resume, and pause keeps the time that remains.
 */
package com.velrarex.cloudmining.admob;

import static org.junit.Assert.assertEquals;

import com.velrarex.cloudmining.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Trx_AdMobsCountDownTimerWithPauseTest {
    private final List<String> events = new ArrayList<>();

    private Trx_AdMobsCountDownTimerWithPause timer(boolean runAtStart) {
        return new Trx_AdMobsCountDownTimerWithPause(3000L, 1000L, runAtStart) {
            @Override
            public void onTick(long millisUntilFinished) {
                events.add("tick");
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        };
    }

    @Test
    public void runsItsWholeTimeAndFinishesOnce() {
        timer(true).create();
        AppTestSupport.idle(2999);
        // Ticks at 0, 1000 and 2000 ms make three by 2999 ms; finish comes once the 3000 ms run
        // out, and only once however long the clock then runs.
        assertEquals(List.of("tick", "tick", "tick"), events);
        AppTestSupport.idle(10_000);
        assertEquals(List.of("tick", "tick", "tick", "finish"), events);
    }

    @Test
    public void pausedTimerKeepsItsRemainingTimeUntilResumed() {
        Trx_AdMobsCountDownTimerWithPause timer = timer(true).create();
        AppTestSupport.idle(1500);
        // Paused at 1500 ms after two ticks, with 1500 ms left; a minute of paused clock adds
        // nothing.
        timer.pause();
        AppTestSupport.idle(60_000);
        assertEquals(List.of("tick", "tick"), events);
        timer.resume();
        // After resume, 1499 ms brings one tick, and the final millisecond brings finish.
        AppTestSupport.idle(1499);
        assertEquals(List.of("tick", "tick", "tick"), events);
        AppTestSupport.idle(1);
        assertEquals("finish", events.get(events.size() - 1));
    }

    @Test
    public void timerCreatedWithoutRunAtStartWaitsForResume() {
        Trx_AdMobsCountDownTimerWithPause timer = timer(false).create();
        AppTestSupport.idle(10_000);
        assertEquals(List.of(), events);
        timer.resume();
        AppTestSupport.idle(3000);
        assertEquals("finish", events.get(events.size() - 1));
    }

    @Test
    public void cancelledTimerNeverFinishesEvenWhenResumed() {
        Trx_AdMobsCountDownTimerWithPause timer = timer(true).create();
        AppTestSupport.idle(500);
        timer.pause();
        // Cancelling after a pause must stop the later resume from restarting the timer.
        timer.cancel();
        timer.resume();
        AppTestSupport.idle(10_000);
        assertEquals(List.of("tick"), events);
    }

    @Test
    public void resumeBeforeCreateDoesNothing() {
        // resume on a timer that was never created starts nothing.
        timer(true).resume();
        AppTestSupport.idle(10_000);
        assertEquals(List.of(), events);
    }
}
