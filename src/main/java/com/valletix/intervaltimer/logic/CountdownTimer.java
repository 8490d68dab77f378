/*
 * Drives a countdown with two Handler loops on the looper of the thread that builds the instance.
 * One calls onTick about every 30 ms; the other calls onIntervalTick about every second and
 * onFinish once time is up. start and restart set the absolute deadlines endTime and nextTickTime
 * from SystemClock.elapsedRealtime and post one message to each loop. Each handler recomputes
 * remaining time from those deadlines, so late messages don't add drift. cancel, the handlers and
 * the public methods share the instance lock and the cancelled flag.
 */
package com.valletix.intervaltimer.logic;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer {
    private long millisInFuture;
    private long countDownInterval;
    private long  endTime;
    private long  nextTickTime;
    /**
     * True until start, so isCancelled reports a timer that never ran as not running.
     */
    private boolean cancelled = true;
    private boolean started;

    @SuppressLint("HandlerLeak")
    private final Handler tickHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountdownTimer.this) {
                final long nowTicks = SystemClock.elapsedRealtime();
                final long millisLeft = endTime - nowTicks;
                final long intervalLeft = nextTickTime - nowTicks;

                // The fast loop stops here without a callback; onFinish comes only from the
                // interval loop.
                if (cancelled || millisLeft <= 0) {
                    return;
                } else {
                    // Storing what is left lets a later start after cancel resume from this point
                    // rather than from the original duration.
                    millisInFuture = millisLeft;
                    countDownInterval = intervalLeft;
                }

                // With under 30 ms left, the next message is timed to land at endTime, where the
                // check above ends the loop.
                if (millisLeft < 30) {
                    onTick(millisLeft);
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // Example: if onTick took 45 ms, delay is -15 and becomes 15, so ticks stay on
                    // the 30 ms grid instead of firing at once.
                    long delay = 30 - (SystemClock.elapsedRealtime() - lastTickStart);
                    while (delay < 0) {
                        delay += 30;
                    }
                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private final Handler intervalHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountdownTimer.this) {
                if (cancelled) {
                    return;
                }

                final long nowTicks = SystemClock.elapsedRealtime();
                final long millisLeft = endTime - nowTicks;
                final long intervalLeft = nextTickTime - nowTicks;

                if (millisLeft <= 0) {
                    onFinish(intervalLeft);
                } else if (millisLeft < 1000) {
                    onIntervalTick(millisLeft, intervalLeft);
                    sendMessageDelayed(obtainMessage(2), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onIntervalTick(millisLeft, intervalLeft);
                    // Example: if onIntervalTick took 2300 ms, delay is -1300 and becomes 700
                    // after two additions.
                    long delay = 1000 - (SystemClock.elapsedRealtime() - lastTickStart);
                    while (delay < 0) {
                        delay += 1000;
                    }
                    sendMessageDelayed(obtainMessage(2), delay);
                }
            }
        }
    };

    protected CountdownTimer(long millisInFuture, long countDownInterval) {
        // The constructor pads the interval by 999 ms; restart stores its interval as given.
        this.countDownInterval = countDownInterval + 999;
        this.millisInFuture = millisInFuture;
        started = false;
    }

    protected abstract void onTick(long millisUntilFinished);

    protected abstract void onIntervalTick(long millisUntilFinished, long intervalLeft);

    protected abstract void onFinish(long intervalLeft);

    public final synchronized void cancel() {
        cancelled = true;
        tickHandler.removeMessages(1);
        intervalHandler.removeMessages(2);
    }

    /**
     * Messages still queued from the old countdown are removed. With cancelled set to true, the new
     * ones are dropped when they arrive, so the timer is reset without running.
     */
    public final synchronized void restart(long millisInFuture, long countDownInterval, boolean cancelled) {
        cancel();
        this.cancelled = cancelled;
        // A non-positive duration finishes at once with the given interval and posts no messages.
        if (millisInFuture <= 0) {
            onFinish(countDownInterval);
        } else {
            final long nowTicks = SystemClock.elapsedRealtime();
            this.millisInFuture = millisInFuture;
            endTime = this.millisInFuture + nowTicks;
            this.countDownInterval = countDownInterval;
            nextTickTime = nowTicks + this.countDownInterval;

            tickHandler.sendMessage(tickHandler.obtainMessage(1));
            intervalHandler.sendMessage(intervalHandler.obtainMessage(2));
        }
    }

    public final synchronized CountdownTimer start() {
        started = true;
        cancelled = false;
        // As in restart, a non-positive duration finishes immediately; started and cancelled are
        // already updated.
        if (millisInFuture <= 0) {
            onFinish(countDownInterval);
            return this;
        }
        final long nowTicks = SystemClock.elapsedRealtime();
        endTime = millisInFuture + nowTicks;
        nextTickTime = nowTicks + countDownInterval;

        tickHandler.sendMessage(tickHandler.obtainMessage(1));
        intervalHandler.sendMessage(intervalHandler.obtainMessage(2));

        return this;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isStarted() {
        // started stays true after cancel; only cancelled tells whether the countdown is still
        // running.
        return started;
    }
}
