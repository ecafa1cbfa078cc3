/*
 * Handles FCM data messages. It reads pushPriority and coinsCount from the data map and records a
 * positive coin count with Constant.SetGiftSize. Only while the app is not in the foreground does
 * it show the "pushInfo" text as a notification. Priority 2 always notifies, and any other
 * priority notifies at most once per day, using the time kept by Constant.GetPushTime and
 * SetPushTime. The notification is built on the calling thread, and channel creation and posting
 * are handed to the main looper.
 */
package com.garbevan.riddleseng;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private LocalBroadcastManager broadcaster;

    @Override
    public void onCreate() {
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onNewToken(String s) {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        // A missing or non-numeric "pushPriority" or "coinsCount" counts as 0.
        int pushPriority = 0;
        int coinsCount = 0;
        try {
            pushPriority = Integer.valueOf(data.get("pushPriority"));
        } catch (NumberFormatException ignored) {
        }
        try {
            coinsCount = Integer.valueOf(data.get("coinsCount"));
        } catch (NumberFormatException ignored) {
        }
        // Zero or negative counts leave the stored gift size unchanged.
        if(coinsCount > 0) {
            Constant.SetGiftSize(getApplicationContext(), coinsCount);
        }
        // In the foreground no notification is shown, but coins were already recorded above.
        if(!isAppOnForeground(getApplicationContext())) {
            // Priority 2 skips the daily limit and does not update the stored push time, so it
            // does not delay the next limited notification.
            if(pushPriority == 2){
                // A message without "pushInfo" gives the notification null text.
                sendNotification(remoteMessage.getData().get("pushInfo"));
            }
            else {
                long lastPush = Constant.GetPushTime(getApplicationContext());
                long now = System.currentTimeMillis();
                // 60*1000*60*24 = 86,400,000 ms, one day, and the test is strictly greater. For
                // example, after a push at time t, a message at t+23h is dropped and one at t+25h
                // is shown. The stored time changes only when a notification is shown.
                if((now - lastPush) > 60 * 1000 * 60 * 24) {
                    sendNotification(remoteMessage.getData().get("pushInfo"));
                    Constant.SetPushTime(getApplicationContext(), System.currentTimeMillis());
                }
            }
        }

    }

    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list is treated as background, so a notification may still be shown.
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (final ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only a foreground process whose name equals the package name counts, so other
            // processes of the app do not.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    private void scheduleJob() {
    }

    private void sendIntent(RemoteMessage remoteMessage) {

        Intent intent = new Intent("ArtDuelData");
        String str = remoteMessage.getData().get("updateInfo");
        intent.putExtra("updateInfo",str);
        broadcaster.sendBroadcast(intent);
        if(str.contains("удалил")) {
            Intent intent2 = new Intent("ArtDuelData2");
            intent2.putExtra("updateInfo", str);
            broadcaster.sendBroadcast(intent2);
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, InitActivity.class);
        // CLEAR_TOP removes activities above an existing InitActivity in the task instead of
        // stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT makes this PendingIntent usable only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                                R.drawable.ic_launcher))
                        .setContentTitle("Riddles Rebuses and Two Pics")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);


                notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.push_icon);
            notificationBuilder.setColor(getResources().getColor(R.color.white));
        }
        else {
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        }

        // onMessageReceived is called off the main thread; channel creation and notify run later
        // on the main looper.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {

            @Override
            public void run() {
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating a channel that already exists with this id does not change its
                    // importance.
                    NotificationChannel channel = new NotificationChannel(channelId,
                            "Push information",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(channel);
                    }
                }

                if (notificationManager != null) {
                    // Notification id 0 means each new push replaces the previous one from this
                    // service.
                    notificationManager.notify(0, notificationBuilder.build());
                }
            }
        });

    }
}
