package com.jc.cleaner.service.daemon;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DaemonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(0xFFFF, new Notification());//通知为空
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    // Puts the given service in the foreground and starts DaemonService with the same notification id.
    public static void startDaemon(Service service) {
        service.startForeground(0xFFFF, new Notification());//通知为空
        service.startService(new Intent(service, DaemonService.class));
    }
}
