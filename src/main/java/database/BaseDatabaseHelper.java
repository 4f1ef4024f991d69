/*
 * Creates the SQLite file mrb.db at schema version 4 with two tables, and seeds book_questions
 * from a JSON asset when the file is first created. onUpgrade drops both tables and reruns
 * onCreate, so each version bump reloads the bank and discards stored scores.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Scanner;

/**
 * Opens mrb.db (version 4): book_questions, filled from the question bank in the assets, and
 * user_test_scores, one row per saved test score.
 */
public class BaseDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "BaseDatabaseHelper";
    /** A JSON array of rows, each an object keyed by book_questions column names. */
    private static final String QUESTION_BANK_ASSET = "question_bank.json";

    private final Context context;

    public BaseDatabaseHelper(Context context) {
        super(context, "mrb.db", null, 4);
        // Keeps the application context rather than the caller's, so a long-held helper does not
        // keep an activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE book_questions (ques_id INTEGER PRIMARY KEY, group_name TEXT, title_1 TEXT, "
                + "title_2 TEXT, type INTEGER, ques TEXT, opt1 TEXT, opt2 TEXT, opt3 TEXT, opt4 TEXT, ans TEXT, "
                + "ans_pos INTEGER, solution TEXT, test_set_number INTEGER)");
        // No key or constraint, so repeated saves for one set all stay as separate rows.
        db.execSQL("CREATE TABLE user_test_scores (test_set_number INTEGER, score_obtained INTEGER, "
                + "total_questions_in_set INTEGER, timestamp INTEGER)");
        // Absent keys stay NULL; the INTEGER columns turn the numeric text into numbers.
        try (InputStream in = context.getAssets().open(QUESTION_BANK_ASSET)) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // asset as one token.
            JSONArray rows = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                ContentValues values = new ContentValues();
                for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Every value goes in as text through getString, JSON numbers included; each
                    // key must name a book_questions column or insertOrThrow throws.
                    values.put(key, row.getString(key));
                }
                // SQLiteOpenHelper runs onCreate inside a transaction, so these inserts commit
                // together when onCreate returns.
                db.insertOrThrow("book_questions", null, values);
            }
        } catch (IOException | JSONException e) {
            // Logging instead of rethrowing lets onCreate finish: the tables exist, and rows
            // inserted before the failure are kept.
            Log.e(TAG, "Error loading the question bank: " + e.getMessage(), e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops both tables even on a one-step bump such as 3 to 4, then rebuilds them from the
        // asset.
        db.execSQL("DROP TABLE IF EXISTS book_questions");
        db.execSQL("DROP TABLE IF EXISTS user_test_scores");
        onCreate(db);
    }
}
