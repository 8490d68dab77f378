/*
 * Turns a view click into a callback that also receives the position fixed at construction, so one
 * callback can serve many rows.
 */
package com.valletix.intervaltimer.listener;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
    final ClickCallback listener;
    final int position;

    public ClickListener(ClickCallback listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        listener.onItemClick(position, view);
    }

    public interface ClickCallback {
        void onItemClick(int position, View view);
    }
}
