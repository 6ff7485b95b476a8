/*
 * Bound and started service that runs cache and junk scans and cleans selected junk categories.
 * Scans run as CacheScanTask and JunkScanTask on fresh cached thread pools and report through the
 * single CleanerCallback set by the client. Cleaning runs on a CleanThread that reads groups from
 * the JunkDataManager singleton, resets them, then deletes checked files and frees caches through
 * StorageUtils. The scanRunning flag and a saved scan time in PreferenceHelper decide whether
 * startScan runs a new scan.
 */
package com.jc.cleaner.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.jc.cleaner.callback.JunkScanListener;
import com.jc.cleaner.event.JunkEntry;
import com.jc.cleaner.model.JunkGroup;
import com.jc.cleaner.model.JunkInfo;
import com.jc.cleaner.utils.JunkDataManager;
import com.jc.cleaner.utils.PreferenceHelper;
import com.jc.cleaner.utils.StorageUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;

public class CleanerService extends Service {

  private boolean cleanupRunning = false;
  private long lastCleanTime = 0;
  private CleanerBinder binder = new CleanerBinder();
  private Method getPackageSizeMethod, freeStorageMethod;
  private boolean scanRunning = false;
  private boolean pendingCleanup = false;
  private boolean pendingScan = false;
  private CleanerCallback callback;

  public CleanerService() {
  }

  public void onDestroy() {
    super.onDestroy();
    Log.d("CleanerService", "onDestroy: ");
  }

  public IBinder onBind(Intent intent) {
    return binder;
  }

  public void onCreate() {
    try {
      Log.d("CleanerService", "onCreate: ");
      // Hidden PackageManager methods are looked up reflectively; if either is missing, the
      // exception is only printed and that field stays null.
      getPackageSizeMethod = getPackageManager().getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
      freeStorageMethod = getPackageManager().getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
  }

  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);
  }

  public int onStartCommand(Intent intent, int flags, int startId) {
    Log.d("CleanerService", "onStartCommand: CleanerService");
    startScan();
    // START_NOT_STICKY: the service is not recreated after its process is killed until it is started
    // again.
    return START_NOT_STICKY;
  }

  /**
   * Runs a cache scan and a junk scan together; junk results reach the callback as onJunkCleaned
   * and onCleanComplete, not as scan events.
   */
  public void cleanAll() {
    startScan();
    startJunkScan((JunkScanListener) null);
  }

  /**
   * Marks cleanup as running and uses the default category set; the flag is cleared when the
   * thread finishes.
   */
  public void cleanDefaultCategories() {
    cleanupRunning = true;
    cleanCategories(null);
  }

  public void cleanCategories(ArrayList<Integer> categories) {
    new CleanThread(JunkDataManager.getInstance(this), categories).start();
  }

  public void startScan() {
    // A scan starts when none is running or when PreferenceHelper reports one is due, so a due
    // time can start a second scan beside a running one.
    if (!scanRunning || PreferenceHelper.isSystemCacheScanDue(this)) {
      // The time is recorded before the scan starts, which resets the due check at once.
      PreferenceHelper.setLastSystemCacheScanTime(CleanerService.this, System.currentTimeMillis());
      scanRunning = true;
      new com.jc.cleaner.task.CacheScanTask(getApplicationContext(), new JunkScanListener() {
        @Override
        public void onJunkItemFound(JunkInfo item, int result) {
          if (callback != null)
            callback.onJunkFound(item, result);
        }

        @Override
        public void onScanFinished(ArrayList<JunkInfo> list) {
          scanRunning = false;
          if (callback != null)
            callback.onScanComplete();
        }
      }).executeOnExecutor(Executors.newCachedThreadPool());
    } else {
      // Instead of scanning, a sticky JunkEntry with no item is posted to the default EventBus, so
      // subscribers that register later still receive it.
      org.greenrobot.eventbus.EventBus.getDefault().postSticky(new JunkEntry((JunkInfo) null, 100, 2));
    }
  }

  public void startJunkScan(JunkScanListener scanListener) {
    // Each call creates a new thread pool and a new task, so overlapping calls run at the same
    // time.
    new com.jc.cleaner.task.JunkScanTask(getApplicationContext(), new JunkScanListener() {
      @Override
      public void onJunkItemFound(JunkInfo item, int result) {
        if (callback != null)
          callback.onJunkCleaned(item, result);
      }

      @Override
      public void onScanFinished(ArrayList<JunkInfo> list) {
        if (callback != null)
          callback.onCleanComplete();
      }
    }).executeOnExecutor(Executors.newCachedThreadPool());
  }

  public void setCallback(CleanerCallback callback) {
    this.callback = callback;
  }

  public class CleanerBinder extends Binder {
    public CleanerBinder() {
    }

    public CleanerService getService() {
      return CleanerService.this;
    }
  }

  public interface CleanerCallback {
    void onJunkFound(JunkInfo item, int result);

    void onJunkCleaned(JunkInfo item, int result);

    void onScanComplete();

    void onCleanComplete();
  }

  class CleanThread extends Thread {
    private JunkDataManager junkManager;
    private Set selectedCategories = new HashSet();

    public CleanThread(JunkDataManager junkManager, ArrayList<Integer> categories) {
      this.junkManager = junkManager;
      // A null or empty category list falls back to the default set 0, 4, 1, 3, 2 and 7; type 6 is
      // cleaned only when it is requested explicitly.
      if (categories != null && categories.size() > 0) {
        selectedCategories.addAll(categories);
      } else {
        selectedCategories.add(0);
        selectedCategories.add(4);
        selectedCategories.add(1);
        selectedCategories.add(3);
        selectedCategories.add(2);
        selectedCategories.add(7);
      }
    }

    public void run() {
      if (junkManager == null)
        return;
      ArrayList<JunkGroup> groups = junkManager.getGroups();
      ArrayList<JunkInfo> cleanList = new ArrayList<>();
      ArrayList<JunkInfo> freeList = new ArrayList<>();
      if (groups != null && groups.size() > 0) {
        for (JunkGroup group : groups) {
          // Groups of type 0 contribute all their children to the cache list, while the other
          // handled types contribute only checked children; a type with no case, such as 5, is
          // skipped.
          if (!selectedCategories.contains(group.type)) continue;
          switch (group.type) {
            case 0:
              if (group.children == null || group.children.size() <= 0) continue;
              freeList.addAll(group.children);
              break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
              if (group.children == null || group.children.size() <= 0) continue;
              for (JunkInfo item : group.children) {
                if (item.checked) {
                  cleanList.add(item);
                }
              }
              break;
          }
        }

        // Groups are reset before deletion starts, after their items have been collected into the
        // local lists.
        junkManager.resetGroups();
        if (cleanList.size() > 0) {
          deleteFiles(cleanList);
        }
        if (freeList.size() > 0) {
          trimCaches(freeList);
        }
      }

      // This is reached whether or not any group matched, so cleanupRunning is cleared even when
      // nothing was cleaned.
      cleanupRunning = false;
    }

    /**
     * The list only decides whether this runs; the free call itself takes no items and a null
     * handler.
     */
    private void trimCaches(ArrayList<JunkInfo> freeList) {
      StorageUtils.freeStorage((Handler) null);
    }

    private void deleteFiles(ArrayList<JunkInfo> list) {
      StorageUtils.deleteJunkFiles(list, null);
    }
  }

}
