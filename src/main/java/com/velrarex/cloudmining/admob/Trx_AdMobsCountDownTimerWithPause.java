/*
 * A countdown driven by messages on a main-looper Handler. stopTimeInFuture is an absolute
 * elapsedRealtime deadline, and pauseTimeRemaining carries the time left across a pause. isRunning
 * gates every message, so stray messages after pause or cancel do nothing. When less than one
 * interval remains, the last message fires at the deadline without a tick and then calls onFinish.
 * Otherwise the next tick is timed from the start of the current one; if onTick overran, whole
 * intervals are skipped. Example: interval 1000 and an onTick taking 2300 ms gives a delay of
 * -1300, then -300, then 700.
 */
package com.velrarex.cloudmining.admob;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * A countdown that can be paused and resumed. create() arms it with the full time; it starts at
 * once when runAtStart is true, otherwise it waits paused until resume(). A paused timer keeps its
 * remaining time, and a cancelled one never runs again until the next create().
 */
public abstract class Trx_AdMobsCountDownTimerWithPause {
    private static final int MSG = 1;
    private final long millisInFuture;
    private final long countDownInterval;
    private final boolean runAtStart;
    private long stopTimeInFuture;
    private long pauseTimeRemaining;
    private boolean isPaused = false;
    private boolean isRunning = false;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Drops a message already queued before pause or cancel removed the others.
            if (!isRunning) {
                return;
            }
            long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                isRunning = false;
                onFinish();
            } else if (millisLeft < countDownInterval) {
                sendMessageDelayed(obtainMessage(MSG), millisLeft);
            } else {
                long lastTickStart = SystemClock.elapsedRealtime();
                onTick(millisLeft);
                long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();
                while (delay < 0) {
                    delay += countDownInterval;
                }
                sendMessageDelayed(obtainMessage(MSG), delay);
            }
        }
    };

    public Trx_AdMobsCountDownTimerWithPause(long millisInFuture, long countDownInterval, boolean runAtStart) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.runAtStart = runAtStart;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Always restarts from the full time: pending messages are removed and the remaining time is
     * reset, whatever the previous state.
     */
    public final Trx_AdMobsCountDownTimerWithPause create() {
        handler.removeMessages(MSG);
        isRunning = false;
        isPaused = true;
        pauseTimeRemaining = millisInFuture;
        if (runAtStart) {
            resume();
        }
        return this;
    }

    public void pause() {
        if (isRunning) {
            // Clamped at 0, so resuming a timer that was already overdue finishes on its first
            // message.
            pauseTimeRemaining = Math.max(0, stopTimeInFuture - SystemClock.elapsedRealtime());
            isRunning = false;
            isPaused = true;
            handler.removeMessages(MSG);
        }
    }

    public void resume() {
        // Only a paused timer resumes; after cancel isPaused is false, so resume does nothing
        // until create is called again.
        if (isPaused) {
            isPaused = false;
            isRunning = true;
            // The deadline is rebuilt from now, so time spent paused is not counted.
            stopTimeInFuture = SystemClock.elapsedRealtime() + pauseTimeRemaining;
            handler.sendMessage(handler.obtainMessage(MSG));
        }
    }

    public final void cancel() {
        isRunning = false;
        isPaused = false;
        handler.removeMessages(MSG);
    }
}
