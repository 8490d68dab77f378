/*
 * Maps TimerDBModel entities to rows of the TIMER_DBMODEL table for greenDAO. createTable and
 * dropTable give the schema that DaoMaster builds and drops, and the Properties ordinals tie each
 * field to a column position. Writes go through bindValues, which fills statement parameters at
 * ordinal plus one, and reads go through readKey and readEntity, which take columns at a cursor
 * offset plus the ordinal. After an insert, updateKeyAfterInsert writes the new row id back into
 * the entity.
 */
package com.valletix.intervaltimer.persistence.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TIMER_DBMODEL".
 */
public class TimerDBModelDao extends AbstractDao<TimerDBModel, Long> {

    /**
     * Must match the quoted table name in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "TIMER_DBMODEL";

    /**
     * Properties of entity TimerDBModel.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal, used as the cursor column offset. The fourth marks
         * the primary key, which only Id sets, and Id is stored in column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property WarmUpEnabled = new Property(2, boolean.class, "warmUpEnabled", false, "WARM_UP_ENABLED");
        public final static Property LastRestDisabled = new Property(3, boolean.class, "lastRestDisabled", false, "LAST_REST_DISABLED");
        public final static Property CoolDownEnabled = new Property(4, boolean.class, "coolDownEnabled", false, "COOL_DOWN_ENABLED");
        public final static Property WarmUpTime = new Property(5, long.class, "warmUpTime", false, "WARM_UP_TIME");
        public final static Property ExerciseTime = new Property(6, long.class, "exerciseTime", false, "EXERCISE_TIME");
        public final static Property RestTime = new Property(7, long.class, "restTime", false, "REST_TIME");
        public final static Property BreakTime = new Property(8, long.class, "breakTime", false, "BREAK_TIME");
        public final static Property CoolDownTime = new Property(9, long.class, "coolDownTime", false, "COOL_DOWN_TIME");
        public final static Property RepsCount = new Property(10, int.class, "repsCount", false, "REPS_COUNT");
        public final static Property SetsCount = new Property(11, int.class, "setsCount", false, "SETS_COUNT");
        public final static Property DurationTime = new Property(12, long.class, "durationTime", false, "DURATION_TIME");
        public final static Property ExerciseNames = new Property(13, String.class, "exerciseNames", false, "EXERCISE_NAMES");
        public final static Property SetNames = new Property(14, String.class, "setNames", false, "SET_NAMES");
    }

    /**
     * config comes from DaoSession with its identity scope already set.
     */
    public TimerDBModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement starts CREATE TABLE IF NOT EXISTS "TIMER_DBMODEL"
        // and does nothing when the table exists; with false, it fails on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, which SQLite makes an alias of the row id, so an insert with
        // a NULL id gets a new id assigned. Primitive fields are NOT NULL, while the three TEXT
        // columns accept null.
        db.execSQL("CREATE TABLE " + constraint + "\"TIMER_DBMODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"WARM_UP_ENABLED\" INTEGER NOT NULL ," + // 2: warmUpEnabled
                "\"LAST_REST_DISABLED\" INTEGER NOT NULL ," + // 3: lastRestDisabled
                "\"COOL_DOWN_ENABLED\" INTEGER NOT NULL ," + // 4: coolDownEnabled
                "\"WARM_UP_TIME\" INTEGER NOT NULL ," + // 5: warmUpTime
                "\"EXERCISE_TIME\" INTEGER NOT NULL ," + // 6: exerciseTime
                "\"REST_TIME\" INTEGER NOT NULL ," + // 7: restTime
                "\"BREAK_TIME\" INTEGER NOT NULL ," + // 8: breakTime
                "\"COOL_DOWN_TIME\" INTEGER NOT NULL ," + // 9: coolDownTime
                "\"REPS_COUNT\" INTEGER NOT NULL ," + // 10: repsCount
                "\"SETS_COUNT\" INTEGER NOT NULL ," + // 11: setsCount
                "\"DURATION_TIME\" INTEGER NOT NULL ," + // 12: durationTime
                "\"EXERCISE_NAMES\" TEXT," + // 13: exerciseNames
                "\"SET_NAMES\" TEXT);"); // 14: setNames
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the statement is DROP TABLE "TIMER_DBMODEL", which fails when the
        // table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIMER_DBMODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TimerDBModel entity) {
        // Clearing first matters because the statement is reused. A null value is skipped rather
        // than bound, so without clearing, that index would keep the previous entity's value
        // instead of SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so the insert sends NULL and SQLite picks the id.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // Getter names differ from some column names; TimerDBModel maps each getter to a field. For
        // example, getExerciseCount is repsCount, bound at index 11. Booleans are stored as 1 or 0.
        stmt.bindLong(3, entity.isWarmUpEnabled() ? 1L: 0L);
        stmt.bindLong(4, entity.isLastRestDisabled() ? 1L: 0L);
        stmt.bindLong(5, entity.isCoolDownEnabled() ? 1L: 0L);
        stmt.bindLong(6, entity.getWarmUpDuration());
        stmt.bindLong(7, entity.getWorkDuration());
        stmt.bindLong(8, entity.getRestDuration());
        stmt.bindLong(9, entity.getBreakDuration());
        stmt.bindLong(10, entity.getCoolDownDuration());
        stmt.bindLong(11, entity.getExerciseCount());
        stmt.bindLong(12, entity.getSetCount());
        stmt.bindLong(13, entity.getDuration());

        // exerciseNames goes to index 14 and setNames to index 15, each only when non-null.
        String note = entity.getExerciseNames();
        if (note != null) {
            stmt.bindString(14, note);
        }

        String description = entity.getSetNames();
        if (description != null) {
            stmt.bindString(15, description);
        }
    }

    /**
     * Does the same binding as the SQLiteStatement overload, for greenDAO's Database abstraction.
     * The two must stay in step, index by index.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TimerDBModel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.isWarmUpEnabled() ? 1L: 0L);
        stmt.bindLong(4, entity.isLastRestDisabled() ? 1L: 0L);
        stmt.bindLong(5, entity.isCoolDownEnabled() ? 1L: 0L);
        stmt.bindLong(6, entity.getWarmUpDuration());
        stmt.bindLong(7, entity.getWorkDuration());
        stmt.bindLong(8, entity.getRestDuration());
        stmt.bindLong(9, entity.getBreakDuration());
        stmt.bindLong(10, entity.getCoolDownDuration());
        stmt.bindLong(11, entity.getExerciseCount());
        stmt.bindLong(12, entity.getSetCount());
        stmt.bindLong(13, entity.getDuration());

        String note = entity.getExerciseNames();
        if (note != null) {
            stmt.bindString(14, note);
        }

        String description = entity.getSetNames();
        if (description != null) {
            stmt.bindString(15, description);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 holds _id, and a NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * offset is where this entity's columns start in the cursor, which is 0 for a plain query.
     * Arguments are passed in constructor order, and boolean columns are read back as nonzero, so
     * a stored 1 in WARM_UP_ENABLED gives true.
     */
    public TimerDBModel readEntity(Cursor cursor, int offset) {
        TimerDBModel entity = new TimerDBModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.getShort(offset + 2) != 0, // warmUpEnabled
                cursor.getShort(offset + 3) != 0, // lastRestDisabled
                cursor.getShort(offset + 4) != 0, // coolDownEnabled
                cursor.getLong(offset + 5), // warmUpTime
                cursor.getLong(offset + 6), // exerciseTime
                cursor.getLong(offset + 7), // restTime
                cursor.getLong(offset + 8), // breakTime
                cursor.getLong(offset + 9), // coolDownTime
                cursor.getInt(offset + 10), // repsCount
                cursor.getInt(offset + 11), // setsCount
                cursor.getLong(offset + 12), // durationTime
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // exerciseNames
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // setNames
	    );
        return entity;
    }

    @Override
    protected final Long updateKeyAfterInsert(TimerDBModel entity, long rowId) {
        // Stores the row id that SQLite assigned, so later updates and deletes find the row. For
        // example, an insert that gets row id 12 leaves getId() returning 12. The returned value
        // is the key under which the session caches the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public void readEntity(Cursor cursor, TimerDBModel entity, int offset) {
        // TimerDBModel is immutable but for its id, so an entity can't be refreshed in place; the
        // app always loads new entities instead.
        throw new UnsupportedOperationException("TimerDBModel can't be refreshed in place");
    }

    @Override
    public Long getKey(TimerDBModel entity) {
        // A null entity yields a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TimerDBModel entity) {
        // Unlike in getKey, the entity must not be null here. A null id means the entity has no
        // row yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true makes greenDAO call updateKeyAfterInsert after each insert; with false, a
        // new entity would keep a null id.
        return true;
    }

}
