/*
 * Creates a Snackbar on the given CoordinatorLayout and styles it with app colors: accent for the
 * action text, popup background for its root view. It is returned unshown, so callers can add
 * actions and then call show().
 */
package com.valletix.intervaltimer.util;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;

import com.valletix.intervaltimer.R;

public final class SnackbarUtil {

    public static Snackbar makeSnackbar(Context context, CoordinatorLayout coordinatorLayout, String message, int duration) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, duration);
        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.popupBackground));
        return snackbar;
    }
}
