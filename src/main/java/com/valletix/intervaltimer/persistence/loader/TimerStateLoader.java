/*
 * Runs TimerStorage.updateTimer on a background thread with the Timer stored under "TimerKey" and
 * the full extras bundle, and delivers the Bundle it returns. The timer is unparcelled once at
 * construction, but the bundle reference is kept, so updateTimer sees the bundle as it stands at
 * load time.
 */
package com.valletix.intervaltimer.persistence.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.valletix.intervaltimer.logic.TimerStorage;
import com.valletix.intervaltimer.logic.timer.Timer;

public class TimerStateLoader extends AsyncTaskLoader<Bundle> {

    private final Timer timer;
    private final Bundle extras;


    /**
     * Instantiates a new Timer loader.
     *
     * @param context the context
     * @param extras  the state
     */
    public TimerStateLoader(Context context, Bundle extras) {
        super(context);
        this.timer = extras.getParcelable("TimerKey");
        this.extras = extras;
    }

    @Override
    public Bundle loadInBackground() {
        return loadState();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        forceLoad();
    }

    public Bundle loadState() {
        return TimerStorage.updateTimer(getContext(), timer, extras);
    }

}
