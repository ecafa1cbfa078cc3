/*
 * Plays the game screen by tapping letter buttons and reading the answer slots back from the view
 * tree. letterButtons and slots find views by parent layout id and by tag, and answer joins the
 * slots into one string. type taps one visible letter per character and idles after each tap so
 * the slot update has run. Tests then check the level, last id, coins and points kept by Constant,
 * and the result and continue views.
 */
package com.garbevan.riddleseng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.animation.TranslateAnimation;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Solve a riddle, a rebus or a two-pics puzzle with the letter buttons. */
public class SolveRiddleTest extends GameTest {

    /**
     * Letter buttons are Buttons whose direct parent is game_btn_layout or game_btn_layout2; the
     * instanceof check guards the cast.
     */
    static List<Button> letterButtons(Activity game) {
        return findAll(game.getWindow().getDecorView(), Button.class, b -> b.getParent() instanceof View
                && (((View) b.getParent()).getId() == R.id.game_btn_layout || ((View) b.getParent()).getId() == R.id.game_btn_layout2));
    }

    /**
     * A slot is any TextView holding a tag under R.id.tag_id, taken in view-tree order.
     */
    static List<TextView> slots(Activity game) {
        return findAll(game.getWindow().getDecorView(), TextView.class, v -> v.getTag(R.id.tag_id) != null);
    }

    /** The answer as shown, "_" for an empty slot. */
    static String answer(Activity game) {
        StringBuilder text = new StringBuilder();
        // An empty slot shows "_", so a five-slot answer with P and A in slots 0 and 2 reads
        // "P_A__".
        for (TextView slot : slots(game)) text.append(slot.getText().length() == 0 ? "_" : slot.getText());
        return text.toString();
    }

    static void type(Activity game, String letters) {
        for (char c : letters.toCharArray()) {
            // Only visible buttons count, so a letter typed twice needs two visible buttons
            // showing it; with none, get() throws and the test fails.
            letterButtons(game).stream().filter(b -> b.getVisibility() == View.VISIBLE
                    && b.getText().toString().equals(String.valueOf(c))).findFirst().get().performClick();
            idle();
        }
    }

    @Test
    public void rightAnswerRaisesLevelPaysOutAndContinues() {
        setAge(20);
        ActivityGame game = start(ActivityGame.class, "zagadki");
        TextView question = game.findViewById(R.id.game_text_quest);
        assertEquals("What has keys but can't open a single lock?", question.getText().toString());
        // The first zagadki puzzle offers 16 letter buttons for a five-letter answer.
        assertEquals(16, letterButtons(game).size());
        type(game, "PIA");
        // Letters fill the slots from left to right.
        assertEquals("PIA__", answer(game));
        // Tapping a filled slot empties it.
        slots(game).get(1).performClick();
        idle();
        assertEquals("P_A__", answer(game));
        type(game, "INO");

        assertEquals("PIANO", answer(game));
        // A full correct answer raises the level from 1 to 2 and stores 1 as the last solved id.
        assertEquals(2, Constant.GetLevel(context, Constant.gameType.zagadki));
        assertEquals(1L, (long) Constant.GetLastId(context, Constant.gameType.zagadki));
        // From 0, a solve pays 5 coins, matching the "+5" shown.
        assertEquals(5, Constant.GetCoinsCount(context));
        int points = Constant.GetPointsCount(context);
        // Points are checked only against a range, above 50 and at most 100.
        assertTrue(points > 50 && points <= 100);
        assertEquals(View.VISIBLE, game.findViewById(R.id.game_result_linear).getVisibility());
        assertEquals("+5", ((TextView) game.findViewById(R.id.game_result_coins)).getText().toString());

        View resume = game.findViewById(R.id.game_resume_button);
        assertEquals(View.VISIBLE, resume.getVisibility());
        resume.performClick();
        idle();
        // Continue finishes this activity and starts a new one with the same gameType extra.
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(ActivityGame.class.getName(), next.getComponent().getClassName());
        assertEquals("zagadki", next.getStringExtra("gameType"));
        assertTrue(game.isFinishing());
        // The new activity shows the next question.
        ActivityGame second = Robolectric.buildActivity(ActivityGame.class, next).setup().get();
        assertEquals("The more you take,\nthe more you leave behind. What are they?",
                ((TextView) second.findViewById(R.id.game_text_quest)).getText().toString());
    }

    @Test
    public void wrongAnswerShakesAndChangesNothing() {
        ActivityGame game = start(ActivityGame.class, "zagadki");
        type(game, "PIAN");
        // Fills the fifth slot with any visible letter except O, which makes the answer wrong.
        letterButtons(game).stream().filter(b -> b.getVisibility() == View.VISIBLE
                && !b.getText().toString().equals("O")).findFirst().get().performClick();
        idle();
        // Every slot gets a TranslateAnimation, the shake.
        for (TextView slot : slots(game))
            assertTrue(shadowOf(slot).getAnimations().stream().anyMatch(a -> a instanceof TranslateAnimation));

        // A wrong answer leaves level, last id and coins at their starting values and keeps the
        // result panel hidden.
        assertEquals(1, Constant.GetLevel(context, Constant.gameType.zagadki));
        assertEquals(0L, (long) Constant.GetLastId(context, Constant.gameType.zagadki));
        assertEquals(0, Constant.GetCoinsCount(context));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.game_result_linear).getVisibility());

        // Clearing the wrong fifth letter and typing O completes the right answer.
        slots(game).get(4).performClick();
        idle();
        type(game, "O");
        assertEquals(2, Constant.GetLevel(context, Constant.gameType.zagadki));
    }

    @Test
    public void picturePuzzlesShowTheRowsPicture() {
        // With last_id_sharadi stored as 1, the sharadi screen shows the next puzzle's picture,
        // sharada2.
        prefs().edit().putLong("last_id_sharadi", 1).commit();
        ActivityGame pics = start(ActivityGame.class, "sharadi");
        ImageView picture = pics.findViewById(R.id.game_picture);
        assertEquals(R.drawable.sharada2, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals(8, slots(pics).size());

        ActivityGame rebus = start(ActivityGame.class, "rebusi");
        picture = rebus.findViewById(R.id.game_picture);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals(R.drawable.rebus1, shadowOf(picture.getDrawable()).getCreatedFromResId());
        // Rebus puzzles show only the picture, with the question text hidden.
        assertEquals(View.INVISIBLE, rebus.findViewById(R.id.game_text_quest).getVisibility());
        type(rebus, "SUNFLOWER");
        assertEquals(2, Constant.GetLevel(context, Constant.gameType.rebusi));
        assertEquals(1L, (long) Constant.GetLastId(context, Constant.gameType.rebusi));
        // Solving hides the picture and gives the continue button its rebusi drawable.
        assertEquals(View.INVISIBLE, picture.getVisibility());
        ImageView resume = rebus.findViewById(R.id.game_resume_button);
        assertEquals(R.drawable.states_continue_rebusy_btn, shadowOf(resume.getDrawable()).getCreatedFromResId());
    }
}
