package com.valletix.intervaltimer.persistence.loader;

import android.content.Context;
import android.os.Bundle;

import com.valletix.intervaltimer.logic.TimerStorage;
import com.valletix.intervaltimer.logic.timer.Timer;

/**
 * Saves the timer under "NewTimerKey" through TimerStorage.saveTimer and yields the returned id.
 */
public class NewTimerIdLoader extends android.support.v4.a.a_2<Long> {

    private final Timer newTimer;

    /**
     * Instantiates a new Timer loader.
     *
     * @param context the context
     * @param extras  the state
     */
    public NewTimerIdLoader(Context context, Bundle extras) {
        super(context);
        // This key is "NewTimerKey", not the "TimerKey" the other loaders read.
        this.newTimer = extras.getParcelable("NewTimerKey");
    }

    @Override
    public Long d() {
        return loadNewTimerId();
    }

    @Override
    protected void k() {
        super.k();
        m();
    }

    public Long loadNewTimerId() {
        return TimerStorage.saveTimer(h(), newTimer);
    }

}
