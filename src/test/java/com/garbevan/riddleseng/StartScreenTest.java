/*
 * Covers the start screen's first-run and menu flows: the age dialog and what it stores for
 * consent and the ad path, welcome coins and pushed gifts, the settings dialog, the rate prompt
 * and the exit dialog. State lives in shared preferences and in Constant's statics, seeded before
 * start() and read back after. Dialogs are found through the shadow list of shown dialogs, which
 * keeps growing through a whole test. So rateDialogs counts every rate prompt shown so far, not
 * only the latest.
 */
package com.garbevan.riddleseng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Age and consent, welcome coins and gifts, settings, rate prompt, exit. */
public class StartScreenTest extends GameTest {

    @Before
    public void clearAdConfiguration() {
        // The request configuration is static and outlives a test; clearing it lets adRating
        // report null when nothing in this test set it.
        MobileAds.setRequestConfiguration(null);
    }

    /** The content rating the AdMob path was configured with, null when it was not configured. */
    private static String adRating() {
        // Null means no configuration was set since the reset above.
        RequestConfiguration config = MobileAds.getRequestConfiguration();
        return config == null ? null : config.getMaxAdContentRating();
    }

    private static long rateDialogs() {
        // Counts prompts by their rate button, across all dialogs shown in this test.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.dialogButtonRate) != null).count();
    }

    /**
     * Seeds the zagadki level and the rate counter, the two numbers the rate prompt checks, then
     * starts the screen.
     */
    private ActivityStart startAt(int level, int rateCount) {
        prefs().edit().putInt("levelZagadki", level).putInt("rate_count", rateCount).commit();
        return start(ActivityStart.class, null);
    }

    /**
     * Returns the latest dialog after checking it is showing and is the rate prompt.
     */
    private static Dialog ratePrompt() {
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.dialogButtonRate));
        return dialog;
    }

    @Test
    public void ageDialogStoresAgeConsentAndAdPath() {
        Constant.isAppodeal = false;
        start(ActivityStart.class, null);
        Dialog dialog = latestDialog();
        SeekBar age = dialog.findViewById(R.id.dialogAgeSeekBar);
        ImageButton confirm = dialog.findViewById(R.id.dialogAgeConfirm);
        // Confirming with no age chosen keeps the dialog open and leaves the stored age at 0.
        confirm.performClick();
        assertTrue(dialog.isShowing());
        assertEquals(0, Constant.GetSelectedAge(context));

        age.setProgress(60);
        // The top of the seek bar, 60, is labelled "60+".
        assertEquals("60+", ((TextView) dialog.findViewById(R.id.dialogAgeCount)).getText().toString());
        assertTrue(confirm.isEnabled());
        age.setProgress(0);
        // Progress 0 disables confirm, so an age must be picked.
        assertFalse(confirm.isEnabled());
        age.setProgress(60);
        confirm.performClick();
        idle();

        assertFalse(dialog.isShowing());
        assertEquals(60, Constant.GetSelectedAge(context));
        assertTrue(Constant.GetConsentAsked(context));
        assertTrue(Constant.GetConsentAccept(context));
        // At 60 consent is asked and accepted, the isAppodeal path is chosen, and the MobileAds
        // configuration stays unset.
        assertTrue(Constant.isAppodeal);
        assertNull(adRating());
    }

    @Test
    public void welcomeCoinsOnceAndPushedGiftOnce() {
        setAge(20);
        start(ActivityStart.class, null);
        // The first start grants 50 welcome coins without a toast.
        assertEquals(50, Constant.GetCoinsCount(context));
        assertEquals(0, ShadowToast.shownToastCount());

        Constant.SetGiftSize(context, 30);
        start(ActivityStart.class, null);
        // A stored gift of 30 is added, 50 + 30 = 80, with a toast.
        assertEquals(80, Constant.GetCoinsCount(context));
        assertEquals("Your reward is 30 diamonds. Welcome back!", ShadowToast.getTextOfLatestToast());

        start(ActivityStart.class, null);
        // A third start pays neither again: coins stay 80 and the toast count stays 1.
        assertEquals(80, Constant.GetCoinsCount(context));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void settingsSoundPrivacyTrackingAndShare() {
        setAge(20);
        // Sound starts off, so the first tap turns it on.
        Constant.SetSoundPreference(context, false);
        ActivityStart start = start(ActivityStart.class, null);
        clickShowing(start, R.drawable.btn_settings);
        Dialog settings = latestDialog();

        ImageButton sound = settings.findViewById(R.id.dialog_settings_sound);
        // The button's drawable follows the stored sound flag.
        assertEquals(R.drawable.set_sound_off_btn, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertTrue(Constant.GetSounded(context));
        assertEquals(R.drawable.set_sound_on_btn, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertFalse(Constant.GetSounded(context));
        assertEquals(R.drawable.set_sound_off_btn, shadowOf(sound.getDrawable()).getCreatedFromResId());

        settings.findViewById(R.id.dialog_settings_police).performClick();
        Intent policy = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http://policy.example/Content/enpolicy2.html", policy.getDataString());

        assertTrue(Constant.GetConsentAccept(context));
        // Opening the tracking choice and declining clears consent and closes that dialog.
        settings.findViewById(R.id.dialog_settings_ad_tracking).performClick();
        Dialog tracking = latestDialog();
        tracking.findViewById(R.id.dialog_tracking_notaccept).performClick();
        assertFalse(tracking.isShowing());
        assertFalse(Constant.GetConsentAccept(context));
        settings.findViewById(R.id.dialog_settings_ad_tracking).performClick();
        // Accepting sets consent back on.
        latestDialog().findViewById(R.id.dialog_tracking_accept).performClick();
        assertTrue(Constant.GetConsentAccept(context));

        settings.findViewById(R.id.dialog_settings_share).performClick();
        // Sharing wraps an ACTION_SEND, whose text holds the store page, in a chooser.
        Intent chooser = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.garbevan.riddleseng"));
        settings.findViewById(R.id.dialog_settings_share).performClick();
        assertNull("a second tap within 2 s is ignored", shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void ratePromptAnswers() {
        setAge(20);
        // Level 20 and rate count 20, while online, are enough to show the prompt.
        ActivityStart start = startAt(20, 20);
        ratePrompt().findViewById(R.id.dialogButtonRate).performClick();
        // Rating marks the prompt answered and opens the store page.
        assertTrue(prefs().getBoolean("isAsked", false));
        Intent market = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.garbevan.riddleseng", market.getDataString());

        prefs().edit().putBoolean("isAsked", false).commit();
        start = startAt(20, 20);
        Dialog rate = ratePrompt();
        // Declining also marks it answered but opens nothing.
        rate.findViewById(R.id.dialogButtonCancelRate).performClick();
        assertFalse(rate.isShowing());
        assertTrue(prefs().getBoolean("isAsked", false));
        assertNull(shadowOf(start).getNextStartedActivity());

        prefs().edit().putBoolean("isAsked", false).commit();
        startAt(20, 20);
        rate = ratePrompt();
        // "Later" resets rate_count to 0 and, unlike the other two answers, leaves isAsked false.
        rate.findViewById(R.id.dialogButtonLater).performClick();
        assertFalse(rate.isShowing());
        assertEquals(0, prefs().getInt("rate_count", -1));
        assertFalse(prefs().getBoolean("isAsked", false));
    }

    @Test
    public void backAsksBeforeExit() {
        setAge(20);
        ActivityStart start = start(ActivityStart.class, null);
        // Back opens a confirm dialog instead of leaving.
        start.onBackPressed();
        idle();
        Dialog ask = latestDialog();
        assertEquals("Are you sure you want to\nexit the game?", ((TextView) ask.findViewById(R.id.CustomTextView)).getText().toString());
        // The dialog's cancel button closes it and keeps the activity.
        ask.findViewById(R.id.dialogButtonCancelCustom).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertFalse(start.isFinishing());

        start.onBackPressed();
        idle();
        // The confirm button finishes the activity.
        latestDialog().findViewById(R.id.dialogButtonCustom).performClick();
        assertTrue(start.isFinishing());
    }

    // Rules and branches the screens rest on.

    @Test
    public void underSixteenGetsAdMobWithoutGameServicesOrTrackingChoice() {
        // No age is stored here, so the age dialog opens on start.
        ActivityStart start = start(ActivityStart.class, null);
        Dialog dialog = latestDialog();
        ((SeekBar) dialog.findViewById(R.id.dialogAgeSeekBar)).setProgress(15);
        // 15 is below the age 16 that splits the two paths.
        dialog.findViewById(R.id.dialogAgeConfirm).performClick();
        idle();
        assertEquals(15, Constant.GetSelectedAge(context));
        assertTrue(Constant.GetConsentAsked(context));
        // Under 16 consent is marked asked but not accepted, the isAppodeal path is off, and
        // MobileAds is capped at content rating T.
        assertFalse(Constant.GetConsentAccept(context));
        assertFalse(Constant.isAppodeal);
        assertEquals(RequestConfiguration.MAX_AD_CONTENT_RATING_T, adRating());

        clickShowing(start, R.drawable.btn_leaders);
        assertEquals("Ratings not available", infoText());
        assertNull(shadowOf(start).getNextStartedActivity());

        clickShowing(start, R.drawable.btn_settings);
        // Under 16 the tracking option shows an information dialog without an accept button, and
        // closing it keeps consent off.
        latestDialog().findViewById(R.id.dialog_settings_ad_tracking).performClick();
        Dialog info = latestDialog();
        assertNotNull(info.findViewById(R.id.dialog_underage_text));
        assertNull(info.findViewById(R.id.dialog_tracking_accept));
        info.findViewById(R.id.dialog_underageaccept).performClick();
        assertFalse(info.isShowing());
        assertFalse(Constant.GetConsentAccept(context));
    }

    @Test
    public void answeredConsentIsKeptOnLaterStarts() {
        setAge(20);
        // Consent is already answered with false, and the start must neither ask again nor turn it
        // on.
        prefs().edit().putBoolean("consentAsked", true).putBoolean("consentAccept", false).commit();
        Constant.isAppodeal = false;
        start(ActivityStart.class, null);
        assertFalse(Constant.GetConsentAccept(context));
        // isAppodeal is still switched on for age 20 with consent declined.
        assertTrue(Constant.isAppodeal);
    }

    @Test
    public void ratePromptNeedsOnlineLevelCountAndANewAnswer() {
        setAge(20);
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // Keeps the current network so it can be restored after the offline start.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, then level 19, then count 19: each single shortfall blocks the prompt.
        startAt(20, 20);
        shadowOf(cm).setActiveNetworkInfo(online);
        startAt(19, 20);
        startAt(20, 19);
        assertEquals(0, rateDialogs());

        prefs().edit().putBoolean("isAsked", true).commit();
        startAt(20, 20);
        assertEquals("answered for this version", 0, rateDialogs());
        // A stored codeVersion of 18 differs from the current one, so the earlier answer no longer
        // blocks the prompt; afterwards 19 is stored and the next start adds no prompt.
        prefs().edit().putInt("codeVersion", 18).commit();
        startAt(20, 20);
        assertEquals("a new versionCode asks again", 1, rateDialogs());
        startAt(20, 20);
        assertEquals(1, rateDialogs());
        assertEquals(19, prefs().getInt("codeVersion", 0));
    }

    @Test
    public void cancellingExitDialogClosesAndBackWhileLeavingAsksNothing() {
        setAge(20);
        ActivityStart start = start(ActivityStart.class, null);
        start.onBackPressed();
        idle();
        // Cancelling the dialog itself finishes the activity, unlike the dialog's cancel button.
        latestDialog().cancel();
        idle();
        assertTrue(start.isFinishing());

        start = start(ActivityStart.class, null);
        // Play starts ChooseActivity, so the screen is on its way out.
        clickShowing(start, R.drawable.btn_play);
        assertEquals(ChooseActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        int shown = ShadowDialog.getShownDialogs().size();
        start.onBackPressed();
        idle();
        // Back pressed after Play adds no dialog.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
