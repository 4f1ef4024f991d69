/*
 * Checks MyDatabaseHelper's group, type, title, question and test-set queries against the question
 * bank the helper loads from the assets. Extra rows are inserted straight into its tables first.
 * JUnit makes a new instance for each test, so each test gets its own helper over the test
 * context, which is closed afterwards. The asserted lists and counts are those of the bank plus
 * the rows that test inserts.
 */
package com.renlalix.mrbtamil;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Rules of MyDatabaseHelper over the question bank of the assets. */
@RunWith(RobolectricTestRunner.class)
public class QuestionBankTest {

    /**
     * A new helper is made for each test method, because JUnit builds a new instance of the class
     * per test.
     */
    private final MyDatabaseHelper helper = new MyDatabaseHelper(TestSupport.context());

    @After
    public void close() {
        helper.close();
    }

    private void insert(String table, Object... pairs) {
        ContentValues values = new ContentValues();
        // Arguments alternate column name and value, and every value is stored as its
        // String.valueOf text. An odd count throws ArrayIndexOutOfBoundsException on the missing
        // value.
        for (int i = 0; i < pairs.length; i += 2) values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        // insertOrThrow throws on a failed insert instead of returning -1, so a bad row fails the
        // test at once.
        helper.getWritableDatabase().insertOrThrow(table, null, values);
    }

    private static HashSet<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    @Test
    public void groupsOrderedByTheirNumberWithoutBlankOnes() {
        // A group name of only spaces must not show up as a group.
        insert(MyDatabaseHelper.TABLE_BOOK_QUESTIONS, "group_name", "  ");
        insert(MyDatabaseHelper.TABLE_BOOK_QUESTIONS, "group_name", "Special");
        // With these rows added, the standards come out by their number, so 10th follows 8th
        // instead of coming first as in text order, and Other and Special follow them.
        insert(MyDatabaseHelper.TABLE_BOOK_QUESTIONS, "group_name", "Other");
        // The test set rows of the bank have no group name.
        assertEquals(Arrays.asList("6th Standard", "7th Standard", "8th Standard", "10th Standard", "Other", "Special"),
                helper.getDistinctGroupNames());
        // Types come back as text, in ascending order.
        assertEquals(Arrays.asList("1", "2", "3"), helper.getDistinctTypesForGroup("6th Standard"));
        // Rows without a type read as type 0.
        assertEquals(Collections.singletonList("0"), helper.getDistinctTypesForGroup("Special"));
    }

    @Test
    public void blankTypeOrTitleDropsItsFilterAndBlankTitlesAreLeftOut() {
        // The row's titles are only blank text, so this row must not add a title to type 1.
        insert(MyDatabaseHelper.TABLE_BOOK_QUESTIONS, "group_name", "6th Standard", "type", 1, "title_1", " ", "title_2", "");
        assertEquals(set("Numbers", "Shapes"), new HashSet<>(helper.getDistinctTitle1("6th Standard", "1")));
        // A blank type drops the type filter, so the titles of every type in the group are
        // returned.
        assertEquals(set("Numbers", "Shapes", "Measures", "Time"), new HashSet<>(helper.getDistinctTitle1("6th Standard", " ")));
        assertEquals(set("Counting", "Place value"), new HashSet<>(helper.getDistinctTitle2("6th Standard", "1", "Numbers")));
        // Shapes has no second titles, giving an empty list rather than null.
        assertEquals(Collections.emptyList(), helper.getDistinctTitle2("6th Standard", "1", "Shapes"));
        // A null type drops the filter the same way a blank one does.
        assertEquals(Collections.singletonList("Clocks"), helper.getDistinctTitle2("6th Standard", null, "Time"));

        assertEquals(2, helper.getQuestions("6th Standard", "1", "Numbers", "Counting").size());
        // A blank second title drops that filter, so every type 1 Numbers question counts: three,
        // one more than Counting's two.
        assertEquals(3, helper.getQuestions("6th Standard", "1", "Numbers", "").size());
        // With a null first title and a blank second title, only the group and type 2 filter rows.
        assertEquals(1, helper.getQuestions("6th Standard", "2", null, " ").size());
        // With every filter blank, only the group filters, giving all 7 of its rows.
        assertEquals(7, helper.getQuestions("6th Standard", "", "", "").size());
    }

    @Test
    public void testSetsWithTheNewestScoreOrTheDefault49() {
        String scores = MyDatabaseHelper.TABLE_USER_TEST_SCORES;
        insert(scores, "test_set_number", 1, "score_obtained", 3, "total_questions_in_set", 3, "timestamp", 200);
        // Both scores are for set 1. The one with timestamp 200 is newer, so 3/3 is shown, even
        // though 1/3 was inserted after it.
        insert(scores, "test_set_number", 1, "score_obtained", 1, "total_questions_in_set", 3, "timestamp", 100);
        // Set 49 is not one of the bank's test sets, so its score is not listed while the bank has
        // them.
        insert(scores, "test_set_number", 49, "score_obtained", 5, "total_questions_in_set", 9, "timestamp", 100);
        List<MyDatabaseHelper.TestSetInfo> sets = helper.getTestSetSummaryWithScores();
        // The bank holds two test sets; each name carries its set number.
        assertEquals(2, sets.size());
        assertEquals("தேர்வு 1", sets.get(0).testSetName);
        assertEquals("3/3", sets.get(0).lastScore);
        assertEquals("தேர்வு 2", sets.get(1).testSetName);
        // A set with no stored score has a null lastScore.
        assertNull(sets.get(1).lastScore);

        SQLiteDatabase db = helper.getWritableDatabase();
        // Deleting the bank's test-set rows leaves the default 49 sets. Set 49 at index 48 now
        // shows its 5/9, and set 1 keeps its newest 3/3.
        db.delete(MyDatabaseHelper.TABLE_BOOK_QUESTIONS, "test_set_number IS NOT NULL", null);
        sets = helper.getTestSetSummaryWithScores();
        assertEquals(49, sets.size());
        assertEquals("தேர்வு 49", sets.get(48).testSetName);
        assertEquals("5/9", sets.get(48).lastScore);
        assertEquals("3/3", sets.get(0).lastScore);
    }
}
