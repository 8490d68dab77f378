/*
 * Runs TimerStorage.deleteTimer on a background thread for the Timer stored under "TimerKey" in
 * the extras, and delivers the Bundle that call returns. The whole extras bundle is passed along
 * as well, so its other keys reach deleteTimer unchanged.
 */
package com.valletix.intervaltimer.persistence.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.valletix.intervaltimer.logic.TimerStorage;
import com.valletix.intervaltimer.logic.timer.Timer;

public class TimerDetailLoader extends AsyncTaskLoader<Bundle> {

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
        // extras must not be null; a missing "TimerKey" entry leaves timer null.
        this.timer = extras.getParcelable("TimerKey");
        this.extras = extras;
    }

    @Override
    public Bundle loadInBackground() {
        return loadDetails();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        forceLoad();
    }

    public Bundle loadDetails() {
        return TimerStorage.deleteTimer(getContext(), timer, extras);
    }

}
