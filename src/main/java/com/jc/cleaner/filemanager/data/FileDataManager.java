/*
 * Reads image, video, audio and large-file listings from the MediaStore content provider, turns
 * each cursor row into a FileItem, and deletes items by their content Uri. All calls go through
 * one application-wide instance. Each query method opens a cursor, walks it from the first row,
 * catches and prints any exception, closes the cursor in finally, and returns whatever rows it
 * collected. A failed query therefore yields an empty or partial list rather than an exception.
 * The observe methods wrap those queries, a package scan, or a StorageInfo in RxJava Observables
 * whose work runs only when something subscribes.
 */
package com.jc.cleaner.filemanager.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.jc.cleaner.filemanager.FileItemUtils;
import com.jc.cleaner.filemanager.scanner.PackageSizeScanner;
import com.jc.cleaner.model.JunkPackageInfo;
import com.jc.cleaner.utils.StorageInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * data manager to get data using MediaStore
 */
public class FileDataManager {
    /**
     * Holds the application context taken in the constructor, not the caller's context, so the
     * shared instance does not hold on to an Activity.
     */
    private Context context;
    /**
     * Created lazily by getInstance. Later calls ignore their Context argument and return the
     * first instance.
     */
    private static FileDataManager instance;
    /**
     * Projection for getImageAlbums. The COUNT(*) AS count column is an aggregate that only works
     * with the GROUP BY that the selection string appends, and it is read back through the alias
     * count.
     */
    private static final String[] ALBUM_PROJECTION = new String[]{
            MediaStore.MediaColumns._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            "COUNT(*) AS count"};
    /**
     * Columns that getImagesInAlbum asks for when building each FileItem.
     */
    private static final String[] IMAGE_PROJECTION = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE
    };
    //filter large file,set size > 1mb
    private static final String LARGE_FILE_SELECTION = MediaStore.Files.FileColumns.SIZE + " > " + String.valueOf(1024 * 1024);
    private List<FileItem> images = new ArrayList<>();
    private List<FileItem> videos = new ArrayList<>();
    private List<FileItem> audios = new ArrayList<>();
    private List<FileItem> files = new ArrayList<>();

    /**
     * Private so that instances come only from getInstance.
     */
    private FileDataManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FileDataManager getInstance(Context context) {
        if (instance == null)
            instance = new FileDataManager(context);

        return instance;
    }

    /**
     * Returns one ImageAlbum per image bucket that holds JPEG or PNG images. Each album gets its
     * bucket id, the DATA path of one row in the group, its display name, and its row count.
     */
    public List<ImageAlbum> getImageAlbums() {
        List<ImageAlbum> imageAlbums = new ArrayList<>();
        Cursor cursor = null;
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // These two values bind in order to the two ? placeholders of the selection, so only JPEG
        // and PNG rows are grouped and counted.
        String[] selectionArgs = {"image/jpeg", "image/png"};
        // The selection closes a parenthesis and then appends GROUP BY. When the provider wraps
        // the selection in parentheses, the SQL reads WHERE (MIME_TYPE=? or MIME_TYPE= ?) GROUP BY
        // (BUCKET_ID), which yields one row per bucket.
        String imageSelection = MediaStore.Images.ImageColumns.MIME_TYPE + "=? or "
                + MediaStore.Images.ImageColumns.MIME_TYPE + "= ?"
                + " ) GROUP BY (" + MediaStore.Images.ImageColumns.BUCKET_ID;
        Set<Long> uriItems = new HashSet<>();
        try {
            cursor = context.getContentResolver().query(imageUri, ALBUM_PROJECTION,
                    imageSelection, selectionArgs, null);
            // moveToFirst returns false on an empty result, so no albums are built and an empty
            // list is returned.
            if (cursor != null && cursor.moveToFirst()) {
                ImageAlbum imageAlbum=null;
                do {
                    // Any exception thrown while reading a row is caught below, and the albums
                    // added before it are still returned.
                    imageAlbum = new ImageAlbum(
                            cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID)),
                            cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)),
                            cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)),
                            cursor.getLong(cursor.getColumnIndex("count")));
                    Log.d("FileDataManager","getImageAlbum: "+imageAlbum.getId());
                    imageAlbums.add(imageAlbum);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Errors are only printed, so a caller cannot tell a failed query from one with no
            // rows.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both the normal path and the exception
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return imageAlbums;
    }

    /**
     * Lists the images whose BUCKET_ID equals albumId, in the order given by the clause
     * FileItemUtils builds from sortOrder. Each FileItem gets an empty title and a duration of 0.
     */
    public List<FileItem> getImagesInAlbum(String albumId, FileItemUtils.SortOrder sortOrder) {
        List<FileItem> images = new ArrayList<>();
        Cursor cursor = null;
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String imageSelection = MediaStore.Images.ImageColumns.BUCKET_ID + "=?";
        String[] selectionArgs = {albumId};
        // The clause is passed unchanged to the query as its sort order. getAllImages, getVideos,
        // getAudios and getFiles share the same sortOrder handling.
        String sortString = FileItemUtils.getSortClause(sortOrder);
        try {
            cursor = context.getContentResolver().query(imageUri, IMAGE_PROJECTION,
                    imageSelection, selectionArgs, sortString);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // FileItem picks its content Uri from this MIME type. An image row whose type
                    // is outside FileItem.isImage therefore gets a Files Uri instead of an Images
                    // Uri, and deleteFiles later uses that Uri.
                    FileItem fileItem = new FileItem(
                            cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)),
                            "",
                            cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)),
                            cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)),
                            cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)), 0);
                    images.add(fileItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return images;
    }

    /**
     * Queries every external image with no selection. The null projection returns all columns, but
     * only _ID, DATA, MIME_TYPE and SIZE are read for each row.
     */
    public List<FileItem> getAllImages(FileItemUtils.SortOrder sortOrder) {
        List<FileItem> images = new ArrayList<>();
        Cursor cursor = null;
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String sortString = FileItemUtils.getSortClause(sortOrder);
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, sortString);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    FileItem fileItem = new FileItem(
                            cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)),
                            "",
                            cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)),
                            cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)),
                            cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)), 0);
                    images.add(fileItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("FileDataManager","get all images size:"+images.size());
        return images;
    }

    /**
     * Lists external videos with all columns. For each row it takes the title, path, MIME type and
     * size, and sets duration to 0.
     */
    public List<FileItem> getVideos(FileItemUtils.SortOrder sortOrder) {
        Cursor cursor = null;
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        List<FileItem> videos = new ArrayList<>();
        String sortString = FileItemUtils.getSortClause(sortOrder);
        try {
            // SIZE > 0 excludes rows whose size is 0 or NULL, because in SQL a NULL never compares
            // as greater than 0.
            cursor = context.getContentResolver().query(uri, null,
                    MediaStore.Files.FileColumns.SIZE+" > 0",
                    null, sortString);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    FileItem video = new FileItem(
                            cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)),
                            cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE)),
                            cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)),
                            cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)),
                            cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)),
                            0);
                    videos.add(video);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return videos;
    }

    /**
     * Uses the same query shape as getVideos against the audio table. Since FileItem only
     * recognizes image and video types, each audio item gets a Files Uri.
     */
    public List<FileItem> getAudios(FileItemUtils.SortOrder sortOrder) {
        Cursor cursor = null;
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        List<FileItem> audios = new ArrayList<>();
        String sortString = FileItemUtils.getSortClause(sortOrder);
        try {
            cursor = context.getContentResolver().query(uri, null,
                    MediaStore.Files.FileColumns.SIZE+" > 0",
                    null, sortString);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    FileItem audio = new FileItem(
                            cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)),
                            cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE)),
                            cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)),
                            cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)),
                            cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)),
                            0);
                    audios.add(audio);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return audios;
    }

    /**
     * Lists entries of any type from the external Files table that are larger than the threshold,
     * so large images, videos and audio appear here as well.
     */
    public List<FileItem> getFiles(FileItemUtils.SortOrder sortOrder) {
        Cursor cursor = null;
        Uri uri = MediaStore.Files.getContentUri("external");
        List<FileItem> files = new ArrayList<>();
        String sortString = FileItemUtils.getSortClause(sortOrder);
        try {
            // LARGE_FILE_SELECTION keeps rows larger than 1024 * 1024 = 1,048,576 bytes, so a file
            // of exactly 1 MiB is left out.
            cursor = context.getContentResolver().query(uri, null, LARGE_FILE_SELECTION, null, sortString);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The fallback to an empty string is needed because the FileItem constructor
                    // calls equals on the MIME type. A null value would throw, and through the
                    // catch below it would end the listing at that row.
                    String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
                    if (TextUtils.isEmpty(mimeType)) {
                        //avoid null
                        mimeType = "";
                    }
                    FileItem file = new FileItem(
                            cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)),
                            cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE)),
                            cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)),
                            mimeType,
                            cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)),
                            0);
                    files.add(file);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return files;
    }

    /**
     * Deletes each item through the content resolver by its content Uri. A null or empty set does
     * nothing. Unlike the query methods, this one catches nothing, so an exception from one delete
     * stops the loop and the remaining items are not deleted.
     */
    public void deleteFiles(Set<FileItem> fileItems) {
        if (fileItems != null && fileItems.size() > 0) {
            for (FileItem item : fileItems) {
                Log.d("FileDataManager", "deleteFile item:" + item.getContentUri());
                // The number of deleted rows returned by the resolver is ignored, so an item that
                // matched no row passes without notice.
                context.getContentResolver().delete(item.getContentUri(), null, null);
            }
        }
    }

    /**
     * This method runs no query itself. getImagesInAlbum is called from inside the callback passed
     * to Observable.create.
     */
    public Observable<List<FileItem>> observeImagesInAlbum(final String albumId, final FileItemUtils.SortOrder sortOrder) {
        // Observable.create runs this callback again for every subscriber, so two subscriptions
        // run the query twice.
        return Observable.create(new ObservableOnSubscribe<List<FileItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FileItem>> emitter) throws Exception {
                emitter.onNext(getImagesInAlbum(albumId, sortOrder));
                // This is the only observe method that also calls emitter.onComplete() after emitting.
                emitter.onComplete();
            }
        });
    }

    /**
     * No onComplete follows the emission, so a subscriber gets one list and the stream stays open
     * until it is disposed.
     */
    public Observable<List<FileItem>> observeAllImages(final FileItemUtils.SortOrder sortOrder) {
        return Observable.create(new ObservableOnSubscribe<List<FileItem>>() {

            @Override
            public void subscribe(ObservableEmitter<List<FileItem>> emitter) throws Exception {
                Log.d("FileCategoriesPresenter", "subscribe: " + Thread.currentThread());
                // Logs the current thread, which shows where the MediaStore query below runs. That
                // is the subscribing thread unless the caller adds subscribeOn.
                emitter.onNext(getAllImages(sortOrder));
            }
        });
    }

    /**
     * Follows the same emit-once, no-complete pattern as observeAllImages, over getVideos.
     */
    public Observable<List<FileItem>> observeVideos(final FileItemUtils.SortOrder sortOrder) {
        return Observable.create(new ObservableOnSubscribe<List<FileItem>>() {

            @Override
            public void subscribe(ObservableEmitter<List<FileItem>> emitter) throws Exception {
                Log.d("FileCategoriesPresenter", "subscribe: " + Thread.currentThread());
                emitter.onNext(getVideos(sortOrder));
            }
        });
    }

    /**
     * Follows the same emit-once, no-complete pattern as observeAllImages, over getAudios.
     */
    public Observable<List<FileItem>> observeAudios(final FileItemUtils.SortOrder sortOrder) {
        return Observable.create(new ObservableOnSubscribe<List<FileItem>>() {

            @Override
            public void subscribe(ObservableEmitter<List<FileItem>> emitter) throws Exception {
                Log.d("FileCategoriesPresenter", "subscribe: " + Thread.currentThread());
                emitter.onNext(getAudios(sortOrder));
            }
        });
    }

    /**
     * Follows the same emit-once, no-complete pattern as observeAllImages, over getFiles and its
     * size threshold.
     */
    public Observable<List<FileItem>> observeFiles(final FileItemUtils.SortOrder sortOrder) {
        return Observable.create(new ObservableOnSubscribe<List<FileItem>>() {

            @Override
            public void subscribe(ObservableEmitter<List<FileItem>> emitter) throws Exception {
                Log.d("FileCategoriesPresenter", "subscribe: " + Thread.currentThread());
                emitter.onNext(getFiles(sortOrder));
            }
        });
    }

    /**
     * Uses its own Context argument rather than the stored application context. Each list the
     * scanner hands to its callback becomes one emission, and the stream is never completed here.
     */
    public Observable<List<JunkPackageInfo>> observeScannedGroups(final Context context) {
        return Observable.create(new ObservableOnSubscribe<List<JunkPackageInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<JunkPackageInfo>> emitter) throws Exception {
                // The scan starts only when the Observable is subscribed to, and it runs once for
                // each subscription.
                new PackageSizeScanner(context, emitter::onNext).scanInstalledPackages();
            }
        });
    }

    /**
     * Emits a freshly constructed StorageInfo to each subscriber without completing. Its contents
     * come entirely from the StorageInfo constructor.
     */
    public Observable<StorageInfo> observeVoid() {
        return Observable.create(new ObservableOnSubscribe<StorageInfo>() {
            @Override
            public void subscribe(ObservableEmitter<StorageInfo> emitter) throws Exception {
                StorageInfo storage = new StorageInfo();
                emitter.onNext(storage);
            }
        });
     }

}
