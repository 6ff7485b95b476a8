package com.jc.cleaner.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jc.cleaner.task.AppListLoader;

/**
 * Registers itself on creation and tells the loader that its content changed whenever a package
 * is installed, removed or changed. The loader unregisters it on reset.
 */
public class PackageReceiver extends BroadcastReceiver {
    private final AppListLoader loader;

    public PackageReceiver(AppListLoader loader) {
        this.loader = loader;
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        loader.getContext().registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        loader.onContentChanged();
    }
}
