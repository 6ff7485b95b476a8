/*
 * Keeps one process-wide map of open SQLite handles, keyed by database name. The first getInstance
 * call builds the manager, which opens "whitelistdb" at version 1 through WhitelistDbHelper. Later
 * code fetches that handle with getDatabase, which returns null when the open failed.
 */
package com.jc.cleaner.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class DatabaseManager {
    /**
     * Holds only handles that opened, so a missing key means the open failed or never ran.
     */
    private Map databases;
    private Context context;
    private static DatabaseManager instance = null;

    /**
     * Each WhitelistDbHelper constructor sets this to the app's databases folder; it stays empty
     * until the first helper is built.
     */
    public static String databaseDir = "";

    private DatabaseManager(Context context) {
        databases = new HashMap();
        this.context = context;

        // 白名单库
        openDatabase(this.context, "whitelistdb", 1);
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        synchronized (DatabaseManager.class) {
            if (instance == null) {
                // The manager keeps the context from the first call for its whole lifetime;
                // contexts passed in later calls are ignored.
                instance = new DatabaseManager(context);
            }
        }
        return instance;
    }

    public SQLiteDatabase getDatabase(String name) {
        if (databases.get(name) != null) {
            return (SQLiteDatabase) databases.get(name);
        } else {
            return null;
        }
    }

    // 打开或创建一个数据库
    public void openDatabase(Context context, String name, int version) {
        WhitelistDbHelper dbHelper = new WhitelistDbHelper(this, context, name, version);

        SQLiteDatabase db = null;

        try {
            if (dbHelper.databaseExists(name)) {
                // An existing file is opened directly, so the helper's onCreate and onUpgrade
                // don't run for it and the version argument has no effect.
                db = dbHelper.openExistingDatabase(name);
            } else {
                // A new file goes through the helper, which creates it and runs onCreate to add
                // both tables.
                db = dbHelper.getWritableDatabase();
            }
        } catch (Exception e) {
            // Errors are only printed, and the name then gets no map entry.
            e.printStackTrace();
        }

        if (db != null) {
            databases.put(name, db);
        }
    }

}
