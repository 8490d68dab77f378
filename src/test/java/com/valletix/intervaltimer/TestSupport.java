package com.valletix.intervaltimer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valletix.intervaltimer.logic.TimerStorage;
import com.valletix.intervaltimer.persistence.database.DaoHolder;
import com.valletix.intervaltimer.persistence.model.TimerDBModel;
import com.valletix.intervaltimer.util.ClickThrottle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** What the tests share: a fresh app state, saved timers, and waiting for the loaders. */
public final class TestSupport {

    /**
     * The app keeps its database holder and the last click time in statics, which outlive a test;
     * Robolectric's clock restarts each test, so a stale click time would swallow clicks.
     */
    public static void resetApp() {
        ReflectionHelpers.setStaticField(DaoHolder.class, "instance", null);
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", -1000L);
    }

    /** Runs the main looper until the condition holds; loaders post back from their own threads. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** Saves a timer the way the app does, with one exercise and one set. */
    public static TimerDBModel saveTimer(String name, long duration) {
        TimerDBModel timer = new TimerDBModel(null, name, false, false, false, 0, 30000, 10000, 0, 0,
                1, 1, duration, "[\"Exercise 1\"]", "[\"Set 1\"]");
        timer.setId(TimerStorage.saveTimer(RuntimeEnvironment.getApplication(), timer));
        return timer;
    }
}
