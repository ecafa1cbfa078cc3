/*
 * Covers the game screen's diamond shop, rewarded videos, interstitials between puzzles and
 * screenshot sharing. Purchases are queued on BillingClient with recordPurchaseForTest before a
 * buy button is tapped. Grants are read back from Constant's coin count and from the purchases
 * list. Ad behaviour is steered by the age stored through setAge, by the isAppodeal flag and by
 * static failure switches on RewardedAd and InterstitialAd. Timing rules use the wall clock, so
 * tests shift Constant.lastAfterBuyTime and Constant.lastAdvertTime backwards instead of waiting.
 */
package com.garbevan.riddleseng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The diamond shop, free diamonds by video, ads between puzzles, sharing. */
public class ShopTest extends GameTest {

    /**
     * Clicks, then idles so handlers and callbacks posted by the click have run before any
     * assertion.
     */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    /** Billing answers within 5 s of the last grant are ignored, by the wall clock, which idle() does not move. */
    private static void waitPastLastPurchase() {
        // Moving the stamp back 6000 ms puts the last grant 6 s in the past, one second beyond the
        // window.
        Constant.lastAfterBuyTime -= 6000;
    }

    @Test
    public void shopButtonsBuyThroughBillingAndConsume() {
        ActivityGame game = start(ActivityGame.class, "rebusi");
        // Tapping the diamond counter opens the shop panel.
        click(game.findViewById(R.id.game_coinscount));
        assertEquals(View.VISIBLE, game.findViewById(R.id.game_diamond_linear).getVisibility());

        // The queued purchase is what the next buy flow returns.
        BillingClient.recordPurchaseForTest("riddles_coins_300");
        click(game.findViewById(R.id.buy300));
        assertEquals(300, Constant.GetCoinsCount(context));
        // The purchase is consumed after granting, so it cannot be granted a second time.
        assertTrue(BillingClient.purchases.isEmpty());
        // A completed purchase also closes the shop panel.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.game_diamond_linear).getVisibility());

        waitPastLastPurchase();
        BillingClient.recordPurchaseForTest("riddles_coins_1000");
        click(game.findViewById(R.id.buy1000));
        // 300 + 1000 = 1300, so each purchase adds to the earlier total.
        assertEquals(1300, Constant.GetCoinsCount(context));

        waitPastLastPurchase();
        BillingClient.recordPurchaseForTest("riddles_tips");
        // The tips product grants the unlimited_tips flag instead of coins and swaps the open-one
        // button to its unlimited drawable.
        click(game.findViewById(R.id.buy_unlim));
        assertTrue(prefs().getBoolean("unlimited_tips", false));
        ImageButton openOne = game.findViewById(R.id.game_openone);
        assertEquals(R.drawable.states_open_one_unlim_btn, shadowOf(openOne.getDrawable()).getCreatedFromResId());
        assertTrue(BillingClient.purchases.isEmpty());

        waitPastLastPurchase();
        // No purchase is queued this time, so the flow ends as a user cancel and the total stays
        // 1300.
        click(game.findViewById(R.id.buy300));
        assertEquals("In-app purchase cancelled by user", ShadowToast.getTextOfLatestToast());
        assertEquals(1300, Constant.GetCoinsCount(context));
    }

    @Test
    public void unconsumedPurchaseIsGrantedOnConnect() {
        BillingClient.recordPurchaseForTest("riddles_coins_1000");
        Intent intent = new Intent(context, ActivityGame.class).putExtra("gameType", "rebusi");
        // create() alone leaves the billing connection unfinished until the looper idles, and the
        // next steps depend on that.
        ActivityGame game = Robolectric.buildActivity(ActivityGame.class, intent).create().get(); // not yet connected
        // No idle here, so the buy is tried while billing is still unconnected.
        game.findViewById(R.id.buy300).performClick();
        assertEquals("The purchase service is temporarily unavailable, please try later", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Constant.GetCoinsCount(context));
        // Idling completes the connection; the purchase queued before start is then found, granted
        // and consumed.
        idle();
        assertEquals(1000, Constant.GetCoinsCount(context));
        // The counter text ends with a space after the number.
        assertEquals("1000 ", ((TextView) game.findViewById(R.id.game_coinscount)).getText().toString());
        assertTrue(BillingClient.purchases.isEmpty());
    }

    @Test
    public void rewardedVideoGivesTenDiamonds() {
        ActivityGame game = null;
        int coins = 0;
        // Each pass stores an age and restarts the start screen so the ad path is picked for that
        // age, then runs a full watch and collect.
        for (int age : new int[]{30, 10}) { // the Appodeal path, then the AdMob path
            setAge(age);
            start(ActivityStart.class, null);
            // The expected total is the current coins plus the 10-diamond reward.
            coins = Constant.GetCoinsCount(context) + 10;
            game = start(ActivityGame.class, "rebusi");
            View video = game.findViewById(R.id.video_button);
            assertEquals(View.VISIBLE, video.getVisibility());
            click(video);
            latestDialog().findViewById(R.id.dialog_video_watch).performClick();
            Dialog reward = latestDialog();
            // The reward dialog shows the amount with a leading space.
            assertEquals(" 10", ((TextView) reward.findViewById(R.id.WinnerCount)).getText().toString());
            assertEquals(View.INVISIBLE, video.getVisibility());
            // Under 16 the following video is still loading after one is shown, so the watch tap
            // only sets an info text.
            if (age < 16) { // the next AdMob video is still loading
                clickShowing(game, R.drawable.btn_watch);
                assertEquals("there is currently no video to view, try later", infoText());
            }
            // Coins are added only when the reward dialog's button is tapped.
            click(reward.findViewById(R.id.WinnerButtonInfo));
            assertEquals(coins, Constant.GetCoinsCount(context));
        }

        // An AdMob video that fails to show is dropped and the next one loaded, so the button comes back.
        RewardedAd.failNextShowForTest = true;
        View video = game.findViewById(R.id.video_button);
        // The failure switch set just above applies to this show only.
        click(video);
        latestDialog().findViewById(R.id.dialog_video_watch).performClick();
        idle();
        // The failed video is dropped and a new one loaded, so the button is visible again while
        // no reward is paid.
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(coins, Constant.GetCoinsCount(context));

        // With no active network the watch tap reports no connection and grants nothing.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        clickShowing(game, R.drawable.btn_watch);
        assertEquals("no internet connection", infoText());
        assertEquals(coins, Constant.GetCoinsCount(context));
    }

    @Test
    public void interstitialAtMostEveryNinetySecondsAndBottomBanner() throws Exception {
        setAge(10);
        // Turns the isAppodeal path off, and with it the bottom banner is an AdView.
        Constant.isAppodeal = false;
        prefs().edit().putInt("coins", 45).commit();
        ActivityGame game = start(ActivityGame.class, "zagadki");
        LinearLayout bottom = game.findViewById(R.id.bottomFrameForAdvert);
        assertTrue(bottom.getChildAt(0) instanceof AdView);

        for (int puzzle = 1; puzzle <= 3; puzzle++) {
            // 91000 ms is 91 s, just past the 90 s gap, so the third solve is due an ad though the
            // second was not.
            if (puzzle == 3) Constant.lastAdvertTime -= 91000; // the last ad 91 s back
            // heldAd gives a field read with get(null), a static one, so the same instance can be
            // compared across activities.
            Object held = heldAd("interstitialAd").get(null);
            InterstitialAd.failNextShowForTest = puzzle == 3; // a broken ad is dropped and a new one loaded
            long before = Constant.lastAdvertTime;
            clickShowing(game, R.drawable.btn_solve);
            click(game.findViewById(R.id.game_resume_button));
            // A shown or a failed ad moves lastAdvertTime; only the second solve, inside the gap,
            // leaves it alone.
            assertEquals(puzzle != 2, Constant.lastAdvertTime != before);
            assertNotNull(heldAd("interstitialAd").get(null));
            // Showing or failing to show replaces the held ad with a newly loaded one, so only the
            // second solve keeps the same object.
            assertEquals(puzzle == 2, heldAd("interstitialAd").get(null) == held); // kept only while no ad was due
            // Continue starts a new game activity, and the loop builds it from that intent so the
            // next solve runs there.
            game = Robolectric.buildActivity(ActivityGame.class, shadowOf(game).getNextStartedActivity()).setup().get();
            idle();
        }
    }

    @Test
    public void shareSendsScreenshotToFacebook() {
        ActivityGame game = start(ActivityGame.class, "rebusi");
        clickShowing(game, R.drawable.btn_hints);
        clickShowing(game, R.drawable.btn_share);
        Intent share = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.katana", share.getPackage());
        // The share intent targets a fixed package and carries the screenshot as a Bitmap extra
        // plus a hashtag extra.
        assertTrue(share.getParcelableExtra("photo") instanceof Bitmap);
        assertEquals("#RiddlesRebusesAndroidIOs", share.getStringExtra("hashtag"));
        // After sharing, the game_vk_help button is disabled.
        assertFalse(game.findViewById(R.id.game_vk_help).isEnabled());
    }
}
