/*
 * Plays QuizActivity in practice and test modes under Robolectric and checks card colours,
 * locking, navigation and the extras handed to ResultActivity. Right answers come from the assets'
 * question_bank.json, looked up by the question text on screen, so the tests work whatever order
 * the questions are shuffled into. Helpers open the quiz and wait for a question, click and then
 * run the looper, and read a card's background colour. ResultTest reuses several of them.
 */
package com.renlalix.mrbtamil;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * Index 0 is unused, so option positions 1 to 4 index the array directly.
     */
    static final int[] CARDS = {0, R.id.cardOption1, R.id.cardOption2, R.id.cardOption3, R.id.cardOption4};

    /** The question bank's rows by question text. */
    static Map<String, JSONObject> bank() throws Exception {
        // The whole asset is read as UTF-8, and the stream is closed by try-with-resources.
        try (InputStream in = TestSupport.context().getAssets().open("question_bank.json")) {
            JSONArray rows = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            Map<String, JSONObject> bank = new HashMap<>();
            // Rows are keyed by question text, so a repeated text keeps only the last row.
            for (int i = 0; i < rows.length(); i++) bank.put(rows.getJSONObject(i).getString("ques"), rows.getJSONObject(i));
            return bank;
        }
    }

    /** The intent TitleSelectionActivity sends for class 6, term 1, first title Numbers (no second title). */
    static Intent practice() {
        // TERM_ID "1" matches the type column, and the empty TITLE_2 drops the second-title
        // filter.
        return new Intent(TestSupport.context(), QuizActivity.class).putExtra("CLASS_NAME", "6th Standard")
                .putExtra("TERM_ID", "1").putExtra("TITLE_1", "Numbers").putExtra("TITLE_2", "").putExtra("MODE", "quiz");
    }

    /** The intent TestSelectionActivity sends for a test set. */
    static Intent test(int set) {
        return new Intent(TestSupport.context(), QuizActivity.class).putExtra("MODE", "test")
                .putExtra("TEST_SET_NUMBER", set).putExtra("QUIZ_TITLE", "தேர்வு " + set);
    }

    static QuizActivity open(Intent intent) throws Exception {
        QuizActivity a = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
        // The test waits for a non-empty question, because questions are loaded off the main
        // thread after setup.
        TestSupport.waitFor(() -> text(a, R.id.textViewQuestion).length() > 0);
        return a;
    }

    static String text(QuizActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Option position (1 to 4) that is right for the question shown. */
    static int right(QuizActivity a) throws Exception {
        // This throws a NullPointerException if the shown text is not a question in the bank.
        return bank().get(text(a, R.id.textViewQuestion)).getInt("ans_pos");
    }

    static void click(QuizActivity a, int id) {
        a.findViewById(id).performClick();
        // Running the looper after each click lets posted UI work finish before the next check.
        TestSupport.idle();
    }

    private static int colour(QuizActivity a, int position) {
        return ((MaterialCardView) a.findViewById(CARDS[position])).getCardBackgroundColor().getDefaultColor();
    }

    /** Launches again until another question comes first (shuffled order); false after 30 launches. */
    private static boolean reshuffles(Intent intent, String first) throws Exception {
        // Each pass launches a new activity; the loop stops at the first launch whose first
        // question differs.
        for (int n = 0; n < 30; n++) if (!first.equals(text(open(intent), R.id.textViewQuestion))) return true;
        return false;
    }

    private static Set<String> questionsOf(String key, Object value) throws Exception {
        Set<String> out = new HashSet<>();
        // optString gives "" for a missing key and text for numbers too, so 1 matches a
        // test_set_number stored as 1.
        for (JSONObject row : bank().values()) if (String.valueOf(value).equals(row.optString(key))) out.add(row.getString("ques"));
        return out;
    }

    /** J9: practice quiz; a wrong answer shows red beside the green right one and locks; Submit opens the results. */
    @Test
    public void j9_practiceQuiz() throws Exception {
        TestSupport.setOnline(true);
        QuizActivity a = open(practice());
        int green = a.getColor(R.color.colorCorrect), red = a.getColor(R.color.colorIncorrect);
        String first = text(a, R.id.textViewQuestion);
        assertEquals("Question 1 of 3", text(a, R.id.textViewQuestionCount));
        // Next with no answer chosen only shows a toast and stays on question 1.
        click(a, R.id.buttonNextQuestion);
        assertEquals(a.getString(R.string.select_an_answer), ShadowToast.getTextOfLatestToast());
        assertEquals("Question 1 of 3", text(a, R.id.textViewQuestionCount));

        Set<String> seen = new HashSet<>();
        for (int q = 0; q < 3; q++) {
            seen.add(text(a, R.id.textViewQuestion));
            // The first question gets a wrong choice: r % 4 + 1 moves to the next position and
            // wraps, for example 2 to 3 and 4 to 1. The other two are answered right, giving 2
            // correct and 1 incorrect.
            int r = right(a), chosen = q == 0 ? r % 4 + 1 : r;
            click(a, CARDS[chosen]);
            click(a, CARDS[chosen % 4 + 1]); // locked: a second answer changes nothing
            for (int p = 1; p <= 4; p++) {
                // After answering, the right card is green and a wrong choice is red, the others
                // stay white, and all four cards are disabled.
                assertEquals(p == r ? green : p == chosen ? red : Color.WHITE, colour(a, p));
                assertFalse(a.findViewById(CARDS[p]).isEnabled());
            }
            // The button reads Submit on the last question and Next before it.
            assertEquals(q == 2 ? "Submit" : "Next", text(a, R.id.buttonNextQuestion));
            click(a, R.id.buttonNextQuestion);
        }
        // The three questions shown are exactly the bank's Numbers questions.
        assertEquals(questionsOf("title_1", "Numbers"), seen);
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(3, result.getIntExtra("TOTAL_QUESTIONS", 0));
        assertEquals(2, result.getIntExtra("CORRECT_ANSWERS", 0));
        assertEquals(1, result.getIntExtra("INCORRECT_ANSWERS", 0));
        assertTrue(reshuffles(practice(), first));
    }

    /** J12: test quiz; the choice is grey and can change, Next skips, the skipped one counts as wrong. */
    @Test
    public void j12_testQuiz() throws Exception {
        // Test mode is run offline here, and the quiz still loads.
        TestSupport.setOnline(false);
        QuizActivity a = open(test(1));
        String first = text(a, R.id.textViewQuestion);
        // A wrong option is chosen first and then changed to the right one, so only the final
        // choice counts.
        int r = right(a), w = r % 4 + 1;
        click(a, CARDS[w]);
        click(a, CARDS[r]);
        for (int p = 1; p <= 4; p++) {
            // Only the current choice is grey, and every card stays enabled so the answer can
            // still change.
            assertEquals(p == r ? Color.LTGRAY : Color.WHITE, colour(a, p));
            assertTrue(a.findViewById(CARDS[p]).isEnabled());
        }
        Set<String> seen = new HashSet<>();
        for (int q = 0; q < 3; q++) {
            seen.add(text(a, R.id.textViewQuestion));
            assertEquals(View.VISIBLE, a.findViewById(R.id.buttonNextQuestion).getVisibility());
            // Next is visible on every question and skips without an answer; only the first
            // question was answered.
            click(a, R.id.buttonNextQuestion);
        }
        assertEquals(questionsOf("test_set_number", 1), seen);
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // Of the three questions, one right answer scores 1, and the two skipped count as
        // incorrect.
        assertEquals(1, result.getIntExtra("SCORE", -1));
        assertEquals(2, result.getIntExtra("INCORRECT_ANSWERS", 0));
        assertEquals(1, result.getIntExtra("TEST_SET_NUMBER", 0));
        assertTrue(reshuffles(test(1), first));
    }

    /** Scoring: practice leaves an unanswered last question out of both counts; a test counts each one wrong. */
    @Test
    public void unansweredScoredByMode() throws Exception {
        TestSupport.setOnline(false);
        QuizActivity a = open(practice());
        for (int q = 0; q < 2; q++) {
            // The first two practice questions are answered right before moving on.
            click(a, CARDS[right(a)]);
            click(a, R.id.buttonNextQuestion);
        }
        // Submit on the third question with nothing chosen still opens the results, and that
        // question counts neither as correct nor as incorrect.
        click(a, R.id.buttonNextQuestion);
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(2, result.getIntExtra("CORRECT_ANSWERS", -1));
        assertEquals(0, result.getIntExtra("INCORRECT_ANSWERS", -1));

        QuizActivity t = open(test(2));
        // Both questions of set 2 are skipped, so each counts as wrong and the total is still 2.
        click(t, R.id.buttonNextQuestion);
        click(t, R.id.buttonNextQuestion);
        result = shadowOf(t).getNextStartedActivity();
        assertEquals(0, result.getIntExtra("SCORE", -1));
        assertEquals(2, result.getIntExtra("INCORRECT_ANSWERS", -1));
        assertEquals(2, result.getIntExtra("TOTAL_QUESTIONS", -1));
    }
}
