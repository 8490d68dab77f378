/*
 * Runs TimerStorage.copyTimer on a background thread for the Timer read from the "TimerKey"
 * parcelable of the extras, and delivers the Timer it returns. The timer is read once at
 * construction, so later changes to the bundle do not reach the loader.
 */
package com.valletix.intervaltimer.persistence.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.valletix.intervaltimer.logic.TimerStorage;
import com.valletix.intervaltimer.logic.timer.Timer;

public class TimerLoader extends AsyncTaskLoader<Timer> {

    private final Timer timer;


    /**
     * Instantiates a new Timer loader.
     *
     * @param context the context
     * @param extras  the state
     */
    public TimerLoader(Context context, Bundle extras) {
        super(context);
        this.timer = extras.getParcelable("TimerKey");
    }

    @Override
    public Timer loadInBackground() {
        return loadTimer();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        forceLoad();
    }

    public Timer loadTimer() {
        return TimerStorage.copyTimer(getContext(), timer);
    }

}
