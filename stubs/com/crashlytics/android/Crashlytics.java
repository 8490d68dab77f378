/*
 * Stand-in for the Crashlytics crash-reporting SDK, which is not served here. It reports a
 * caught exception to the device log instead of a crash-reporting service.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "Logged exception", throwable);
    }
}
