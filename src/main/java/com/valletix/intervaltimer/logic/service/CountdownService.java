/*
 * Bound service that holds one CountdownTimer and relays its callbacks to one CountdownListener.
 * Clients get the instance through LocalBinder and call createTimer before start, stop,
 * restartTimer or isRunning, which all use the timer without a null check. setListener chooses who
 * receives ticks, and release cancels and drops the timer.
 */
package com.valletix.intervaltimer.logic.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.valletix.intervaltimer.logic.CountdownTimer;

public class CountdownService extends Service {
    private final IBinder                binder = new LocalBinder();
    private       TickingCountdown       timer;
    private       CountdownListener      listener;

    public void createTimer(long totalRunningTime, long initialPauseTime) {
        // The second value becomes countDownInterval, which CountdownTimer pads by 999 ms.
        timer = new TickingCountdown(totalRunningTime, initialPauseTime);
    }

    public void start() {
        timer.start();
    }

    public boolean isRunning() {
        return !timer.isCancelled();
    }

    public boolean isStarted() {
        // Only this query tolerates a missing timer, reporting false before createTimer or after
        // release.
        return timer != null && timer.isStarted();
    }

    public void restartTimer(long intervalTime, long pauseTime, boolean cancel) {
        timer.restart(intervalTime, pauseTime, cancel);
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    public void stop() {
        timer.cancel();
    }

    public void release() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocalBinder extends Binder {
        public CountdownService getService() {
            return CountdownService.this;
        }
    }

    private class TickingCountdown extends CountdownTimer {

        private TickingCountdown(long totalRunningTime, long countDownInterval) {
            super(totalRunningTime, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Without a listener, callbacks are dropped, and the timer keeps running.
            if (listener != null) {
                listener.onTick(millisUntilFinished);
            }
        }

        @Override
        public void onIntervalTick(long millisUntilFinished, long pauseTimeLeftMillis) {
            if (listener != null) {
                // Adds 999 ms before passing on the remaining time; for example, 4001 ms left is
                // reported as 5000.
                listener.onIntervalTick(millisUntilFinished + 999, pauseTimeLeftMillis);
            }
        }

        @Override
        public void onFinish(long pauseTimeLeftMillis) {
            if (listener != null) {
                listener.onFinish(pauseTimeLeftMillis);
            }
        }
    }

    public interface CountdownListener {
        void onTick(long millisUntilFinished);

        void onIntervalTick(long timeLeftMillis, long pauseTimeLeftMillis);

        void onFinish(long pauseTimeLeftMillis);
    }
}
