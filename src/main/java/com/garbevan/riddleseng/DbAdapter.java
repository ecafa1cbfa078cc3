/*
 * Reads riddle rows from the game database through SQLhelper. Callers construct it with a Context,
 * call open() before any query so databaseGame is set, and call close() afterwards. Each getter
 * returns the first row whose _id is greater than the given id, which is the next question in id
 * order. Zagadki text also goes through a fixed character reordering and some substitutions, while
 * rebusi and sharadi rows come back as stored.
 */
package com.garbevan.riddleseng;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DbAdapter {
    private SQLhelper dbHelperGame;
    private SQLiteDatabase databaseGame;


    public DbAdapter(Context ctx) {
        context = ctx;
    }

    private Context context;

    /**
     * Returns this so construction and opening can be chained in one expression.
     */
    public DbAdapter open() throws SQLException {
        dbHelperGame = new SQLhelper(context);
        databaseGame = dbHelperGame.getWritableDatabase();
        return this;
    }

    public void close() { dbHelperGame.close(); }

    public static final String KEY_QUEST_ROWID = "_id";
    public static final String KEY_QUEST_QUESTION = "question";
    public static final String KEY_QUEST_ANSWER = "answer";

    /*
    * Получить количество вопросов конкретной игры
    * */
    public int GetTotalQuestionCount(Constant.gameType Game){
        int result = 0;
        // Only _id is fetched because only the row count is used; the table name is the enum
        // constant's name, so each gameType constant needs a table of that name.
        Cursor mCursor = databaseGame.query(Game.name(), new String[] {"_id"}, null,
                null, null, null, null);
        try {
            // For an empty table moveToFirst is false and the result stays 0.
            if (mCursor.moveToFirst()) {
                result = mCursor.getCount();
            }
        }
        catch (Exception e){
            // The finally block still closes the cursor before this 0 is returned.
            return 0;
        }
        finally {
            mCursor.close();
        }
        return result;
    }

    /**
     * For example, id 0 yields the row with the lowest id above 0; an id at or past the last row
     * yields an empty Question with game_id 0 and null text.
     */
    public Question getZagadki(long id) {
            Cursor cursor = databaseGame.query("zagadki",
                    new String[]{KEY_QUEST_ROWID, KEY_QUEST_QUESTION, KEY_QUEST_ANSWER},
                    KEY_QUEST_ROWID + ">" + id, null, null, null, KEY_QUEST_ROWID);

            Question question = new Question();
        if (cursor.moveToFirst()) {
            question.game_id = cursor.getLong(0);
            question.question = cursor.getString(1);
            // The reordering must come before the replacements below, because they change the
            // string length and the reordering works on fixed 10-character blocks.
            question.question = UpdateString(question.question);
            // The pattern is the four literal characters backslash, r, backslash, n, which become
            // a real newline.
            question.question = question.question.replace("\\r\\n", "\n");
            question.question = question.question.replace("*", "\'");
            // The answer gets only the reordering and the trim, with no substitutions.
            question.answer = UpdateString(cursor.getString(2));
        }
        cursor.close();
        return question;
    }

    public Question getRebusi(long id) {

        Cursor cursor = databaseGame.query("rebusi",
                new String[] { KEY_QUEST_ROWID, KEY_QUEST_QUESTION, KEY_QUEST_ANSWER },
                KEY_QUEST_ROWID + ">" + id, null, null, null, KEY_QUEST_ROWID);

            Question question = new Question();
            if (cursor.moveToFirst()) {
                question.game_id = cursor.getLong(0);
                question.question = cursor.getString(1);
                question.answer = cursor.getString(2);
            }
            cursor.close();
        return question;
    }

    public Question getSharadi(long id) {

        Cursor cursor = databaseGame.query("sharadi",
                new String[] { KEY_QUEST_ROWID, KEY_QUEST_QUESTION, KEY_QUEST_ANSWER },
                KEY_QUEST_ROWID + ">" + id, null, null, null, KEY_QUEST_ROWID);

            Question question = new Question();
            if (cursor.moveToFirst()) {
                question.game_id = cursor.getLong(0);
                question.question = cursor.getString(1);
                question.answer = cursor.getString(2);
            }
            cursor.close();
        return question;
    }

    private String UpdateString(String str){
        // Each entry is a 1-based source position inside a 10-character block, and every position
        // from 1 to 10 appears once.
        int newpos[]= new int[]{4,10,3,6,1,9,8,2,7,5};
        str = GetString(str,newpos);
        return str.trim();
    }

    // Reorders each block of order.length characters by the given positions
    private String GetString(String str, int[] order){
        // Worked example: in block i=1, output character j=0 comes from source index 4-1+10*1 =
        // 13. A 25-character input makes 2 blocks and 20 output characters, losing the last 5; an
        // empty input returns an empty string.
        int step = order.length;
        String result = "";
        for (int i = 0; i<str.length()/step; i++)
            for(int j = 0; j< order.length; j++)
                result+= str.charAt(order[j]-1+order.length*i);
        return result;
    }
}
