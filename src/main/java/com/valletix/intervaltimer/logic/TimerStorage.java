/*
 * Provides static helpers that save, load, copy and delete timers through the DAO from DaoHolder.
 * Each Timer is wrapped in a TimerDBModel before it is written.
 */
package com.valletix.intervaltimer.logic;

import android.content.Context;
import android.os.Bundle;

import com.valletix.intervaltimer.logic.timer.Timer;
import com.valletix.intervaltimer.persistence.database.DaoHolder;
import com.valletix.intervaltimer.persistence.model.TimerDBModel;

import java.util.ArrayList;
import java.util.List;

public final class TimerStorage {

    public static long saveTimer(Context context, Timer timer) {
        TimerDBModel model = new TimerDBModel(timer);
        // Returns the key given by insertOrReplace, so saving a timer whose id already exists
        // overwrites that row.
        return DaoHolder.getInstance(context)
                        .getDao()
                        .insertOrReplace(model);
    }

    public static Bundle deleteTimer(Context context, Timer timer, Bundle arguments) {
        DaoHolder.getInstance(context)
                 .getDao()
                 .deleteByKey(timer.getId());
        // arguments is returned untouched, so a caller can pass its bundle straight through.
        return arguments;
    }

    public static Timer loadTimer(Context context, Long id) {
        return DaoHolder.getInstance(context)
                        .getDao()
                        .load(id);
    }

    public static List<Timer> loadAllTimers(Context context) {
        // Items go into a new ArrayList, so the caller may change the returned list without
        // touching the list the DAO returned.
        List<Timer> timers = new ArrayList<>();
        timers.addAll(DaoHolder.getInstance(context)
                               .getDao()
                               .loadAll());
        return timers;
    }

    public static Bundle updateTimer(Context context, Timer timer, Bundle arguments) {
        TimerDBModel model = new TimerDBModel(timer);
        // Uses insert, unlike saveTimer's insertOrReplace.
        DaoHolder.getInstance(context)
                 .getDao()
                 .insert(model);
        return arguments;
    }

    public static Timer copyTimer(Context context, Timer timer) {
        TimerDBModel model = new TimerDBModel(timer);
        model = model.copyWithoutId(model);
        // The copy has no id, so insert creates a new row; its key is set on the copy, which is
        // returned as a Timer.
        model.setId(DaoHolder.getInstance(context).getDao().insert(model));
        return model;
    }
}
