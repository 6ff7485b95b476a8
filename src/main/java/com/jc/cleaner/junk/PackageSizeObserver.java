/*
 * Receives the asynchronous package-size callback for one package and turns its cache bytes into a
 * junk entry for the JunkCleanManager that created it. When internal plus external cache is above
 * zero, each callback adds a JunkInfo of type 0 to the shared results list and reports it to the
 * cleaner. It then advances the cleaner's bytesScanned and scanIndex counters, and scanIndex is
 * advanced on the failure path as well.
 */
package com.jc.cleaner.junk;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import com.jc.cleaner.model.JunkInfo;
import com.jc.cleaner.utils.SystemInfoUtils;

import java.util.List;

public class PackageSizeObserver extends IPackageStatsObserver.Stub {
    private JunkCleanManager cleaner;
    private String cachePath;
    private List<JunkInfo> results;

    public PackageSizeObserver(JunkCleanManager cleaner, String cachePath, List<JunkInfo> results) {
        this.cleaner = cleaner;
        this.cachePath = cachePath;
        this.results = results;
    }

    @Override
    public void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException {
        try{
            String pkgName = stats.packageName;
            // Example: 4096 bytes of internal cache and 8192 bytes of external cache give a
            // 12,288-byte entry; a package with no cache adds 0 and creates no entry.
            long total = stats.cacheSize + stats.externalCacheSize;
            if(total > 0){
                JunkInfo junkInfo = new JunkInfo(0, pkgName);
                junkInfo.packageName = pkgName;
                // The label is looked up from the package name in the stats.
                String name = SystemInfoUtils.getAppLabel(pkgName);
                junkInfo.name = name;
                junkInfo.type = 0;
                junkInfo.size = total;
                results.add(junkInfo);
                cleaner.reportPath(junkInfo.packageName);
                cleaner.reportJunk(junkInfo);
            }
            cleaner.bytesScanned = cleaner.bytesScanned + total;
            cleaner.scanIndex = cleaner.scanIndex + 1;
        }catch (Exception e){
            e.printStackTrace();
            // Marks the scan as having a failed size lookup and still counts this callback, so
            // scanIndex advances once per callback either way.
            cleaner.sizeFailed = true;
            cleaner.scanIndex = cleaner.scanIndex + 1;
        }
    }
}
