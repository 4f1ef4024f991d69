/*
 * Reads quiz content and score history from two SQLite tables and writes scores back, using
 * Android's SQLiteDatabase query and insert calls. Question rows in book_questions are filtered by
 * group, type and two title levels, and each picker method narrows on the values chosen before it
 * until getQuestions loads the matching rows as QuestionItem objects. Numbered test sets are
 * loaded by test_set_number instead. Scores go into user_test_scores through saveTestScore and are
 * read back as the newest row per set when the test-set summary is built. Every method catches its
 * own exceptions, logs them and returns an empty list, a fallback list or null rather than
 * throwing.
 */
package com.renlalix.mrbtamil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import database.BaseDatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MyDatabaseHelper extends BaseDatabaseHelper {

    /**
     * One row of the test-set summary: a display name built from the set number, and the newest
     * score as "obtained/total", or null when the set has no saved score or its lookup failed.
     */
    public static class TestSetInfo {
        public String testSetName;
        public String lastScore;

        public TestSetInfo(String testSetName, String lastScore) {
            this.testSetName = testSetName;
            this.lastScore = lastScore;
        }
    }

    private static final String TAG = "MyDatabaseHelper";
    private static final String DATABASE_NAME = "mrb.db";
    private static final int DATABASE_VERSION = 4;

    /**
     * Question table and its columns; type, test_set_number, ques_id and ans_pos are read as
     * integers here, and the other columns are read as strings.
     */
    public static final String TABLE_BOOK_QUESTIONS = "book_questions";
    public static final String COLUMN_QUES_ID = "ques_id";
    public static final String COLUMN_GROUP_NAME = "group_name";
    public static final String COLUMN_TITLE_1 = "title_1";
    public static final String COLUMN_TITLE_2 = "title_2";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_QUES = "ques";
    public static final String COLUMN_OPT1 = "opt1";
    public static final String COLUMN_OPT2 = "opt2";
    public static final String COLUMN_OPT3 = "opt3";
    public static final String COLUMN_OPT4 = "opt4";
    public static final String COLUMN_ANS = "ans";
    public static final String COLUMN_ANS_POS = "ans_pos";
    public static final String COLUMN_SOLUTION = "solution";
    public static final String COLUMN_TEST_SET_NUMBER = "test_set_number";

    /**
     * Score history table; test_set_number links a score to a question set, and timestamp holds
     * milliseconds since the epoch, which getLastScoreForTestSetInternal sorts on to find the
     * newest attempt.
     */
    public static final String TABLE_USER_TEST_SCORES = "user_test_scores";
    public static final String COLUMN_SCORE_OBTAINED = "score_obtained";
    public static final String COLUMN_TOTAL_QUESTIONS_IN_SET = "total_questions_in_set";
    public static final String COLUMN_TIMESTAMP = "timestamp";

    public MyDatabaseHelper(Context context) {
        super(context);
    }

    /**
     * Takes an already open database so the summary loop can reuse one handle for every set.
     * Sorting by timestamp descending with limit 1 keeps only the newest attempt, e.g. rows 7/10
     * at t=100 and 9/10 at t=200 yield "9/10". Returns null when the set has no rows or when the
     * query fails.
     */
    private String getLastScoreForTestSetInternal(SQLiteDatabase db, int testSetNumber) {
        String lastScore = null;
        Cursor cursor = null;
        try {
            String selection = COLUMN_TEST_SET_NUMBER + " = ?";
            String[] selectionArgs = { String.valueOf(testSetNumber) };
            String orderBy = COLUMN_TIMESTAMP + " DESC";
            String limit = "1";

            cursor = db.query(
                    TABLE_USER_TEST_SCORES,
                    new String[]{COLUMN_SCORE_OBTAINED, COLUMN_TOTAL_QUESTIONS_IN_SET},
                    selection, selectionArgs, null, null, orderBy, limit);

            if (cursor != null && cursor.moveToFirst()) {
                int score = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SCORE_OBTAINED));
                int totalInSet = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TOTAL_QUESTIONS_IN_SET));
                lastScore = score + "/" + totalInSet;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting last score for test set " + testSetNumber + " (internal): " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lastScore;
    }

    /**
     * Orders strings by the number formed from all their digits, so "Group 2" sorts before "Group
     * 10" even though plain string order would put it after. Digits are joined wherever they
     * appear, so "A1B2" counts as 12. Names with no digits go after names with digits, and they
     * are compared lexically among themselves.
     */
    private static int compareGroupKeys(String s1, String s2) {
        String numPart1 = s1.replaceAll("[^0-9]", "");
        String numPart2 = s2.replaceAll("[^0-9]", "");

        try {
            if (!numPart1.isEmpty() && !numPart2.isEmpty()) {
                return Integer.compare(Integer.parseInt(numPart1), Integer.parseInt(numPart2));
            } else if (numPart1.isEmpty() && numPart2.isEmpty()) {
                return s1.compareTo(s2);
            } else if (numPart1.isEmpty()) {
                return 1;
            } else {
                return -1;
            }
        } catch (NumberFormatException e) {
            // A digit run too long for an int makes parseInt throw, and that pair falls back to
            // plain string order.
            return s1.compareTo(s2);
        }
    }

    /**
     * Public entry to the same ordering, used as the comparator when group names are sorted below.
     */
    public static int compareGroupNames(String s1, String s2) {
        return compareGroupKeys(s1, s2);
    }

    /**
     * Lists each non-blank group name once, sorted numerically by compareGroupNames. A query error
     * is logged, and any rows read before the error are still sorted and returned.
     */
    public List<String> getDistinctGroupNames() {
        List<String> groupNames = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // The distinct flag and GROUP BY both collapse repeated group names; null and
            // whitespace-only names are dropped in the loop below.
            cursor = db.query(true, TABLE_BOOK_QUESTIONS, new String[]{COLUMN_GROUP_NAME}, null, null, COLUMN_GROUP_NAME, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String groupName = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_GROUP_NAME));
                    if (groupName != null && !groupName.trim().isEmpty()) {
                        groupNames.add(groupName);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting group names: " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!groupNames.isEmpty()) {
            Collections.sort(groupNames, MyDatabaseHelper::compareGroupNames);
        }
        return groupNames;
    }

    /**
     * Lists the first-level titles in a group, narrowed to one type only when selectedType is
     * non-blank; a null or blank type means all types. The LinkedHashSet drops repeats and keeps
     * the cursor's order, and null or blank titles are skipped.
     */
    public List<String> getDistinctTitle1(String groupName, String selectedType) {
        Set<String> title1Set = new LinkedHashSet<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String selection;
            String[] selectionArgs;
            if (selectedType != null && !selectedType.trim().isEmpty()) {
                selection = COLUMN_GROUP_NAME + " = ? AND " + COLUMN_TYPE + " = ?";
                selectionArgs = new String[]{groupName, selectedType};
            } else {
                selection = COLUMN_GROUP_NAME + " = ?";
                selectionArgs = new String[]{groupName};
            }
            cursor = db.query(true, TABLE_BOOK_QUESTIONS, new String[]{COLUMN_TITLE_1}, selection, selectionArgs, COLUMN_TITLE_1, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String t = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE_1));
                    if (t != null && !t.trim().isEmpty()) {
                        title1Set.add(t);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting title1 for " + groupName + ", " + selectedType + ": " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>(title1Set);
    }

    /**
     * Lists the second-level titles under one group and one first-level title, with the same
     * optional type filter as getDistinctTitle1. Unlike the type, selectedTitle1 is always part of
     * the filter.
     */
    public List<String> getDistinctTitle2(String groupName, String selectedType, String selectedTitle1) {
        Set<String> title2Set = new LinkedHashSet<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String selection;
            String[] selectionArgs;
            if (selectedType != null && !selectedType.trim().isEmpty()) {
                selection = COLUMN_GROUP_NAME + " = ? AND " + COLUMN_TYPE + " = ? AND " + COLUMN_TITLE_1 + " = ?";
                selectionArgs = new String[]{groupName, selectedType, selectedTitle1};
            } else {
                selection = COLUMN_GROUP_NAME + " = ? AND " + COLUMN_TITLE_1 + " = ?";
                selectionArgs = new String[]{groupName, selectedTitle1};
            }
            cursor = db.query(true, TABLE_BOOK_QUESTIONS, new String[]{COLUMN_TITLE_2}, selection, selectionArgs, COLUMN_TITLE_2, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String t = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE_2));
                    if (t != null && !t.trim().isEmpty()) {
                        title2Set.add(t);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting title2 for " + groupName + ", " + selectedType + ", " + selectedTitle1 + ": " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>(title2Set);
    }

    /**
     * Returns the distinct types of a group in ascending order. Each value is read with getInt and
     * turned into its decimal string, e.g. a stored 3 becomes "3".
     */
    public List<String> getDistinctTypesForGroup(String groupName) {
        Set<String> typesSet = new LinkedHashSet<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String selection = COLUMN_GROUP_NAME + " = ?";
            String[] selectionArgs = new String[]{groupName};
            cursor = db.query(true, TABLE_BOOK_QUESTIONS, new String[]{COLUMN_TYPE}, selection, selectionArgs, COLUMN_TYPE, null, COLUMN_TYPE + " ASC", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    typesSet.add(String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TYPE))));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting types for " + groupName + ": " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>(typesSet);
    }

    /**
     * Loads full question rows for a group and adds a type, first-title or second-title condition
     * for each of those arguments that is non-blank, so the placeholders and the argument list
     * always stay the same length. For example, type "2" with both titles blank gives "group_name
     * = ? AND type = ?" with two arguments.
     */
    public List<QuestionItem> getQuestions(String groupName, String selectedType, String selectedTitle1, String selectedTitle2) {
        List<QuestionItem> questions = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String table = TABLE_BOOK_QUESTIONS;
            String[] columns = {
                    COLUMN_QUES_ID, COLUMN_QUES, COLUMN_OPT1, COLUMN_OPT2, COLUMN_OPT3, COLUMN_OPT4, COLUMN_ANS,
                    COLUMN_ANS_POS, COLUMN_SOLUTION
            };

            StringBuilder selectionBuilder = new StringBuilder(COLUMN_GROUP_NAME + " = ?");
            List<String> selectionArgsList = new ArrayList<>();
            selectionArgsList.add(groupName);

            if (selectedType != null && !selectedType.trim().isEmpty()) {
                selectionBuilder.append(" AND ").append(COLUMN_TYPE).append(" = ?");
                selectionArgsList.add(selectedType);
            }
            if (selectedTitle1 != null && !selectedTitle1.trim().isEmpty()) {
                selectionBuilder.append(" AND ").append(COLUMN_TITLE_1).append(" = ?");
                selectionArgsList.add(selectedTitle1);
            }
            if (selectedTitle2 != null && !selectedTitle2.trim().isEmpty()) {
                selectionBuilder.append(" AND ").append(COLUMN_TITLE_2).append(" = ?");
                selectionArgsList.add(selectedTitle2);
            }

            String selection = selectionBuilder.toString();
            String[] selectionArgs = selectionArgsList.toArray(new String[0]);

            cursor = db.query(table, columns, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    questions.add(new QuestionItem(
                            cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_QUES_ID)),
                            cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_QUES)),
                            cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_OPT1)),
                            cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_OPT2)),
                            cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_OPT3)),
                            cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_OPT4)),
                            cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ANS)),
                            cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ANS_POS)),
                            cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SOLUTION))
                    ));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting questions: " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!questions.isEmpty()) {
            // The order is randomized on each call, so two loads with the same filter usually come
            // back in different orders.
            Collections.shuffle(questions);
        }
        return questions;
    }

    /**
     * Loads every question tagged with the given test set number, in the order the database
     * returns them and without shuffling. An unknown number or a query error gives an empty list.
     */
    public List<QuestionItem> getQuestionsForTestSet(int testSetNumber) {
        List<QuestionItem> questions = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String selection = COLUMN_TEST_SET_NUMBER + " = ?";
            String[] selectionArgs = { String.valueOf(testSetNumber) };
            Log.d(TAG, "Querying questions for test_set_number: " + testSetNumber);
            cursor = db.query(
                    TABLE_BOOK_QUESTIONS,
                    new String[]{
                            COLUMN_QUES_ID, COLUMN_QUES, COLUMN_OPT1, COLUMN_OPT2, COLUMN_OPT3, COLUMN_OPT4,
                            COLUMN_ANS, COLUMN_ANS_POS, COLUMN_SOLUTION
                    },
                    selection,
                    selectionArgs,
                    null, null, null
            );

            if (cursor != null && cursor.moveToFirst()) {
                Log.d(TAG, "Found " + cursor.getCount() + " questions for test set " + testSetNumber);
                do {
                    QuestionItem question = new QuestionItem(
                            cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_QUES_ID)),
                            cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_QUES)),
                            cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_OPT1)),
                            cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_OPT2)),
                            cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_OPT3)),
                            cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_OPT4)),
                            cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ANS)),
                            cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ANS_POS)),
                            cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SOLUTION))
                    );
                    questions.add(question);
                } while (cursor.moveToNext());
            } else {
                Log.w(TAG, "No questions found in cursor for test set " + testSetNumber);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting questions for test set " + testSetNumber + ": " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d(TAG, "Returning " + questions.size() + " questions for test set " + testSetNumber);
        return questions;
    }

    /**
     * Builds one TestSetInfo per test set, taking the set numbers from the question table and each
     * newest score from the score table. The returned list is never empty: when there are no
     * usable set numbers, or on any error, sets 1 through 49 are listed instead.
     */
    public List<TestSetInfo> getTestSetSummaryWithScores() {
        List<TestSetInfo> testSetInfoList = new ArrayList<>();
        List<Integer> distinctTestSetNumbers = new ArrayList<>();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // Only positive, non-null set numbers count, and they come back in ascending order.
            cursor = db.query(true, TABLE_BOOK_QUESTIONS,
                    new String[]{COLUMN_TEST_SET_NUMBER},
                    COLUMN_TEST_SET_NUMBER + " IS NOT NULL AND " + COLUMN_TEST_SET_NUMBER + " > 0",
                    null, COLUMN_TEST_SET_NUMBER, null,
                    COLUMN_TEST_SET_NUMBER + " ASC", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    distinctTestSetNumbers.add(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TEST_SET_NUMBER)));
                } while (cursor.moveToNext());
            }
            // The cursor is closed here, before the per-set score queries run on the same
            // database; the finally block checks isClosed so the cursor is not closed twice.
            if (cursor != null) {
                cursor.close();
            }

            // No test sets stored in book_questions: fall back to a default list of test sets
            if (distinctTestSetNumbers.isEmpty()) {
                Log.w(TAG, "No distinct test_set_numbers in book_questions. Creating default summary.");
                int defaultNumTestSets = 49;
                // The fallback still looks up saved scores, so scores recorded for sets 1 to 49
                // appear even when no question carries a set number.
                for (int i = 1; i <= defaultNumTestSets; i++) {
                    String testSetName = "தேர்வு " + i;
                    String lastScore = getLastScoreForTestSetInternal(db, i); // i is the test set number
                    testSetInfoList.add(new TestSetInfo(testSetName, lastScore));
                }
            } else {
                for (int testSetNum : distinctTestSetNumbers) {
                    String testSetName = "தேர்வு " + testSetNum;
                    String lastScore = getLastScoreForTestSetInternal(db, testSetNum);
                    testSetInfoList.add(new TestSetInfo(testSetName, lastScore));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting test set summary with scores: " + e.getMessage(), e);
            // On error, list the default test sets without scores
            testSetInfoList.clear();
            int defaultNumTestSets = 49;
            for (int i = 1; i <= defaultNumTestSets; i++) {
                testSetInfoList.add(new TestSetInfo("தேர்வு " + i, null));
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return testSetInfoList;
    }

    /**
     * Stores one attempt stamped with the current time in milliseconds, and that timestamp is what
     * lets getLastScoreForTestSetInternal pick the newest attempt. Failures are logged, not
     * thrown, so callers get no signal that a score was not stored.
     */
    public void saveTestScore(int testSetNumber, int scoreObtained, int totalQuestionsInSet) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_TEST_SET_NUMBER, testSetNumber);
            values.put(COLUMN_SCORE_OBTAINED, scoreObtained);
            values.put(COLUMN_TOTAL_QUESTIONS_IN_SET, totalQuestionsInSet);
            values.put(COLUMN_TIMESTAMP, System.currentTimeMillis());

            // With CONFLICT_REPLACE, an existing row that would break a uniqueness constraint of
            // the table is removed and this row is inserted; insertWithOnConflict returns -1 when
            // the insert fails.
            long result = db.insertWithOnConflict(TABLE_USER_TEST_SCORES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (result == -1) {
                Log.e(TAG, "Failed to save/update score for test set " + testSetNumber);
            } else {
                Log.d(TAG, "Score saved/updated for test set " + testSetNumber + ". Row ID: " + result);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error saving test score for set " + testSetNumber + ": " + e.getMessage(), e);
        }
    }
}
