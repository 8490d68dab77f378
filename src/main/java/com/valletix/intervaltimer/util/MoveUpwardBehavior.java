/*
 * Ties a view's vertical position to any Snackbar in the same CoordinatorLayout. layoutDependsOn
 * marks Snackbar layouts as dependencies, each change moves the child up, and removal puts it
 * back.
 */
package com.valletix.intervaltimer.util;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;

// Shifts the view upward so it stays above a showing Snackbar.
@Keep
public class MoveUpwardBehavior extends CoordinatorLayout.Behavior<View> {

    public MoveUpwardBehavior() {
    }

    /**
     * CoordinatorLayout uses this constructor when the behavior is named in a layout attribute.
     */
    public MoveUpwardBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // A 48 px Snackbar at rest gives 0 - 48 = -48, so the child rises 48 px; while the
        // Snackbar slides in, its translation shrinks this amount, and min keeps the child from
        // ever moving below its own place.
        float translationY = Math.min(0.f, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        return true;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        child.setTranslationY(0f);
    }
}
