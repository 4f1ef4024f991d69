/*
 * Runs a timed, once-per-day multiple-choice quiz for the signed-in Firebase user and ends on a
 * results screen with a pie chart. On launch it asks Firestore for a score already stored under
 * today's identifier; a match shows those results, otherwise a Volley request checks whether
 * questions are available and reveals a start button. Starting parses the JSON questions, replaces
 * the Room question table on a single background executor, reloads them, and runs a countdown
 * while answers collect in a map keyed by question id. Submitting, by button or when time runs
 * out, scores the stored questions, writes one Firestore document and switches to results. The
 * started, submitted and already-taken flags, the remaining time, the index and the answers are
 * saved across recreation so the right screen comes back.
 */
package com.renlalix.mrbtamil;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so one onClick serves the four option cards and the Next, Previous
 * and Submit buttons; the start and results buttons use their own lambdas.
 */
public class WeeklyQuizActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Serves as the log tag and also as the Volley request tag, so onDestroy can cancel every
     * request this screen queued with cancelAll(TAG).
     */
    private static final String TAG = "WeeklyQuizActivity";
    /**
     * Optional intent extra for the mobile number; when it is absent or empty,
     * initializeFirebaseAndUser falls back to the Firebase phone number and then to the UID.
     */
    public static final String EXTRA_USER_MOBILE = "EXTRA_USER_MOBILE";

    /**
     * Bundle keys shared by onSaveInstanceState and restoreState; the four final-result keys are
     * written and read only when the quiz counts as submitted or already taken.
     */
    private static final String KEY_CURRENT_QUESTION_INDEX = "currentQuestionIndex";
    private static final String KEY_TIME_LEFT_IN_MILLIS = "timeLeftInMillis";
    private static final String KEY_IS_QUIZ_STARTED = "isQuizStarted";
    private static final String KEY_IS_QUIZ_SUBMITTED = "isQuizSubmitted";
    private static final String KEY_USER_ANSWERS_MAP = "userAnswersMap";
    private static final String KEY_FINAL_SCORE = "finalScore";
    private static final String KEY_FINAL_TOTAL_QUESTIONS = "finalTotalQuestions";
    private static final String KEY_FINAL_CORRECT_ANSWERS = "finalCorrectAnswers";
    private static final String KEY_FINAL_INCORRECT_ANSWERS = "finalIncorrectAnswers";
    private static final String KEY_USER_HAS_ALREADY_TAKEN = "userHasAlreadyTakenQuizThisSession";

    /**
     * Store listing opened from the results screen; the opener retries the same address with the
     * scheme switched to http if no activity handles the https form.
     */
    private static final String MYLIFE_APP_PLAY_STORE_LINK = "https://play.google.com/store/apps/details?id=com.example.lifeapp";

    private TextView textViewQuestionCount, textViewQuestion, textViewTimer;
    private MaterialCardView cardOption1, cardOption2, cardOption3, cardOption4;
    private TextView textViewOption1, textViewOption2, textViewOption3, textViewOption4;
    private Button buttonNextQuestion, buttonPreviousQuestion, buttonSubmitQuiz;
    private ProgressBar progressBarQuizLoading;
    private Button buttonStartQuiz;
    private TextView textViewNoQuizMessage;
    private LinearLayout layoutQuizContent, layoutQuizControls;

    private FirebaseAuth mAuth;
    private FirebaseFirestore firestoreDb;
    private String userId, userMobileNumber;

    /**
     * Only one countdown runs at a time: startTimer cancels any earlier instance, and onPause,
     * submitQuiz and onDestroy cancel it and drop the reference.
     */
    private CountDownTimer countDownTimer;
    /**
     * Remaining attempt time, updated on every tick; it survives pauses and recreation so the
     * countdown resumes instead of restarting, and submitQuiz derives the time taken from it.
     */
    private long timeLeftInMillis;
    /**
     * Two hours: 2 * 60 * 60 * 1000 = 7,200,000 ms, small enough to compute in int arithmetic
     * before widening to long.
     */
    private static final long QUIZ_DURATION_MILLIS = 2 * 60 * 60 * 1000;

    /**
     * Zero-based position into questionListFromDb; displayQuestion rejects any value outside 0 to
     * size - 1.
     */
    private int currentQuestionIndex = 0;
    /**
     * Filled from Room on the executor thread in loadQuestionsFromDb and read on the main thread
     * only after the post that follows that assignment.
     */
    private List<QuestionEntity> questionListFromDb;
    /**
     * Question id to chosen letter A to D; a question with no entry counts as unanswered. Keys are
     * question ids, not list positions.
     */
    private Map<Integer, String> userAnswersMap;
    /**
     * Set by submitQuiz and showResultsUI; once true, onClick ignores input and submitQuiz returns
     * early, so the timer and the button cannot both write a score.
     */
    private boolean isQuizSubmitted = false;
    /**
     * True only while questions are on screen and answerable; it drives the exit confirmation and
     * the timer restart in onResume.
     */
    private boolean isQuizStarted = false;
    /**
     * Set when Firestore already holds today's score or after this submit; it stops startQuizFlow
     * from beginning another attempt.
     */
    private boolean userHasAlreadyTakenQuizThisSession = false;

    /**
     * Today's quiz key: a string-resource prefix, a space and the device date as day-month-year.
     * It is both the Firestore query value and the toolbar title, so one stored score is matched
     * per device calendar day.
     */
    private String quizIdentifierForFirestore;
    private AppDatabase appDb;
    /**
     * Single-thread executor, so Room deletes, inserts and reads run one after another off the
     * main thread in the order they were queued.
     */
    private ExecutorService databaseExecutor;
    /**
     * Main-looper handler that carries results from the executor thread back to the UI thread.
     */
    private Handler mainThreadHandler;

    private ScrollView scrollViewResults;
    private LinearLayout layoutQuizResults;
    private TextView textViewWeeklyScoreLabelResult, textViewScoreValueResult, textViewTotalQuestionsResult,
            textViewCorrectAnswersResult, textViewIncorrectAnswersResult, textViewCongratulations;
    private PieChart pieChartResultView;
    private Button buttonViewAnswersInMyLifeAppResult;

    /**
     * Result figures shown by showResultsUI; they come from submitQuiz or from the stored
     * Firestore document and are kept in the saved-state bundle.
     */
    private int finalScore = 0;
    private int finalTotalQuestions = 0;
    private int finalCorrectAnswers = 0;
    private int finalIncorrectAnswers = 0;

    /**
     * Time taken in seconds, set on submit or from Firestore; unlike the other final figures it is
     * not put in the saved-state bundle.
     */
    private long finalTimeTakenSeconds = 0;

    /**
     * Questions returned by the availability request, held until the start button is pressed;
     * startQuizFlow consumes them once and then sets this back to null.
     */
    private JSONArray tempQuestionsJsonArray;

    /**
     * Created in onCreate and stopped in onDestroy after pending tagged requests are cancelled.
     */
    private RequestQueue requestQueue;

    /**
     * The availability URL is API_BASE_URL followed by GET_QUIZ_ENDPOINT; the endpoint answers
     * with a JSON array that is empty when there is no quiz.
     */
    private static final String API_BASE_URL = "https://quiz-api.example/mylife/";
    private static final String GET_QUIZ_ENDPOINT = "get_today_quiz.php";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_quiz);

        Toolbar toolbar = findViewById(R.id.toolbarWeeklyQuiz);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.weekly_test_title_default));
        }

        // FLAG_SECURE keeps the window out of screenshots and screen recordings and blanks it in
        // the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        // Must run first: with no signed-in user it launches the login screen and leaves userId
        // null, and onCreate then finishes without creating views, executors or queues, which the
        // null checks in onDestroy allow for.
        initializeFirebaseAndUser();
        if (userId == null) {
            Log.e(TAG, "User ID is null, finishing activity.");
            if (!isFinishing()) { finish(); }
            return;
        }

        // Views must be looked up before setClickListeners, which skips any view that came back
        // null.
        initializeViews();
        setClickListeners();

        // Room, Volley, the executor, the handler and both collections must exist before any
        // branch below runs, since every branch uses at least one of them.
        appDb = AppDatabase.getDatabase(getApplicationContext());
        requestQueue = Volley.newRequestQueue(this);
        databaseExecutor = Executors.newSingleThreadExecutor();
        mainThreadHandler = new Handler(Looper.getMainLooper());
        questionListFromDb = new ArrayList<>();
        userAnswersMap = new HashMap<>();

        // Builds the date part with the default locale; the default toolbar title set earlier is
        // replaced by the full identifier.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String currentDateStr = sdf.format(new Date());
        quizIdentifierForFirestore = getString(R.string.weekly_test_prefix_firestore) + " " + currentDateStr;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(quizIdentifierForFirestore);
        }

        // On recreation the restored flags pick the screen: results when submitted or already
        // taken, a Room reload when mid-attempt because the bundle holds only index, answers and
        // time, otherwise the normal Firestore check.
        if (savedInstanceState != null) {
            Log.d(TAG, "Restoring state from savedInstanceState");
            restoreState(savedInstanceState);
            if (isQuizSubmitted || userHasAlreadyTakenQuizThisSession) {
                Log.d(TAG, "Restored state indicates quiz was submitted or already taken. Showing results.");
                showResultsUI();
            } else if (isQuizStarted) {
                Log.d(TAG, "Restored state indicates quiz was in progress. Resuming quiz.");
                loadQuestionsFromDbAndResumeQuiz();
            } else {
                Log.d(TAG, "Restored state, but quiz not started or submitted. Checking Firestore.");
                checkIfUserHasTakenQuizAndSetup();
            }
        } else {
            Log.d(TAG, "No savedInstanceState. Starting fresh flow.");
            // A fresh launch gets the full two hours; the Firestore check then decides between
            // stored results and the availability request.
            timeLeftInMillis = QUIZ_DURATION_MILLIS;
            checkIfUserHasTakenQuizAndSetup();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "Saving instance state");
        outState.putInt(KEY_CURRENT_QUESTION_INDEX, currentQuestionIndex);
        // The map is a HashMap, which is Serializable, so this cast holds and restoreState can
        // cast it back to HashMap.
        if (userAnswersMap != null) { outState.putSerializable(KEY_USER_ANSWERS_MAP, (Serializable) userAnswersMap); }
        outState.putLong(KEY_TIME_LEFT_IN_MILLIS, timeLeftInMillis);
        outState.putBoolean(KEY_IS_QUIZ_STARTED, isQuizStarted);
        outState.putBoolean(KEY_IS_QUIZ_SUBMITTED, isQuizSubmitted);
        outState.putBoolean(KEY_USER_HAS_ALREADY_TAKEN, userHasAlreadyTakenQuizThisSession);
        // Final figures only mean something after submission, so they are stored only in that
        // state.
        if (isQuizSubmitted || userHasAlreadyTakenQuizThisSession) {
            outState.putInt(KEY_FINAL_SCORE, finalScore);
            outState.putInt(KEY_FINAL_TOTAL_QUESTIONS, finalTotalQuestions);
            outState.putInt(KEY_FINAL_CORRECT_ANSWERS, finalCorrectAnswers);
            outState.putInt(KEY_FINAL_INCORRECT_ANSWERS, finalIncorrectAnswers);
        }
    }

    /**
     * Mirror of onSaveInstanceState; the questions themselves are not saved and are reloaded from
     * Room when an attempt was in progress.
     */
    private void restoreState(@NonNull Bundle savedInstanceState) {
        currentQuestionIndex = savedInstanceState.getInt(KEY_CURRENT_QUESTION_INDEX);
        // A missing map becomes a fresh empty one, so later get and put calls never meet null.
        if (savedInstanceState.getSerializable(KEY_USER_ANSWERS_MAP) != null) { userAnswersMap = (HashMap<Integer, String>) savedInstanceState.getSerializable(KEY_USER_ANSWERS_MAP); }
        else { userAnswersMap = new HashMap<>(); }
        timeLeftInMillis = savedInstanceState.getLong(KEY_TIME_LEFT_IN_MILLIS);
        isQuizStarted = savedInstanceState.getBoolean(KEY_IS_QUIZ_STARTED);
        isQuizSubmitted = savedInstanceState.getBoolean(KEY_IS_QUIZ_SUBMITTED);
        userHasAlreadyTakenQuizThisSession = savedInstanceState.getBoolean(KEY_USER_HAS_ALREADY_TAKEN);
        if (isQuizSubmitted || userHasAlreadyTakenQuizThisSession) {
            finalScore = savedInstanceState.getInt(KEY_FINAL_SCORE);
            finalTotalQuestions = savedInstanceState.getInt(KEY_FINAL_TOTAL_QUESTIONS);
            finalCorrectAnswers = savedInstanceState.getInt(KEY_FINAL_CORRECT_ANSWERS);
            finalIncorrectAnswers = savedInstanceState.getInt(KEY_FINAL_INCORRECT_ANSWERS);
        }
    }

    /**
     * Results-screen button handler that only delegates to the store opener.
     */
    void handleViewAnswersInMyLifeAppClick() {
        Log.d(TAG, "'View Answers in MyLife App' button clicked. Opening Play Store link directly.");
        openMyLifeAppInPlayStore();
    }

    /**
     * Tries an ACTION_VIEW intent on the https link; on ActivityNotFoundException it retries with
     * http, and any further failure only shows a toast and logs the exception.
     */
    private void openMyLifeAppInPlayStore() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MYLIFE_APP_PLAY_STORE_LINK));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MYLIFE_APP_PLAY_STORE_LINK.replace("https://", "http://")));
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, R.string.error_opening_play_store, Toast.LENGTH_SHORT).show();
                Log.e(TAG, "Could not open Play Store link in browser either.", e);
            }
        } catch (Exception e) {
            // Other exceptions from the first attempt skip the http retry and go straight to the
            // toast.
            Toast.makeText(this, R.string.error_opening_play_store, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Could not open Play Store link.", e);
        }
    }

    /**
     * Sets mAuth and firestoreDb, then userId and userMobileNumber; userId stays null when nobody
     * is signed in, which is the signal onCreate checks.
     */
    private void initializeFirebaseAndUser() {
        mAuth = FirebaseAuth.getInstance();
        firestoreDb = FirebaseFirestore.getInstance();
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser == null) {
            Toast.makeText(this, R.string.user_not_authenticated_redirect_login, Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this, MainActivity.class);
            // These flags start the login screen in a fresh task with the old task cleared, so
            // Back does not return to this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            userId = null;
            return;
        }
        userId = currentUser.getUid();
        // The mobile number is taken from the intent extra first, then from the Firebase phone
        // number, then the UID itself as the last fallback.
        userMobileNumber = getIntent().getStringExtra(EXTRA_USER_MOBILE);
        if (userMobileNumber == null || userMobileNumber.isEmpty()) {
            if (currentUser.getPhoneNumber() != null && !currentUser.getPhoneNumber().isEmpty()) {
                userMobileNumber = currentUser.getPhoneNumber();
            } else {
                userMobileNumber = userId;
                if (currentUser.getPhoneNumber() == null || currentUser.getPhoneNumber().isEmpty()) {
                    Log.w(TAG, "User mobile number not passed via intent and not available in Firebase Auth. Using UID: " + userMobileNumber);
                }
            }
        }
    }

    /**
     * Looks up every view in activity_weekly_quiz; several later methods null-check these, while
     * showResultsUI and fetchQuizAvailability assume the views exist.
     */
    private void initializeViews() {
        textViewQuestionCount = findViewById(R.id.textViewWeeklyQuizQuestionCount);
        textViewQuestion = findViewById(R.id.textViewWeeklyQuizQuestion);
        textViewTimer = findViewById(R.id.textViewWeeklyQuizTimer);
        cardOption1 = findViewById(R.id.cardWeeklyQuizOption1);
        cardOption2 = findViewById(R.id.cardWeeklyQuizOption2);
        cardOption3 = findViewById(R.id.cardWeeklyQuizOption3);
        cardOption4 = findViewById(R.id.cardWeeklyQuizOption4);
        textViewOption1 = findViewById(R.id.textViewWeeklyQuizOption1);
        textViewOption2 = findViewById(R.id.textViewWeeklyQuizOption2);
        textViewOption3 = findViewById(R.id.textViewWeeklyQuizOption3);
        textViewOption4 = findViewById(R.id.textViewWeeklyQuizOption4);
        buttonNextQuestion = findViewById(R.id.buttonWeeklyQuizNext);
        buttonPreviousQuestion = findViewById(R.id.buttonWeeklyQuizPrevious);
        buttonSubmitQuiz = findViewById(R.id.buttonWeeklyQuizSubmit);
        progressBarQuizLoading = findViewById(R.id.progressBarWeeklyQuizLoading);
        buttonStartQuiz = findViewById(R.id.buttonWeeklyQuizStart);
        textViewNoQuizMessage = findViewById(R.id.textViewWeeklyQuizNoQuiz);
        layoutQuizContent = findViewById(R.id.layoutWeeklyQuizContent);
        layoutQuizControls = findViewById(R.id.layoutWeeklyQuizNavigation);
        scrollViewResults = findViewById(R.id.scrollViewResults);
        layoutQuizResults = findViewById(R.id.layoutQuizResults);
        textViewCongratulations = findViewById(R.id.textViewCongratulations);
        textViewWeeklyScoreLabelResult = findViewById(R.id.textViewWeeklyScoreLabelResult);
        textViewScoreValueResult = findViewById(R.id.textViewScoreValueResult);
        textViewTotalQuestionsResult = findViewById(R.id.textViewTotalQuestionsResult);
        textViewCorrectAnswersResult = findViewById(R.id.textViewCorrectAnswersResult);
        textViewIncorrectAnswersResult = findViewById(R.id.textViewIncorrectAnswersResult);
        pieChartResultView = findViewById(R.id.pieChartResultView);
        buttonViewAnswersInMyLifeAppResult = findViewById(R.id.buttonViewAnswersInMyLifeAppResult);
    }

    /**
     * Returns true only when the active network offers Wi-Fi, cellular or Ethernet transport; a
     * missing manager, no active network or missing capabilities all return false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) return false;
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }

    /**
     * Option cards and the three navigation buttons route to onClick; the start and results
     * buttons get separate lambdas.
     */
    private void setClickListeners() {
        if (cardOption1 != null) cardOption1.setOnClickListener(this);
        if (cardOption2 != null) cardOption2.setOnClickListener(this);
        if (cardOption3 != null) cardOption3.setOnClickListener(this);
        if (cardOption4 != null) cardOption4.setOnClickListener(this);
        if (buttonNextQuestion != null) buttonNextQuestion.setOnClickListener(this);
        if (buttonPreviousQuestion != null) buttonPreviousQuestion.setOnClickListener(this);
        if (buttonSubmitQuiz != null) buttonSubmitQuiz.setOnClickListener(this);
        if (buttonStartQuiz != null) buttonStartQuiz.setOnClickListener(v -> startQuizFlow());
        if (buttonViewAnswersInMyLifeAppResult != null) buttonViewAnswersInMyLifeAppResult.setOnClickListener(v -> handleViewAnswersInMyLifeAppClick());
    }

    /**
     * Asks Firestore for at most one score document matching both this user and today's
     * identifier; the outcome decides between stored results and a new attempt.
     */
    private void checkIfUserHasTakenQuizAndSetup() {
        showLoadingView();
        firestoreDb.collection("mrb_weekly_quiz_scores")
                .whereEqualTo("userId", userId)
                .whereEqualTo("testIdentifier", quizIdentifierForFirestore)
                .limit(1)
                .get()
                .addOnCompleteListener(task -> onQuizHistoryChecked(task));
    }

    /**
     * A match restores the stored figures and marks the quiz taken; no match and a failed query
     * both continue to fetchQuizAvailability, so a query error does not block the attempt.
     */
    void onQuizHistoryChecked(Task<QuerySnapshot> task) {
        hideLoadingView();
        if (task.isSuccessful()) {
            QuerySnapshot snapshot = task.getResult();
            if (snapshot != null && !snapshot.isEmpty()) {
                userHasAlreadyTakenQuizThisSession = true;
                isQuizSubmitted = true;
                DocumentSnapshot documentSnapshot = snapshot.getDocuments().get(0);
                // Missing numeric fields read as 0, and correct answers are taken to equal the
                // stored score.
                finalScore = documentSnapshot.getLong("score") != null ? documentSnapshot.getLong("score").intValue() : 0;
                finalTotalQuestions = documentSnapshot.getLong("totalQuestionsInQuiz") != null ? documentSnapshot.getLong("totalQuestionsInQuiz").intValue() : 0;
                finalCorrectAnswers = finalScore;
                int questionsAttempted = documentSnapshot.getLong("questionsAttempted") != null ? documentSnapshot.getLong("questionsAttempted").intValue() : 0;
                // Incorrect is attempted minus correct, clamped at zero: questionsAttempted 8 with
                // score 5 gives 3, while a document lacking questionsAttempted would give -5 and
                // becomes 0.
                finalIncorrectAnswers = questionsAttempted - finalCorrectAnswers;
                if (finalIncorrectAnswers < 0) finalIncorrectAnswers = 0;
                finalTimeTakenSeconds = documentSnapshot.getLong("timeTakenSeconds") != null ? documentSnapshot.getLong("timeTakenSeconds") : 0;
                Log.d(TAG, "User has already taken this quiz (Firestore). Displaying stored results.");
                showResultsUI();
            } else {
                userHasAlreadyTakenQuizThisSession = false;
                isQuizSubmitted = false;
                fetchQuizAvailability();
            }
        } else {
            Log.e(TAG, "Error checking if user has taken quiz: ", task.getException());
            Toast.makeText(this, R.string.error_checking_previous_score, Toast.LENGTH_SHORT).show();
            userHasAlreadyTakenQuizThisSession = false;
            isQuizSubmitted = false;
            fetchQuizAvailability();
        }
    }

    /**
     * Hides every content area before the GET so only the spinner shows; the response or error
     * handler then decides what to reveal.
     */
    private void fetchQuizAvailability() {
        showLoadingView();
        textViewNoQuizMessage.setVisibility(View.GONE);
        buttonStartQuiz.setVisibility(View.GONE);
        scrollViewResults.setVisibility(View.GONE);
        layoutQuizContent.setVisibility(View.GONE);
        layoutQuizControls.setVisibility(View.GONE);
        String url = API_BASE_URL + GET_QUIZ_ENDPOINT;
        Log.d(TAG, "Checking quiz availability from API: " + url);
        JsonArrayRequest arrayRequest = new JsonArrayRequest(
                Request.Method.GET, url, null,
                response -> processQuizAvailability(response),
                error -> handleQuizAvailabilityError(error));
        arrayRequest.setTag(TAG);
        if (requestQueue != null) { requestQueue.add(arrayRequest); }
    }

    /**
     * A non-empty array is kept in tempQuestionsJsonArray and reveals the start button; a null or
     * empty one shows the no-quiz message. Parsing waits until the user presses start.
     */
    void processQuizAvailability(JSONArray response) {
        hideLoadingView();
        if (response != null && response.length() > 0) {
            Log.d(TAG, "API Response: Quiz available with " + response.length() + " questions.");
            buttonStartQuiz.setVisibility(View.VISIBLE);
            textViewNoQuizMessage.setVisibility(View.GONE);
            tempQuestionsJsonArray = response;
        } else {
            Log.d(TAG, "API Response: No quiz available today (empty array).");
            textViewNoQuizMessage.setText(R.string.no_quiz_available_today);
            textViewNoQuizMessage.setVisibility(View.VISIBLE);
            buttonStartQuiz.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the Volley error to a user message via ErrorHandler and shows it in the no-quiz
     * text view through the main-thread handler.
     */
    void handleQuizAvailabilityError(VolleyError error) {
        String errorMessage = ErrorHandler.getVolleyErrorMessage(this, error);
        Log.e(TAG, "API Error checking quiz availability: " + error.toString() + " | User Msg: " + errorMessage);
        mainThreadHandler.post(() -> displayAvailabilityMessage(errorMessage));
    }

    /**
     * Replaces the loading state with the message and keeps the start button hidden, so no start
     * control remains on screen.
     */
    void displayAvailabilityMessage(String message) {
        hideLoadingView();
        textViewNoQuizMessage.setText(message);
        textViewNoQuizMessage.setVisibility(View.VISIBLE);
        buttonStartQuiz.setVisibility(View.GONE);
    }

    /**
     * Guard against double taps and against starting from the results state: any one of the three
     * flags stops it.
     */
    void startQuizFlow() {
        if (isQuizStarted || userHasAlreadyTakenQuizThisSession || isQuizSubmitted) return;
        buttonStartQuiz.setVisibility(View.GONE);
        textViewNoQuizMessage.setVisibility(View.GONE);
        scrollViewResults.setVisibility(View.GONE);
        showLoadingView();
        // The cached array is cleared after use, so another start needs a new availability
        // request; if nothing was cached it shows a toast and fetches again.
        if (tempQuestionsJsonArray != null && tempQuestionsJsonArray.length() > 0) {
            parseAndStoreQuestions(tempQuestionsJsonArray);
            tempQuestionsJsonArray = null;
        } else {
            hideLoadingView();
            Toast.makeText(this, R.string.error_no_questions_to_start, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Attempted to start quiz but tempQuestionsJsonArray is null or empty.");
            fetchQuizAvailability();
        }
    }

    /**
     * Runs on the main thread and builds one QuestionEntity per element from the id,
     * question_text, option_a to option_d and correct_answer keys. A missing key or wrong type
     * throws JSONException, which drops the whole list and finishes the activity.
     */
    private void parseAndStoreQuestions(JSONArray responseArray) {
        List<QuestionEntity> questionsToInsert = new ArrayList<>();
        try {
            if (responseArray.length() == 0) {
                // An empty array finishes the activity; startQuizFlow only passes a non-empty
                // array, and the later empty-list branch instead requests availability again.
                mainThreadHandler.post(() -> handleNoQuestionsAvailable());
                return;
            }
            Log.d(TAG, "Parsing " + responseArray.length() + " questions.");
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject qJson = responseArray.getJSONObject(i);
                QuestionEntity question = new QuestionEntity(
                        qJson.getInt("id"), qJson.getString("question_text"),
                        qJson.getString("option_a"), qJson.getString("option_b"),
                        qJson.getString("option_c"), qJson.getString("option_d"),
                        qJson.getString("correct_answer"));
                questionsToInsert.add(question);
            }
            if (!questionsToInsert.isEmpty()) {
                // Room work moves to the executor; insertQuestions posts back to the main thread
                // when it is done.
                databaseExecutor.execute(() -> insertQuestions(questionsToInsert));
            } else {
                mainThreadHandler.post(() -> handleEmptyQuestionList());
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSON Parsing Error: " + e.getMessage());
            mainThreadHandler.post(() -> handleQuestionParseFailure());
        }
    }

    /**
     * Runs on the main thread after the Room write completes, so setupNewQuiz can read the new
     * questions back.
     */
    void handleQuestionsStored() {
        hideLoadingView();
        setupNewQuiz();
    }

    /**
     * Reached when the parsed list is empty; unlike the parse-failure path it keeps the screen
     * open and requests availability again.
     */
    void handleEmptyQuestionList() {
        hideLoadingView();
        Toast.makeText(this, R.string.api_no_questions_received, Toast.LENGTH_LONG).show();
        fetchQuizAvailability();
    }

    void handleQuestionParseFailure() {
        hideLoadingView();
        Toast.makeText(this, R.string.json_parsing_error_questions, Toast.LENGTH_LONG).show();
        finishActivityWithError();
    }

    void handleNoQuestionsAvailable() {
        hideLoadingView();
        Toast.makeText(this, R.string.api_no_questions_received, Toast.LENGTH_LONG).show();
        finishActivityWithError();
    }

    /**
     * Runs on the executor thread. Deleting before inserting leaves only the current questions in
     * the table, so a later Room reload returns exactly this quiz.
     */
    void insertQuestions(List<QuestionEntity> questions) {
        appDb.questionDao().deleteAllQuestions();
        appDb.questionDao().insertQuestions(questions);
        Log.d(TAG, questions.size() + " questions inserted into Room DB.");
        mainThreadHandler.post(() -> handleQuestionsStored());
    }

    /**
     * Resets all per-attempt state to a fresh two-hour attempt with no answers, then reloads the
     * just-stored questions from Room instead of using the parsed list directly.
     */
    private void setupNewQuiz() {
        isQuizStarted = true;
        isQuizSubmitted = false;
        userHasAlreadyTakenQuizThisSession = false;
        currentQuestionIndex = 0;
        userAnswersMap.clear();
        timeLeftInMillis = QUIZ_DURATION_MILLIS;
        loadQuestionsFromDbAndResumeQuiz();
    }

    /**
     * Shared by a fresh start and by resuming after recreation; the content stays hidden until the
     * background read finishes.
     */
    private void loadQuestionsFromDbAndResumeQuiz() {
        showLoadingView();
        layoutQuizContent.setVisibility(View.GONE);
        layoutQuizControls.setVisibility(View.GONE);
        databaseExecutor.execute(() -> loadQuestionsFromDb());
    }

    /**
     * Executor thread: the field is assigned here and read in resumeQuizFromDb after the post, so
     * the handoff passes through the main looper.
     */
    void loadQuestionsFromDb() {
        questionListFromDb = appDb.questionDao().getAllQuestions();
        mainThreadHandler.post(() -> resumeQuizFromDb());
    }

    /**
     * With no stored questions the attempt is dropped and availability is requested again.
     * Otherwise it shows the quiz at the current index and either starts the countdown or, when
     * the restored time is already zero, submits at once.
     */
    void resumeQuizFromDb() {
        hideLoadingView();
        if (questionListFromDb == null || questionListFromDb.isEmpty()) {
            Toast.makeText(this, R.string.db_load_error_questions, Toast.LENGTH_LONG).show();
            isQuizStarted = false;
            fetchQuizAvailability();
            return;
        }
        // A resumed attempt keeps its restored index, answers and remaining time; only the started
        // flag is forced on.
        if (!isQuizStarted) isQuizStarted = true;
        layoutQuizContent.setVisibility(View.VISIBLE);
        layoutQuizControls.setVisibility(View.VISIBLE);
        scrollViewResults.setVisibility(View.GONE);
        buttonStartQuiz.setVisibility(View.GONE);
        textViewNoQuizMessage.setVisibility(View.GONE);
        textViewTimer.setVisibility(View.VISIBLE);
        textViewQuestionCount.setVisibility(View.VISIBLE);
        displayQuestion();
        if (timeLeftInMillis > 0 && !isQuizSubmitted) {
            startTimer();
        } else if (!isQuizSubmitted) {
            autoSubmitQuiz();
        }
        updateNavigationButtonsState();
        enableOptions(true);
    }

    /**
     * Counts down from the current timeLeftInMillis in one-second steps, so after a pause it
     * continues from the last tick value rather than the full duration.
     */
    private void startTimer() {
        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                timeLeftInMillis = millisUntilFinished;
                updateTimerText();
            }
            // The submitted check keeps a finish that comes after a manual submit from scoring the
            // attempt a second time.
            public void onFinish() {
                timeLeftInMillis = 0;
                updateTimerText();
                if (!isQuizSubmitted) {
                    Toast.makeText(WeeklyQuizActivity.this, R.string.time_up_auto_submit, Toast.LENGTH_LONG).show();
                    autoSubmitQuiz();
                }
            }
        }.start();
        Log.d(TAG, "Timer started/resumed with duration: " + timeLeftInMillis);
    }

    /**
     * Minutes are not wrapped at 60: the full 7,200,000 ms shows as 120:00, and 90,500 ms gives 1
     * minute and 90 - 60 = 30 seconds, shown as 01:30.
     */
    private void updateTimerText() {
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(timeLeftInMillis);
        int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(timeLeftInMillis) - TimeUnit.MINUTES.toSeconds(minutes));
        String timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        if (textViewTimer != null) textViewTimer.setText(timeLeftFormatted);
    }

    /**
     * Called from the timer, onResume, resumeQuizFromDb and displayQuestion; the submitted check
     * lets at most one submission go ahead.
     */
    private void autoSubmitQuiz() {
        Log.d(TAG, "Auto-submitting quiz.");
        if (!isQuizSubmitted) {
            submitQuiz();
        }
    }

    /**
     * An empty list or out-of-range index during an active attempt submits whatever answers exist
     * instead of showing a blank question.
     */
    private void displayQuestion() {
        if (questionListFromDb == null || questionListFromDb.isEmpty() || currentQuestionIndex >= questionListFromDb.size() || currentQuestionIndex < 0) {
            Log.e(TAG, "Invalid question list or index. Index: " + currentQuestionIndex + ", Size: " + (questionListFromDb != null ? questionListFromDb.size() : "null"));
            if (!isQuizSubmitted && isQuizStarted) {
                Toast.makeText(this, R.string.error_displaying_question, Toast.LENGTH_SHORT).show();
                if (isQuizStarted) autoSubmitQuiz(); else finishActivityWithError();
            }
            return;
        }
        QuestionEntity currentQuestion = questionListFromDb.get(currentQuestionIndex);
        if (textViewQuestionCount != null) textViewQuestionCount.setText(getString(R.string.question_count_format, currentQuestionIndex + 1, questionListFromDb.size()));
        if (textViewQuestion != null) setHtmlText(textViewQuestion, currentQuestion.getQuestionText());
        if (textViewOption1 != null) setHtmlText(textViewOption1, "A) " + currentQuestion.getOptionA());
        if (textViewOption2 != null) setHtmlText(textViewOption2, "B) " + currentQuestion.getOptionB());
        if (textViewOption3 != null) setHtmlText(textViewOption3, "C) " + currentQuestion.getOptionC());
        if (textViewOption4 != null) setHtmlText(textViewOption4, "D) " + currentQuestion.getOptionD());
        resetOptionStyles();
        if (userAnswersMap == null) userAnswersMap = new HashMap<>();
        // Restores the highlight for an earlier choice when the user moves back and forth between
        // questions.
        String selectedAnswer = userAnswersMap.get(currentQuestion.getId());
        if (selectedAnswer != null) { highlightSelectedOption(getOptionViewByAnswerChar(selectedAnswer)); }
        updateNavigationButtonsState();
    }

    /**
     * The literal two characters /n in stored text become HTML line breaks before parsing;
     * HtmlCompat with FROM_HTML_MODE_LEGACY is used on N and above, Html.fromHtml below it.
     */
    private void setHtmlText(TextView textView, String htmlString) {
        if (textView == null || htmlString == null) return;
        String processedHtmlString = htmlString.replace("/n", "<br>");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { textView.setText(HtmlCompat.fromHtml(processedHtmlString, HtmlCompat.FROM_HTML_MODE_LEGACY)); }
        else { textView.setText(Html.fromHtml(processedHtmlString)); }
    }

    /**
     * Ignored unless an attempt is active. An option card records its letter against the current
     * question id, overwriting any earlier choice; Next and Previous move one position and
     * redisplay; Submit asks for confirmation.
     */
    @Override
    public void onClick(View v) {
        if (isQuizSubmitted || !isQuizStarted) return;
        int viewId = v.getId();
        String selectedAnswerChar = getAnswerCharByViewId(viewId);
        if (selectedAnswerChar != null) {
            if (questionListFromDb == null || currentQuestionIndex >= questionListFromDb.size()) return;
            QuestionEntity currentQuestionEntity = questionListFromDb.get(currentQuestionIndex);
            if (userAnswersMap == null) userAnswersMap = new HashMap<>();
            userAnswersMap.put(currentQuestionEntity.getId(), selectedAnswerChar);
            resetOptionStyles();
            highlightSelectedOption(v);
            Log.d(TAG, "Question ID " + currentQuestionEntity.getId() + " answered with: " + selectedAnswerChar);
        } else if (viewId == R.id.buttonWeeklyQuizNext) {
            // On the last question Next shows a toast instead of moving;
            // updateNavigationButtonsState normally hides Next at that position.
            if (questionListFromDb != null && currentQuestionIndex < questionListFromDb.size() - 1) {
                currentQuestionIndex++;
                displayQuestion();
            } else {
                Toast.makeText(this, R.string.last_question_reached_submit, Toast.LENGTH_SHORT).show();
            }
        } else if (viewId == R.id.buttonWeeklyQuizPrevious) {
            if (currentQuestionIndex > 0) {
                currentQuestionIndex--;
                displayQuestion();
            }
        } else if (viewId == R.id.buttonWeeklyQuizSubmit) {
            confirmAndSubmitQuiz();
        }
    }

    /**
     * Maps the four option card ids to the letters stored in userAnswersMap; any other view gives
     * null, which sends onClick on to the button checks.
     */
    private String getAnswerCharByViewId(int viewId) {
        if (viewId == R.id.cardWeeklyQuizOption1) return "A";
        else if (viewId == R.id.cardWeeklyQuizOption2) return "B";
        else if (viewId == R.id.cardWeeklyQuizOption3) return "C";
        else if (viewId == R.id.cardWeeklyQuizOption4) return "D";
        return null;
    }

    /**
     * Inverse of getAnswerCharByViewId; the letter is upper-cased with Locale.ROOT, so lowercase
     * stored letters resolve as well.
     */
    private View getOptionViewByAnswerChar(String answerChar) {
        if (answerChar == null) return null;
        switch (answerChar.toUpperCase(Locale.ROOT)) {
            case "A": return cardOption1;
            case "B": return cardOption2;
            case "C": return cardOption3;
            case "D": return cardOption4;
            default: return null;
        }
    }

    /**
     * Returns all four cards to the default background and text style. Clickability follows
     * whether the quiz content is visible and not submitted, so the cards stay inert when that is
     * not the case.
     */
    private void resetOptionStyles() {
        View[] cards = {cardOption1, cardOption2, cardOption3, cardOption4};
        TextView[] texts = {textViewOption1, textViewOption2, textViewOption3, textViewOption4};
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] != null) {
                cards[i].setBackgroundResource(R.drawable.option_default_background);
                if (layoutQuizContent.getVisibility() == View.VISIBLE && !isQuizSubmitted) { cards[i].setClickable(true); cards[i].setFocusable(true); }
                else { cards[i].setClickable(false); cards[i].setFocusable(false); }
            }
            if (texts[i] != null) {
                texts[i].setTextColor(ContextCompat.getColor(this, R.color.default_option_text_color));
                texts[i].setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    /**
     * Sets the selected background and, for a MaterialCardView, the selected text colour; the
     * typeface is left as resetOptionStyles set it.
     */
    private void highlightSelectedOption(View selectedCard) {
        if (selectedCard != null) {
            selectedCard.setBackgroundResource(R.drawable.option_selected_background);
            if (selectedCard instanceof MaterialCardView) {
                TextView tv = findTextViewInCard((MaterialCardView) selectedCard);
                if (tv != null) tv.setTextColor(ContextCompat.getColor(this, R.color.selected_option_text_color));
            }
        }
    }

    /**
     * Matches the card to its option text view by id; any other card falls back to its first child
     * when that child is a TextView.
     */
    private TextView findTextViewInCard(MaterialCardView card) {
        if (card == null) return null;
        if (card.getId() == R.id.cardWeeklyQuizOption1) return textViewOption1;
        if (card.getId() == R.id.cardWeeklyQuizOption2) return textViewOption2;
        if (card.getId() == R.id.cardWeeklyQuizOption3) return textViewOption3;
        if (card.getId() == R.id.cardWeeklyQuizOption4) return textViewOption4;
        if (card.getChildCount() > 0 && card.getChildAt(0) instanceof TextView) return (TextView) card.getChildAt(0);
        return null;
    }

    /**
     * Changes only the enabled state; clickability is handled separately in resetOptionStyles.
     */
    private void enableOptions(boolean enable) {
        if (cardOption1 != null) cardOption1.setEnabled(enable);
        if (cardOption2 != null) cardOption2.setEnabled(enable);
        if (cardOption3 != null) cardOption3.setEnabled(enable);
        if (cardOption4 != null) cardOption4.setEnabled(enable);
    }

    /**
     * Outside an active attempt all three buttons are hidden. Otherwise Previous shows after the
     * first question and Next before the last: with 5 questions, index 0 shows only Next, index 4
     * only Previous, and Submit stays visible throughout.
     */
    private void updateNavigationButtonsState() {
        if (questionListFromDb == null || questionListFromDb.isEmpty() || !isQuizStarted || isQuizSubmitted ) {
            if(buttonPreviousQuestion != null) buttonPreviousQuestion.setVisibility(View.INVISIBLE);
            if(buttonNextQuestion != null) buttonNextQuestion.setVisibility(View.INVISIBLE);
            if(buttonSubmitQuiz != null) buttonSubmitQuiz.setVisibility(View.GONE);
            return;
        }
        if (buttonPreviousQuestion != null) buttonPreviousQuestion.setVisibility(currentQuestionIndex > 0 ? View.VISIBLE : View.INVISIBLE);
        if (buttonNextQuestion != null) buttonNextQuestion.setVisibility(currentQuestionIndex < questionListFromDb.size() - 1 ? View.VISIBLE : View.INVISIBLE);
        if (buttonSubmitQuiz != null) buttonSubmitQuiz.setVisibility(View.VISIBLE);
    }

    /**
     * The positive button calls submitQuiz; the negative button only closes the dialog.
     */
    private void confirmAndSubmitQuiz() {
        String message = getString(R.string.submit_quiz_message) + "\n\n" + getString(R.string.submit_quiz_disclaimer);
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.submit_quiz_title)
                .setMessage(message)
                .setPositiveButton(R.string.yes, (d, w) -> submitQuiz())
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * Runs once per attempt: it sets the flags and stops the timer before scoring, so a late tick
     * or a second call cannot submit again.
     */
    void submitQuiz() {
        if (isQuizSubmitted) { Log.d(TAG, "Quiz already submitted."); return; }
        isQuizSubmitted = true;
        isQuizStarted = false;
        enableOptions(false);
        if (countDownTimer != null) { countDownTimer.cancel(); countDownTimer = null; }

        int calculatedCorrectAnswers = 0;
        int actualQuestionsAttempted = 0; // Number of questions user actually answered

        // An answer counts as attempted when it is non-empty and as correct when
        // QuestionEntity.isCorrect accepts it. Example: 10 questions, 7 answered, 5 correct gives
        // score 5, total 10, incorrect 2, and 3 unanswered in the chart.
        if (questionListFromDb != null && userAnswersMap != null) {
            for (QuestionEntity question : questionListFromDb) {
                String selectedAnswer = userAnswersMap.get(question.getId());
                if (selectedAnswer != null && !selectedAnswer.isEmpty()) {
                    actualQuestionsAttempted++;
                    if (question.isCorrect(selectedAnswer)) {
                        calculatedCorrectAnswers++;
                    }
                }
            }
        }
        // Total is the full list size, not the number attempted
        finalTotalQuestions = (questionListFromDb != null) ? questionListFromDb.size() : 0;

        finalScore = calculatedCorrectAnswers;
        finalCorrectAnswers = calculatedCorrectAnswers;
        // Incorrect counts only attempted answers
        finalIncorrectAnswers = actualQuestionsAttempted - calculatedCorrectAnswers;
        if (finalIncorrectAnswers < 0) finalIncorrectAnswers = 0;

        // Time taken is the full duration minus what remains: with 6,000,000 ms left that is
        // 1,200,000 ms, or 1200 seconds.
        long timeSpentMillis = QUIZ_DURATION_MILLIS - timeLeftInMillis;
        // A negative difference is replaced by the full two hours.
        if (timeSpentMillis < 0) timeSpentMillis = QUIZ_DURATION_MILLIS;
        finalTimeTakenSeconds = TimeUnit.MILLISECONDS.toSeconds(timeSpentMillis);
        if (finalTimeTakenSeconds < 0) finalTimeTakenSeconds = 0;

        // Marks the attempt done before the asynchronous save, so recreation during the save
        // restores the results screen.
        userHasAlreadyTakenQuizThisSession = true;

        // The seconds value is at most 7200, so the int cast keeps it intact.
        saveScoreToFirestore(finalScore, finalTotalQuestions, (int)finalTimeTakenSeconds, actualQuestionsAttempted);
    }

    /**
     * Builds one document with user, mobile, identifier, title, score, total, attempted, time and
     * a server timestamp and adds it to mrb_weekly_quiz_scores; both outcomes end on the results
     * screen. Without a signed-in user nothing is written and the results are shown directly.
     */
    private void saveScoreToFirestore(int score, int totalQuestionsInQuiz, int timeTakenSeconds, int questionsAttempted) {
        if (mAuth.getCurrentUser() == null) {
            Log.e(TAG, "Cannot save score to Firestore: User not authenticated.");
            Toast.makeText(this, R.string.user_not_authenticated_error, Toast.LENGTH_LONG).show();
            showResultsUI();
            return;
        }
        // Same UID fallback as at start-up, so userMobile is not written empty.
        if (userMobileNumber == null || userMobileNumber.isEmpty()) { userMobileNumber = userId; }
        Map<String, Object> scoreData = new HashMap<>();
        scoreData.put("userId", userId);
        scoreData.put("userMobile", userMobileNumber);
        scoreData.put("testIdentifier", quizIdentifierForFirestore != null ? quizIdentifierForFirestore : getString(R.string.unknown_test_identifier));
        scoreData.put("quizTitle", quizIdentifierForFirestore != null ? quizIdentifierForFirestore : getString(R.string.weekly_test_title_default));
        scoreData.put("score", score);
        scoreData.put("totalQuestionsInQuiz", totalQuestionsInQuiz);
        scoreData.put("questionsAttempted", questionsAttempted);
        scoreData.put("timeTakenSeconds", timeTakenSeconds);
        // serverTimestamp has Firestore fill in its own time instead of the device clock.
        scoreData.put("submittedAt", FieldValue.serverTimestamp());

        // add creates a document with a generated id; the user and identifier query in
        // checkIfUserHasTakenQuizAndSetup finds it on the next launch the same day.
        firestoreDb.collection("mrb_weekly_quiz_scores").add(scoreData)
                .addOnSuccessListener(documentReference -> onScoreSaved(documentReference))
                .addOnFailureListener(e -> onScoreSaveFailed(e));
    }

    /**
     * Only a successful save deletes the Room questions; after a failed save they stay stored.
     */
    void onScoreSaved(DocumentReference documentReference) {
        Log.d(TAG, "Score successfully saved to Firestore with ID: " + documentReference.getId());
        Toast.makeText(this, R.string.score_saved_successfully, Toast.LENGTH_LONG).show();
        clearQuestionsFromDb();
        showResultsUI();
    }

    /**
     * Shows the failure message and still displays the locally computed results.
     */
    void onScoreSaveFailed(Exception e) {
        Log.e(TAG, "Error saving score to Firestore", e);
        Toast.makeText(this, getString(R.string.firestore_save_error, e.getMessage()), Toast.LENGTH_LONG).show();
        showResultsUI();
    }

    private void clearQuestionsFromDb() {
        // After onDestroy the executor is shut down and appDb is gone, so there is nothing to clear.
        if (!databaseExecutor.isShutdown()) databaseExecutor.execute(() -> deleteStoredQuestions());
    }

    /**
     * Executor thread; the null check covers appDb having been cleared by onDestroy after this
     * task was queued.
     */
    void deleteStoredQuestions() {
        if (appDb != null && appDb.questionDao() != null) {
            appDb.questionDao().deleteAllQuestions();
            Log.d(TAG, "All questions deleted from Room DB after quiz submission.");
        }
    }

    /**
     * Shows the spinner and hides every other area; callers reveal the views they need once their
     * work completes.
     */
    private void showLoadingView() {
        if(progressBarQuizLoading != null) progressBarQuizLoading.setVisibility(View.VISIBLE);
        if(buttonStartQuiz != null) buttonStartQuiz.setVisibility(View.GONE);
        if(textViewNoQuizMessage != null) textViewNoQuizMessage.setVisibility(View.GONE);
        if(layoutQuizContent != null) layoutQuizContent.setVisibility(View.GONE);
        if(layoutQuizControls != null) layoutQuizControls.setVisibility(View.GONE);
        if(scrollViewResults != null) scrollViewResults.setVisibility(View.GONE);
    }

    /**
     * Only hides the spinner; the caller decides which content to show next.
     */
    private void hideLoadingView() {
        if(progressBarQuizLoading != null) progressBarQuizLoading.setVisibility(View.GONE);
    }

    /**
     * Used when questions cannot be parsed or none arrive at start; it closes this screen without
     * opening the dashboard.
     */
    private void finishActivityWithError() {
        Toast.makeText(this, R.string.error_loading_quiz_finish, Toast.LENGTH_LONG).show();
        if (!isFinishing()) finish();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) { handleBackOrUpNavigation(); return true; }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() { handleBackOrUpNavigation(); }

    /**
     * During an active, unsubmitted attempt the user must confirm, and leaving drops the attempt
     * without saving a score. In every other state it goes straight to the dashboard.
     */
    private void handleBackOrUpNavigation() {
        if (isQuizStarted && !isQuizSubmitted) {
            new MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.exit_quiz_title)
                    .setMessage(R.string.exit_quiz_message)
                    .setPositiveButton(R.string.yes_exit, (d, w) -> onExitConfirmed())
                    .setNegativeButton(R.string.no, null).show();
        } else { goToDashboardAndFinish(); }
    }

    /**
     * Stops the countdown so onFinish cannot submit while the screen is closing.
     */
    void onExitConfirmed() {
        if (countDownTimer != null) countDownTimer.cancel();
        goToDashboardAndFinish();
    }

    /**
     * Starts the dashboard, and finishAffinity closes this activity together with those below it
     * in the task that share its affinity.
     */
    private void goToDashboardAndFinish() {
        Intent intent = new Intent(this, Dashboard.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent); finishAffinity();
    }

    /**
     * Cancelling the timer freezes timeLeftInMillis at its last tick, so time spent away from the
     * screen is not counted.
     */
    @Override
    public void onPause() { super.onPause(); Log.d(TAG, "onPause called."); if (countDownTimer != null) { Log.d(TAG, "Pausing timer. Time left: " + timeLeftInMillis); countDownTimer.cancel(); countDownTimer = null; } }

    /**
     * Restarts the countdown from the saved remainder, or submits at once if it had reached zero.
     * After a restore this can start a timer before the Room reload finishes; startTimer cancels
     * it when resumeQuizFromDb starts another.
     */
    @Override
    public void onResume() {
        super.onResume(); Log.d(TAG, "onResume called.");
        if (isQuizStarted && !isQuizSubmitted && timeLeftInMillis > 0) { Log.d(TAG, "Resuming timer with time left: " + timeLeftInMillis); startTimer(); }
        else if (isQuizStarted && !isQuizSubmitted && timeLeftInMillis <= 0) { Log.d(TAG, "Time already up when resuming. Auto-submitting."); autoSubmitQuiz(); }
    }

    @Override
    public void onStop() { super.onStop(); Log.d(TAG, "WeeklyQuizActivity onStop. Quiz Submitted: " + isQuizSubmitted + ", Quiz Started: " + isQuizStarted); }

    /**
     * Releases the timer, the executor and the Volley queue, cancelling pending requests tagged
     * TAG; appDb is dropped so queued deletes skip their work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "WeeklyQuizActivity onDestroy.");
        if (countDownTimer != null) { countDownTimer.cancel(); countDownTimer = null; }
        if (databaseExecutor != null && !databaseExecutor.isShutdown()) { databaseExecutor.shutdown(); }
        if (requestQueue != null) { requestQueue.cancelAll(TAG); requestQueue.stop(); }
        appDb = null;
    }

    /**
     * Both flags are set here because this is also reached from the Firestore history check,
     * restored state and the save-failure path, not only from submitQuiz.
     */
    private void showResultsUI() {
        Log.d(TAG, "Showing Results UI. Score: " + finalScore + "/" + finalTotalQuestions);
        isQuizSubmitted = true;
        isQuizStarted = false;

        layoutQuizContent.setVisibility(View.GONE);
        layoutQuizControls.setVisibility(View.GONE);
        textViewTimer.setVisibility(View.GONE);
        textViewQuestionCount.setVisibility(View.GONE);
        progressBarQuizLoading.setVisibility(View.GONE);
        buttonStartQuiz.setVisibility(View.GONE);
        textViewNoQuizMessage.setVisibility(View.GONE);
        scrollViewResults.setVisibility(View.VISIBLE);

        // Label, score, totals and counts come from the final fields; any view the layout lacks is
        // skipped.
        if (textViewWeeklyScoreLabelResult != null) {
            textViewWeeklyScoreLabelResult.setText(getString(R.string.this_week_test_score_label));
        }
        if (textViewScoreValueResult != null) {
            textViewScoreValueResult.setText(getString(R.string.score_format, finalScore, finalTotalQuestions));
        }
        if (textViewTotalQuestionsResult != null) {
            textViewTotalQuestionsResult.setText(getString(R.string.total_questions_label, finalTotalQuestions));
        }
        if (textViewCorrectAnswersResult != null) {
            textViewCorrectAnswersResult.setText(getString(R.string.correct_answers_label, finalCorrectAnswers));
        }
        if (textViewIncorrectAnswersResult != null) {
            textViewIncorrectAnswersResult.setText(getString(R.string.incorrect_answers_label, finalIncorrectAnswers));
        }

        // Message tiers by share of correct answers: with 20 questions, 20 is all correct, 15 to
        // 19 very good, 10 to 14 good try, below 10 try harder. A total of 0 shows a general title
        // and a score-unavailable text.
        if (textViewCongratulations != null) {
            if (finalTotalQuestions > 0) {
                if (finalCorrectAnswers == finalTotalQuestions) {
                    textViewCongratulations.setText(R.string.congrats_all_correct);
                } else if (finalCorrectAnswers >= finalTotalQuestions * 0.75) {
                    textViewCongratulations.setText(R.string.congrats_very_good);
                } else if (finalCorrectAnswers >= finalTotalQuestions * 0.50) {
                    textViewCongratulations.setText(R.string.congrats_good_try);
                } else {
                    textViewCongratulations.setText(R.string.congrats_try_harder);
                }
            } else {
                textViewCongratulations.setText(R.string.test_results_title_general);
                if(textViewScoreValueResult != null) textViewScoreValueResult.setText(getString(R.string.score_not_available));
            }
        }
        // Unanswered is total minus correct minus incorrect: 10 total, 5 correct and 2 incorrect
        // give 3.
        setupResultPieChart(finalCorrectAnswers, finalIncorrectAnswers, finalTotalQuestions - (finalCorrectAnswers + finalIncorrectAnswers));
    }

    /**
     * Hides the chart when there are no questions; otherwise it shows only the non-zero
     * categories, with percentage values drawn outside the slices.
     */
    private void setupResultPieChart(int correct, int incorrect, int unanswered) {
        if (pieChartResultView == null || finalTotalQuestions == 0) {
            if(pieChartResultView != null) pieChartResultView.setVisibility(View.GONE); // Hide if no data
            return;
        }
        pieChartResultView.setVisibility(View.VISIBLE);
        pieChartResultView.setUsePercentValues(true);
        pieChartResultView.getDescription().setEnabled(false);
        pieChartResultView.setExtraOffsets(5, 10, 5, 15);

        pieChartResultView.setDragDecelerationFrictionCoef(0.95f);
        pieChartResultView.setDrawHoleEnabled(true);
        pieChartResultView.setHoleColor(Color.WHITE);
        pieChartResultView.setTransparentCircleRadius(61f);
        pieChartResultView.setCenterText(getString(R.string.results_label));
        pieChartResultView.setCenterTextSize(16f);

        ArrayList<PieEntry> yValues = new ArrayList<>();
        if (correct > 0) {
            yValues.add(new PieEntry((float) correct, getString(R.string.pie_correct)));
        }
        if (incorrect > 0) {
            yValues.add(new PieEntry((float) incorrect, getString(R.string.pie_incorrect)));
        }
        // When every count is zero but questions exist, a single full slice labelled as all
        // unanswered is added.
        if (unanswered > 0) {
            yValues.add(new PieEntry((float) unanswered, getString(R.string.pie_unanswered)));
        } else if (yValues.isEmpty() && finalTotalQuestions > 0) {
            // Если все вопросы без ответа
            yValues.add(new PieEntry((float)finalTotalQuestions, getString(R.string.pie_unanswered_all)));
        }


        PieDataSet dataSet = new PieDataSet(yValues, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.4f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setValueTextColor(Color.BLACK);

        // Colours are matched to entries by label in entry order, so each slice keeps its category
        // colour even when some categories are absent. The all-unanswered label matches none of
        // the three; when it is the only entry, the fallback below supplies one colour.
        ArrayList<Integer> colors = new ArrayList<>();
        // Порядок цветов соответствует порядку добавленных PieEntry
        for (PieEntry entry : yValues) {
            if (entry.getLabel().equals(getString(R.string.pie_correct))) {
                colors.add(ContextCompat.getColor(this, R.color.colorCorrect));
            } else if (entry.getLabel().equals(getString(R.string.pie_incorrect))) {
                colors.add(ContextCompat.getColor(this, R.color.colorIncorrect));
            } else if (entry.getLabel().equals(getString(R.string.pie_unanswered))) {
                colors.add(ContextCompat.getColor(this, R.color.colorUnanswered));
            }
        }
        if (colors.isEmpty() && !yValues.isEmpty()) { // Fallback если цвета не сгенерировались
            colors.add(ColorTemplate.getHoloBlue());
        }

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // PercentFormatter tied to the chart adds a percent sign to the values produced by
        // setUsePercentValues.
        data.setValueFormatter(new PercentFormatter(pieChartResultView));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.DKGRAY);
        pieChartResultView.setData(data);
        pieChartResultView.setEntryLabelColor(Color.BLACK); // Цвет текста меток категорий (Correct, Incorrect)
        pieChartResultView.setEntryLabelTextSize(12f);

        pieChartResultView.animateY(1000); // Анимация появления
        pieChartResultView.invalidate(); // Refresh the chart

        // Легенда
        Legend legend = pieChartResultView.getLegend();
        // Places the legend centred below the chart, outside its drawing area, wrapping when
        // labels do not fit on one line.
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(0f);
        legend.setYOffset(10f);
        legend.setWordWrapEnabled(true);
    }
}
