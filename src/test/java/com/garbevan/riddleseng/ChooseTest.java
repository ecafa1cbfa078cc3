/*
 * Drives ChooseActivity and HelpRebusActivity under Robolectric. Each case seeds preferences or
 * the last solved id before a screen starts, then checks the intent that a click or back produces.
 * Each case starts a new screen because choosing a game finishes the current one.
 */
package com.garbevan.riddleseng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The choose screen and the rebus help screen. */
public class ChooseTest extends GameTest {

    /**
     * Pops the oldest started intent not yet taken, so repeated calls walk through them in order.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The game buttons show ClipDrawables whose level, from 0 to 10000, is the visible share of
     * the picture; this reads that level back.
     */
    private static int clipLevel(Activity activity, int id) {
        return ((ClipDrawable) ((ImageButton) activity.findViewById(id)).getDrawable()).getLevel();
    }

    @Test
    public void chooseScreenShowsTotalsAndProgressAndStartsEachGame() {
        // commit, not apply, so the values are written before the screen reads them.
        prefs().edit().putInt("coins", 120).putInt("points", 900)
                .putInt("levelZagadki", 2).putInt("levelSharadi", 4).commit();
        ChooseActivity choose = start(ChooseActivity.class, null);

        assertEquals("120 ", ((TextView) choose.findViewById(R.id.choose_coins)).getText().toString());
        assertEquals(" 900", ((TextView) choose.findViewById(R.id.choose_points)).getText().toString());
        // Three questions a table: level 2 leaves two of three, level 1 all, level 4 none.
        assertEquals(6666, clipLevel(choose, R.id.zagadki_clip));
        // 6666 rather than 6667 shows the share is truncated: two of three left is 20000 / 3 cut
        // to an integer. rebusi has no stored level, so it counts as level 1.
        assertEquals(10000, clipLevel(choose, R.id.rebusi_clip));
        assertEquals(0, clipLevel(choose, R.id.sharadi_clip));

        // Finds the button by the drawable it shows rather than by id.
        clickShowing(choose, R.drawable.btn_riddles);
        Intent riddles = next(choose);
        assertEquals(ActivityGame.class.getName(), riddles.getComponent().getClassName());
        assertEquals("zagadki", riddles.getStringExtra("gameType"));
        // Starting a game finishes the choose screen, so each later case needs a new one.
        assertTrue(choose.isFinishing());

        choose = start(ChooseActivity.class, null);
        clickShowing(choose, R.drawable.btn_two_pics);
        assertEquals("sharadi", next(choose).getStringExtra("gameType"));

        choose = start(ChooseActivity.class, null);
        // Back goes to the start screen instead of only closing this one.
        choose.onBackPressed();
        assertEquals(ActivityStart.class.getName(), next(choose).getComponent().getClassName());
    }

    @Test
    public void rebusesOpenTheHelpScreenOnlyBeforeTheFirstRebus() {
        // With fresh preferences no rebus has been reached yet, so the first press opens help and
        // passes rebusi on.
        ChooseActivity choose = start(ChooseActivity.class, null);
        clickShowing(choose, R.drawable.btn_rebuses);
        Intent help = next(choose);
        assertEquals(HelpRebusActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("rebusi", help.getStringExtra("gameType"));

        // Storing last id 1 for rebusi counts as having reached a rebus, so from then on the
        // button skips help.
        Constant.SetLastId(context, 1, Constant.gameType.rebusi);
        choose = start(ChooseActivity.class, null);
        clickShowing(choose, R.drawable.btn_rebuses);
        assertEquals(ActivityGame.class.getName(), next(choose).getComponent().getClassName());
    }

    @Test
    public void finishedSectionReturnsWithTheMessage() {
        // Id 3 is the last row of a three-row table, so the game finds nothing after it and sends
        // the player back at once.
        Constant.SetLastId(context, 3, Constant.gameType.sharadi);
        ActivityGame game = start(ActivityGame.class, "sharadi");
        Intent back = next(game);
        assertEquals(ChooseActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("showMessage", false));

        // Starting ChooseActivity with that returned intent is what shows the message dialog.
        Robolectric.buildActivity(ChooseActivity.class, back).setup();
        assertEquals("You have solved every puzzle in this section!", infoText());
    }

    @Test
    public void rebusHelpPlaysOrGoesBack() {
        // Started with no gameType extra, yet the play button still sends rebusi.
        HelpRebusActivity help = start(HelpRebusActivity.class, null);
        clickShowing(help, R.drawable.btn_play);
        Intent game = next(help);
        assertEquals(ActivityGame.class.getName(), game.getComponent().getClassName());
        assertEquals("rebusi", game.getStringExtra("gameType"));

        help = start(HelpRebusActivity.class, null);
        clickShowing(help, R.drawable.btn_back);
        assertEquals(ChooseActivity.class.getName(), next(help).getComponent().getClassName());
        // Both the on-screen back button and system back lead to the choose screen.
        help = start(HelpRebusActivity.class, null);
        help.onBackPressed();
        assertEquals(ChooseActivity.class.getName(), next(help).getComponent().getClassName());
    }
}
