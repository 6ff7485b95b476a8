/*
 * Test ContentProvider that stands in for the media store: all rows sit in one in-memory SQLite
 * table, tagged with the second path segment of the URI they were inserted through. A query or
 * delete through an images, video or audio URI sees only rows with that tag, while the "file" URI
 * sees every row, so a video also shows up in file scans. add writes a real file of the requested
 * length and inserts its row through the app's resolver, so it goes through insert like any other
 * client would. delete removes the files on disk before their rows.
 */
package com.jc.cleaner.filemanager;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jc.cleaner.filemanager.data.FileDataManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The media provider as the app meets it before Android 10: one files table seen through the images, video,
 * audio and file URIs, the selection wrapped in parentheses, and a delete that removes the file with its row.
 */
public class MediaStoreFake extends ContentProvider {
    /**
     * One in-memory database per provider instance; nothing is kept once the provider is gone.
     */
    private SQLiteDatabase db;

    /** Registers the provider on mounted external storage and drops the data manager's cached instance. */
    public static void install() throws Exception {
        // The storage state is set to mounted before the provider is registered.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreFake.class, MediaStore.AUTHORITY);
        Field instance = FileDataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Writes a file of the given size under external storage and adds its row; returns the row's URI. */
    public static Uri add(Uri table, String path, String mime, long bytes) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Parent folders are created first; setLength then makes the file the requested size.
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        // Drops everything from the first dot onward: "clip.mp4" becomes "clip", and "a.b.c"
        // becomes "a".
        row.put("title", file.getName().replaceAll("\\..*", ""));
        row.put("mime_type", mime);
        row.put("_size", bytes);
        // Hash of the parent path, so files in the same folder share a bucket id.
        row.put("bucket_id", String.valueOf(file.getParent().hashCode()));
        row.put("bucket_display_name", file.getParentFile().getName());
        return com.jc.cleaner.AppRun.app().getContentResolver().insert(table, row);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, media TEXT, title TEXT, _data TEXT,"
                + " mime_type TEXT, _size INTEGER, bucket_id TEXT, bucket_display_name TEXT)");
        return true;
    }

    private static String media(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    private static boolean hasId(Uri uri) {
        // A base URI ends in "media" or "file" and fails this check; an appended row id passes it.
        return TextUtils.isDigitsOnly(uri.getLastPathSegment());
    }

    /** WHERE clause for the URI's table (all rows for "file") and row, plus the caller's selection. */
    private static String where(Uri uri, String selection, List<String> args) {
        // The URI's own arguments are added before the caller's selection, matching the order of
        // the placeholders: images/media/5 with "_size>?" gives "media=? AND _id=? AND (_size>?)"
        // with args images, 5 and then the caller's own.
        String where = "file".equals(media(uri)) ? "1" : "media=?";
        if (!"file".equals(media(uri))) {
            args.add(media(uri));
        }
        if (hasId(uri)) {
            where += " AND _id=?";
            args.add(uri.getLastPathSegment());
        }
        // The caller's selection is wrapped in parentheses so that an OR inside it cannot escape
        // the table and id filter.
        return selection == null ? where : where + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, args);
        if (selectionArgs != null) {
            // The caller's arguments go last because where already filled the list with the URI's
            // own.
            args.addAll(Arrays.asList(selectionArgs));
        }
        String columns = projection == null ? "*" : TextUtils.join(",", projection);
        return db.rawQuery("SELECT " + columns + " FROM files WHERE " + where
                + (sortOrder == null ? "" : " ORDER BY " + sortOrder), args.toArray(new String[0]));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Tags the row with the URI it came through, so later queries on that URI find it.
        values.put("media", media(uri));
        // The new row id is appended to the same URI, which is the form that exists and delete
        // later use.
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The same URI and selection are run as a query first so each matching file on disk is
        // removed before its row goes away.
        try (Cursor rows = query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            while (rows.moveToNext()) {
                new File(rows.getString(0)).delete();
            }
        }
        // A new list is built because where appends to the one it is given; reusing the query's
        // list would bind the arguments twice.
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, args);
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return db.delete("files", where, args.toArray(new String[0]));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
