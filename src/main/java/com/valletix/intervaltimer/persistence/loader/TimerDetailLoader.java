package com.valletix.intervaltimer.persistence.loader;

import android.content.Context;
import android.os.Bundle;

import com.valletix.intervaltimer.logic.TimerStorage;
import com.valletix.intervaltimer.logic.timer.Timer;

/**
 * Loads the Bundle that TimerStorage.deleteTimer returns for the timer in extras.
 */
public class TimerDetailLoader extends android.support.v4.a.a_2<Bundle> {

    private final Timer timer;
    private final Bundle extras;

    /**
     * Instantiates a new Timer loader.
     *
     * @param context the context
     * @param extras  the state
     */
    public TimerDetailLoader(Context context, Bundle extras) {
        super(context);
        // extras must be non-null; a missing "TimerKey" leaves timer null, and it is passed on as
        // is.
        this.timer = extras.getParcelable("TimerKey");
        this.extras = extras;
    }

    @Override
    public Bundle d() {
        return loadDetails();
    }

    @Override
    protected void k() {
        super.k();
        m();
    }

    public Bundle loadDetails() {
        return TimerStorage.deleteTimer(h(), timer, extras);
    }

}
