package com.garbevan.riddleseng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;

/** Job 14: solve a riddle with the letter buttons. */
public class SolveRiddleTest extends GameTest {

    @Test
    public void rightAnswerRaisesLevelAndPaysOut() {
        setAge(20);
        ActivityGame game = start(ActivityGame.class, "zagadki");
        TextView question = game.findViewById(R.id.game_text_quest);
        assertEquals("What has keys but can't open a single lock?", question.getText().toString());
        for (char c : "PIANO".toCharArray()) {
            Button b = findAll(game.getWindow().getDecorView(), Button.class, v -> v.getVisibility() == View.VISIBLE && v.getText().toString().equals(String.valueOf(c)) && v.getParent() != null && ((View) v.getParent()).getId() != 0).get(0);
            b.performClick();
            idle();
        }
        assertEquals(2, Constant.GetLevel(context, Constant.gameType.zagadki));
        assertEquals(1L, (long) Constant.GetLastId(context, Constant.gameType.zagadki));
        assertEquals(5, Constant.GetCoinsCount(context));
        assertTrue(Constant.GetPointsCount(context) >= 50);
    }
}
