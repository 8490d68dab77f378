/*
 * Converts between minutes, seconds and milliseconds and formats a duration as clock text, adding
 * an hour field only from one hour upward.
 */
package com.valletix.intervaltimer.util;

import android.annotation.SuppressLint;

import java.util.concurrent.TimeUnit;

public final class TimeUtil {

    public static long minutesToMillis(int minutes) {
        // The long literals make the product long, so a large minute count does not overflow int.
        return minutes * 60L * 1000L;
    }

    @SuppressLint("DefaultLocale")
    public static String formatDuration(long millis) {
        // For 3,725,000 ms this gives "1:02:05"; for 125,000 ms the other branch gives "02:05",
        // with minutes left unbounded below an hour.
        if (millis >= 1000 * 3600) {
            return String.format("%d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(millis),
                    TimeUnit.MILLISECONDS.toMinutes(millis) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                    TimeUnit.MILLISECONDS.toSeconds(millis) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        } else {
            return String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millis),
                    TimeUnit.MILLISECONDS.toSeconds(millis) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        }
    }

    public static int millisToMinutes(long millis) {
        return (int) millis / 60 / 1000;
    }

    public static long secondsToMillis(int seconds) {
        return seconds * 1000L;
    }

    public static int millisToSeconds(long millis) {
        return (int) millis / 1000;
    }
}
