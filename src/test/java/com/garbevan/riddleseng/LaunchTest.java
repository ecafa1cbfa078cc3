/*
 * Runs InitActivity to check the launch path: a reminder alarm two days ahead, the database built
 * from the assets, then the start screen, or an error dialog when the database can't be created.
 * AsyncTask work runs inline on the calling thread, so idling the main looper is enough to see it
 * finish.
 */
package com.garbevan.riddleseng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/** The launcher sets the reminder, prepares the database and opens the start screen. */
public class LaunchTest extends GameTest {

    @Before
    public void runBackgroundTasksInline() {
        // Without this, AsyncTask background work would run on a separate executor that the test
        // doesn't wait for.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @Test
    public void launchSetsReminderPreparesDatabaseAndOpensStartScreen() {
        // Taken before launch, so the alarm time can be bracketed by the clock on both sides.
        long before = System.currentTimeMillis();
        InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        idle();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // 2 × 24 × 60 × 60 × 1000 = 172800000 ms, and the trigger must fall between the time
        // before launch and the time now, each plus that.
        long twoDays = 2L * 24 * 60 * 60 * 1000;
        assertTrue(alarm.getTriggerAtMs() >= before + twoDays && alarm.getTriggerAtMs() <= System.currentTimeMillis() + twoDays);
        // The pending intent is read back to check that it targets MyAlarmService with the
        // reminder text.
        Intent reminder = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MyAlarmService.class.getName(), reminder.getComponent().getClassName());
        assertEquals("The hardest riddles are waiting for you!", reminder.getStringExtra("text"));

        // Three rows in each table shows the asset file was loaded during launch.
        DbAdapter db = new DbAdapter(context).open();
        for (Constant.gameType type : Constant.gameType.values())
            assertEquals(3, db.GetTotalQuestionCount(type));
        db.close();

        assertEquals(ActivityStart.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // InitActivity finishes once it has started the start screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void databaseFailureShowsErrorDialog() {
        // A directory at the database path makes opening it fail, which drives the error branch.
        File dbPath = context.getDatabasePath("riddles.db");
        // mkdirs must succeed, which shows nothing was already at that path.
        assertTrue(dbPath.mkdirs());

        InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("initialization error", shadowOf(dialog).getMessage().toString());
        // After the failure no screen is started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
