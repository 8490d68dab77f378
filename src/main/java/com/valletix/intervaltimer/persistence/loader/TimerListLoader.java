/*
 * Loads the list of all timers from TimerStorage.loadAllTimers on a background thread.
 * onStartLoading calls forceLoad because AsyncTaskLoader does not start a load by itself, so each
 * start, including one after the loader was stopped, reloads the list.
 */
package com.valletix.intervaltimer.persistence.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.valletix.intervaltimer.logic.TimerStorage;
import com.valletix.intervaltimer.logic.timer.Timer;

import java.util.List;

public class TimerListLoader extends AsyncTaskLoader<List<Timer>> {

    /**
     * Instantiates a new Timer list loader.
     *
     * @param context the context
     */
    public TimerListLoader(Context context) {
        super(context);
    }

    @Override
    public List<Timer> loadInBackground() {
        return loadTimers();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        forceLoad();
    }

    public List<Timer> loadTimers() {
        return TimerStorage.loadAllTimers(getContext());
    }

}
