/*
 * Runs as a foreground service that, while alive, listens for the download manager's completion
 * broadcast through a NetworkReceiver. onCreate first puts the service in the foreground with a
 * notification, then registers the receiver; onDestroy unregisters it. onBind returns null, so the
 * service can only be started, not bound.
 */
package videostatus.Oldvideostatus.utils;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import videostatus.Oldvideostatus.NetworkReceiver;

public class DownloadService extends Service
{

    NetworkReceiver networkReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // API 26 and up post through a notification channel. Lower levels use an empty
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startOreoForeground();
        } else {
            // Notification id 1 here and 2 on newer levels; startForeground needs a nonzero id.
            startForeground(1, new Notification());
        }
        networkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(networkReceiver, filter);
    }


    @RequiresApi(Build.VERSION_CODES.O)
    private void startOreoForeground() {
        String channelId = "lockscreen";
        String channelName = "Background Service";
        // IMPORTANCE_NONE keeps notifications in this channel from being shown or making sound;
        // the channel must exist before a notification built against its id is posted.
        NotificationChannel chan = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        assert manager != null;
        manager.createNotificationChannel(chan);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        Notification notification = notificationBuilder.setOngoing(true)
                .setContentTitle("App is running in background")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .build();
        startForeground(2, notification);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered in onCreate; unregistering it here stops it from outliving
        // the service.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }
}
