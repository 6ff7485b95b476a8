package com.jc.cleaner.boost;

import android.content.Context;
import android.os.AsyncTask;

import com.jc.cleaner.utils.memory.AppProcessInfo;
import com.jc.cleaner.utils.memory.MemoryUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Kills the background processes of the given apps off the main thread. The list is copied, so
 * the caller may clear its own list at once.
 */
public class KillProcessTask extends AsyncTask<Void, Void, Void> {
    private final List<AppProcessInfo> apps;
    private final Context context;

    public KillProcessTask(List<AppProcessInfo> apps, Context context) {
        this.apps = apps == null ? new ArrayList<AppProcessInfo>() : new ArrayList<>(apps);
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for (AppProcessInfo info : apps) {
            MemoryUtils.killBackgroundProcess(info.packageName, context);
        }
        return null;
    }
}
