/*
 * Creates one table per Constant.gameType value, then on the first open loads every line of a
 * tab-separated asset into the table named by its first field. SQLiteOpenHelper runs onCreate in a
 * transaction only when the database has no version yet. A bad line or an unreadable asset
 * therefore throws, rolls back, and leaves creation to be tried again on the next open.
 */
package com.garbevan.riddleseng;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens the game database, creating its tables and filling them from the assets file on the first
 * open.
 */
public class SQLhelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "riddles.db";
    /**
     * Raising this runs onUpgrade, which does nothing here, so existing rows would stay as they
     * are.
     */
    private static final int DATABASE_VERSION = 1;
    // One row a line: table, _id, question, answer, separated by tabs.
    private static final String DATA_FILE = "game_data.tsv";
    private final Context context;

    public SQLhelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Creates and fills the database if it is not there yet. Throws SQLiteException when it can't.
     */
    public static void Initialize() {
        // Relies on App.onCreate having stored the context. The helper is closed right away, since
        // only the create-and-fill side effect of opening is wanted.
        SQLhelper helper = new SQLhelper(App.getContext());
        helper.getWritableDatabase();
        helper.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Table names come from the enum constant names, which the data file's first column must
        // match.
        for (Constant.gameType type : Constant.gameType.values())
            db.execSQL("CREATE TABLE " + type.name() + " (_id INTEGER PRIMARY KEY, question TEXT, answer TEXT)");

        // Read as UTF-8 so non-ASCII text keeps its characters; try-with-resources closes the
        // asset stream.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DATA_FILE), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // split drops trailing empty fields, so a blank line or an empty last field leaves
                // fewer than four parts, and row[3] then throws ArrayIndexOutOfBoundsException. A
                // non-numeric id throws NumberFormatException. Fields past the fourth are ignored.
                // Example: zagadki TAB 1 TAB Q TAB A goes into table zagadki with _id 1.
                String[] row = line.split("\t");
                ContentValues values = new ContentValues();
                values.put(DbAdapter.KEY_QUEST_ROWID, Long.parseLong(row[1]));
                values.put(DbAdapter.KEY_QUEST_QUESTION, row[2]);
                values.put(DbAdapter.KEY_QUEST_ANSWER, row[3]);
                // valueOf throws IllegalArgumentException for a table name that is not an enum
                // constant, and insertOrThrow fails on a duplicate _id. Bad data stops creation
                // instead of being skipped.
                db.insertOrThrow(Constant.gameType.valueOf(row[0]).name(), null, values);
            }
        } catch (IOException e) {
            // Rewrapped as SQLiteException, so callers of Initialize see one exception type for
            // both schema and data failures.
            throw new SQLiteException("game data can't be read: " + e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
