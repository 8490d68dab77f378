package com.valletix.intervaltimer.util;

import android.os.SystemClock;

public final class ClickThrottle {
    private static long lastClickTime = 0;
    private static final long DELAY = 500;  // (ms)

    // Returns false if called again within DELAY of the last accepted click.
    public static boolean tryClick() {
        if (SystemClock.elapsedRealtime() - lastClickTime < DELAY) {
            return false;
        }
        // Shared by every caller. Rejected clicks do not extend the window.
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }
}
