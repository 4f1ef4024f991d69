/*
 * Runs a four-option multiple-choice quiz in one of two modes chosen by an intent extra: "test"
 * loads a numbered question set and shuffles it, and any other mode loads questions by class, term
 * and titles. Questions load off the main thread into questionList, then displayQuestion renders
 * the current index while userAnswers and answerLocks record choices per question index. Outside
 * test mode an answer is locked and marked right or wrong at once; in test mode it stays editable
 * and is only shaded. On the last question, submitting tries to show an interstitial ad first, and
 * navigateToResultActivity then scores the answers and passes everything to ResultActivity. A
 * network callback registered between onResume and onPause shows or hides a no-internet dialog and
 * the banner, and starts ad loading.
 */
package com.renlalix.mrbtamil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.HtmlCompat;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is the single click listener for all four option cards and both navigation buttons,
 * and onClick tells them apart by view id.
 */
public class QuizActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "QuizActivity";

    /**
     * These keys are read from the starting intent and also written back onto the result intent,
     * so ResultActivity receives the same names.
     */
    public static final String EXTRA_CLASS_NAME = "CLASS_NAME";
    public static final String EXTRA_TERM_ID = "TERM_ID";
    public static final String EXTRA_TITLE_1 = "TITLE_1";
    public static final String EXTRA_TITLE_2 = "TITLE_2";
    public static final String EXTRA_QUIZ_TITLE = "QUIZ_TITLE";
    public static final String EXTRA_MODE = "MODE";
    public static final String EXTRA_TEST_SET_NUMBER = "TEST_SET_NUMBER";

    /**
     * Keys used only for the result intent built in navigateToResultActivity.
     */
    public static final String EXTRA_QUESTION_LIST = "QUESTION_LIST";
    public static final String EXTRA_TOTAL_QUESTIONS = "TOTAL_QUESTIONS";
    public static final String EXTRA_CORRECT_ANSWERS = "CORRECT_ANSWERS";
    public static final String EXTRA_INCORRECT_ANSWERS = "INCORRECT_ANSWERS";
    public static final String EXTRA_SCORE = "SCORE";
    public static final String EXTRA_USER_ANSWERS_MAP = "USER_ANSWERS_MAP";

    private TextView textViewQuestionCount, textViewQuestion;
    private MaterialCardView cardOption1, cardOption2, cardOption3, cardOption4;
    private TextView textViewOption1, textViewOption2, textViewOption3, textViewOption4;
    private Button buttonNextQuestion, buttonPreviousQuestion;
    private ProgressBar progressBarQuiz;

    private MyDatabaseHelper dbHelper;
    /**
     * The same list instance is cleared and refilled on load, and its order fixes which index each
     * answer and lock is stored under.
     */
    private List<QuestionItem> questionList;
    /**
     * Zero-based index into questionList, also used as the key in userAnswers and answerLocks.
     */
    private int currentQuestionIndex = 0;

    /**
     * Recomputed from scratch by calculateFinalScore before navigating, so values set during play
     * are not relied on.
     */
    private int score = 0;
    private int correctAnswersCount = 0;
    private int incorrectAnswersCount = 0;

    private String mode;
    private String className;
    private String termId;
    private String title1;
    private String title2;
    private String quizTitleFromIntent;
    /**
     * -1 means no set number was passed; onCreate only aborts when this is -1 and the quiz title
     * is also missing.
     */
    private int testSetNumber = -1;

    /**
     * Maps question index to the chosen option, 1 to 4; a missing entry or 0 means the question
     * was not answered.
     */
    private Map<Integer, Integer> userAnswers;
    /**
     * Holds true for a question once it has been answered outside test mode, which disables
     * further taps on its options.
     */
    private Map<Integer, Boolean> answerLocks;

    Banner startAppBannerQuiz;
    private StartAppAd startAppInterstitialAd;
    /**
     * Loading and loaded flags together keep more than one ad request from running and tell the
     * submit path whether an ad can be shown now.
     */
    boolean isStartAppInterstitialLoading = false;
    boolean isStartAppInterstitialLoaded = false;
    /**
     * Set when the user submits; ad load callbacks check it to decide whether to show the ad or go
     * straight to the results.
     */
    private boolean shouldShowInterstitialOnSubmit = false;

    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Tracks registration so onResume and onPause can each run repeatedly without registering or
     * unregistering twice.
     */
    private boolean isNetworkCallbackRegistered = false;
    private AlertDialog noInternetDialog;

    /**
     * Walks every question and checks its stored answer. Example with five questions where the
     * first three are answered and two of those are right: test mode gives score 2, correct 2,
     * incorrect 3 (the unanswered two count as wrong); other modes give score 2, correct 2,
     * incorrect 1.
     */
    private void calculateFinalScore() {
        score = 0;
        correctAnswersCount = 0;
        incorrectAnswersCount = 0;

        // With no questions all three counters stay at zero.
        if (questionList == null || questionList.isEmpty()) return;

        for (int i = 0; i < questionList.size(); i++) {
            Integer userAnswerPosition = userAnswers.get(i);
            QuestionItem question = questionList.get(i);

            if (userAnswerPosition != null && userAnswerPosition > 0) {
                if (question.isCorrect(userAnswerPosition)) {
                    score++;
                    correctAnswersCount++;
                } else {
                    incorrectAnswersCount++;
                }
            } else {
                // Skipped questions count as incorrect only in test mode; elsewhere they are left
                // out of both counts.
                if ("test".equals(mode)) {
                    incorrectAnswersCount++;
                }
            }
        }
    }

    /**
     * Guards against an index past the end, which can happen if this is called before questions
     * have loaded.
     */
    private void checkAnswerAndHighlightUI(int selectedOptionPosition) {
        if (currentQuestionIndex >= questionList.size()) return;

        QuestionItem currentQuestion = questionList.get(currentQuestionIndex);
        boolean isAnswerCorrect = currentQuestion.isCorrect(selectedOptionPosition);
        int correctOptionPosition = currentQuestion.getCorrectAnswerPosition();

        highlightSelectedAnswerUI(selectedOptionPosition, isAnswerCorrect, correctOptionPosition);
    }

    void dismissNoInternetDialogIfNeeded() {
        if (noInternetDialog != null && noInternetDialog.isShowing()) {
            noInternetDialog.dismiss();
        }
    }

    /**
     * Renders the question at currentQuestionIndex and rebuilds the option styles and button state
     * from the stored answer and lock, so moving back and forth shows each question as it was
     * left.
     */
    private void displayQuestion() {
        // An empty list means nothing can be shown, so the screen closes.
        if (questionList == null || questionList.isEmpty()) {
            if (!isFinishing()) finish();
            return;
        }
        // An out-of-range index leaves the current display untouched.
        if (currentQuestionIndex >= questionList.size() || currentQuestionIndex < 0) {
            return;
        }

        QuestionItem currentQ = questionList.get(currentQuestionIndex);

        if (textViewQuestionCount != null) {
            // The counter is one-based: index 2 of a ten-question list shows 3 and 10.
            textViewQuestionCount.setText(getString(AppResources.string.question_count_format_quiz, currentQuestionIndex + 1, questionList.size()));
        }
        setTextWithHtml(textViewQuestion, currentQ.getQuestionText());
        // The letter prefix is joined before HTML conversion, so it becomes part of the parsed
        // text.
        setTextWithHtml(textViewOption1, "A) " + currentQ.getOption1());
        setTextWithHtml(textViewOption2, "B) " + currentQ.getOption2());
        setTextWithHtml(textViewOption3, "C) " + currentQ.getOption3());
        setTextWithHtml(textViewOption4, "D) " + currentQ.getOption4());

        // The option views are reused for every question, so styles from the previous one are
        // cleared first.
        resetOptionStyles();

        // Both null and false mean unlocked; the null check keeps the unboxing from failing.
        boolean isAnswered = answerLocks.get(currentQuestionIndex) != null && answerLocks.get(currentQuestionIndex);
        Integer userAnswerPosition = userAnswers.get(currentQuestionIndex);

        // A locked non-test question is replayed with its right or wrong highlight and Next shown.
        // A test question with a stored choice shows the neutral shade and stays selectable.
        // Anything else is a fresh question.
        if (isAnswered && !"test".equals(mode)) {
            enableOptions(false);
            if (userAnswerPosition != null && userAnswerPosition > 0) {
                highlightSelectedAnswerUI(userAnswerPosition, currentQ.isCorrect(userAnswerPosition), currentQ.getCorrectAnswerPosition());
            }
            if (buttonNextQuestion != null) buttonNextQuestion.setVisibility(View.VISIBLE);
        } else if ("test".equals(mode) && userAnswerPosition != null && userAnswerPosition > 0) {
            enableOptions(true);
            highlightUserSelectionForTest(userAnswerPosition);
            if (buttonNextQuestion != null) buttonNextQuestion.setVisibility(View.VISIBLE);
        } else {
            enableOptions(true);
            if (buttonNextQuestion != null) {
                // In test mode Next is always shown, so questions can be skipped; elsewhere it
                // stays hidden until an answer is chosen.
                buttonNextQuestion.setVisibility("test".equals(mode) ? View.VISIBLE : View.GONE);
            }
        }

        if (buttonPreviousQuestion != null) {
            // INVISIBLE keeps the button's layout space on the first question so the other
            // controls do not shift.
            buttonPreviousQuestion.setVisibility(currentQuestionIndex > 0 ? View.VISIBLE : View.INVISIBLE);
        }

        if (buttonNextQuestion != null) {
            // The last index turns Next into Submit; onClick uses the same index test to decide
            // between advancing and submitting.
            if (currentQuestionIndex == questionList.size() - 1) {
                buttonNextQuestion.setText(AppResources.string.submit_button_text);
            } else {
                buttonNextQuestion.setText(AppResources.string.next_button_text);
            }
        }
    }

    private void enableOptions(boolean enable) {
        if (cardOption1 != null) cardOption1.setEnabled(enable);
        if (cardOption2 != null) cardOption2.setEnabled(enable);
        if (cardOption3 != null) cardOption3.setEnabled(enable);
        if (cardOption4 != null) cardOption4.setEnabled(enable);
    }

    /**
     * Called on the main thread from a load task's onPostExecute. It resets all progress, so a
     * second call would restart the quiz from the first question.
     */
    private void handleLoadedQuestions(List<QuestionItem> loadedQuestions, boolean isTestMode) {
        if (progressBarQuiz != null) progressBarQuiz.setVisibility(View.GONE);

        if (loadedQuestions == null || loadedQuestions.isEmpty()) {
            // Null and empty results are both treated as no questions: a toast, then the activity
            // finishes.
            Toast.makeText(this, AppResources.string.no_questions_found_quiz, Toast.LENGTH_LONG).show();
            Log.e(TAG, "No questions loaded. Mode: " + (isTestMode ? "Test" : "Learn/Practice"));
            if (!isFinishing()) finish();
            return;
        }

        // The list is cleared and refilled in place, so the existing reference in questionList
        // stays the same object.
        questionList.clear();
        questionList.addAll(loadedQuestions);

        currentQuestionIndex = 0;
        score = 0;
        correctAnswersCount = 0;
        incorrectAnswersCount = 0;

        // Old answers and locks are keyed by index and would not match the new questions, so they
        // are discarded.
        userAnswers.clear();
        answerLocks.clear();

        displayQuestion();
    }

    /**
     * Index 0 of each array is a null pad so the one-based option positions index the arrays
     * directly; any position outside 1 to 4 is ignored.
     */
    private void highlightSelectedAnswerUI(int selectedOptionPosition, boolean isCorrect, int correctAnswerPosition) {
        MaterialCardView[] cards = {null, cardOption1, cardOption2, cardOption3, cardOption4};
        TextView[] texts = {null, textViewOption1, textViewOption2, textViewOption3, textViewOption4};

        // Clearing first makes sure only the selected option, and the correct one on a wrong
        // answer, end up highlighted.
        resetOptionStyles();

        if (isCorrect) {
            if (selectedOptionPosition > 0 && selectedOptionPosition < 5 && cards[selectedOptionPosition] != null) {
                cards[selectedOptionPosition].setCardBackgroundColor(Color.parseColor("#4CAF50"));
                if (texts[selectedOptionPosition] != null) {
                    texts[selectedOptionPosition].setTextColor(Color.WHITE);
                }
            }
        } else {
            if (selectedOptionPosition > 0 && selectedOptionPosition < 5 && cards[selectedOptionPosition] != null) {
                cards[selectedOptionPosition].setCardBackgroundColor(Color.parseColor("#F44336"));
                if (texts[selectedOptionPosition] != null) {
                    texts[selectedOptionPosition].setTextColor(Color.WHITE);
                }
            }
            if (correctAnswerPosition > 0 && correctAnswerPosition < 5 && cards[correctAnswerPosition] != null) {
                cards[correctAnswerPosition].setCardBackgroundColor(Color.parseColor("#4CAF50"));
                if (texts[correctAnswerPosition] != null) {
                    texts[correctAnswerPosition].setTextColor(Color.WHITE);
                }
            }
        }
    }

    /**
     * Test-mode selection only shades the chosen card and does not reveal whether it is right.
     */
    private void highlightUserSelectionForTest(int selectedOptionPosition) {
        MaterialCardView[] cards = {null, cardOption1, cardOption2, cardOption3, cardOption4};
        resetOptionStyles();
        if (selectedOptionPosition > 0 && selectedOptionPosition < 5 && cards[selectedOptionPosition] != null) {
            cards[selectedOptionPosition].setCardBackgroundColor(Color.LTGRAY);
        }
    }

    private void initializeUiElements() {
        textViewQuestionCount = findViewById(AppResources.id.textViewQuestionCount);
        textViewQuestion = findViewById(AppResources.id.textViewQuestion);
        cardOption1 = findViewById(AppResources.id.cardOption1);
        cardOption2 = findViewById(AppResources.id.cardOption2);
        cardOption3 = findViewById(AppResources.id.cardOption3);
        cardOption4 = findViewById(AppResources.id.cardOption4);
        textViewOption1 = findViewById(AppResources.id.textViewOption1);
        textViewOption2 = findViewById(AppResources.id.textViewOption2);
        textViewOption3 = findViewById(AppResources.id.textViewOption3);
        textViewOption4 = findViewById(AppResources.id.textViewOption4);
        buttonNextQuestion = findViewById(AppResources.id.buttonNextQuestion);
        buttonPreviousQuestion = findViewById(AppResources.id.buttonPreviousQuestion);
        progressBarQuiz = findViewById(AppResources.id.progressBarQuiz);
    }

    /**
     * Counts the network as available only when there is an active network whose transports
     * include Wi-Fi, cellular or Ethernet; it checks the transport, not whether internet access
     * actually works.
     */
    private boolean isNetworkAvailable() {
        if (connectivityManager == null) return false;
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) return false;
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        return capabilities != null && (
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }

    /**
     * Called from onResume, the network callback, the submit path and after an ad is closed. When
     * a submit is pending, every exit leads either to showing the ad or to the results.
     */
    void loadStartAppInterstitialAd() {
        if (!isNetworkAvailable()) {
            Log.w(TAG, "Start.io Interstitial ad not loaded, network not available.");
            // Offline with a pending submit, there is no ad to wait for, so results open at once.
            if (shouldShowInterstitialOnSubmit) {
                navigateToResultActivity();
            }
            return;
        }
        // A load already in flight is left alone, and its callback handles any pending submit. A
        // loaded flag whose ad is no longer ready does not count, so a fresh load replaces it.
        if (isStartAppInterstitialLoading || (isStartAppInterstitialLoaded && startAppInterstitialAd != null && startAppInterstitialAd.isReady())) {
            Log.d(TAG, "Start.io Interstitial ad is already loading or loaded.");
            // A ready ad with a pending submit is shown now instead of waiting for a callback that
            // has already fired.
            if (shouldShowInterstitialOnSubmit && isStartAppInterstitialLoaded && startAppInterstitialAd != null && startAppInterstitialAd.isReady()) {
                showStartAppInterstitialAndProceed();
            }
            return;
        }
        // The flag is set before the request so calls arriving while it is in flight take the
        // early return above.
        isStartAppInterstitialLoading = true;
        Log.d(TAG, "Requesting new Start.io interstitial ad.");

        // The ad object made in onCreate is reused; a new one is only built if it is missing.
        if (this.startAppInterstitialAd == null) {
            this.startAppInterstitialAd = new StartAppAd(this);
        }

        startAppInterstitialAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                // Without a pending submit the ad is only cached; it is shown later from the
                // submit path.
                isStartAppInterstitialLoaded = true;
                isStartAppInterstitialLoading = false;
                Log.i(TAG, "Start.io Interstitial ad loaded successfully.");

                if (shouldShowInterstitialOnSubmit) {
                    showStartAppInterstitialAndProceed();
                }
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                isStartAppInterstitialLoaded = false;
                isStartAppInterstitialLoading = false;
                String errorMessage = "Unknown error";
                if (ad != null && ad.getErrorMessage() != null) {
                    errorMessage = ad.getErrorMessage();
                }
                Log.e(TAG, "Start.io Interstitial ad failed to load: " + errorMessage);
                // A failed load with a pending submit still goes to results, so the user is not
                // left on the last question.
                if (shouldShowInterstitialOnSubmit) {
                    navigateToResultActivity();
                }
            }
        });
    }

    /**
     * Clears the pending-submit flag first so a load callback that arrives later does not start a
     * second navigation.
     */
    private void navigateToResultActivity() {
        Log.d(TAG, "navigateToResultActivity: Preparing to navigate.");
        shouldShowInterstitialOnSubmit = false;

        // Scores are rebuilt from userAnswers here, so the result screen sees the final answers.
        calculateFinalScore();

        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra(EXTRA_TOTAL_QUESTIONS, this.questionList.size());
        intent.putExtra(EXTRA_CORRECT_ANSWERS, this.correctAnswersCount);
        intent.putExtra(EXTRA_INCORRECT_ANSWERS, this.incorrectAnswersCount);
        intent.putExtra(EXTRA_SCORE, this.score);
        intent.putExtra(EXTRA_MODE, this.mode);

        // The list is passed as is when it already is an ArrayList, otherwise it is copied into
        // one, because the parcelable-list extra needs an ArrayList.
        if (this.questionList instanceof ArrayList) {
            intent.putParcelableArrayListExtra(EXTRA_QUESTION_LIST, (ArrayList<? extends Parcelable>) this.questionList);
        } else {
            intent.putParcelableArrayListExtra(EXTRA_QUESTION_LIST, new ArrayList<>(this.questionList));
        }

        // HashMap is Serializable, so the map travels as a serializable extra; other map types are
        // copied into a HashMap first.
        if (this.userAnswers instanceof HashMap) {
            intent.putExtra(EXTRA_USER_ANSWERS_MAP, (HashMap<Integer, Integer>) this.userAnswers);
        } else {
            intent.putExtra(EXTRA_USER_ANSWERS_MAP, new HashMap<>(this.userAnswers));
        }

        // Test results carry the set number and title; other modes carry the class, term and
        // titles used for loading.
        if ("test".equals(this.mode)) {
            intent.putExtra(EXTRA_TEST_SET_NUMBER, this.testSetNumber);
            intent.putExtra(EXTRA_QUIZ_TITLE, this.quizTitleFromIntent);
        } else {
            intent.putExtra(EXTRA_CLASS_NAME, this.className);
            intent.putExtra(EXTRA_TERM_ID, this.termId);
            intent.putExtra(EXTRA_TITLE_1, this.title1);
            intent.putExtra(EXTRA_TITLE_2, this.title2);
        }

        startActivity(intent);
        // Finishing removes the quiz from the back stack, so going back from the results does not
        // return to a submitted quiz.
        finish();
    }

    /**
     * Asks for any network with internet capability. The flag is set only after registration
     * succeeds, so a failure is logged and the next onResume tries again.
     */
    private void registerNetworkCallback() {
        if (connectivityManager != null && networkCallback != null && !isNetworkCallbackRegistered) {
            NetworkRequest request = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build();
            try {
                connectivityManager.registerNetworkCallback(request, networkCallback);
                isNetworkCallbackRegistered = true;
            } catch (Exception e) {
                Log.e(TAG, "Error registering network callback", e);
            }
        }
    }

    /**
     * Restores every option card and text to its default look. The default text color comes from a
     * resource and falls back to a fixed value if the lookup throws.
     */
    private void resetOptionStyles() {
        MaterialCardView[] cards = {cardOption1, cardOption2, cardOption3, cardOption4};
        TextView[] texts = {textViewOption1, textViewOption2, textViewOption3, textViewOption4};
        int defaultTextColor;
        try {
            defaultTextColor = getResources().getColor(AppResources.color.default_option_text_color_quiz);
        } catch (Exception e) {
            defaultTextColor = Color.parseColor("#37474F");
        }

        for (int i = 0; i < cards.length; i++) {
            if (cards[i] != null) {
                cards[i].setCardBackgroundColor(Color.WHITE);
            }
            if (texts[i] != null) {
                texts[i].setTextColor(defaultTextColor);
                // Typeface is reset too, so no bold style carries over to the next question.
                texts[i].setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    private void setClickListeners() {
        if (cardOption1 != null) cardOption1.setOnClickListener(this);
        if (cardOption2 != null) cardOption2.setOnClickListener(this);
        if (cardOption3 != null) cardOption3.setOnClickListener(this);
        if (cardOption4 != null) cardOption4.setOnClickListener(this);
        if (buttonNextQuestion != null) buttonNextQuestion.setOnClickListener(this);
        if (buttonPreviousQuestion != null) buttonPreviousQuestion.setOnClickListener(this);
    }

    /**
     * A null text shows as empty instead of failing.
     */
    private void setTextWithHtml(TextView textView, String htmlText) {
        if (textView == null) return;
        if (htmlText == null) htmlText = "";
        // Stored texts use a literal "/n" as the line break marker
        String processedText = htmlText.replace("/n", "<br>");
        // HtmlCompat with legacy mode is used from API 24 on; older devices use the
        // single-argument Html.fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(HtmlCompat.fromHtml(processedText, HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(processedText));
        }
    }

    /**
     * The callback is built once in onCreate; onResume and onPause register and unregister the
     * same instance.
     */
    private void setupNetworkCallback() {
        networkCallback = new NetworkStateCallback(this);
    }

    /**
     * The dialog is built once and reused. It cannot be cancelled and has no buttons, so only a
     * returning network closes it, through dismissNoInternetDialogIfNeeded.
     */
    private void setupNoInternetDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        // Message, title and non-cancelable flag are set on the builder
        builder.setMessage(AppResources.string.no_internet_for_ads_quiz);
        builder.setTitle(AppResources.string.no_internet_title_quiz);

        builder.setCancelable(false);

        noInternetDialog = builder.create();
    }

    void showNoInternetDialogIfNeeded() {
        if (noInternetDialog != null && !noInternetDialog.isShowing()) {
            // The dialog is skipped for an activity that is finishing or destroyed, since that
            // window is going away.
            if (!isFinishing() && !isDestroyed()) {
                noInternetDialog.show();
            }
        }
    }

    /**
     * Clears the pending flag first so a load callback arriving during display does not call back
     * in. If the ad is not ready, results open directly.
     */
    private void showStartAppInterstitialAndProceed() {
        shouldShowInterstitialOnSubmit = false;

        if (startAppInterstitialAd != null && startAppInterstitialAd.isReady() && isStartAppInterstitialLoaded) {
            Log.d(TAG, "Showing Start.io interstitial ad.");
            // Every outcome of showing the ad leads to results: either when the ad is closed or
            // when it could not be displayed.
            startAppInterstitialAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {
                    Log.d(TAG, "Start.io Interstitial ad was hidden (closed).");
                    // After navigation the loaded flag is cleared and, when online, a new load is
                    // started.
                    navigateToResultActivity();
                    isStartAppInterstitialLoaded = false;
                    if (isNetworkAvailable()) {
                        loadStartAppInterstitialAd();
                    }
                }

                @Override
                public void adDisplayed(Ad ad) {
                    Log.d(TAG, "Start.io Interstitial ad displayed.");
                    // A displayed ad is treated as used, so later checks no longer see a loaded ad
                    // and a new load is allowed.
                    isStartAppInterstitialLoaded = false;
                }

                @Override
                public void adClicked(Ad ad) {
                    Log.d(TAG, "Start.io Interstitial ad clicked.");
                }

                @Override
                public void adNotDisplayed(Ad ad) {
                    String errorMessage = "Unknown error";
                    if (ad != null && ad.getErrorMessage() != null) {
                        errorMessage = ad.getErrorMessage();
                    }
                    Log.e(TAG, "Start.io Interstitial ad not displayed: " + errorMessage);
                    navigateToResultActivity();
                }
            });
        } else {
            Log.d(TAG, "Start.io Interstitial ad was not ready. Proceeding to results directly.");
            navigateToResultActivity();
        }
    }

    /**
     * The flag is cleared only when unregistering succeeds; a failure is logged and leaves it set.
     */
    private void unregisterNetworkCallback() {
        if (connectivityManager != null && networkCallback != null && isNetworkCallbackRegistered) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
                isNetworkCallbackRegistered = false;
            } catch (Exception e) {
                Log.w(TAG, "Error unregistering network callback", e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == AppResources.id.buttonNextQuestion) {
            // Outside test mode an unanswered question blocks Next, except on the last question,
            // where submitting with no answer is allowed. For ten questions, index 9 unanswered
            // still submits.
            if (!"test".equals(mode) && (userAnswers.get(currentQuestionIndex) == null || userAnswers.get(currentQuestionIndex) == 0)) {
                if (currentQuestionIndex < questionList.size() - 1) {
                    Toast.makeText(this, AppResources.string.select_an_answer, Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if (currentQuestionIndex < questionList.size() - 1) {
                currentQuestionIndex++;
                displayQuestion();
            } else {
                Log.d(TAG, "Submit button (last next) logic: Attempting to show Start.io interstitial ad.");
                // Submitting sets the pending flag, then: a ready ad is shown; a load in flight
                // gets a toast and its callback finishes the job; online with no load, a load is
                // started and its callback proceeds; offline goes straight to results.
                shouldShowInterstitialOnSubmit = true;

                if (isNetworkAvailable() && isStartAppInterstitialLoaded && startAppInterstitialAd != null && startAppInterstitialAd.isReady()) {
                    showStartAppInterstitialAndProceed();
                } else {
                    if (isNetworkAvailable() && isStartAppInterstitialLoading) {
                        Toast.makeText(this, AppResources.string.loading_results, Toast.LENGTH_SHORT).show();
                    } else if (isNetworkAvailable()) {
                        loadStartAppInterstitialAd();
                    } else {
                        Toast.makeText(this, AppResources.string.no_internet_direct_results, Toast.LENGTH_SHORT).show();
                        navigateToResultActivity();
                    }
                }
            }
        } else if (viewId == AppResources.id.buttonPreviousQuestion) {
            if (currentQuestionIndex > 0) {
                currentQuestionIndex--;
                displayQuestion();
            }
        } else if (viewId == AppResources.id.cardOption1 || viewId == AppResources.id.cardOption2 ||
                viewId == AppResources.id.cardOption3 || viewId == AppResources.id.cardOption4) {

            // Locked questions ignore taps outside test mode; in test mode a new tap replaces the
            // earlier choice.
            boolean questionLockedInLearnPractice = answerLocks.get(currentQuestionIndex) != null && answerLocks.get(currentQuestionIndex) && !"test".equals(mode);
            if (questionLockedInLearnPractice) {
                return;
            }

            // Card ids map to positions 1 to 4; any other id leaves 0, which the check below
            // rejects.
            int selectedOptionPosition = 0;
            if (viewId == AppResources.id.cardOption1) selectedOptionPosition = 1;
            else if (viewId == AppResources.id.cardOption2) selectedOptionPosition = 2;
            else if (viewId == AppResources.id.cardOption3) selectedOptionPosition = 3;
            else if (viewId == AppResources.id.cardOption4) selectedOptionPosition = 4;

            if (selectedOptionPosition > 0 && questionList != null && currentQuestionIndex < questionList.size()) {
                // The answer is stored before highlighting so displayQuestion can replay it when
                // the user navigates back.
                userAnswers.put(currentQuestionIndex, selectedOptionPosition);

                if (!"test".equals(mode)) {
                    // Locking and disabling the options together make the first answer final for
                    // this question.
                    answerLocks.put(currentQuestionIndex, true);
                    enableOptions(false);
                    checkAnswerAndHighlightUI(selectedOptionPosition);
                    if (buttonNextQuestion != null) buttonNextQuestion.setVisibility(View.VISIBLE);
                } else {
                    resetOptionStyles();
                    highlightUserSelectionForTest(selectedOptionPosition);
                    if (buttonNextQuestion != null) buttonNextQuestion.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Order matters: the connectivity manager, dialog and callback are set up before onResume uses
     * them, and the maps and list exist before a load task can call handleLoadedQuestions.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_quiz);

        Toolbar toolbar = findViewById(AppResources.id.toolbarQuiz);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        setupNoInternetDialog();
        setupNetworkCallback();

        startAppBannerQuiz = findViewById(AppResources.id.startAppBannerQuiz);
        if (startAppBannerQuiz == null) {
            Log.e(TAG, "startAppBannerQuiz (from activity_quiz.xml) is null in onCreate.");
        }

        startAppInterstitialAd = new StartAppAd(this);

        Intent intent = getIntent();
        mode = intent.getStringExtra(EXTRA_MODE);
        // A default title is set first; both mode branches replace it.
        quizTitleFromIntent = getString(AppResources.string.practice_default_title);

        if ("test".equals(mode)) {
            testSetNumber = intent.getIntExtra(EXTRA_TEST_SET_NUMBER, -1);
            quizTitleFromIntent = intent.getStringExtra(EXTRA_QUIZ_TITLE);
            Log.d(TAG, "Mode: TEST, Test Set: " + testSetNumber + ", Title: " + quizTitleFromIntent);
            // Test mode aborts only when both the set number and the title are missing; either one
            // alone lets the quiz load.
            if (testSetNumber == -1 && (quizTitleFromIntent == null || quizTitleFromIntent.isEmpty())) {
                Toast.makeText(this, AppResources.string.error_test_details_missing, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        } else {
            className = intent.getStringExtra(EXTRA_CLASS_NAME);
            termId = intent.getStringExtra(EXTRA_TERM_ID);
            title1 = intent.getStringExtra(EXTRA_TITLE_1);
            title2 = intent.getStringExtra(EXTRA_TITLE_2);
            // The bar title prefers title2, then title1, then the default string, with each "/n"
            // turned into a space.
            String dynamicTitle = title2;
            if (dynamicTitle == null || dynamicTitle.isEmpty()) {
                dynamicTitle = title1;
                if (dynamicTitle == null) {
                    dynamicTitle = getString(AppResources.string.practice_default_title);
                } else {
                    dynamicTitle = dynamicTitle.replace("/n", " ");
                }
            } else {
                dynamicTitle = dynamicTitle.replace("/n", " ");
            }
            // Only an empty title1 reaches this case: with title2 missing and title1 empty, the
            // title becomes the class name plus, when a term is given, " - ", the term prefix
            // string and the term id.
            if (dynamicTitle == null || dynamicTitle.isEmpty()) {
                dynamicTitle = className + (termId == null || termId.isEmpty() ? "" : " - " + getString(AppResources.string.term_prefix) + termId);
            }
            quizTitleFromIntent = dynamicTitle;
            Log.d(TAG, "Mode: " + mode + ", Class: " + className + ", Term: " + termId + ", T1: " + title1 + ", T2: " + title2);
        }

        if (getSupportActionBar() != null && quizTitleFromIntent != null) {
            // The marker is replaced again because the test-mode title has not yet been through
            // that replacement.
            getSupportActionBar().setTitle(quizTitleFromIntent.replace("/n", " "));
        }

        initializeUiElements();
        setClickListeners();
        dbHelper = new MyDatabaseHelper(this);
        questionList = new ArrayList<>();
        userAnswers = new HashMap<>();
        answerLocks = new HashMap<>();

        // The test task gets the set number; the other task gets class, term, title1 and title2,
        // in the order doInBackground reads them.
        if ("test".equals(mode)) {
            new LoadTestQuestionsTask(this).execute(testSetNumber);
        } else {
            new LoadLearnPracticeQuestionsTask(this).execute(className, termId, title1, title2);
        }
    }

    /**
     * Dismisses the dialog, drops it, unregisters the callback and closes the database helper
     * before the base teardown.
     */
    @Override
    public void onDestroy() {
        if (noInternetDialog != null && noInternetDialog.isShowing()) {
            noInternetDialog.dismiss();
        }
        noInternetDialog = null;
        unregisterNetworkCallback();
        if (dbHelper != null) dbHelper.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply closes the quiz without scoring.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Unregistering here means connectivity changes no longer reach a paused screen; onResume
        // registers again.
        unregisterNetworkCallback();
        super.onPause();
        if (startAppInterstitialAd != null)
            startAppInterstitialAd.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerNetworkCallback();
        // The current network state is applied right away on every resume: the dialog, banner and
        // ad loading all follow it.
        if (isNetworkAvailable()) {
            dismissNoInternetDialogIfNeeded();
            if (startAppBannerQuiz != null) startAppBannerQuiz.setVisibility(View.VISIBLE);
            // A new load starts only when no ad is loaded or loading.
            if (!isStartAppInterstitialLoaded && !isStartAppInterstitialLoading) {
                loadStartAppInterstitialAd();
            }
        } else {
            showNoInternetDialogIfNeeded();
            if (startAppBannerQuiz != null) startAppBannerQuiz.setVisibility(View.GONE);
        }
        if (startAppInterstitialAd != null)
            startAppInterstitialAd.onResume();
    }

    /**
     * Holds the activity only weakly so a running load does not keep a closed screen alive; every
     * phase re-reads it and stops if it is gone or finishing.
     */
    public static class LoadLearnPracticeQuestionsTask extends AsyncTask<String, Void, List<QuestionItem>> {
        private final WeakReference<QuizActivity> activityReference;

        public LoadLearnPracticeQuestionsTask(QuizActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            QuizActivity activity = activityReference.get();
            if (activity == null || activity.isFinishing()) return;
            if (activity.progressBarQuiz != null) activity.progressBarQuiz.setVisibility(View.VISIBLE);
        }

        @Override
        public List<QuestionItem> doInBackground(String... params) {
            QuizActivity activity = activityReference.get();
            // Returning an empty list leads handleLoadedQuestions to report no questions, provided
            // the activity is still around.
            if (activity == null || activity.isFinishing() || activity.dbHelper == null) return new ArrayList<>();
            // Runs on a background thread; the four strings are class name, term id, title1 and
            // title2.
            return activity.dbHelper.getQuestions(params[0], params[1], params[2], params[3]);
        }

        @Override
        public void onPostExecute(List<QuestionItem> result) {
            QuizActivity activity = activityReference.get();
            if (activity == null || activity.isFinishing()) return;
            activity.handleLoadedQuestions(result, false);
        }
    }

    /**
     * Same weak-reference pattern as the learn/practice task, but it loads by test set number and
     * shuffles the result.
     */
    public static class LoadTestQuestionsTask extends AsyncTask<Integer, Void, List<QuestionItem>> {
        private final WeakReference<QuizActivity> activityReference;

        public LoadTestQuestionsTask(QuizActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            QuizActivity activity = activityReference.get();
            if (activity == null || activity.isFinishing()) return;
            if (activity.progressBarQuiz != null) activity.progressBarQuiz.setVisibility(View.VISIBLE);
        }

        @Override
        public List<QuestionItem> doInBackground(Integer... params) {
            QuizActivity activity = activityReference.get();
            if (activity == null || activity.isFinishing() || activity.dbHelper == null || params == null || params.length == 0)
                return new ArrayList<>();
            return activity.dbHelper.getQuestionsForTestSet(params[0]);
        }

        @Override
        public void onPostExecute(List<QuestionItem> result) {
            QuizActivity activity = activityReference.get();
            if (activity == null || activity.isFinishing()) return;
            if (result != null && !result.isEmpty()) {
                // Shuffling happens before handing over, so answer keys follow the shuffled order
                // and the result screen gets that same order.
                Collections.shuffle(result);
            }
            activity.handleLoadedQuestions(result, true);
        }
    }

    // Network callback that updates the quiz screen when connectivity changes
    static class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
        /**
         * Connectivity callbacks arrive off the main thread, so each one posts its view work
         * through runOnUiThread.
         */
        final QuizActivity activity;

        public NetworkStateCallback(QuizActivity activity) {
            super();
            this.activity = activity;
        }

        /**
         * Mirrors the online branch of onResume: closes the dialog, shows the banner and starts an
         * ad load when none is loaded or loading.
         */
        void onAvailableUi() {
            this.activity.dismissNoInternetDialogIfNeeded();
            if (this.activity.startAppBannerQuiz != null && this.activity.startAppBannerQuiz.getVisibility() != View.VISIBLE) {
                this.activity.startAppBannerQuiz.setVisibility(View.VISIBLE);
            }
            if (!this.activity.isStartAppInterstitialLoaded && !this.activity.isStartAppInterstitialLoading) {
                this.activity.loadStartAppInterstitialAd();
            }
        }

        /**
         * Mirrors the offline branch of onResume: shows the dialog and hides the banner.
         */
        void onLostUi() {
            this.activity.showNoInternetDialogIfNeeded();
            if (this.activity.startAppBannerQuiz != null) {
                this.activity.startAppBannerQuiz.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            Log.d("QuizActivity", "Network available in QuizActivity");
            // The view changes are posted to the main thread because this method runs on a
            // connectivity thread.
            this.activity.runOnUiThread(this::onAvailableUi);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            Log.d("QuizActivity", "Network lost in QuizActivity");
            this.activity.runOnUiThread(this::onLostUi);
        }
    }
}
