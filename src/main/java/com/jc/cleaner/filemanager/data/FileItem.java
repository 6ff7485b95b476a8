/*
 * Represents one MediaStore entry by id, title, path, MIME type, size and duration, and derives
 * from the MIME type which content Uri identifies it. Items can travel between Android components
 * as a Parcelable. Equality and hashing use only that Uri, so items in a HashSet, such as the one
 * passed to FileDataManager.deleteFiles, collapse whenever their Uris are equal.
 */
package com.jc.cleaner.filemanager.data;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jc.cleaner.filemanager.util.MimeType;

public class FileItem implements Parcelable {
    public final long id;
    public String title;
    public String path;
    public final Uri uri;
    public final String mimeType;
    public final long size;
    public final long duration;
    public static final long ITEM_ID_CAPTURE = -1;
    public static final String ITEM_DISPLAY_NAME_CAPTURE = "Capture";

    /**
     * mimeType must be non-null here, because isImage and isVideo call equals on it during
     * construction.
     */
    public FileItem(long id, String title, String path,String mimeType, long size, long duration) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.mimeType = mimeType;
        Uri contentUri;
        if (isImage()) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (isVideo()) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            contentUri = MediaStore.Files.getContentUri("external");
        }
        uri = ContentUris.withAppendedId(contentUri, id);
        this.size = size;
        this.duration = duration;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one order without the
     * other misreads every field after the change.
     */
    private FileItem(Parcel source) {
        id = source.readLong();
        title = source.readString();
        path = source.readString();
        mimeType = source.readString();
        // The Uri is restored from the parcel rather than recomputed from the MIME type.
        uri = source.readParcelable(Uri.class.getClassLoader());
        size = source.readLong();
        duration = source.readLong();
    }

    /**
     * The cursor row must contain _ID, TITLE, DATA, MIME_TYPE, SIZE and a column named duration.
     */
    public static FileItem valueOf(Cursor cursor) {
        return new FileItem(
                cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)),
                cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE)),
                cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)),
                cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)),
                cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)),
                cursor.getLong(cursor.getColumnIndex("duration"))
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeParcelable(uri, 0);
        dest.writeLong(size);
        dest.writeLong(duration);
    }

    /**
     * Android finds this public static field by name when it rebuilds FileItems from a Parcel.
     */
    public static final Creator<FileItem> CREATOR = new Creator<FileItem>() {
        public FileItem createFromParcel(Parcel source) {
            return new FileItem(source);
        }
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };

    public Uri getContentUri() {
        return uri;
    }

    /**
     * Makes exact, case-sensitive comparisons against five image types.
     */
    public boolean isImage() {
        return mimeType.equals(MimeType.JPEG.toString())
                || mimeType.equals(MimeType.PNG.toString())
                || mimeType.equals(MimeType.GIF.toString())
                || mimeType.equals(MimeType.BMP.toString())
                || mimeType.equals(MimeType.WEBP.toString());
    }

    /**
     * Matches nine video types in the same way as isImage.
     */
    public boolean isVideo() {
        return mimeType.equals(MimeType.MPEG.toString())
                || mimeType.equals(MimeType.MP4.toString())
                || mimeType.equals(MimeType.QUICKTIME.toString())
                || mimeType.equals(MimeType.THREEGPP.toString())
                || mimeType.equals(MimeType.THREEGPP2.toString())
                || mimeType.equals(MimeType.MKV.toString())
                || mimeType.equals(MimeType.WEBM.toString())
                || mimeType.equals(MimeType.TS.toString())
                || mimeType.equals(MimeType.AVI.toString());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FileItem)) {
            return false;
        }
        // Only the Uri is compared, so items with the same Uri but different titles, paths or
        // sizes are equal.
        return ((FileItem) o).uri.equals(uri);
    }

    @Override
    public int hashCode() {
        // Hashes only the Uri, which keeps it consistent with equals.
        int result = 1;
        result = 31 * result + this.uri.hashCode();
        return result;
    }

    /**
     * Returns the text from the last dot to the end, dot included, so /sdcard/photo.jpg gives
     * .jpg. A null or empty path, or one with no dot, gives an empty string. /x.y/file gives
     * .y/file, because the last dot there is in the folder name.
     */
    public String getSuffix(){
        String suffix="";
        if(!TextUtils.isEmpty(path)){
            int index=path.lastIndexOf(".");
            if(index>=0){
                suffix=path.substring(index);
            }
        }
        return suffix;
    }
}
