/*
 * Shows a file's modification time and opens files in other apps through an ACTION_VIEW intent.
 * openFileByCategory sets a fixed MIME type for image, video and audio and launches at once. For
 * any other category it falls back to openFile, which asks the user in a dialog whether to open
 * the file as text, image, video, audio or any type. Both paths stop quietly when the file does
 * not exist, and show a toast when no app can take the intent.
 */
package com.jc.cleaner.filemanager.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.jc.booster.cleaner.R;
import com.jc.cleaner.filemanager.data.FileItem;
import com.jc.cleaner.filemanager.filecategory.FileCategories;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * 文件操作相关的工具类
 */
public class FileUtils {

    /**
     * 获取文件的修改时间，文件不存在时返回空字符串
     */
    public static String getModifiedTime(String path) {
        File f = new File(path);

        if (!f.exists()) {
            Log.d("Futils", "file not exist");
            return "";
        }

        return FileUtils.formatDate(f.lastModified());
    }

    /**
     * 将时间戳格式化为指定的格式
     */
    public static String formatDate(long time) {
        // KK is the hour from 0 to 11, so half past noon prints as 00:30 PM; month names come from
        // the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy | KK:mm a");
        // SimpleDateFormat.format(Object) accepts the Long here as epoch milliseconds.
        return dateFormat.format(time).toString();
    }


    /**
     * Shows an "open as" list and fires the intent only from its selection callback, so nothing
     * opens until the user picks a type.
     */
    public static void openFile(final FileItem file, final Context context) {
        File f = new File(file.path);

        if (!f.exists()) {
            Log.d("Futils", "file not exist");
            return;
        }

        // The URI uses the file scheme and is built once, then shared by every choice in the
        // callback.
        final Uri uri = Uri.fromFile(f);

        MaterialDialog.Builder mMaterialDialogs = new MaterialDialog.Builder(context);
        // The order of these labels must match the switch cases below; index 0 is text and index 4
        // is any type.
        final String[] array = new String[]{
                context.getResources().getString(R.string.text),
                context.getResources().getString(R.string.file_manager_image),
                context.getResources().getString(R.string.video),
                context.getResources().getString(R.string.audio),
                context.getResources().getString(R.string.other)
        };
        mMaterialDialogs.title(context.getResources().getString(R.string.openas)).theme(Theme.LIGHT).items(array).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog materialDialog, View view, int which, CharSequence text) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Lets the receiving app read the URI it is handed.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                switch (which) {
                    case 0:
                        intent.setDataAndType(uri, "text/*");
                        break;
                    case 1:
                        intent.setDataAndType(uri, "image/*");
                        break;
                    case 2:
                        intent.setDataAndType(uri, "video/*");
                        break;
                    case 3:
                        intent.setDataAndType(uri, "audio/*");
                        break;
                    case 4:
                        intent.setDataAndType(uri, "*/*");
                        break;
                }

                try {
                    // With no app able to handle the type, startActivity throws; the catch turns
                    // that into a toast.
                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, R.string.noappfound, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        // Any exception from building or showing the dialog is only printed, so the caller gets no
        // signal.
        try {
            mMaterialDialogs.build().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens directly only for IMAGE, VIDEO and AUDIO; other categories go through the dialog in
     * openFile.
     */
    public static void openFileByCategory(FileCategories.FileCategoryType fileCategory, FileItem file, Context context){
        File f = new File(file.path);

        if (!f.exists()) {
            Log.d("Futils", "file not exist");
            return;
        }

        final Uri uri = Uri.fromFile(f);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Cleared by the default case, which routes the file to the dialog.
        boolean openByType = true;
        switch (fileCategory){
            case IMAGE:
                intent.setDataAndType(uri,"image/*");
                break;
            case VIDEO:
                intent.setDataAndType(uri,"video/*");
                break;
            case AUDIO:
                intent.setDataAndType(uri,"audio/*");
                break;
            default:
                openByType = false;
                break;
        }
        if(openByType) {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, R.string.noappfound, Toast.LENGTH_SHORT)
                        .show();
            }
        } else{
            // openFile checks the file again and builds its own URI and intent.
            openFile(file,context);
        }
    }
}
