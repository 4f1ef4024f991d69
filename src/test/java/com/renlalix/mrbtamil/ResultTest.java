/*
 * Checks ResultActivity's score lines, message, pie chart, answer review, and retry and home
 * buttons. Also checks how the quiz, results and study screens behave with ads and connectivity.
 * Results are reached either by playing a test through QuizTest's helpers and following the intent
 * the quiz starts, or from an intent built by result(). open() sets the activity up and runs the
 * looper before returning it.
 */
package com.renlalix.mrbtamil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ResultActivity open(Intent intent) {
        // Running the looper after setup lets posted work, such as chart and score saving, finish
        // before the checks.
        ResultActivity r = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        TestSupport.idle();
        return r;
    }

    /** J13: a test's results: lines, message, chart, saved last score, View Answers, Retry and Home. */
    @Test
    public void j13_resultsOfATest() throws Exception {
        TestSupport.setOnline(true);
        QuizActivity quiz = QuizTest.open(QuizTest.test(2));
        // The chosen positions are kept so the review lines can be checked afterwards.
        int[] chosen = new int[2];
        for (int q = 0; q < 2; q++) {
            int r = QuizTest.right(quiz);
            // The first question is answered right and the second wrong, using the wrap r % 4 + 1,
            // giving 1 of 2.
            chosen[q] = q == 0 ? r : r % 4 + 1;
            QuizTest.click(quiz, QuizTest.CARDS[chosen[q]]);
            QuizTest.click(quiz, R.id.buttonNextQuestion);
        }
        // The results screen is opened from the intent the quiz started, so it gets the quiz's own
        // extras.
        ResultActivity r = open(shadowOf(quiz).getNextStartedActivity());
        View root = r.findViewById(android.R.id.content);
        assertEquals("Your score: 1 / 2", text(root, R.id.textViewScore));
        assertEquals("Total questions: 2", text(root, R.id.textViewTotalQuestions));
        assertEquals("Correct answers: 1", text(root, R.id.textViewCorrectAnswers));
        assertEquals("Incorrect answers: 1", text(root, R.id.textViewIncorrectAnswers));
        // 1 of 2 is a ratio of 0.5, which gets the good-try message, as in messageForRatio.
        assertEquals(r.getString(R.string.congrats_good_try), text(root, R.id.textViewCongratulations));
        List<String> slices = new ArrayList<>();
        for (PieEntry e : ((PieChart) r.findViewById(R.id.pieChartResult)).getData().getDataSet().getValues()) {
            slices.add(e.getLabel() + " " + e.getValue());
        }
        // Slice values are the counts as floats.
        assertEquals(List.of("Correct 1.0", "Incorrect 1.0"), slices);

        Activity tests = Robolectric.buildActivity(TestSelectionActivity.class).setup().get();
        TestSupport.idle();
        // Row 1 is set 2, which now shows the score the results screen saved.
        View row = ((RecyclerView) tests.findViewById(R.id.recyclerViewTestSets)).getChildAt(1);
        assertEquals("தேர்வு 2", text(row, R.id.textViewTestSetName));
        assertEquals("Last score: 1/2", text(row, R.id.textViewTestSetScore));

        // Online but with no ad loaded, View Answers shows a toast and then the answers anyway.
        r.findViewById(R.id.buttonViewAnswers).performClick();
        TestSupport.idle();
        assertEquals(r.getString(R.string.ad_load_failed_showing_answers), ShadowToast.getTextOfLatestToast());
        RecyclerView answers = r.findViewById(R.id.recyclerViewResultAnswers);
        assertEquals(View.VISIBLE, answers.getVisibility());
        assertEquals(2, answers.getChildCount());
        Map<String, JSONObject> bank = QuizTest.bank();
        for (int q = 0; q < 2; q++) {
            View item = answers.getChildAt(q);
            JSONObject bankRow = bank.get(text(item, R.id.textViewResultQuestion));
            int right = bankRow.getInt("ans_pos");
            // The letter comes from the chosen position: position 2 gives "B) " followed by opt2.
            assertEquals("Your answer: " + "ABCD".charAt(chosen[q] - 1) + ") " + bankRow.getString("opt" + chosen[q]),
                    text(item, R.id.textViewResultYourAnswer));
            // The right answer uses the bank's letter in ans and the option at ans_pos.
            assertEquals("Correct answer: " + bankRow.getString("ans") + ") " + bankRow.getString("opt" + right),
                    text(item, R.id.textViewResultCorrectAnswer));
            assertEquals("Solution: " + bankRow.getString("solution"), text(item, R.id.textViewResultSolution));
        }

        // Retry restarts the same test set in test mode.
        r.findViewById(R.id.buttonRetryQuiz).performClick();
        Intent retry = shadowOf(r).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals("test", retry.getStringExtra("MODE"));
        assertEquals(2, retry.getIntExtra("TEST_SET_NUMBER", 0));
        r.findViewById(R.id.buttonGoToHome).performClick();
        assertEquals(Dashboard.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Incorrect is total minus correct, and score equals correct; for example result(3, 4) gives 1
     * incorrect.
     */
    private static Intent result(int correct, int total) {
        return new Intent(TestSupport.context(), ResultActivity.class).putExtra("TOTAL_QUESTIONS", total)
                .putExtra("CORRECT_ANSWERS", correct).putExtra("INCORRECT_ANSWERS", total - correct)
                .putExtra("SCORE", correct).putExtra("MODE", "quiz");
    }

    /** The message for the ratio at its bounds (all, 0.75, 0.5, less); none asked gives the plain title, no chart. */
    @Test
    public void messageForRatio() {
        TestSupport.setOnline(false);
        // The ratios are 4/4 = 1.0, 3/4 = 0.75, 2/4 = 0.5 and 1/4 = 0.25. The last case, 0/0, asks
        // no questions and gets the plain results title.
        int[][] cases = {{4, 4, R.string.congrats_all_correct}, {3, 4, R.string.congrats_very_good},
                {2, 4, R.string.congrats_good_try}, {1, 4, R.string.congrats_try_harder}, {0, 0, R.string.test_results_title}};
        for (int[] c : cases) {
            ResultActivity r = open(result(c[0], c[1]));
            assertEquals(r.getString(c[2]), text(r.findViewById(android.R.id.content), R.id.textViewCongratulations));
            // The chart is hidden only when no question was asked.
            assertEquals(c[1] == 0 ? View.GONE : View.VISIBLE, r.findViewById(R.id.pieChartResult).getVisibility());
        }
    }

    /** View Answers offline shows the answers at once; the network's return later owes them no ad. */
    @Test
    public void answersShownOfflineAreNotOwedAnAdOnReturn() {
        TestSupport.setOnline(false);
        ResultActivity r = open(result(1, 2));
        // Offline, the click shows the no-internet toast and opens the answers without trying an
        // ad.
        r.findViewById(R.id.buttonViewAnswers).performClick();
        TestSupport.idle();
        assertTrue(ShadowToast.showedToast(r.getString(R.string.no_internet_proceed_no_ad)));
        // When the network comes back, the ad-failed toast is never shown, since the answers were
        // already given.
        TestSupport.setOnline(true);
        TestSupport.idle();
        assertFalse(ShadowToast.showedToast(r.getString(R.string.ad_load_failed_showing_answers)));
    }

    /** An ad flagged loaded but no longer ready blocks nothing: Submit, View Answers and a study note go on. */
    @Test
    public void staleLoadedAdBlocksNothing() throws Exception {
        TestSupport.setOnline(true);
        QuizActivity quiz = QuizTest.open(QuizTest.test(1));
        // The flag claims an ad is loaded although none is ready. Three Next clicks skip set 1's
        // questions, and Submit must still open the results.
        quiz.isStartAppInterstitialLoaded = true;
        for (int q = 0; q < 3; q++) QuizTest.click(quiz, R.id.buttonNextQuestion);
        Intent results = shadowOf(quiz).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), results.getComponent().getClassName());
        ResultActivity r = open(results);
        // The same stale flag on the results screen must not stop the answers from showing.
        r.isInterstitialResultAdLoaded = true;
        r.findViewById(R.id.buttonViewAnswers).performClick();
        TestSupport.idle();
        assertEquals(View.VISIBLE, r.findViewById(R.id.recyclerViewResultAnswers).getVisibility());

        StudyMaterialsActivity study = Robolectric.buildActivity(StudyMaterialsActivity.class).setup().get();
        TestSupport.idle();
        // With the study screen's flag set the same way, tapping the first note still opens the
        // HTML viewer.
        study.isStartAppInterstitialStudyLoaded = true;
        ((RecyclerView) study.findViewById(R.id.recyclerViewStudyMaterials)).getChildAt(0).performClick();
        TestSupport.idle();
        assertEquals(HtmlViewerActivity.class.getName(), shadowOf(study).getNextStartedActivity().getComponent().getClassName());
    }

    private static <T extends Activity> void lossShowsDialogReturnHidesIt(ActivityController<T> controller) {
        // Going offline shows the no-internet dialog, and coming back online hides the same
        // dialog.
        TestSupport.setOnline(false);
        TestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TestSupport.setOnline(true);
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        // The activity is taken through to destroyed, so it is gone before the next screen is
        // checked.
        controller.pause().stop().destroy();
    }

    /** The quiz and the results screens show the no-internet dialog on loss and hide it on return. */
    @Test
    public void networkLossAndReturnOnQuizAndResults() throws Exception {
        TestSupport.setOnline(true);
        // The quiz is built and the looper run while online, so no dialog is up before the loss.
        ActivityController<QuizActivity> quiz = Robolectric.buildActivity(QuizActivity.class, QuizTest.test(1)).setup();
        TestSupport.idle();
        lossShowsDialogReturnHidesIt(quiz);
        lossShowsDialogReturnHidesIt(Robolectric.buildActivity(ResultActivity.class, result(1, 2)).setup());
    }
}
