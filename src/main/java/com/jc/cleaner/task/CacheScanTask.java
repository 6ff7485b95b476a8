/*
 * Collects per-app cache sizes through the package manager's asynchronous size query.
 * doInBackground sends one query per installed package, and a shared observer handles each reply
 * on another thread: it counts replies, records apps with cache and posts progress. A latch lets
 * the task wait up to fifteen seconds for the replies. The results are then merged into the shared
 * JunkDataManager group and the end is posted, after which further replies are dropped.
 */
package com.jc.cleaner.task;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Build;

import com.jc.cleaner.callback.JunkScanListener;
import com.jc.cleaner.event.JunkEntry;
import com.jc.cleaner.model.JunkGroup;
import com.jc.cleaner.model.JunkInfo;
import com.jc.cleaner.utils.JunkDataManager;
import com.jc.cleaner.utils.SystemInfoUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks the package manager for the cache size of every installed package and fills the app cache
 * group (type 0) of JunkDataManager. Each app with cache is posted as a sticky JunkEntry with the
 * progress in percent (count 1); the end is a JunkEntry with no item (count 2).
 */
public class CacheScanTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private JunkScanListener listener;
    /**
     * The observer callbacks and the closing block both synchronize on this list, and that lock
     * also guards totalSize.
     */
    private ArrayList<JunkInfo> results = new ArrayList<>();
    private long totalSize;

    public CacheScanTask(Context context, JunkScanListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        final int total = packages.size();
        // One count per package; with zero packages the latch starts open and the await returns at
        // once.
        final CountDownLatch latch = new CountDownLatch(total);
        // Single-element arrays let the anonymous observer update these from its callbacks.
        final int[] done = {0};
        final boolean[] closed = {false};
        IPackageStatsObserver.Stub observer = new IPackageStatsObserver.Stub() {
            @Override
            public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                synchronized (results) {
                    if (closed[0]) {
                        return;
                    }
                    // done counts every reply, failed and empty ones too, so the percent follows
                    // replies received. Example: with 40 packages, the 10th reply posts 10 * 100 /
                    // 40 = 25.
                    done[0]++;
                    long size = stats.cacheSize + stats.externalCacheSize;
                    // Only successful queries with some internal or external cache become entries.
                    if (succeeded && size > 0) {
                        JunkInfo info = new JunkInfo(0, stats.packageName);
                        info.name = SystemInfoUtils.getAppLabel(stats.packageName);
                        info.size = size;
                        results.add(info);
                        totalSize += size;
                        if (listener != null) {
                            listener.onJunkItemFound(info, 0);
                        }
                        EventBus.getDefault().postSticky(new JunkEntry(info, done[0] * 100 / total, 1));
                    }
                }
                latch.countDown();
            }
        };
        try {
            // hidden PackageManager API, called by reflection; uid / 100000 is the user id
            Method method;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                method = packageManager.getClass().getMethod("getPackageSizeInfoAsUser", String.class, Integer.TYPE, IPackageStatsObserver.class);
            } else {
                method = packageManager.getClass().getMethod("getPackageSizeInfo", String.class, Integer.TYPE, IPackageStatsObserver.class);
            }
            for (PackageInfo packageInfo : packages) {
                // Cancelling stops sending queries; packages that were never queried never reply,
                // so the await then runs until its timeout.
                if (isCancelled()) {
                    break;
                }
                method.invoke(packageManager, packageInfo.packageName, android.os.Process.myUid() / 100000, observer);
            }
            // Reaching the timeout is not an error; the task goes on with the replies received so
            // far.
            latch.await(15, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Setting closed under the same lock means no reply can add to results after they are
        // handed to the group and the listener.
        synchronized (results) {
            // Children are appended to the group's current list while its size is replaced by this
            // scan's total.
            JunkGroup group = JunkDataManager.getInstance(context).getGroupMap().get(0);
            group.children.addAll(results);
            group.size = totalSize;
            closed[0] = true;
        }
        EventBus.getDefault().postSticky(new JunkEntry((JunkInfo) null, 100, 2));
        if (listener != null) {
            listener.onScanFinished(results);
        }
        return null;
    }
}
