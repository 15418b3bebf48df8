package com.garnonix.db;

import android.content.Context;

import com.garnonix.db.datas.DaoMaster;
import com.garnonix.db.datas.DaoSession;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Opens the translation store once per process and holds its session.
 */
public class GarnoNix {
    private static final String DB_NAME = "garnonix.db";
    private static GarnoNix ins;
    private DaoSession daoSession;

    public static synchronized GarnoNix Ins() {
        if (ins == null) {
            ins = new GarnoNix();
        }
        return ins;
    }

    /**
     * Opens (and on first use creates) the store; the flags switch greenDAO's logging of the SQL
     * and of the values bound to it.
     */
    public synchronized void init(Context ctx, boolean logSql, boolean logValues) {
        QueryBuilder.LOG_SQL = logSql;
        QueryBuilder.LOG_VALUES = logValues;
        if (daoSession != null) return;
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(ctx.getApplicationContext(), DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public boolean isInited() {
        return daoSession != null;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
