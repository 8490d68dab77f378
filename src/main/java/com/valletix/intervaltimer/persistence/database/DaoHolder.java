package com.valletix.intervaltimer.persistence.database;

import android.content.Context;

import com.valletix.intervaltimer.persistence.model.DaoMaster;
import com.valletix.intervaltimer.persistence.model.DaoSession;
import com.valletix.intervaltimer.persistence.model.TimerDBModelDao;

import org.greenrobot.greendao.database.Database;

/**
 * A singleton class that allows a global access to
 * the DAO for the timers persistence.
 */
public class DaoHolder {

    // The instance of the DAO holder.
    private static DaoHolder instance;
    // The DAO session.
    private final DaoSession daoSession;

    /**
     * Instantiates a new DAO holder.
     *
     * @param context the context
     */
    private DaoHolder(Context context) {
        // Changing this name opens a different database file and leaves existing timers behind.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "interval-timer-db");
        Database db = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    /**
     * Create or reuse the DAO holder.
     *
     * @param context the context
     * @return the DAO holder
     */
    public static DaoHolder getInstance(Context context) {
        // Created lazily; the context from the first call is kept, and later contexts are ignored.
        if (instance == null) {
            instance = new DaoHolder(context);
        }
        return instance;
    }

    /**
     * Get the Dao instance.
     *
     * @return the dao
     */
    public TimerDBModelDao getDao() {
        // Every call returns the same DAO, held by the single session.
        return daoSession.getTimerDBModelDao();
    }
}
