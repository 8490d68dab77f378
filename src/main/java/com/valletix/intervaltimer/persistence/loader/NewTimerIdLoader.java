/*
 * Saves a Timer on a background thread and returns the Long that TimerStorage.saveTimer gives
 * back. The timer comes from the "NewTimerKey" parcelable in the extras passed at construction,
 * and each start of the loader triggers a fresh load through forceLoad.
 */
package com.valletix.intervaltimer.persistence.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.valletix.intervaltimer.logic.TimerStorage;
import com.valletix.intervaltimer.logic.timer.Timer;

public class NewTimerIdLoader extends AsyncTaskLoader<Long> {

    private final Timer newTimer;

    /**
     * Instantiates a new Timer loader.
     *
     * @param context the context
     * @param extras  the state
     */
    public NewTimerIdLoader(Context context, Bundle extras) {
        super(context);
        // extras must not be null; with no "NewTimerKey" entry, newTimer is null.
        this.newTimer = extras.getParcelable("NewTimerKey");
    }

    @Override
    public Long loadInBackground() {
        return loadNewTimerId();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        forceLoad();
    }

    public Long loadNewTimerId() {
        return TimerStorage.saveTimer(getContext(), newTimer);
    }

}
