/*
 * Bound and started service that scans running processes in the background and keeps the latest
 * result for its clients. startScan launches a ScanTask on its own executor. The task streams
 * progress and found processes to the current ScanListener, stores the final list in runningApps
 * and marks the scan completed. Clients bind through BoostBinder, attach a listener, read copies
 * of the result and may call killRunningApps once per completed scan. The scanning, scanCompleted
 * and running flags decide whether a new scan may start and whether the service counts as idle.
 */
package com.jc.cleaner.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.jc.cleaner.boost.KillProcessTask;
import com.jc.cleaner.ui.activity.BoostScanActivity;
import com.jc.cleaner.utils.memory.AppProcessInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * 内存加速/应用扫描服务
 * 管理独立的扫描任务，扫描状态和结果保存在Service中。
 */
public class BoostService extends Service {

  public interface ScanListener {
    void onProgress(int index);

    /**
     * @param item each discovered process
     */
    void onProcessFound(AppProcessInfo item);

    void onScanFinished(List<AppProcessInfo> result);
  }

  private List<AppProcessInfo> runningApps;
  private ScanListener scanListener;
  private boolean scanning = false;
  private boolean scanCompleted = false;
  private Object lock = new Object();
  private ScanTask scanTask;
  private BoostBinder binder = new BoostBinder();

  public BoostService() {
  }

  public IBinder onBind(Intent intent) {
    return binder;
  }

  public void onCreate() {
    super.onCreate();
    Log.d("BoostService", "onCreate: ------------>");
  }

  public int onStartCommand(Intent intent, int flags, int startId) {
    Log.d("BoostService", "onStartCommand: -------->");
    startScan();
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * True only when the attached listener is a BoostScanActivity, not just any listener.
   */
  public boolean isScanUiAttached(){
    return (scanListener!=null&&scanListener instanceof BoostScanActivity);
  }

  public boolean getScanning() {
    return scanning;
  }

  public void setScanning(boolean value) {
    synchronized (lock) {
      scanning = value;
    }
  }

  public void setScanListener(ScanListener scanListener) {
    this.scanListener = scanListener;
  }

  /**
   * Returns a copy, so callers keep their list even when a later scan clears runningApps.
   */
  public List<AppProcessInfo> getRunningApps() {
    List<AppProcessInfo> list = new ArrayList<>();
    if (runningApps != null) {
      list.addAll(runningApps);
    }
    Log.d("BoostService", "getScanningInfo: -------->" + list.size());
    return list;
  }

  public boolean hasScanResult() {
    return (scanCompleted && runningApps != null);
  }

  public void startScan() {
    Log.d("BoostService", "startScan: " + getScanning());
    // A new scan starts only when no task exists or the previous one has finished or been
    // cancelled; calls made during a running scan are ignored.
    if (scanTask ==null||(scanTask!=null&&!scanTask.running)) {
      setScanning(true);
      scanCompleted = false;
      scanTask = new ScanTask();
      // Each scan gets its own five-thread executor, shut down once the scan has been handed to it.
      ScheduledThreadPoolExecutor scanExecutor = new ScheduledThreadPoolExecutor(5);
      scanTask.executeOnExecutor(scanExecutor);
      scanExecutor.shutdown();
    }
  }

  public void killRunningApps() {
    // Guarded by scanCompleted, which is reset here, so a second call does nothing until another
    // scan completes; the list is cleared right after it is handed to the kill task.
    if (scanCompleted){
      scanCompleted = false;
      new KillProcessTask(runningApps, getApplicationContext()).execute(new Void[0]);
      runningApps.clear();
    }
  }

  public boolean isIdle() {
    // Idle means not scanning and either no completed result or an empty one, for example after
    // killRunningApps has cleared the list.
    return ((!hasScanResult() || runningApps.size() == 0) && !getScanning());
  }

  @Override
  public void onDestroy() {
    Log.d("BoostService", "onDestroy: ");
    super.onDestroy();
    // The task reference is dropped but the task is not cancelled; its later callbacks find a null
    // listener and skip it.
    scanListener = null;
    scanTask = null;
    if (runningApps != null) {
      runningApps.clear();
    }
  }


  class ScanTask extends AsyncTask<Void, Void, Boolean> {
    private List<AppProcessInfo> foundProcesses = new ArrayList();
    private boolean running = false;

    /**
     * AsyncTask calls this overload on cancellation, and its super call also reaches the
     * no-argument onCancelled.
     */
    protected void onCancelled(Boolean result) {
      super.onCancelled(result);
      setScanning(false);
      running = false;
    }

    protected Boolean doInBackground(Void... params) {
      Log.d("BoostService", "doInBackground: scanning ");
      try {
        // The callbacks below run on the worker thread, so onProcessFound and onProgress reach the
        // ScanListener off the main thread.
        if (!isCancelled())
          runningApps = com.jc.cleaner.utils.memory.MemoryUtils.getRunningProcessList(getApplicationContext(), new com.jc.cleaner.utils.memory.MemoryUtils.ProcessScanListener() {
            @Override
            public void onProcessFound(AppProcessInfo item) {
              foundProcesses.add(item);
              if (scanListener != null)
                scanListener.onProcessFound(item);
            }

            @Override
            public void onProcessCount(int index) {
              if (scanListener != null)
                scanListener.onProgress(index);
            }

          });
        else return false;
        // If the returned list is empty but the callback saw processes, a copy of the found ones
        // is used; for example, 0 returned and 12 found gives 12.
        if (runningApps.size() == 0 && foundProcesses.size() != 0) {
          runningApps = new ArrayList<>(foundProcesses);
        }
        Log.d("BoostService", "doInBackground: " + runningApps.size() + foundProcesses.size());
        return true;
      } catch (Exception eeee) {
        return true;
      }

    }

    @Override
    protected void onCancelled() {
      super.onCancelled();
      running = false;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      Log.d("BoostService", "onPreExecute: start scan");

      if (foundProcesses != null) {
        foundProcesses.clear();
      }

      running = true;

      // Clearing the old result at the start means getRunningApps returns an empty list until
      // doInBackground assigns the new one.
      if (runningApps != null) {
        Log.d("BoostService", "onPreExecute: clean runningApps");
        runningApps.clear();
      }

    }

    @Override
    protected void onPostExecute(Boolean result) {
      Log.d("BoostService", "onPostExecute: scan memory");
      if (scanListener != null) {
        List<AppProcessInfo> list = new ArrayList<>();
        if (runningApps != null)
          list.addAll(runningApps);
        scanListener.onScanFinished(list);
      }
      setScanning(false);
      running = false;
      // scanCompleted is set only here, after the listener has its copy, and it enables
      // hasScanResult and killRunningApps.
      scanCompleted = true;
      super.onPostExecute(result);
    }

  }

  public class BoostBinder extends Binder {

    public BoostService getService() {
      return BoostService.this;
    }
  }
}
