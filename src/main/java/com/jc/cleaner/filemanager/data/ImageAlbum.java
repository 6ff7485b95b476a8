package com.jc.cleaner.filemanager.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jc.booster.cleaner.R;

/**
 * One MediaStore image bucket: its id, the path of a cover image, its name and its image count.
 * Passed to ImagesActivity as a Parcelable extra.
 */
public class ImageAlbum implements Parcelable {
    private final String id;
    private final String coverPath;
    private final String displayName;
    private final long count;

    public ImageAlbum(String id, String coverPath, String displayName, long count) {
        this.id = id;
        this.coverPath = coverPath;
        this.displayName = displayName;
        this.count = count;
    }

    private ImageAlbum(Parcel source) {
        id = source.readString();
        coverPath = source.readString();
        displayName = source.readString();
        count = source.readLong();
    }

    public String getId() {
        return id;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public long getCount() {
        return count;
    }

    /**
     * A bucket without a name (files at the storage root) is shown under the photos title.
     */
    public String getDisplayName(Context context) {
        return TextUtils.isEmpty(displayName) ? context.getString(R.string.my_photos) : displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(coverPath);
        dest.writeString(displayName);
        dest.writeLong(count);
    }

    public static final Creator<ImageAlbum> CREATOR = new Creator<ImageAlbum>() {
        public ImageAlbum createFromParcel(Parcel source) {
            return new ImageAlbum(source);
        }

        public ImageAlbum[] newArray(int size) {
            return new ImageAlbum[size];
        }
    };
}
