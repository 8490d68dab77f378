/*
 * Builds a greenDAO session holding one TimerDBModelDao, created from the DAO configs that
 * DaoMaster registered and using the identity scope type that DaoMaster.newSession asks for.
 */
package com.valletix.intervaltimer.persistence.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session that holds the DAO for the timers.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig config;

    private final TimerDBModelDao timerDBModelDao;


    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> //
            configMap) {
        super(db);

        // The config is cloned before its identity scope is set, so each session gets its own
        // entity cache and the shared config map is left untouched.
        config = configMap.get(TimerDBModelDao.class).clone();
        config.initIdentityScope(type);

        timerDBModelDao = new TimerDBModelDao(config, this);

        // Registering maps TimerDBModel to this DAO, so the session's generic entity methods can
        // find it.
        registerDao(TimerDBModel.class, timerDBModelDao);
    }

    public TimerDBModelDao getTimerDBModelDao() {
        return timerDBModelDao;
    }

}
