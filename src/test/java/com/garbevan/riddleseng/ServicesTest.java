/*
 * Exercises the reminder alarm service and the push-message service by building each with
 * Robolectric and delivering one start command with chosen extras. Results are read back from the
 * notification manager shadow and from the gift size and push time kept by Constant. The push
 * tests switch between foreground and background by emptying the reported process list. push()
 * idles after each start so any work the service posted has run before the assertions.
 */
package com.garbevan.riddleseng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

/** The reminder service and push messages. */
public class ServicesTest extends GameTest {

    /**
     * Shadow of the system notification manager, queried by notification id and for the number of
     * posted notifications.
     */
    private ShadowNotificationManager notifications() {
        return shadowOf(context.getSystemService(NotificationManager.class));
    }

    @Test
    public void reminderPostsItsTextAndOpensTheGame() {
        // The "text" extra becomes the notification body.
        Intent intent = new Intent(context, MyAlarmService.class).putExtra("text", "Come back!");
        Robolectric.buildService(MyAlarmService.class, intent).create().startCommand(0, 1);

        // The reminder posts under id 1.
        Notification notification = notifications().getNotification(1);
        assertEquals("Come back!", shadowOf(notification).getContentText().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // Tapping the reminder launches InitActivity.
        assertEquals(InitActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void reminderWithoutExtrasPostsNothing() {
        Robolectric.buildService(MyAlarmService.class, new Intent(context, MyAlarmService.class)).create().startCommand(0, 1);
        // Both an intent without extras and a null intent are delivered; neither posts, so the
        // count stays 0.
        Robolectric.buildService(MyAlarmService.class, null).create().startCommand(0, 2);
        assertEquals(0, notifications().size());
    }

    /**
     * Priority and coin count go in as string extras, and the body text is fixed.
     */
    private void push(int priority, int coins) {
        Intent intent = new Intent(context, MyFirebaseMessagingService.class)
                .putExtra("pushPriority", String.valueOf(priority))
                .putExtra("coinsCount", String.valueOf(coins))
                .putExtra("pushInfo", "A gift for you");
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        idle();
    }

    /**
     * With no running processes reported, the app counts as backgrounded, which the notification
     * rules below require.
     */
    private void inBackground() {
        shadowOf(context.getSystemService(ActivityManager.class)).setProcesses(Collections.emptyList());
    }

    @Test
    public void pushStoresGiftAndNotifiesInBackground() {
        inBackground();
        push(2, 40);

        // The 40 coins from the push become the stored gift size.
        assertEquals(40, Constant.GetGiftSize(context));
        // Push notifications post under id 0, unlike the reminder's id 1.
        Notification notification = notifications().getNotification(0);
        assertEquals("A gift for you", shadowOf(notification).getContentText().toString());
        assertEquals(InitActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A push without numbers still notifies, and leaves the gift.
        context.getSystemService(NotificationManager.class).cancelAll();
        // This push carries only pushInfo, with no priority or coin count.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent(context, MyFirebaseMessagingService.class)
                .putExtra("pushInfo", "News")).create().startCommand(0, 2);
        idle();
        assertEquals(40, Constant.GetGiftSize(context));
        assertEquals("News", shadowOf(notifications().getNotification(0)).getContentText().toString());
    }

    @Test
    public void pushNotificationRules() {
        // In the foreground nothing is posted, and a gift that isn't positive leaves the stored one.
        Constant.SetGiftSize(context, 40);
        // Priority 2 would notify in the background, so the empty count here comes from the
        // foreground state alone.
        push(2, 0);
        assertEquals(0, notifications().size());
        assertEquals(40, Constant.GetGiftSize(context));

        // In the background, other priorities notify at most once a day; priority 2 always does.
        inBackground();
        push(1, 0);
        assertEquals(1, notifications().size());
        // Posting stamps the push time that the one-day limit is measured from.
        assertTrue(Constant.GetPushTime(context) > 0);
        context.getSystemService(NotificationManager.class).cancelAll();
        // A second priority-1 push right away falls inside the same day and posts nothing.
        push(1, 0);
        assertEquals(0, notifications().size());
        push(2, 0);
        assertEquals(1, notifications().size());
        context.getSystemService(NotificationManager.class).cancelAll();
        // 25L * 60 * 60 * 1000 is 90,000,000 ms, 25 hours back and past the one-day window, so
        // priority 1 notifies again.
        Constant.SetPushTime(context, System.currentTimeMillis() - 25L * 60 * 60 * 1000);
        push(1, 0);
        assertEquals(1, notifications().size());
    }
}
