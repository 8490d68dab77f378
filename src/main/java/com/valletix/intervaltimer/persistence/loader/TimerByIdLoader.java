/*
 * Loads one Timer by its id on a background thread by passing the id given at construction to
 * TimerStorage.loadTimer. onStartLoading calls forceLoad, so every start of the loader runs
 * loadInBackground again.
 */
package com.valletix.intervaltimer.persistence.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.valletix.intervaltimer.logic.TimerStorage;
import com.valletix.intervaltimer.logic.timer.Timer;

public class TimerByIdLoader extends AsyncTaskLoader<Timer> {

    private final Long timerId;

    /**
     * Instantiates a new Timer loader.
     *
     * @param context the context
     * @param timerId the timer id
     */
    public TimerByIdLoader(Context context, Long timerId) {
        super(context);
        // The id is kept exactly as given, including null, and is read only when loadTimerById
        // runs.
        this.timerId = timerId;
    }

    @Override
    public Timer loadInBackground() {
        return loadTimerById();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        forceLoad();
    }

    public Timer loadTimerById() {
        return TimerStorage.loadTimer(getContext(), timerId);
    }

}
