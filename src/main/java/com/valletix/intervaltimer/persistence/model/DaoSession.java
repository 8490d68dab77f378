package com.valletix.intervaltimer.persistence.model;

import java.util.Map;

import org.a.a.b.d;
import org.a.a.c_2;

/**
 * Session that holds the DAO for the timers.
 */
public class DaoSession extends c_2 {

    private final org.a.a.c.a_2 config;

    private final TimerDBModelDao timerDBModelDao;


    public DaoSession(org.a.a.a.a_2 db, d type, Map<Class<? extends org.a.a.a_2<?, ?>>, org.a.a.c.a_2> //
            configMap) {
        super(db);

        // configMap must hold an entry for TimerDBModelDao, or this throws NullPointerException.
        config = configMap.get(TimerDBModelDao.class).a();
        config.a(type);

        // The DAO gets this session and the config adjusted by the session type.
        timerDBModelDao = new TimerDBModelDao(config, this);

        a(TimerDBModel.class, timerDBModelDao);
    }

    public TimerDBModelDao getTimerDBModelDao() {
        return timerDBModelDao;
    }

}
