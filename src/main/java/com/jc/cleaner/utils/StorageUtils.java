/*
 * Storage helpers: human-readable size text, a reflective request to free system storage, and
 * recursive deletion of junk files. The last two report completion by sending a message code to a
 * caller's Handler. deleteJunkFiles passes each entry's path and its extra paths to
 * deleteRecursively.
 */
package com.jc.cleaner.utils;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.RemoteException;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.CustomApplication;
import com.jc.cleaner.model.JunkInfo;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class StorageUtils {

    /**
     * Divides by 1024 while the value exceeds 900, moving up one unit each time, with peta as the
     * highest; fewer decimals are shown as the number grows. For 1,500,000 bytes this gives
     * 1464.84 KB, then 1.43 MB, printed as "1.43". A value of exactly 900 stays in the smaller
     * unit, and a null context gives "0.00" KB.
     */
    public static FormattedSize formatSize(Context context, long size) {
        if (context == null) {
            return new FormattedSize("KB", "0.00", 0);
        }
        String prefix;
        float diffValue = (float) size;
        int stringId = R.string.byte_short;

        if (diffValue > 900) {
            stringId = R.string.kilo_byte_short;
            diffValue = diffValue / 1024;
        }
        if (diffValue > 900) {
            stringId = R.string.mega_byte_short;
            diffValue = diffValue / 1024;
        }
        if (diffValue > 900) {
            stringId = R.string.giga_byte_short;
            diffValue = diffValue / 1024;
        }
        if (diffValue > 900) {
            stringId = R.string.tera_byte_short;
            diffValue = diffValue / 1024;
        }
        if (diffValue > 900) {
            stringId = R.string.peta_byte_short;
            diffValue = diffValue / 1024;
        }
        // String.format uses the default locale, so the decimal separator can be a comma.
        if (diffValue < 1) {
            prefix = String.format("%.2f", diffValue);
        } else if (diffValue < 10) {
            prefix = String.format("%.2f", diffValue);
        } else if (diffValue < 100) {
            prefix = String.format("%.1f", diffValue);
        } else {
            prefix = String.format("%.0f", diffValue);
        }
        // The numeric value is truncated, not rounded, to two decimals: 1.4305 becomes 1.43.
        float valuef = (((int) (diffValue * 100)) / 100f);
        String suffix = context.getString(stringId);
        return new FormattedSize(suffix, prefix, valuef);
    }

    //清理系统缓存
    public static void freeStorage(final Handler handler ) {

        PackageManager mPM;
        mPM = CustomApplication.getInstance().getPackageManager();

        // Calls freeStorageAndNotify by reflection and asks for Long.MAX_VALUE bytes. If finding
        // or invoking the method fails, the error is only printed and the handler gets no message.
        try {
            mPM.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class)
                    .invoke(mPM, Long.MAX_VALUE, new IPackageDataObserver.Stub() {

                @Override
                public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
                    // Posts code 4352 through the handler's message queue, so it is handled on the
                    // handler's thread.
                    if (handler != null) {
                        handler.obtainMessage(4352).sendToTarget();
                    }
                }
            });
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes children before their directory, because a non-empty directory cannot be deleted. It
     * returns false at the first child that fails, leaving later children in place. A null from
     * list() or any other exception also returns false.
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        try {
            if (fileOrDirectory.isDirectory()) {
                for (String child : fileOrDirectory.list()) {
                    File cur = new File(fileOrDirectory, child);
                    if (!deleteRecursively(cur)) return false;
                }
            }

            return fileOrDirectory.delete();
        } catch (Exception ignored) {
        }
        return false;
    }

    public static void deleteJunkFiles(ArrayList<JunkInfo> infos, final Handler handler) {
        // Delete results are ignored; message 4354 is always sent afterwards.
        for (JunkInfo junk : infos) {
            // Every entry needs a non-null path and packages list; a null throws out of the loop
            // before the message is sent.
            File file = new File(junk.path);
            if(file.exists()) {
                deleteRecursively(file);
            }
            // Entries merged by name keep every merged path in packages.
            for (String path : junk.packages) {
                deleteRecursively(new File(path));
            }
        }
        if (handler != null) {
            handler.obtainMessage(4354).sendToTarget();
        }
    }
}
