/*
 * Started by the alarm that InitActivity schedules. It reads the "text" extra, posts one
 * notification whose tap relaunches InitActivity in a fresh task, and then stops itself. The
 * notification id is fixed at 1, so a new reminder replaces one still showing.
 */
package com.garbevan.riddleseng;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class MyAlarmService extends Service {

    private static final int myNotificationId = 1;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A null intent is what the system passes when it restarts a sticky service, so there is
        // nothing to show.
        if (intent == null) {
            return START_STICKY;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return START_STICKY;
        }
        displayNotification(bundle.getString("text"));
        // stopSelf(startId) stops the service only if no later start request has arrived.
        stopSelf(startId);
        return START_STICKY_COMPATIBILITY;
    }

    private void displayNotification(String text) {
        Notification notification = createBasicNotification(text);
        NotificationManager mNotificationManager =(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.notify(myNotificationId, notification);
    }

    private Notification createBasicNotification(String str)
    {
        Intent intent = new Intent(getApplicationContext(), InitActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // CLEAR_TASK needs Honeycomb; older versions get only NEW_TASK, so existing activities
            // in the task stay.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // This class does not create the channel; MyFirebaseMessagingService creates one with this
        // id on Oreo and newer.
        String channelId = getString(R.string.default_notification_channel_id);
        // FLAG_UPDATE_CURRENT with request code 0 reuses a matching PendingIntent and replaces its
        // extras.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.ic_launcher))
                .setContentTitle("Riddles Rebuses and Two Pics")
                .setContentText(str)
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        // Lollipop and newer use push_icon with a white accent; older versions fall back to the
        // launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.push_icon);
            builder.setColor(getResources().getColor(R.color.white));
        }
        else {
            builder.setSmallIcon(R.drawable.ic_launcher);
        }

        return builder.build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
