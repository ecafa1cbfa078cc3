/*
 * Checks Constant's static helpers against fresh default preferences and the static fields that
 * GameTest reset. Each test therefore starts from zero coins, level 1 and no saved ids. Results
 * are read both through Constant and straight from the preference keys it writes.
 */
package com.garbevan.riddleseng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Constant: the shared game rules behind the screens. */
public class ConstantTest extends GameTest {

    @Test
    public void coinsAndPointsArithmetic() {
        // AddCoinsCount returns the new total: 0 + 10 = 10, then 10 + 5 = 15.
        assertEquals(10, Constant.AddCoinsCount(context, 10));
        assertEquals(15, Constant.AddCoinsCount(context, 5));
        // Spending lowers the coins but never the rating money, which grows only with gains.
        assertEquals(-5, Constant.DecreaseCoinsCount(context, 20));
        assertEquals(-5, Constant.GetCoinsCount(context));
        assertEquals(15, prefs().getInt("ratingMoney", 0));
        // Points add the same way and return the total: 70, then 70 + 50 = 120.
        assertEquals(70, Constant.AddPointsCount(context, 70));
        assertEquals(120, Constant.AddPointsCount(context, 50));
    }

    @Test
    public void firstStartFlagsFireOnceEach() {
        // Each flag is true only on its first call, then stays false; the two flags don't affect
        // each other.
        assertTrue(Constant.FirstStart(context));
        assertFalse(Constant.FirstStart(context));
        assertTrue(Constant.FirstStartVer7(context));
        assertFalse(Constant.FirstStartVer7(context));
    }

    @Test
    public void lastIdAndLevelAreKeptPerGameType() {
        // Level starts at 1 and each AddLevel adds one, so two calls give 3. A type never touched
        // reads last id 0 and level 1.
        Constant.SetLastId(context, 7, Constant.gameType.rebusi);
        Constant.AddLevel(context, Constant.gameType.sharadi);
        Constant.AddLevel(context, Constant.gameType.sharadi);
        assertEquals(7L, (long) Constant.GetLastId(context, Constant.gameType.rebusi));
        assertEquals(0L, (long) Constant.GetLastId(context, Constant.gameType.zagadki));
        assertEquals(0L, (long) Constant.GetLastId(context, Constant.gameType.sharadi));
        assertEquals(3, Constant.GetLevel(context, Constant.gameType.sharadi));
        assertEquals(1, Constant.GetLevel(context, Constant.gameType.zagadki));
        assertEquals(1, Constant.GetLevel(context, Constant.gameType.rebusi));
        // rate_count counts the AddLevel calls, two here.
        assertEquals(2, prefs().getInt("rate_count", 0));
    }

    @Test
    public void advertGapIsNinetySeconds() {
        // lastAdvertTime is a public static in milliseconds, so setting it places the last advert
        // directly in time.
        Constant.lastAdvertTime = Constant.GetNowTime();
        assertFalse(Constant.IsAdvertTime());
        // 89 seconds ago is still too soon, and exactly 90 seconds already counts, which pins the
        // boundary as inclusive.
        Constant.lastAdvertTime = Constant.GetNowTime() - 89000;
        assertFalse(Constant.IsAdvertTime());
        Constant.lastAdvertTime = Constant.GetNowTime() - 90000;
        assertTrue(Constant.IsAdvertTime());
        // A clock that went backwards allows an advert.
        Constant.lastAdvertTime = Constant.GetNowTime() + 60000;
        assertTrue(Constant.IsAdvertTime());
    }

    @Test
    public void resultPhrasesWrapAround() {
        // Starts from the textIndex of 0 set by GameTest. Calls two to sixteen all differ from the
        // first, and the seventeenth returns it again, so the first phrase comes back after
        // sixteen calls.
        String first = Constant.GetResultText();
        for (int i = 1; i < 16; i++)
            assertFalse(first.equals(Constant.GetResultText()));
        assertEquals(first, Constant.GetResultText());
    }

    @Test
    public void ageSetsTheContentRating() {
        // Age bands: up to 6 is G, 7 to 11 PG, 12 to 15 T, 16 and over MA. The pairs test both
        // edges of each band.
        int[] ages = {0, 6, 7, 11, 12, 15, 16, 60};
        String[] ratings = {"G", "G", "PG", "PG", "T", "T", "MA", "MA"};
        for (int i = 0; i < ages.length; i++) {
            setAge(ages[i]);
            // The age goes into the failure message, so a wrong band names its input.
            assertEquals("age " + ages[i], ratings[i], Constant.GetContentRating(context));
        }
    }
}
