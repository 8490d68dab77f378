/*
 * Resolves the launcher activity from the package manager, starts it under Robolectric and runs
 * the main looper so loader results arrive. It then prints the main toolbar title, followed by
 * either the empty-state text or one line per visible timer row.
 */
package com.valletix.intervaltimer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the README's start command. Launches the app as the launcher does and prints what
 * its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.valletix.intervaltimer");
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // 200 rounds of idling with 10 ms sleeps give background loads about two seconds to post
        // back to the main looper.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ViewGroup root = activity.findViewById(android.R.id.content);
        System.out.println(((Toolbar) activity.findViewById(R.id.toolbar_main)).getTitle());
        // The list's parent is a ViewSwitcher whose child 0 is the empty-state text; any other
        // child means the list is shown.
        ViewSwitcher switcher = (ViewSwitcher) ((RecyclerView) activity.findViewById(R.id.timer_rv)).getParent();
        if (switcher.getDisplayedChild() == 0) {
            System.out.println("(empty) " + ((TextView) switcher.getChildAt(0)).getText());
            return;
        }
        RecyclerView list = activity.findViewById(R.id.timer_rv);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(texts(list.getChildAt(i)).trim());
        }
    }

    /**
     * Collects a row's text depth-first, each TextView's text followed by two spaces; e.g. a row
     * holding "Legs" and "05:40" prints as "Legs  05:40" after trim.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "  ";
        }
        StringBuilder line = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                line.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return line.toString();
    }
}
