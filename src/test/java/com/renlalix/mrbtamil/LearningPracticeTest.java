/*
 * Robolectric tests that walk the learning and practice screens over the bundled question data.
 * They cover the class lists and their term dialog, the title list with expandable first titles,
 * the question list with answers, solutions and an ad slot, and the test-set list with last
 * scores. Each step finds a row by its text, taps it and checks the intent the screen starts,
 * mainly its target class and MODE extra; titles chains the first two screens to reach the title
 * list. Loads run asynchronously, so the tests wait for item counts before reading rows.
 */
package com.renlalix.mrbtamil;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LearningPracticeTest {

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume, so data loads have begun when the activity is
        // returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The laid-out row of the list that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Runs 100 ms of main-looper work so posted results are bound and laid out before the
        // search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ArrayList<View> found = new ArrayList<>();
        // The match is by substring and ignores case, and the first view found is used, so the
        // search text must pick out one row.
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (view.getParent() != list) view = (View) view.getParent();
        return view;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity activity, Class<?> target, String mode) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        // MODE tells the learn, quiz and test flows apart in these checks.
        assertEquals(mode, intent.getStringExtra("MODE"));
        return intent;
    }

    /** Learning And Practice: 6th Standard, term 1, in the given section; its title screen with Numbers opened. */
    private static TitleSelectionActivity titles(int listId) throws Exception {
        LearningPracticeMainActivity classes = open(LearningPracticeMainActivity.class,
                new Intent(TestSupport.context(), LearningPracticeMainActivity.class));
        RecyclerView list = classes.findViewById(listId);
        // The class list fills asynchronously, so this waits until it has rows.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        row(list, "6th Standard").performClick();
        // The class tap opens the term dialog; Term 1 starts the title screen, which is then built
        // here from that intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.cardTerm1).performClick();
        Intent intent = shadowOf(classes).getNextStartedActivity();
        TitleSelectionActivity titles = open(TitleSelectionActivity.class, intent);
        RecyclerView titleList = titles.findViewById(R.id.recyclerViewExpandableTitles);
        // Two first titles at first; expanding Numbers adds its two second titles, giving four
        // rows.
        TestSupport.waitFor(() -> titleList.getAdapter().getItemCount() == 2);
        row(titleList, "Numbers").performClick();
        TestSupport.waitFor(() -> titleList.getAdapter().getItemCount() == 4);
        return titles;
    }

    @Test
    public void classesByNumberFoldAndOpenTermsOrTitles() throws Exception {
        // An extra 10th Standard row with type 1, so the lists gain a fourth class.
        ContentValues tenWithTerm = new ContentValues();
        tenWithTerm.put("group_name", "10th Standard");
        tenWithTerm.put("type", 1);
        MyDatabaseHelper db = new MyDatabaseHelper(TestSupport.context());
        db.getWritableDatabase().insert("book_questions", null, tenWithTerm);
        db.close();
        LearningPracticeMainActivity activity = open(LearningPracticeMainActivity.class,
                new Intent(TestSupport.context(), LearningPracticeMainActivity.class));
        RecyclerView quiz = activity.findViewById(R.id.recyclerViewQuizClasses);
        RecyclerView learn = activity.findViewById(R.id.recyclerViewLearnClasses);
        // Four classes: the three from the bank plus the inserted one.
        TestSupport.waitFor(() -> quiz.getAdapter().getItemCount() == 4);
        // Order is numeric: 10th comes last, while text order would put it first, since 1 sorts
        // before 6.
        String[] ordered = {"6th Standard", "7th Standard", "8th Standard", "10th Standard"};
        for (int i = 0; i < 4; i++) {
            // assertSame against the child at i checks each class's on-screen position, in both
            // lists.
            assertSame(quiz.getChildAt(i), row(quiz, ordered[i]));
            assertSame(learn.getChildAt(i), row(learn, ordered[i]));
        }

        row(quiz, "7th Standard").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The term dialog takes the class as its title and hides Term 3 for 7th Standard.
        assertEquals("7th Standard", ((TextView) dialog.findViewById(R.id.dialogTitleTerm)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.cardTerm3).getVisibility());
        dialog.findViewById(R.id.cardTerm2).performClick();
        // The term id travels as the string 2, not an int, together with mode quiz.
        Intent term = next(activity, TitleSelectionActivity.class, "quiz");
        assertEquals("7th Standard", term.getStringExtra("CLASS_NAME"));
        assertEquals("2", term.getStringExtra("TERM_ID"));
        // Class 10 (though it has a term here) goes straight on.
        row(learn, "10th Standard").performClick();
        Intent ten = next(activity, TitleSelectionActivity.class, "learn");
        assertEquals("10th Standard", ten.getStringExtra("CLASS_NAME"));
        assertFalse(ten.hasExtra("TERM_ID"));
        // The 10th Standard tap raised no new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // Each header folds only its own list: the quiz header hides and shows the quiz list and
        // leaves the learn list as it is.
        activity.findViewById(R.id.layoutHeaderQuiz).performClick();
        assertEquals(View.GONE, quiz.getVisibility());
        assertEquals(View.VISIBLE, learn.getVisibility());
        activity.findViewById(R.id.layoutHeaderLearn).performClick();
        assertEquals(View.GONE, learn.getVisibility());
        activity.findViewById(R.id.layoutHeaderQuiz).performClick();
        assertEquals(View.VISIBLE, quiz.getVisibility());
    }

    @Test
    public void titlesOpenSecondTitlesAndTheQuiz() throws Exception {
        TitleSelectionActivity activity = titles(R.id.recyclerViewQuizClasses);
        RecyclerView list = activity.findViewById(R.id.recyclerViewExpandableTitles);
        // A second title under Numbers opens the quiz with class, term and both titles.
        row(list, "Place value").performClick();
        Intent quiz = next(activity, QuizActivity.class, "quiz");
        assertEquals("6th Standard", quiz.getStringExtra("CLASS_NAME"));
        assertEquals("1", quiz.getStringExtra("TERM_ID"));
        assertEquals("Numbers", quiz.getStringExtra("TITLE_1"));
        assertEquals("Place value", quiz.getStringExtra("TITLE_2"));

        // Shapes has no second titles, so its tap opens the quiz directly once the lookup
        // finishes, with TITLE_2 empty.
        row(list, "Shapes").performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent leaf = next(activity, QuizActivity.class, "quiz");
        assertEquals("Shapes", leaf.getStringExtra("TITLE_1"));
        assertEquals("", leaf.getStringExtra("TITLE_2"));
        // After the leaf opens the quiz, the list shows two rows again.
        assertEquals(2, list.getAdapter().getItemCount());
        for (int n = 0; n < 2; n++) { // back on this screen, the leaf opens the quiz again each time
            row(list, "Shapes").performClick();
            assertEquals("Shapes", next(activity, QuizActivity.class, "quiz").getStringExtra("TITLE_1"));
        }
    }

    @Test
    public void questionListShowsAnswersAndSolutionsWithEmptyAdSlot() throws Exception {
        TitleSelectionActivity titles = titles(R.id.recyclerViewLearnClasses);
        row(titles.findViewById(R.id.recyclerViewExpandableTitles), "Counting").performClick();
        // Counting in the learn section opens the question viewer rather than the quiz.
        Intent intent = next(titles, ViewQuestionsActivity.class, "learn");
        // The whole class (no term, blank titles): six questions, so one ad slot.
        intent.removeExtra("TERM_ID");
        intent.putExtra("TITLE_1", "");
        intent.putExtra("TITLE_2", "");
        ViewQuestionsActivity activity = open(ViewQuestionsActivity.class, intent);
        RecyclerView list = activity.findViewById(R.id.recyclerViewQuestionsAnswers);
        // Six questions plus one ad slot make seven items.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 7);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        int[] options = {R.id.textViewItemOption1, R.id.textViewItemOption2, R.id.textViewItemOption3, R.id.textViewItemOption4};
        for (int i = 0; i < 7; i++) {
            // Each position is bound into a fresh holder, so rows off screen are checked too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            // The slot at position 5 has no ad, so it collapses: gone, with zero height.
            if (i == 5) {
                assertEquals(View.GONE, row.getVisibility());
                assertEquals(0, row.getLayoutParams().height);
                continue;
            }
            // Numbering skips the slot: positions 0 to 4 show Question 1 to 5, and position 6
            // shows Question 6.
            assertEquals("Question " + (i < 5 ? i + 1 : i), text(row, R.id.textViewItemQuestionNumber));
            assertEquals(View.VISIBLE, row.findViewById(R.id.textViewItemSolution).getVisibility());
            List<String> right = new ArrayList<>();
            for (int id : options) {
                // The right option is the one drawn in #4CAF50 green, exactly one per question.
                if (((TextView) row.findViewById(id)).getCurrentTextColor() == Color.parseColor("#4CAF50")) right.add(text(row, id));
            }
            assertEquals(1, right.size());
            // For one known question, the green option and its solution text are checked in full.
            if (text(row, R.id.textViewItemQuestion).equals("What number comes after 9?")) {
                assertEquals("B) 10", right.get(0));
                assertEquals("Solution: Counting on by one from 9 gives 10.", text(row, R.id.textViewItemSolution));
            }
        }
    }

    @Test
    public void testSetsShowLastScoreAndOpenTheTest() {
        MyDatabaseHelper db = new MyDatabaseHelper(TestSupport.context());
        // A saved score of 1 out of 3 for set 2, stored before the screen opens.
        db.saveTestScore(2, 1, 3);
        ActivityController<TestSelectionActivity> controller = Robolectric.buildActivity(TestSelectionActivity.class,
                new Intent(TestSupport.context(), TestSelectionActivity.class)).setup();
        TestSelectionActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerViewTestSets);
        TestSupport.idle();
        // Two sets come from the bank's test_set_number values.
        assertEquals(2, list.getAdapter().getItemCount());
        // A set with no saved score hides its score line.
        assertEquals(View.GONE, row(list, "தேர்வு 1").findViewById(R.id.textViewTestSetScore).getVisibility());
        View second = row(list, "தேர்வு 2");
        assertEquals("Last score: 1/3", text(second, R.id.textViewTestSetScore));
        second.performClick();
        Intent test = next(activity, QuizActivity.class, "test");
        // The test gets the set number as an int and its row title as QUIZ_TITLE.
        assertEquals(2, test.getIntExtra("TEST_SET_NUMBER", -1));
        assertEquals("தேர்வு 2", test.getStringExtra("QUIZ_TITLE"));

        // No test sets in the bank: the 49 default sets on the next resume, an ad slot after every fifth.
        db.getWritableDatabase().delete(MyDatabaseHelper.TABLE_BOOK_QUESTIONS, "test_set_number IS NOT NULL", null);
        // Pausing and resuming reloads the sets, now from the emptied bank.
        controller.pause().resume();
        TestSupport.idle();
        // 49 sets with a slot after sets 5, 10 and so on up to 45 gives nine slots, so 58 items.
        assertEquals(49 + 9, list.getAdapter().getItemCount());
        db.close();
    }
}
