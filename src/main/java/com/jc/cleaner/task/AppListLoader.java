package com.jc.cleaner.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.jc.cleaner.model.JunkPackageInfo;
import com.jc.cleaner.receiver.PackageReceiver;
import com.jc.cleaner.utils.SystemInfoUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads the user's apps and sorts them by sortOrder. The package receiver lives from the first
 * start until reset.
 */
public class AppListLoader extends AsyncTaskLoader<List<JunkPackageInfo>> {
    private List<JunkPackageInfo> apps;
    private PackageReceiver receiver;
    private int sortOrder;

    public AppListLoader(Context context, int sortOrder) {
        super(context);
        this.sortOrder = sortOrder;
    }

    @Override
    public List<JunkPackageInfo> loadInBackground() {
        apps = SystemInfoUtils.getUserApps(getContext());
        Collections.sort(apps, new Comparator<JunkPackageInfo>() {
            @Override
            public int compare(JunkPackageInfo o1, JunkPackageInfo o2) {
                return compareBySortOrder(o1, o2);
            }

            public int compareBySortOrder(JunkPackageInfo o1, JunkPackageInfo o2) {
                int code = 0;
                // getUserApps keeps the last-modified time in size, the label in path and the APK
                // bytes in extraSize. sortOrder 1 puts the newest first, 2 sorts by label
                // ascending, and any other value puts the largest first; equal keys compare as 0.
                switch (sortOrder) {
                    case 1:
                        if (o2.size < o1.size) {
                            code = -1;
                        } else if (o2.size > o1.size) {
                            code = 1;
                        }
                        break;
                    case 2:
                        // A null label on either item throws here and aborts the whole sort.
                        code =  o1.path.compareTo(o2.path);
                        break;
                    default:
                        if (o2.extraSize < o1.extraSize) {
                            code = -1;
                        } else if (o2.extraSize > o1.extraSize) {
                            code = 1;
                        }
                        break;
                }
                return code;
            }
        });
        return apps;
    }

    @Override
    public void deliverResult(List<JunkPackageInfo> data) {
        Log.d("AppListLoader", "deliverResult: ");
        // Cached even while stopped, so the next onStartLoading can hand it back without
        // reloading.
        apps = data;

        if (isStarted()) {
            // Results are only delivered while the Loader is started
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        Log.d("AppListLoader", "onStartLoading: ");
        if (apps != null) {
            // Deliver any previously loaded data immediately
            deliverResult(apps);
        }

        // Begin monitoring the underlying data source
        if (receiver == null) {
            // Created once and kept across stop and start; only onReset unregisters it and clears
            // the field.
            receiver =  new PackageReceiver(this);
        }

        // A load starts only on a recorded content change or when nothing has been loaded yet;
        // otherwise the cached list stands.
        if (takeContentChanged() || apps == null) {
            // When the observer detects a change, it should call
            // onContentChanged()
            // on the Loader, which will cause the next call to takeContentChanged()
            // to return true. If this is ever the case (or if the current data is
            // null), we force a new load.
            forceLoad();
        }
        super.onStartLoading();
    }

    @Override
    protected void onStopLoading() {
        // The Loader has been stopped so we should cancel any current
        // load
        cancelLoad();
        // Note that we leave the receiver as is, so that changes are
        // still monitored while the Loader is stopped.
    }

    @Override
    public void onCanceled(List<JunkPackageInfo> data) {
        super.onCanceled(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with 'apps'
        // if needed.
        if (apps != null) {
            apps = null;
        }

        // The Loader is being reset, so we should stop monitoring for changes
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
