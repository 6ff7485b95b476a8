/*
 * Creates the two whitelist tables in a named SQLite file, and finds and opens that file by its
 * path. Constructing a helper also sets DatabaseManager.databaseDir, which databaseExists and
 * openExistingDatabase both read. A helper must therefore exist before either of them is called.
 */
package com.jc.cleaner.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class WhitelistDbHelper extends SQLiteOpenHelper {

    final DatabaseManager manager;

    public WhitelistDbHelper(DatabaseManager manager, Context context, String dbName, int version) {
        super(context, dbName, null, version);
        this.manager = manager;
        // The path is dataDir plus "/databases/", so the existence check looks at the same file
        // name inside the app's databases folder.
        DatabaseManager.databaseDir = context.getApplicationInfo().dataDir + "/databases/";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE with ON CONFLICT REPLACE makes a second insert for the same pkgname delete the
        // old row and add a new one, so each package appears once.
        db.execSQL("CREATE TABLE IF NOT EXISTS userignorelist (id INTEGER PRIMARY KEY autoincrement, pkgname varchar NOT NULL, state INTEGER NOT NULL, UNIQUE (pkgname) ON CONFLICT REPLACE);");

        String SQL = "CREATE TABLE IF NOT EXISTS junkwhitelist ( " +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                " name VARCHAR( 255 )," +
                "  package  VARCHAR( 255 )," +
                "  descript VARCHAR( 255 ), " +
                "  path  VARCHAR( 255 )," +
                " type  INTEGER " +
                ");";
        db.execSQL(SQL);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reruns the create statements, whatever the two versions are. IF NOT EXISTS leaves
        // existing tables and their rows alone and adds only the missing ones.
        db.execSQL("CREATE TABLE IF NOT EXISTS userignorelist (id INTEGER PRIMARY KEY autoincrement, pkgname varchar NOT NULL, state INTEGER NOT NULL, UNIQUE (pkgname) ON CONFLICT REPLACE);");

        String SQL = "CREATE TABLE IF NOT EXISTS junkwhitelist ( " +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                " name VARCHAR( 255 )," +
                "  package  VARCHAR( 255 )," +
                "  descript VARCHAR( 255 ), " +
                "  path  VARCHAR( 255 )," +
                " type  INTEGER " +
                ");";
        db.execSQL(SQL);

    }

    public boolean databaseExists(String dbName) {
        // Checks only that the file exists, not that it is a readable database.
        File dbFile = new File(DatabaseManager.databaseDir + dbName);
        return dbFile.exists();
    }

    public synchronized SQLiteDatabase openExistingDatabase(String dbName) {
        // Opens read-write without creating, so it throws if the file is gone by the time it runs.
        return SQLiteDatabase.openDatabase(DatabaseManager.databaseDir + dbName, null, SQLiteDatabase.OPEN_READWRITE);
    }
}
