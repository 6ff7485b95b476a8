/*
 * Takes a one-time StatFs snapshot of the system root volume and, when it is mounted, of primary
 * external storage, and reports sizes combined across both. The constructor reads the values and
 * nothing refreshes them, so current figures need a new instance.
 */
package com.jc.cleaner.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageInfo {

	private long externalBlockSize;
	private long externalBlockCount;
	private long externalAvailableBlocks;

	private long rootBlockSize;
	private long rootBlockCount;
	private long rootAvailableBlocks;

	public StorageInfo() {
		initRootStorage();
		initExternalStorage();
	}

	public long getTotalSize() {
		// Block size times block count on each volume, summed: 1000 blocks of 4096 bytes on root
		// plus an unmounted card gives 4096000.
		return rootBlockSize * rootBlockCount + externalBlockSize * externalBlockCount;
	}

	public long getAvailableSize() {
		// Multiplies each volume's block size by its block count minus its available blocks, then
		// adds the two results.
		return rootBlockSize * (rootBlockCount - rootAvailableBlocks) + externalBlockSize
				* (externalBlockCount - externalAvailableBlocks);
	}

	private void initExternalStorage() {
		String sdState = Environment.getExternalStorageState();
		// When storage is not mounted, the external fields keep their default 0 and add nothing to
		// either sum.
		if (Environment.MEDIA_MOUNTED.equals(sdState)) {
			File mFile = Environment.getExternalStorageDirectory();
			StatFs sdStat = new StatFs(mFile.getPath());
			// The long getters exist from API 18; older releases use the int getters, widened to
			// long.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
				externalBlockSize = sdStat.getBlockSizeLong();
				externalBlockCount = sdStat.getBlockCountLong();
				externalAvailableBlocks = sdStat.getAvailableBlocksLong();
			}else{
				externalBlockSize = sdStat.getBlockSize();
				externalBlockCount = sdStat.getBlockCount();
				externalAvailableBlocks = sdStat.getAvailableBlocks();
			}
		}
	}

	private void initRootStorage() {
		File file = Environment.getRootDirectory();
		StatFs statFs = new StatFs(file.getPath());
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
			rootBlockSize = statFs.getBlockSizeLong();
			rootBlockCount = statFs.getBlockCountLong();
			rootAvailableBlocks = statFs.getAvailableBlocksLong();
		}else{
			rootBlockSize = statFs.getBlockSize();
			rootBlockCount = statFs.getBlockCount();
			rootAvailableBlocks = statFs.getAvailableBlocks();
		}
	}
}
