/*
 * Forwards each app bar offset change, with its bar and offset unchanged, to a callback together
 * with a position fixed at construction. One callback can therefore tell which of several bars
 * moved.
 */
package com.valletix.intervaltimer.listener;

import android.support.design.widget.AppBarLayout;

public final class OffsetListener implements AppBarLayout.OnOffsetChangedListener {
    final OffsetCallback listener;
    final int position;

    public OffsetListener(OffsetCallback listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        listener.onOffsetChanged(position, appBarLayout, verticalOffset);
    }

    public interface OffsetCallback {
        void onOffsetChanged(int position, AppBarLayout appBarLayout, int verticalOffset);
    }
}
