/*
 * Builds the real database from the asset data through SQLhelper.Initialize and reads it back with
 * DbAdapter. Its getters take the last shown id and return the row after it. Riddle rows come back
 * different from how they are stored, while picture puzzle rows come back unchanged.
 */
package com.garbevan.riddleseng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** DbAdapter: stored rows are read back as the game shows them, in id order. */
public class DbAdapterTest extends GameTest {
    private DbAdapter db;

    @Before
    public void openDatabase() {
        // Runs first so the tables exist and hold the asset rows before the adapter opens them.
        SQLhelper.Initialize();
        db = new DbAdapter(context).open();
    }

    @After
    public void closeDatabase() {
        // Closed after every test, so each test opens its own adapter.
        db.close();
    }

    @Test
    public void riddlesAreReorderedAndUnescaped() {
        // Argument 0 means nothing shown yet, so the first row, id 1, comes back.
        Question first = db.getZagadki(0);
        assertEquals(1, first.game_id);
        assertEquals("What has keys but can't open a single lock?", first.question);
        assertEquals("PIANO", first.answer);

        // Passing the last game_id moves forward one row.
        Question second = db.getZagadki(first.game_id);
        assertEquals(2, second.game_id);
        assertEquals("The more you take,\nthe more you leave behind. What are they?", second.question);
        assertEquals("FOOTSTEPS", second.answer);

        // Only whole ten-character blocks are read: the five characters after the block are dropped.
        SQLiteDatabase raw = new SQLhelper(context).getWritableDatabase();
        raw.execSQL("INSERT INTO zagadki (_id, question, answer) VALUES (?, ?, ?)",
                new Object[]{10, "abc*efghij12345", "O AP N   I"});
        raw.close();
        // The row after id 3 is id 10, so the gap in ids is skipped.
        Question partial = db.getZagadki(3);
        assertEquals(10, partial.game_id);
        // The expected texts are the stored ones as the adapter rearranges them, not as they are
        // stored.
        assertEquals("'jcfaihbge", partial.question);
        assertEquals("PIANO", partial.answer);
    }

    @Test
    public void picturePuzzlesAreReadAsStoredAndEndAfterTheLastRow() {
        // The row after id 1 is id 2; rebus and sharada questions are returned exactly as stored.
        Question rebus = db.getRebusi(1);
        assertEquals(2, rebus.game_id);
        assertEquals("rebus2", rebus.question);
        assertEquals("RAINBOW", rebus.answer);
        assertEquals("sharada1", db.getSharadi(0).question);

        // Past the last row, each getter returns a Question with id 0 and a null question rather
        // than null itself.
        for (Question none : new Question[]{db.getZagadki(3), db.getRebusi(3), db.getSharadi(3)}) {
            assertEquals(0, none.game_id);
            assertNull(none.question);
        }
    }
}
