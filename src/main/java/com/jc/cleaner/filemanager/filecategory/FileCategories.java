/*
 * Builds the fixed list of five storage-category rows for the file manager screen, and updates one
 * row in place when its scan result arrives. createCategories sets the row order (images, apps,
 * audio, video, big files) with zero counts and sizes. The adapter keeps that list. updateItem
 * finds a row by its kind, fills in the result and returns the row's position so the adapter can
 * refresh only that row.
 */
package com.jc.cleaner.filemanager.filecategory;

import android.content.Context;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.filemanager.data.FileCategoryInfo;

import java.util.ArrayList;
import java.util.List;

public class FileCategories {
    public enum FileCategoryType {
        IMAGE,
        AUDIO,
        VIDEO,
        BIGFILE,
        APK,
    }

    /**
     * Returns a new mutable list on each call. Its order is the on-screen order and so decides the
     * index updateItem later returns; for example, a VIDEO result maps to position 3.
     */
    public static List<FileCategoryInfo> createCategories(Context context) {
        List<FileCategoryInfo> categories = new ArrayList<>();
        FileCategoryInfo pics = new FileCategoryInfo(context.getResources().getString(R.string.file_manager_image),
                R.drawable.storage_category_pics,
                0,
                0,
                R.string.file_manager_pics_tips,
                R.string.file_manager_image_nick,
                FileCategoryType.IMAGE);
        FileCategoryInfo apps = new FileCategoryInfo(context.getResources().getString(R.string.file_manager_apps),
                R.drawable.storage_category_apps,
                0,
                0,
                R.string.file_manager_apps_tips,
                R.string.file_manager_apps,
                FileCategoryType.APK);
        FileCategoryInfo audios = new FileCategoryInfo(context.getResources().getString(R.string.file_manager_audio),
                R.drawable.storage_category_musics,
                0,
                0,
                R.string.file_manager_audios_tips,
                R.string.file_manager_audio_nick,
                FileCategoryType.AUDIO);
        FileCategoryInfo videos = new FileCategoryInfo(context.getResources().getString(R.string.file_manager_video),
                R.drawable.storage_category_videos,
                0,
                0,
                R.string.file_manager_videos_tips,
                R.string.file_manager_video_nick,
                FileCategoryType.VIDEO);
        FileCategoryInfo docs = new FileCategoryInfo(context.getResources().getString(R.string.file_manager_big_files),
                R.drawable.storage_category_big_files,
                0,
                0,
                R.string.file_manager_bigfiles_tips,
                R.string.file_manager_big_files_nick,
                FileCategoryType.BIGFILE);

        categories.add(pics);
        categories.add(apps);
        categories.add(audios);
        categories.add(videos);
        categories.add(docs);
        return categories;
    }

    /**
     * Linear scan that stops at the first row whose kind matches. Marking the row checked lets the
     * adapter replace the loading state with figures. The count goes into iconResId, which the
     * adapter prints as the count text. Returns -1 when items is null or empty, or holds no row of
     * that kind.
     */
    public static int updateItem(List<FileCategoryInfo> items, FileCategoryType kind, int counts, long total) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                FileCategoryInfo fci = items.get(i);
                if (fci.kind == kind) {
                    fci.checked = true;
                    fci.iconResId = counts;
                    fci.totalSize = total;
                    return i;
                }
            }
        }
        return -1;
    }
}
