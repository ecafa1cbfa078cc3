/*
 * Plays the first rebus, SUNFLOWER in nine slots with sixteen letter buttons, using helpers shared
 * from SolveRiddleTest. It checks hint prices, the diamond panel when coins fall short, and how a
 * half-done puzzle is saved in preferences on back and restored. Coins are written to preferences
 * before each screen starts, since the game reads the count from there.
 */
package com.garbevan.riddleseng;

import static com.garbevan.riddleseng.SolveRiddleTest.answer;
import static com.garbevan.riddleseng.SolveRiddleTest.letterButtons;
import static com.garbevan.riddleseng.SolveRiddleTest.slots;
import static com.garbevan.riddleseng.SolveRiddleTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

/** Hints for coins, and a puzzle left half done comes back as it was. */
public class HintsTest extends GameTest {

    /**
     * Only letters still offered, sorted and joined so the check doesn't depend on button order.
     */
    private static String visibleLetters(ActivityGame game) {
        return letterButtons(game).stream().filter(b -> b.getVisibility() == View.VISIBLE)
                .map(b -> b.getText().toString()).sorted().collect(Collectors.joining());
    }

    /** Opens a letter and picks its slot with no idle between: the waiting slots' wobble restarts itself, endlessly under Robolectric. */
    private static void openLetter(ActivityGame game, int slot) {
        game.findViewById(R.id.game_openone).performClick();
        slots(game).get(slot).performClick();
        idle();
    }

    private void coins(int count) {
        prefs().edit().putInt("coins", count).commit();
    }

    @Test
    public void openLetterCostsSevenOrNothingWithUnlimitedTips() {
        // An open letter costs 7, so 20 leaves 13.
        coins(20);
        ActivityGame game = start(ActivityGame.class, "rebusi");
        type(game, "U");
        // The hints button only shows the hint panel; nothing is charged until a hint is used.
        clickShowing(game, R.drawable.btn_hints);
        assertEquals(View.VISIBLE, game.findViewById(R.id.game_help_linear).getVisibility());
        openLetter(game, 1);
        assertEquals(13, Constant.GetCoinsCount(context));
        // Using a hint hides the panel again.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.game_help_linear).getVisibility());
        // Only the opened U remains; the first slot is empty.
        assertEquals("_U_______", answer(game));
        TextView slot = slots(game).get(1);
        int green = ContextCompat.getColor(context, R.color.green_opened);
        assertEquals(green, slot.getCurrentTextColor());
        // Clicking an opened slot leaves the answer unchanged.
        slot.performClick();
        idle();
        assertEquals("_U_______", answer(game));

        // Set while the screen is open, and the next open is already free, so the flag needs no
        // restart.
        prefs().edit().putBoolean("unlimited_tips", true).commit();
        openLetter(game, 0);
        assertEquals(13, Constant.GetCoinsCount(context));
        assertEquals("SU_______", answer(game));
        assertEquals(green, slots(game).get(0).getCurrentTextColor());
    }

    @Test
    public void removeLettersThenSolvePaysOneCoin() {
        coins(25);
        ActivityGame game = start(ActivityGame.class, "rebusi");
        clickShowing(game, R.drawable.btn_remove);
        // Removal costs 10: 25 - 10 = 15.
        assertEquals(15, Constant.GetCoinsCount(context));
        // The sixteen buttons drop to exactly the nine letters of SUNFLOWER.
        assertEquals("EFLNORSUW", visibleLetters(game));
        // Clicks on hidden buttons add nothing, so the answer stays empty.
        for (Button b : letterButtons(game)) if (b.getVisibility() != View.VISIBLE) b.performClick();
        idle();
        assertEquals("_________", answer(game));
        // A second removal on the same puzzle charges nothing.
        clickShowing(game, R.drawable.btn_remove);
        assertEquals(15, Constant.GetCoinsCount(context));

        // Solving fills the answer and moves rebusi to level 2; coins end at 1, and the result
        // line shows +1.
        clickShowing(game, R.drawable.btn_solve);
        assertEquals("SUNFLOWER", answer(game));
        assertEquals(2, Constant.GetLevel(context, Constant.gameType.rebusi));
        assertEquals(1, Constant.GetCoinsCount(context));
        assertEquals("+1", ((TextView) game.findViewById(R.id.game_result_coins)).getText().toString());
    }

    @Test
    public void shortOfCoinsOpensDiamondPanelAndChargesNothing() {
        // 6 coins is below every hint's price, 7 being the cheapest seen here.
        coins(6);
        ActivityGame game = start(ActivityGame.class, "rebusi");
        View diamonds = game.findViewById(R.id.game_diamond_linear);
        // Each hint that can't be paid opens the diamond panel instead, and its close button hides
        // it before the next try.
        for (int hint : new int[]{R.drawable.btn_open_letter, R.drawable.btn_remove, R.drawable.btn_solve}) {
            clickShowing(game, hint);
            assertEquals(View.VISIBLE, diamonds.getVisibility());
            clickShowing(diamonds, R.drawable.btn_close);
            assertEquals(View.INVISIBLE, diamonds.getVisibility());
        }
        // Nothing was charged and nothing removed: still 6 coins and all sixteen letters.
        assertEquals(6, Constant.GetCoinsCount(context));
        assertEquals(16, visibleLetters(game).length());
        // The board still plays normally afterwards, and the level is unchanged.
        type(game, "S");
        assertEquals("S________", answer(game));
        assertEquals(1, Constant.GetLevel(context, Constant.gameType.rebusi));
    }

    @Test
    public void leavingSavesLettersAndComingBackRestoresThem() {
        // 17 pays for removal (10) and one open letter (7) exactly, leaving 0.
        coins(17);
        ActivityGame game = start(ActivityGame.class, "rebusi");
        clickShowing(game, R.drawable.btn_remove);
        // Opens the last slot, whose letter is R.
        openLetter(game, 8);
        type(game, "SU");
        List<String> buttons = letterButtons(game).stream().map(b -> b.getText().toString()).collect(Collectors.toList());
        // Back goes to the choose screen and saves the puzzle under keys ending in the game type.
        game.onBackPressed();
        idle();

        assertEquals(ChooseActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1L, prefs().getLong("last_saved_idrebusi", 0));
        // The saved answer uses * for an empty slot, and the opened R is stored in its place like
        // the rest.
        assertEquals("SU******R", prefs().getString("last_answerrebusi", ""));
        // Opened slots are marked + by position, here only the ninth.
        assertEquals("********+", prefs().getString("openOneStringrebusi", ""));
        // The button letters are stored in order as one string, so the restored board keeps the
        // same layout.
        assertEquals(String.join("", buttons), prefs().getString("last_buttonsrebusi", ""));
        assertTrue(prefs().getBoolean("isRemoveUsedrebusi", false));

        // The saved id 1 matches the puzzle being opened, and the board comes back as it was left.
        ActivityGame again = start(ActivityGame.class, "rebusi");
        assertEquals(buttons, letterButtons(again).stream().map(b -> b.getText().toString()).collect(Collectors.toList()));
        // The view shows empty slots as _, not the * used in the saved string.
        assertEquals("SU______R", answer(again));
        // The restored R keeps the opened colour.
        assertEquals(ContextCompat.getColor(context, R.color.green_opened), slots(again).get(8).getCurrentTextColor());
        // Of the nine kept letters, S and U are placed and R is opened, leaving six on offer.
        assertEquals("EFLNOW", visibleLetters(again));
        // Restoring charges nothing: the 0 left after the two hints stays.
        assertEquals(0, Constant.GetCoinsCount(context));

        type(again, "N"); // leaving a restored puzzle saves it again
        again.onBackPressed();
        idle();
        assertEquals(1L, prefs().getLong("last_saved_idrebusi", 0));
        // The second save replaced the first, so the new N is there on the next start.
        assertEquals("SUN_____R", answer(start(ActivityGame.class, "rebusi")));
    }
}
