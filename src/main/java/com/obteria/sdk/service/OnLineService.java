/*
 * Android service that passes online-reporting parameters from a start intent to OnLineManage.
 * Each start command reads the cycle, token, convId and report type from the intent extras and
 * calls postOnLine with them, while the other lifecycle callbacks only log. Binding is refused,
 * since onBind returns null. A private helper can move the service to the foreground with a
 * minimal-priority notification on its own channel.
 */
package com.obteria.sdk.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.OnLineManage;

public class OnLineService extends Service {

    private String notificationId = "3456wan_id";
    private String notificationName = "3456wan_name";

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d("onlineService:onBind-------");
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        LogUtils.d("onlineService:onRebind-------");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("onlineService:onCreate-------");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts a sticky service without redelivering
        // one; with no extras to read, it returns START_STICKY so the service stays eligible for
        // restart.
        if (intent == null) return START_STICKY;
		Bundle mBundle  = intent.getExtras();
		// Falls back to 100 when the extra is absent.
		long onlinePlusCycle = mBundle.getLong("onlinePlusCycle",100L);
		LogUtils.d("onlineService:onStartCommand-------" + onlinePlusCycle);
		OnLineManage.getInstance().postOnLine(onlinePlusCycle, mBundle.getString("token"), mBundle.getString("convId"), mBundle.getString("reportType"));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.d("onlineService:onUnbind-------");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("onlineService:onDestroy-------");
    }

    /**
     * Creates the notification channel on API 26 and later before startForeground, because on
     * those versions a notification posted to a missing channel is not shown; id 1 identifies the
     * foreground notification.
     */
    private void showNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //  Android8.0以上的通知适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(notificationId,
                    notificationName, NotificationManager.IMPORTANCE_HIGH);
            //  初始化NotificationChannel
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // 绑定通知栏
        startForeground( 1, getNotification());
    }

    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setPriority(Notification.PRIORITY_MIN)
                .setDefaults(Notification.DEFAULT_LIGHTS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(notificationId);
        }

        return builder.build();
    }
}
