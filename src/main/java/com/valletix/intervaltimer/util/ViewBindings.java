/*
 * Static helpers that each apply one value to one view. The two icon setters hide the floating
 * action button, wait for a delay read from resources, then set the icon and show it again, so the
 * icon change happens while the button is hidden.
 */
package com.valletix.intervaltimer.util;

import android.support.annotation.Keep;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ViewAnimator;

import com.valletix.intervaltimer.R;
import com.valletix.intervaltimer.ui.view.CounterView;

@SuppressWarnings("unused")
@Keep
public final class ViewBindings {

    private ViewBindings() {
    }

    public static void setAudioIcon(final FloatingActionButton fab, final boolean enabled) {
        fab.hide();
        // The delay comes from R.integer.anim_time_fab_transition and gives the hide animation
        // time to finish before the icon changes.
        fab.postDelayed(new Runnable() {
            @Override
            public void run() {
                int iconResId = enabled ? R.drawable.ic_volume_up : R.drawable.ic_volume_off;
                fab.setImageResource(iconResId);
                fab.show();
            }
        }, fab.getContext().getResources().getInteger(R.integer.anim_time_fab_transition));
    }

    public static void setCounterValue(CounterView counterView, int value) {
        counterView.setValue(value);
    }

    public static void setDisplayedChild(ViewAnimator viewAnimator, int displayedChild) {
        viewAnimator.setDisplayedChild(displayedChild);
    }

    public static void setOnCounterClickListener(CounterView counterView, CounterView.OnCounterClickListener onCounterClickListener) {
        counterView.setOnCounterClickListener(onCounterClickListener);
    }

    public static void setOnOffsetChangedListener(AppBarLayout appBarLayout, AppBarLayout.OnOffsetChangedListener listener) {
        // This adds rather than replaces, so each call leaves the listeners from earlier calls
        // registered.
        appBarLayout.addOnOffsetChangedListener(listener);
    }

    public static void setRunFabIcon(final FloatingActionButton fab, final int state) {
        fab.hide();
        fab.postDelayed(new Runnable() {
            @Override
            public void run() {
                // State 0 shows the error icon, 1 and 3 play, 2 pause and 4 replay; any other
                // value leaves this null, so the button stays hidden.
                Integer iconResId = null;
                switch (state) {
                    case 2:
                        iconResId = R.drawable.ic_pause_white;
                        break;
                    case 1:
                    case 3:
                        iconResId = R.drawable.ic_play_white;
                        break;
                    case 0:
                        iconResId = R.drawable.ic_error;
                        break;
                    case 4:
                        iconResId = R.drawable.ic_replay;
                        break;
                }
                if (iconResId != null) {
                    fab.setImageResource(iconResId);
                    fab.show();
                }
            }
        }, fab.getContext().getResources().getInteger(R.integer.anim_time_fab_transition));
    }

    public static void setVisibility(View view, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes no layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
