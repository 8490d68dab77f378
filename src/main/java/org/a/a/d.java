package org.a.a;

import android.database.SQLException;

import org.greenrobot.greendao.DaoLog;

public class d extends SQLException {

    public d() {
        super();
    }

    public d(String detailMessage) {
        super(detailMessage);
    }

    public d(String detailMessage, Throwable throwable) {
        super(detailMessage);
        a(throwable);
    }

    // Sets the cause; if that fails, logs both errors instead of throwing.
    protected void a(Throwable throwable) {
        try {
            // initCause throws if a cause is already set or the cause is this exception itself.
            // Catching keeps the constructor from failing.
            initCause(throwable);
        } catch (Throwable t) {
            DaoLog.e("Could not set initial cause", t);
            DaoLog.e("Initial cause is:", throwable);
        }
    }
}
