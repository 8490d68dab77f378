package com.valletix.intervaltimer.persistence.loader;

import android.content.Context;

import com.valletix.intervaltimer.logic.TimerStorage;
import com.valletix.intervaltimer.logic.timer.Timer;

/**
 * Result is TimerStorage.loadTimer for the id given at construction.
 */
public class TimerByIdLoader extends android.support.v4.a.a_2<Timer> {

    /**
     * Boxed, so a null id reaches TimerStorage.loadTimer unchanged.
     */
    private final Long timerId;

    /**
     * Instantiates a new Timer loader.
     *
     * @param context the context
     * @param timerId the timer id
     */
    public TimerByIdLoader(Context context, Long timerId) {
        super(context);
        this.timerId = timerId;
    }

    @Override
    public Timer d() {
        return loadTimerById();
    }

    @Override
    protected void k() {
        super.k();
        m();
    }

    public Timer loadTimerById() {
        return TimerStorage.loadTimer(h(), timerId);
    }

}
