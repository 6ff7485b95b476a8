package com.jc.cleaner.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.List;

/**
 * The storage volumes of the device and their mount paths.
 */
public class StorageUtils2 {
    private StorageManager storageManager;

    public StorageUtils2(Context context) {
        this.storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
    }

    /**
     * Null when the volumes cannot be read.
     */
    public StorageVolume[] getStorageVolumes() {
        try {
            List<StorageVolume> volumes = storageManager.getStorageVolumes();
            return volumes.toArray(new StorageVolume[volumes.size()]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getVolumePath(StorageVolume storageVolume) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File directory = storageVolume.getDirectory();
            return directory == null ? "" : directory.getPath();
        }
        try {
            return (String) StorageVolume.class.getMethod("getPath").invoke(storageVolume);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A path is available when the volume mounted there is mounted for reading and writing.
     */
    public static boolean isAvailablePath(String path) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(new File(path)));
    }
}
