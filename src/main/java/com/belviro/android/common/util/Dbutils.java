/*
 * Holds the app's single xUtils database configuration. getInstance lazily creates the one Dbutils
 * with double-checked locking, and getDM asks xUtils for a DbManager built from that configuration
 * on each call.
 */
package com.belviro.android.common.util;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The app's one xUtils database (every own table lives in it).
 */
public class Dbutils {

    private static final String DB_NAME = "belviro.db";
    private static final int DB_VERSION = 1;

    /**
     * Volatile is needed for the double-checked locking in getInstance, so a thread never sees a
     * half-built instance.
     */
    private static volatile Dbutils dbutils;
    private final DbManager.DaoConfig daoConfig;

    private Dbutils() {
        daoConfig = new DbManager.DaoConfig()
                .setDbName(DB_NAME)
                .setDbVersion(DB_VERSION)
                .setAllowTransaction(true);
    }

    public static Dbutils getInstance() {
        if (dbutils == null) {
            synchronized (Dbutils.class) {
                if (dbutils == null) {
                    dbutils = new Dbutils();
                }
            }
        }
        return dbutils;
    }

    public DbManager getDM() {
        try {
            return x.getDb(daoConfig);
        } catch (DbException e) {
            // Callers get an unchecked exception that names the database file and keeps the xUtils
            // cause, so they need no try block.
            throw new IllegalStateException("cannot open " + DB_NAME, e);
        }
    }
}
