/*
 * Base for the Robolectric tests. Before each test it resets Constant's static fields, the sound
 * pool, and the static stores of purchases, achievement steps, leaderboard scores, topics and
 * DynamoDB tables, because class statics outlive a single test in the same JVM. Tests start
 * screens through start, which brings an activity to resumed and runs the main looper. They press
 * buttons by the drawable they show through clickShowing.
 */
package com.garbevan.riddleseng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.android.billingclient.api.BillingClient;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Shared set-up for the tests: static game state reset, and ways to find and click views. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected Context context;

    @Before
    public void resetStaticState() throws Exception {
        // Robolectric creates a new application for each test, so context is fetched again every
        // time.
        context = RuntimeEnvironment.getApplication();
        // Each static goes back to the value a fresh process would hold; isAppodeal is set to
        // true, not cleared.
        Constant.adverts = null;
        Constant.isAppodeal = true;
        Constant.lastAdvertTime = 0;
        Constant.lastAfterBuyTime = 0;
        Constant.densityTaked = false;
        Constant.textIndex = 0;
        Constant.globalRewardedCallback = null;
        // The two ad fields are private, so heldAd clears them by reflection. A name Constant does
        // not declare throws NoSuchFieldException and fails every test.
        for (String field : new String[]{"interstitialAd", "rewaredAd"}) heldAd(field).set(null, null);
        // Dropped so no pool from an earlier test is reused.
        CustomSoundPool.soundPool = null;
        // Emptied so purchases, steps, scores, topics or saved rows from one test can't show up in
        // another.
        BillingClient.purchases.clear();
        AchievementsClient.steps.clear();
        LeaderboardsClient.scores.clear();
        FirebaseMessaging.topics.clear();
        DynamoDBMapper.tables.clear();
    }

    /** Constant's private field that holds a loaded AdMob ad. */
    protected static java.lang.reflect.Field heldAd(String name) throws Exception {
        // getDeclaredField finds fields declared on Constant itself, private ones included, but
        // not inherited ones.
        java.lang.reflect.Field field = Constant.class.getDeclaredField(name);
        // setAccessible lets set(null, value) write the private field; the null target works
        // because the field is static.
        field.setAccessible(true);
        return field;
    }

    protected SharedPreferences prefs() {
        // The default preferences, where the tests read and seed the keys Constant uses.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Age already chosen, so the start screen shows no age dialog. */
    protected void setAge(int age) {
        // commit writes synchronously, so the value is there when the next screen starts.
        prefs().edit().putInt("selected_age", age).commit();
    }

    protected static void idle() {
        // Runs what was posted to the paused main looper, including delayed posts that fall due
        // within two seconds of Robolectric's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    protected static <T extends Activity> T start(Class<T> type, String gameType) {
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), type);
        // gameType travels as a string extra of that name; null adds no extra.
        if (gameType != null) intent.putExtra("gameType", gameType);
        // setup runs create, start, post-create, resume and visible, so views exist and listeners
        // are set.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling afterwards lets work the screen posted during start-up finish before the caller
        // asserts.
        idle();
        return activity;
    }

    protected static Dialog latestDialog() {
        // Only the most recently shown Dialog is returned; earlier ones can't be reached this way.
        return ShadowDialog.getLatestDialog();
    }

    /** The text of the latest info dialog (info_dialog). */
    protected static String infoText() {
        // Throws NullPointerException if no dialog has been shown or it has no InfoTextView.
        return ((android.widget.TextView) latestDialog().findViewById(R.id.InfoTextView)).getText().toString();
    }

    protected static <T extends View> List<T> findAll(View root, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        // Depth-first, parent before children, so the first element of the list is the first match
        // in layout order.
        if (type.isInstance(root) && test.test(type.cast(root))) found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), type, test));
        return found;
    }

    /** Clicks the image button that shows the given drawable, as a player picks it by its picture. */
    protected static void clickShowing(View root, int drawable) {
        // Matches on the resource the drawable was created from, read through Robolectric's
        // shadow, so a drawable built in code never matches.
        List<ImageView> views = findAll(root, ImageView.class, v -> v.getDrawable() != null
                && shadowOf(v.getDrawable()).getCreatedFromResId() == drawable);
        // Fails with the drawable's id instead of an index error when nothing shows it.
        if (views.isEmpty()) throw new AssertionError("no view shows drawable " + drawable);
        // When several views match, the first in layout order is clicked.
        views.get(0).performClick();
        // Idles so work posted by the click has run before the caller checks.
        idle();
    }

    protected static void clickShowing(Activity activity, int drawable) {
        // Searching from the decor view covers every view in the activity's window, not only the
        // content layout.
        clickShowing(activity.getWindow().getDecorView(), drawable);
    }

    protected static void clickShowing(Dialog dialog, int drawable) {
        // A dialog has its own window, so it needs its own root.
        clickShowing(dialog.getWindow().getDecorView(), drawable);
    }
}
