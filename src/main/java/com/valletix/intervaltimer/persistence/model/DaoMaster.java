package com.valletix.intervaltimer.persistence.model;

import android.content.Context;
import android.util.Log;

import org.a.a.b.d;
import org.a.a.b_2;

/** Database master class for the TIMER_DBMODEL entity. */

public class DaoMaster extends b_2 {
    /**
     * Passed to the open helper and the master. DevOpenHelper's upgrade drops and recreates the
     * table, which loses all stored timers.
     */
    public static final int SCHEMA_VERSION = 1;
    
    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.a.a.a.a_2 db, boolean ifNotExists) {
        TimerDBModelDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.a.a.a.a_2 db, boolean ifExists) {
        TimerDBModelDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends org.a.a.a.b {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void a(org.a.a.a.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Creates without IF NOT EXISTS, so this throws if the table already exists.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void a(org.a.a.a.a_2 db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // The drop must come before a(db), whose create has no IF NOT EXISTS. IF EXISTS keeps
            // the drop from failing on a missing table.
            dropAllTables(db, true);
            a(db);
        }
    }
    
    public DaoMaster(org.a.a.a.a_2 db) {
        super(db, SCHEMA_VERSION);
        a(TimerDBModelDao.class);
    }
    
    public DaoSession newSession() {
        return new DaoSession(a, d.Session, c);
    }
    
}
