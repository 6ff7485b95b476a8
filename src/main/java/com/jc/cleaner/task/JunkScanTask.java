/*
 * Scans external storage on a background thread for .apk, .log and .tmp/.temp files and sorts each
 * match into one of three accumulator JunkInfo objects, whose size is the sum of their children.
 * Each match is reported to the listener and posted on the default EventBus as a JunkCountHolder
 * of kind 1. After the walk, non-empty accumulators are copied into the JunkDataManager groups at
 * matching indices and collected into results. An end event of kind 2 is then posted, and the
 * listener receives results.
 */
package com.jc.cleaner.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.jc.cleaner.CustomApplication;
import com.jc.cleaner.callback.JunkScanListener;
import com.jc.cleaner.event.JunkCountHolder;
import com.jc.cleaner.model.JunkGroup;
import com.jc.cleaner.model.JunkInfo;
import com.jc.cleaner.utils.JunkDataManager;
import com.jc.cleaner.utils.SystemInfoUtils;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class JunkScanTask extends AsyncTask<Void, JunkInfo, Void> {

    /**
     * The root is depth 0, so files are examined in directories at depths 0 through 4, and
     * subdirectories found at depth 4 are not entered.
     */
    private final int maxDepth = 4;
    private JunkScanListener listener;
    private Context context;

    private ArrayList<JunkInfo> results = new ArrayList<>();
    private JunkInfo apkJunk;
    private JunkInfo logJunk;
    private JunkInfo tmpJunk;
    private JunkInfo otherJunk;

    private PackageManager packageManager;

    public JunkScanTask(Context context, JunkScanListener listener) {
        this.context = context;
        this.listener = listener;
        // These codes match the group indices and types used in doInBackground: 1 for apk, 2 for
        // temp, 3 for log.
        apkJunk = new JunkInfo(1);
        logJunk = new JunkInfo(3);
        tmpJunk = new JunkInfo(2);
        otherJunk = new JunkInfo(6);
        packageManager = CustomApplication.getInstance().getPackageManager();
    }

    // Recursively collects .apk, .log and temp files up to maxDepth levels below dir.
    private void scanDirectory(File dir, int depth) {
        if (dir == null || !dir.exists() || depth > maxDepth) {
            return;
        }

        Log.d("OverallScanTask", "travelPath: point1");

        // listFiles returns null for a path that cannot be listed, so such a directory is silently
        // skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            Log.d("OverallScanTask", "travelPath: point2:");
            return;
        }

        for (File file : files) {
            Log.d("OverallScanTask", "travelPath: point3");
            // Breaking exits only this level, but every enclosing loop checks isCancelled before
            // its next entry, so the whole walk unwinds.
            if (isCancelled()) {// The current task thread is canceled.
                break;
            }
            Log.d("OverallScanTask", "travelPath: point4");
            if (file.isFile()) {
                String fileName = file.getName();
                long length = file.length();
                Log.d("OverallScanTask", "travelPath: fileName:" + fileName);
                JunkInfo newItem = null;
                // Suffix tests are case-sensitive and checked in order, so "A.APK" is ignored and
                // each file lands in at most one category.
                if (fileName.endsWith(".apk")) {
                    newItem = new JunkInfo(1);
                    newItem.size = file.length();
                    newItem.name = fileName;
                    newItem.path = file.getAbsolutePath();
                    newItem.enabled = false;
                    newItem.hidden = true;
                    // If the archive cannot be parsed, this returns null and packageName stays
                    // unset; otherwise packageName is set to the app label, not the package name.
                    PackageInfo packageInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                    if (packageInfo != null) {
                        String packageName = packageInfo.applicationInfo.packageName;
                        String label = SystemInfoUtils.getAppLabel(packageName);
                        newItem.packageName = label;
                    }
                    newItem.buildId();
                    apkJunk.children.add(newItem);
                    apkJunk.size += newItem.size;
                } else if (fileName.endsWith(".log")) {
                    newItem = new JunkInfo(3);
                    newItem.size = file.length();
                    newItem.name = fileName;
                    newItem.path = file.getAbsolutePath();
                    newItem.enabled = false;
                    newItem.hidden = true;
                    newItem.buildId();
                    logJunk.children.add(newItem);
                    logJunk.size += newItem.size;
                } else if (fileName.endsWith(".tmp") || fileName.endsWith(".temp")) {
                    newItem = new JunkInfo(2);
                    newItem.size = file.length();
                    newItem.name = fileName;
                    newItem.path = file.getAbsolutePath();
                    newItem.enabled = false;
                    newItem.hidden = true;
                    newItem.buildId();
                    tmpJunk.children.add(newItem);
                    tmpJunk.size += newItem.size;
                }
                // This runs inside doInBackground, so the listener is called off the main thread.
                if (newItem != null && listener != null) {
                    listener.onJunkItemFound(newItem, 0);
                }
                if (newItem != null) {
                    EventBus.getDefault().post(new JunkCountHolder(newItem, 1));
                }

            } else if (depth < maxDepth) {
                scanDirectory(file, depth + 1);
            }
        }
    }


    private void resetResults() {
        // Sizes and children are zeroed so totals reflect only the current scan.
        results.clear();
        apkJunk.size = 0;
        apkJunk.children.clear();
        otherJunk.size = 0;
        otherJunk.children.clear();
        logJunk.size = 0;
        logJunk.children.clear();
        tmpJunk.size = 0;
        tmpJunk.children.clear();
    }

    @Override
    protected Void doInBackground(Void... params) {
        resetResults();

        File sdcard = Environment.getExternalStorageDirectory();

        if (sdcard != null) {
            scanDirectory(sdcard, 0);
        }

        ArrayList<JunkGroup> groups = JunkDataManager.getInstance(context).getGroups();

        if (apkJunk.size > 0) {
            int groupType = 1;
            // The group list is indexed by type, so it needs at least four entries. The group's
            // children are appended to, while its size is overwritten with this scan's total.
            JunkGroup group = groups.get(groupType);
            group.children.addAll(apkJunk.children);
            group.size = apkJunk.size;
            results.add(apkJunk);
        }
        if (logJunk.size > 0) {
            int groupType = 3;
            JunkGroup group = groups.get(groupType);
            group.children.addAll(logJunk.children);
            group.size = logJunk.size;
            results.add(logJunk);
        }
        if (tmpJunk.size > 0) {
            int groupType = 2;
            JunkGroup group = groups.get(groupType);
            group.children.addAll(tmpJunk.children);
            group.size = tmpJunk.size;
            results.add(tmpJunk);
        }
        // Counts are set to 1 for these types whether or not any files of that kind were found.
        for (JunkGroup group : groups) {
            int type = group.type;
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 6:
                    group.count = 1;
                    break;
                default:
                    break;
            }
        }
        // The null item with kind 2 marks the end of the scan and is posted before onScanFinished.
        // For example, if only two logs of 100 and 200 bytes were found, results holds just
        // logJunk with size 300.
        EventBus.getDefault().post(new JunkCountHolder(null, 2));
        if (listener != null) {
            listener.onScanFinished(results);
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        Log.d("OverallScanTask", "onCancelled: ");
        super.onCancelled();
    }
}
