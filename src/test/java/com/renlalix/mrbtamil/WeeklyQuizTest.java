/*
 * Robolectric tests of the weekly quiz screen against the content server from TestSupport, with a
 * Firebase sign-in made from a token whose payload carries the uid. todaysQuiz copies the sample
 * quiz into a temp folder under today's date, and startQuiz waits for the Start button, taps it
 * and waits for the questions. answer taps views in order and idles after each tap, and
 * assertResults checks the results panel. setUp signs out and clears the AppDatabase singleton, so
 * each test starts signed out and opens the database afresh.
 */
package com.renlalix.mrbtamil;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Base64;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J16, the weekly quiz, and the Room database and ErrorHandler it rests on. Run under flock /tmp/port443.lock. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyQuizTest {

    /**
     * One Intent reused for every direct launch; it carries only the mobile-number extra, and the
     * user comes from FirebaseAuth.
     */
    private static final Intent QUIZ = new Intent().putExtra(WeeklyQuizActivity.EXTRA_USER_MOBILE, "9876543210");

    @Before
    public void setUp() throws Exception {
        // Signing out here means a test that expects no user does not depend on the order in which
        // the tests run.
        FirebaseAuth.getInstance().signOut();
        // AppDatabase keeps one instance per process; each test has its own data folder.
        Field instance = AppDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // With the field null, the next getDatabase builds a new instance over the current file;
        // the Room test calls setUp again partway through for this reason.
        instance.set(null, null);
    }

    @Test
    public void quizSlideStartsTodaysQuizAndConfirmedSubmitSavesTheScore() throws Exception {
        signIn("weekly-main");
        TestSupport.setOnline(false);
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        TestSupport.idle();
        ViewPager2 slider = dashboard.findViewById(R.id.sliderViewPager);
        ((RecyclerView) slider.getChildAt(0)).getChildAt(0).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        TestSupport.setOnline(true);
        try (ContentServer server = TestSupport.server(todaysQuiz())) {
            WeeklyQuizActivity quiz = startQuiz(intent);
            // The sample quiz has three questions, hence "of 3" here and "/ 3" in the results.
            assertEquals("Question 1 of 3", text(quiz, R.id.textViewWeeklyQuizQuestionCount));
            // A frame drawn before the first tick moves Robolectric's clock by a millisecond.
            assertTrue(text(quiz, R.id.textViewWeeklyQuizTimer).matches("120:00|119:59"));
            // Answers question 1 with option 2, moves on, answers question 2 with option 1, then
            // goes back to question 1, whose text and options are checked next.
            answer(quiz, R.id.cardWeeklyQuizOption2, R.id.buttonWeeklyQuizNext, R.id.cardWeeklyQuizOption1,
                    R.id.buttonWeeklyQuizPrevious);
            assertEquals("Which organ pumps blood through the body?", text(quiz, R.id.textViewWeeklyQuizQuestion));
            assertEquals("A) Lungs", text(quiz, R.id.textViewWeeklyQuizOption1));
            // Moves on to question 3 and leaves it unanswered. That gives two attempted, and the
            // results show 1 correct and 1 incorrect, so a skipped question is not counted as
            // incorrect.
            answer(quiz, R.id.buttonWeeklyQuizNext, R.id.buttonWeeklyQuizNext);
            quiz.onBackPressed();
            // A back press asks for confirmation; the negative button must leave the quiz open and
            // running.
            dialogButton(AlertDialog.BUTTON_NEGATIVE);
            assertTrue(!quiz.isFinishing() && visible(quiz, R.id.layoutWeeklyQuizContent));
            answer(quiz, R.id.buttonWeeklyQuizSubmit);
            // Confirms the submit dialog that the Submit button opened.
            dialogButton(AlertDialog.BUTTON_POSITIVE);
            assertResults(quiz, 1, 1);
            assertEquals(quiz.getString(R.string.congrats_try_harder), text(quiz, R.id.textViewCongratulations));
            // The score is looked up by the uid that signIn put in the token, "weekly-main".
            DocumentSnapshot saved = FirebaseFirestore.getInstance().collection("mrb_weekly_quiz_scores")
                    .whereEqualTo("userId", "weekly-main").get().getResult().getDocuments().get(0);
            assertEquals(2L, (long) saved.getLong("questionsAttempted"));
        }
    }

    @Test
    public void timeUpSavesTheScoreWhichTheNextVisitShowsForThatUserOnly() throws Exception {
        signIn("weekly-timeup");
        try (ContentServer server = TestSupport.server(todaysQuiz())) {
            WeeklyQuizActivity quiz = startQuiz(QUIZ);
            // Two answers on questions 1 and 2, with the third unanswered, before the time runs
            // out.
            answer(quiz, R.id.cardWeeklyQuizOption4, R.id.buttonWeeklyQuizNext, R.id.cardWeeklyQuizOption3);
            // The timer starts at 120:00, so moving the clock two hours reaches zero; idling runs
            // the tick that submits automatically.
            ShadowSystemClock.advanceBy(Duration.ofHours(2));
            TestSupport.idle();
            assertTrue(ShadowToast.showedToast(quiz.getString(R.string.time_up_auto_submit)));
            assertResults(quiz, 1, 1);
            // A second visit by the same user goes straight to the stored results, without Start
            // being pressed.
            WeeklyQuizActivity again = Robolectric.buildActivity(WeeklyQuizActivity.class, QUIZ).setup().get();
            TestSupport.idle();
            assertResults(again, 1, 1);
            signIn("weekly-other");
            // A different user gets the Start button again; startQuiz would fail after its
            // 20-second wait if that user's results were shown instead.
            startQuiz(QUIZ);
        }
    }

    /** A score whose save ends after the screen is gone (rotated or closed) lands without a crash. */
    @Test
    public void scoreSavedAfterTheScreenIsDestroyed() throws Exception {
        signIn("weekly-destroyed");
        try (ContentServer server = TestSupport.server(todaysQuiz())) {
            ActivityController<WeeklyQuizActivity> controller = Robolectric.buildActivity(WeeklyQuizActivity.class, QUIZ).setup();
            WeeklyQuizActivity quiz = startQuiz(controller);
            answer(quiz, R.id.buttonWeeklyQuizNext, R.id.buttonWeeklyQuizNext, R.id.buttonWeeklyQuizSubmit);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The screen is torn down right after the confirm, and then idling lets the save
            // finish with no activity left.
            controller.pause().stop().destroy();
            TestSupport.idle();
            assertEquals(1, FirebaseFirestore.getInstance().collection("mrb_weekly_quiz_scores")
                    .whereEqualTo("userId", "weekly-destroyed").get().getResult().getDocuments().size());
        }
    }

    @Test
    public void signedOutNoQuizAndFailedRequestGiveTheirMessages() throws Exception {
        // With no user signed in, the screen starts MainActivity and finishes itself.
        WeeklyQuizActivity signedOut = Robolectric.buildActivity(WeeklyQuizActivity.class, QUIZ).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signedOut.isFinishing());
        signIn("weekly-messages");
        // An empty quiz folder means the server has nothing for today.
        try (ContentServer server = TestSupport.server(Files.createTempDirectory("noquiz"))) {
            assertMessage(R.string.no_quiz_available_today);
        }
        // With the server closed, the request fails with no connection, which ErrorHandler turns
        // into this message.
        assertMessage(R.string.api_error_no_connection);
    }

    @Test
    public void roomOpensAStoredQuestionTableOnlyWithItsOwnColumns() throws Exception {
        try {
            openStored("id INTEGER NOT NULL, question TEXT, answer TEXT, PRIMARY KEY(id)");
            fail("the table with other columns was accepted");
        } catch (ExecutionException e) {
            // Future.get wraps what the worker thread threw, so the IllegalStateException from
            // Room's check of the table arrives as the cause.
            assertTrue(e.getCause() instanceof IllegalStateException);
            assertTrue(e.getCause().getMessage().contains("weekly_quiz_questions"));
        }
        // Clears the singleton again, so the second openStored builds a new database instead of
        // reusing anything from the failed attempt.
        setUp();
        // The table has exactly the entity's columns and is empty, so it opens and the count is 0.
        assertEquals(0, (int) openStored("`id` INTEGER NOT NULL, `question_text` TEXT, `option_a` TEXT, "
                + "`option_b` TEXT, `option_c` TEXT, `option_d` TEXT, `correct_answer` TEXT, PRIMARY KEY(`id`)"));
    }

    @Test
    public void errorHandlerPicksTheMostSpecificMessage() {
        Context context = TestSupport.context();
        // NoConnectionError is a subclass of Volley's NetworkError, so it has to map to its own
        // message, not the general network one.
        assertEquals(context.getString(R.string.api_error_no_connection),
                ErrorHandler.getVolleyErrorMessage(context, new NoConnectionError()));
        assertEquals(context.getString(R.string.api_error_network),
                ErrorHandler.getVolleyErrorMessage(context, new NetworkError()));
        assertEquals(context.getString(R.string.api_error_with_message, "boom"),
                ErrorHandler.getVolleyErrorMessage(context, new VolleyError("boom")));
        // An empty message falls back to the generic text, not to the with-message format given an
        // empty string.
        assertEquals(context.getString(R.string.api_error_generic_unknown),
                ErrorHandler.getVolleyErrorMessage(context, new VolleyError("")));
    }

    private static void signIn(String uid) {
        String payload = "{\"sub\":\"" + uid + "\"}";
        // Three dot-separated parts, the middle one being the base64url JSON payload; for
        // "weekly-main" the payload is {"sub":"weekly-main"}, and the tests expect that sub as the
        // app's userId.
        String jwt = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(payload.getBytes()) + ".sig";
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(jwt, null));
    }

    /** Writes a version 1 database without Room's identity table (so Room validates it on open) and opens it. */
    private static Integer openStored(String columns) throws Exception {
        Context context = TestSupport.context();
        File file = context.getDatabasePath("weekly_quiz_database");
        file.getParentFile().mkdirs();
        // Removes the file left by an earlier call or test, so CREATE TABLE does not fail on an
        // existing table.
        SQLiteDatabase.deleteDatabase(file);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE weekly_quiz_questions (" + columns + ")");
        db.setVersion(1);
        db.close();
        // Room does not allow queries on the main thread by default, so the first query, which
        // opens and validates the file, runs on a separate thread.
        return Executors.newSingleThreadExecutor().submit(
                () -> AppDatabase.getDatabase(context).questionDao().getQuestionCount()).get();
    }

    private static Path todaysQuiz() throws Exception {
        Path dir = Files.createTempDirectory("quiz");
        // LocalDate prints as yyyy-mm-dd, so the file is named after today's date in that form.
        Files.copy(Paths.get("stubs/data/quiz/sample.json"), dir.resolve(LocalDate.now() + ".json"));
        return dir;
    }

    /** Launches the quiz, waits for the Start button, starts it and waits for the first question. */
    private static WeeklyQuizActivity startQuiz(Intent intent) throws Exception {
        return startQuiz(Robolectric.buildActivity(WeeklyQuizActivity.class, intent).setup());
    }

    private static WeeklyQuizActivity startQuiz(ActivityController<WeeklyQuizActivity> controller) throws Exception {
        WeeklyQuizActivity quiz = controller.get();
        // waitFor keeps the main looper running while the quiz is fetched from the server in the
        // background.
        TestSupport.waitFor(() -> visible(quiz, R.id.buttonWeeklyQuizStart));
        quiz.findViewById(R.id.buttonWeeklyQuizStart).performClick();
        TestSupport.waitFor(() -> visible(quiz, R.id.layoutWeeklyQuizContent));
        return quiz;
    }

    private static void assertMessage(int message) throws Exception {
        WeeklyQuizActivity quiz = Robolectric.buildActivity(WeeklyQuizActivity.class, QUIZ).setup().get();
        TestSupport.waitFor(() -> visible(quiz, R.id.textViewWeeklyQuizNoQuiz));
        assertEquals(quiz.getString(message), text(quiz, R.id.textViewWeeklyQuizNoQuiz));
        // When a message is shown instead of a quiz, the Start button must stay hidden.
        assertTrue(!visible(quiz, R.id.buttonWeeklyQuizStart));
    }

    private static void assertResults(WeeklyQuizActivity quiz, int correct, int incorrect) {
        assertTrue(visible(quiz, R.id.scrollViewResults) && !visible(quiz, R.id.layoutWeeklyQuizContent));
        // Example: correct = 1 gives "1 / 3".
        assertEquals(correct + " / 3", text(quiz, R.id.textViewScoreValueResult));
        assertEquals(quiz.getString(R.string.incorrect_answers_label, incorrect),
                text(quiz, R.id.textViewIncorrectAnswersResult));
    }

    private static void answer(WeeklyQuizActivity quiz, int... views) {
        for (int id : views) {
            quiz.findViewById(id).performClick();
            // Idling after each tap lets that tap's posted work land before the next view is
            // tapped.
            TestSupport.idle();
        }
    }

    private static void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        TestSupport.idle();
    }

    private static boolean visible(WeeklyQuizActivity quiz, int id) {
        return quiz.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(WeeklyQuizActivity quiz, int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }
}
