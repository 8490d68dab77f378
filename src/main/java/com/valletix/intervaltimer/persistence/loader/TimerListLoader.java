package com.valletix.intervaltimer.persistence.loader;

import android.content.Context;

import com.valletix.intervaltimer.logic.TimerStorage;
import com.valletix.intervaltimer.logic.timer.Timer;

import java.util.List;

/**
 * Yields the list TimerStorage.loadAllTimers returns; it needs nothing but the context.
 */
public class TimerListLoader extends android.support.v4.a.a_2<List<Timer>> {

    /**
     * Instantiates a new Timer list loader.
     *
     * @param context the context
     */
    public TimerListLoader(Context context) {
        super(context);
    }

    @Override
    public List<Timer> d() {
        return loadTimers();
    }

    @Override
    protected void k() {
        super.k();
        m();
    }

    public List<Timer> loadTimers() {
        return TimerStorage.loadAllTimers(h());
    }

}
