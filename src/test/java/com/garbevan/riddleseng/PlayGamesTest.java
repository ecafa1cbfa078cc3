/*
 * Drives the start screen's leaderboard and achievement buttons through the Play Games sign-in
 * round trip. Each test taps a button and pops the sign-in intent the activity started for a
 * result. It then feeds back an OK or cancelled result. Last, it checks what reached the static
 * LeaderboardsClient.scores and AchievementsClient.steps maps and which show intent followed. The
 * age is stored first because under sixteen both buttons stop at an info text before any sign-in
 * starts.
 */
package com.garbevan.riddleseng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Leaderboards and achievements through Play Games sign-in. */
public class PlayGamesTest extends GameTest {
    /**
     * Action of the sign-in intent, which next() always pairs with request code 9001.
     */
    private static final String SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    /**
     * Result data for an accepted sign-in; it carries only an account name under
     * AccountManager.KEY_ACCOUNT_NAME.
     */
    private static Intent account() {
        return new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com");
    }

    /**
     * Pops the next activity started for a result and fails unless its action and request code
     * match. With nothing pending the shadow returns null and the test fails there. Each call
     * consumes one queued start, so calls must follow the order the activity made them.
     */
    private static IntentForResult next(Activity activity, String action, int requestCode) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    @Test
    public void leaderboardsSignInSubmitPointsAndOpen() {
        setAge(20);
        prefs().edit().putInt("points", 1234).commit();
        ActivityStart start = start(ActivityStart.class, null);
        clickShowing(start, R.drawable.btn_leaders);
        // Nothing is submitted while the sign-in answer is still pending.
        assertTrue(LeaderboardsClient.scores.isEmpty());
        // Answering the pending sign-in with RESULT_OK lets the first tap carry on and submit the
        // stored 1234 points.
        shadowOf(start).receiveResult(next(start, SIGN_IN, 9001).intent, Activity.RESULT_OK, account());
        // The leaderboard key is the stars_count string resource, so scores are looked up by that
        // text.
        String board = context.getString(R.string.stars_count);
        assertEquals(Long.valueOf(1234), LeaderboardsClient.scores.get(board));
        // The leaderboard screen opens only after the score is sent, under request code 9004.
        next(start, "com.google.android.gms.games.SHOW_LEADERBOARDS", 9004);

        // Signed in now: the next tap submits the new total and opens at once.
        prefs().edit().putInt("points", 1300).commit();
        clickShowing(start, R.drawable.btn_leaders);
        assertEquals(Long.valueOf(1300), LeaderboardsClient.scores.get(board));
        next(start, "com.google.android.gms.games.SHOW_LEADERBOARDS", 9004);
    }

    @Test
    public void achievementsSignInSendNoHintCountsAndOpen() {
        setAge(20);
        // Counts 3 and 2 are stored; no rebusi count is stored, so no steps are expected for
        // rebusi50.
        prefs().edit().putInt("achivzagadki", 3).putInt("achivsharadi", 2).commit();
        ActivityStart start = start(ActivityStart.class, null);
        clickShowing(start, R.drawable.btn_achievements);
        assertTrue(AchievementsClient.steps.isEmpty());
        shadowOf(start).receiveResult(next(start, SIGN_IN, 9001).intent, Activity.RESULT_OK, account());
        assertEquals(Integer.valueOf(3), AchievementsClient.steps.get(context.getString(R.string.zagadki50)));
        assertEquals(Integer.valueOf(2), AchievementsClient.steps.get(context.getString(R.string.sharadi50)));
        assertFalse(AchievementsClient.steps.containsKey(context.getString(R.string.rebusi50)));
        // The achievements screen follows the step updates, under request code 9003.
        next(start, "com.google.android.gms.games.SHOW_ACHIEVEMENTS", 9003);

        // Opening again with nothing solved in between leaves the progress at the stored counts.
        clickShowing(start, R.drawable.btn_achievements);
        // The second tap re-sends the same stored totals, so the recorded steps stay 3 and 2
        // rather than growing.
        assertEquals(Integer.valueOf(3), AchievementsClient.steps.get(context.getString(R.string.zagadki50)));
        assertEquals(Integer.valueOf(2), AchievementsClient.steps.get(context.getString(R.string.sharadi50)));
        next(start, "com.google.android.gms.games.SHOW_ACHIEVEMENTS", 9003);
    }

    @Test
    public void underSixteenHasNoRatingsOrAchievements() {
        setAge(12);
        ActivityStart start = start(ActivityStart.class, null);
        clickShowing(start, R.drawable.btn_leaders);
        // At age 12 each button only sets the info text; neither sign-in nor any other activity is
        // started.
        assertEquals("Ratings not available", infoText());
        clickShowing(start, R.drawable.btn_achievements);
        assertEquals("Achievements not available", infoText());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void cancelledSignInOpensNothing() {
        setAge(20);
        ActivityStart start = start(ActivityStart.class, null);
        clickShowing(start, R.drawable.btn_leaders);
        // A cancelled result with empty data starts nothing and submits no score.
        shadowOf(start).receiveResult(next(start, SIGN_IN, 9001).intent, Activity.RESULT_CANCELED, new Intent());
        assertNull(shadowOf(start).getNextStartedActivityForResult());
        assertTrue(LeaderboardsClient.scores.isEmpty());
        // Still signed out, so the next tap asks to sign in again.
        clickShowing(start, R.drawable.btn_leaders);
        // Same action and request code 9001 as the first attempt.
        next(start, SIGN_IN, 9001);
    }
}
