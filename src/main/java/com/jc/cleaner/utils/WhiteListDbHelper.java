/*
 * Copies a named database file from the app's assets into files/database and opens it read-only
 * with SQLite. A single shared instance keeps the first context passed. Every getDatabase call
 * copies the asset again, overwriting the earlier copy, and keeps the opened handle in a map keyed
 * by asset name.
 */
package com.jc.cleaner.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Deals with the white list database (i.e., inner assets database)
 */

public class WhiteListDbHelper {

    private static String dbName = "AssetsDatabase";
    private static String dbDirPath = "";
    private static WhiteListDbHelper instance;

    private Context context;

    public static WhiteListDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WhiteListDbHelper(context);
        }
        return instance;
    }

    private WhiteListDbHelper(Context context) {
        this.context = context;
        File filesDir = context.getFilesDir();
        if (filesDir.exists()) {
            // dbDirPath is static and is set only when the files directory exists; otherwise it
            // keeps its initial value.
            dbDirPath = filesDir.getAbsolutePath().toString() + "/database";
        }
    }

    private boolean copyAssetToFile(String assetFile, String destFilePath) {
        Log.d("WhiteListDbHelper", "loadDb: ");
        InputStream is = null;
        FileOutputStream fos = null;
        boolean isSuccess = false;
        try {
            is = context.getAssets().open(assetFile);
            fos = new FileOutputStream(destFilePath);
            byte[] buffer = new byte[1024];
            int count = 0;
            // read returns -1 at the end of the stream, which ends the loop; each chunk of up to
            // 1024 bytes is written as it is read.
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            // This is set only after the whole asset is copied; any exception leaves it false, and
            // both streams are closed either way.
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    public SQLiteDatabase getDatabase(String assetFileName) {
        Log.d("WhiteListDbHelper", "getDatabase: ");
        if (context == null) return null;
        SQLiteDatabase db = null;
        // dbDirPath holds no format placeholder, so the package name is not inserted and path
        // equals dbDirPath.
        String path = String.format(dbDirPath, context.getApplicationInfo().packageName);
        String destFilePath = path + "/" + assetFileName;
        File f = new File(destFilePath);
        File fp = new File(path);
        if (!fp.exists()) {
            if (!fp.mkdirs()) {
                return null;
            }
        }
        // FileOutputStream truncates the target, so each call replaces the file with the asset's
        // current contents before it is opened.
        if (copyAssetToFile(assetFileName, destFilePath)) {
            db = SQLiteDatabase.openDatabase(destFilePath, null, SQLiteDatabase.OPEN_READONLY);
            if (db != null) {
                Log.d("WhiteListDbHelper", "getDatabase: on assets");
                // A later call with the same asset name replaces this map entry with the new
                // handle.
                databases.put(assetFileName, db);
            }
        } else {
            return null;
        }
        return db;
    }


    /**
     * Field initializers run before the constructor body, so this map exists before getDatabase
     * can be called, even though it is declared last.
     */
    private Map databases = new HashMap();


}
