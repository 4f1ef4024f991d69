/*
 * Shows a finished quiz's results from Intent extras: summary labels, a pie chart of correct,
 * incorrect and unanswered counts, and on request a per-question answer list. The answer list is
 * shown only after an interstitial ad when a network is available. The click handler, the ad load
 * and display callbacks, onResume and NetworkStateCallback all share the two ad flags and
 * shouldShowAnswersAfterAd to decide whether to show a ready ad, wait for a load, or show the
 * answers directly. The network callback is registered in onResume and unregistered in onPause,
 * and it shows or dismisses a non-cancelable no-internet dialog. In test mode the score is saved
 * to the database, and retry relaunches the quiz with the extras this screen received.
 */
package com.renlalix.mrbtamil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultActivity extends AppCompatActivity {

    private static final String TAG = "ResultActivity";

    private TextView textViewCongratulations;
    private TextView textViewScore;
    private TextView textViewTotalQuestions;
    private TextView textViewCorrectAnswers;
    private TextView textViewIncorrectAnswers;
    private PieChart pieChartResult;
    private Button buttonRetryQuiz;
    private Button buttonGoToHome;
    private Button buttonViewAnswers;

    private RecyclerView recyclerViewResultAnswers;
    private TextView textViewResultAnswersHeader;
    private ResultAnswerAdapter resultAnswerAdapter;
    private String mode;
    private String className;
    private String termId;
    private String title1;
    private String title2;
    /**
     * -1 means no test set was passed; both the score save and retryQuiz check for it before using
     * the value.
     */
    private int testSetNumber = -1;
    private String quizTitle;
    private MyDatabaseHelper dbHelper;
    private StartAppAd startAppInterstitialResult;
    /**
     * The loading flag is set just before a load request and cleared in both load callbacks. The
     * loaded flag is set on receipt and cleared once the ad is displayed or hidden, so a shown ad
     * is never offered a second time.
     */
    boolean isInterstitialResultAdLoading = false;
    boolean isInterstitialResultAdLoaded = false;
    /**
     * Records that the user is waiting for the answers. Whichever path finally shows them clears
     * it, so a late load callback only shows an ad while the user still waits.
     */
    private boolean shouldShowAnswersAfterAd = false;
    private List<QuestionItem> originalQuestionList;
    /**
     * Keys are 0-based positions in originalQuestionList, as the adapter looks them up by row
     * position. Values are option numbers 1 to 4.
     */
    private Map<Integer, Integer> userAnswersMap;

    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    private AlertDialog noInternetDialog;
    /**
     * Keeps register and unregister paired across repeated resume and pause cycles.
     */
    private boolean isNetworkCallbackRegistered = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        // Must be set before any call to isNetworkAvailable, which treats a null manager as
        // offline.
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        setupNoInternetDialog();
        // Only creates the callback. Registration happens in onResume.
        setupNetworkCallback();

        Toolbar toolbar = findViewById(R.id.toolbarResult);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        textViewCongratulations = findViewById(R.id.textViewCongratulations);
        textViewScore = findViewById(R.id.textViewScore);
        textViewTotalQuestions = findViewById(R.id.textViewTotalQuestions);
        textViewCorrectAnswers = findViewById(R.id.textViewCorrectAnswers);
        textViewIncorrectAnswers = findViewById(R.id.textViewIncorrectAnswers);
        pieChartResult = findViewById(R.id.pieChartResult);
        buttonRetryQuiz = findViewById(R.id.buttonRetryQuiz);
        buttonGoToHome = findViewById(R.id.buttonGoToHome);
        buttonViewAnswers = findViewById(R.id.buttonViewAnswers);

        recyclerViewResultAnswers = findViewById(R.id.recyclerViewResultAnswers);
        textViewResultAnswersHeader = findViewById(R.id.textViewResultAnswersHeader);

        dbHelper = new MyDatabaseHelper(this);

        Intent intent = getIntent();
        // Missing count extras default to 0, and a total of 0 makes setupResultSummary show the
        // generic title and setupPieChart hide the chart.
        int totalQuestions = intent.getIntExtra("TOTAL_QUESTIONS", 0);
        int correctAnswers = intent.getIntExtra("CORRECT_ANSWERS", 0);
        int incorrectAnswers = intent.getIntExtra("INCORRECT_ANSWERS", 0);
        int score = intent.getIntExtra("SCORE", 0);
        this.mode = intent.getStringExtra("MODE");

        Serializable serializableMap = intent.getSerializableExtra("USER_ANSWERS_MAP");
        // Anything that is not a HashMap, including a missing extra, leaves an empty map, so later
        // code never sees a null map.
        if (serializableMap instanceof HashMap) {
            try {
                userAnswersMap = (HashMap<Integer, Integer>) serializableMap;
            } catch (ClassCastException e) {
                Log.e(TAG, "Failed to cast userAnswersMap", e);
                userAnswersMap = new HashMap<>();
            }
        } else {
            userAnswersMap = new HashMap<>();
        }
        if (intent.hasExtra("QUESTION_LIST")) {
            originalQuestionList = intent.getParcelableArrayListExtra("QUESTION_LIST");
        }
        // A missing list becomes empty, which makes displayAnswers show its no-answers toast
        // instead of an empty list.
        if (originalQuestionList == null) {
            originalQuestionList = new ArrayList<>();
        }

        // Only constructed here. The first load is started from onResume once the network is
        // confirmed.
        startAppInterstitialResult = new StartAppAd(this);

        // Runs after mode is read, because the summary branches on it.
        setupResultSummary(totalQuestions, correctAnswers, incorrectAnswers, score);
        setupPieChart(correctAnswers, incorrectAnswers, totalQuestions);

        buttonRetryQuiz.setOnClickListener(this::onRetryQuizClicked);
        buttonGoToHome.setOnClickListener(this::onGoToHomeClicked);
        buttonViewAnswers.setOnClickListener(this::onViewAnswersClicked);

        // The answer header and list stay hidden until displayAnswers reveals them.
        textViewResultAnswersHeader.setVisibility(View.GONE);
        recyclerViewResultAnswers.setVisibility(View.GONE);
    }

    /**
     * Reads the mode-specific extras into fields for later use by retryQuiz, sets the toolbar
     * title, saves test scores, fills the count labels and picks a message from the correct ratio.
     */
    private void setupResultSummary(int totalQuestions, int correctAnswers, int incorrectAnswers, int score) {
        if ("test".equals(mode)) {
            this.testSetNumber = getIntent().getIntExtra("TEST_SET_NUMBER", -1);
            this.quizTitle = getIntent().getStringExtra("QUIZ_TITLE");
            if (getSupportActionBar() != null && this.quizTitle != null) {
                getSupportActionBar().setTitle(this.quizTitle + " - " + getString(R.string.results_suffix));
            }
            // The score is stored only when a test set number was passed and at least one question
            // exists.
            if (this.testSetNumber != -1 && dbHelper != null) {
                if (totalQuestions > 0) {
                    dbHelper.saveTestScore(this.testSetNumber, score, totalQuestions);
                }
            }
        } else {
            // Practice extras are kept in fields so retryQuiz can pass them back to QuizActivity.
            this.className = getIntent().getStringExtra("CLASS_NAME");
            this.termId = getIntent().getStringExtra("TERM_ID");
            this.title1 = getIntent().getStringExtra("TITLE_1");
            this.title2 = getIntent().getStringExtra("TITLE_2");
            if (getSupportActionBar() != null) {
                // A non-empty title2 wins over title1. For example, an empty title2 falls back to
                // title1, and if both are null the default practice title is used. The "/n" marker
                // becomes a space here.
                String displayTitle = (title2 != null && !title2.isEmpty()) ? title2 : title1;
                String cleanDisplayTitle = (displayTitle != null ? displayTitle.replace("/n", " ") : getString(R.string.practice_default_title));
                getSupportActionBar().setTitle(cleanDisplayTitle + " - " + getString(R.string.results_suffix));
            }
        }

        textViewScore.setText(getString(R.string.your_score_label, score, totalQuestions));
        textViewTotalQuestions.setText(getString(R.string.total_questions_label, totalQuestions));
        textViewCorrectAnswers.setText(getString(R.string.correct_answers_label, correctAnswers));
        textViewIncorrectAnswers.setText(getString(R.string.incorrect_answers_label, incorrectAnswers));

        // The double cast avoids integer division. For example, 8 of 10 gives 0.8 and "very good",
        // 5 of 10 gives exactly 0.5 and "good try", and 4 of 10 gives "try harder".
        if (totalQuestions > 0) {
            if (correctAnswers == totalQuestions) {
                textViewCongratulations.setText(R.string.congrats_all_correct);
            } else if ((double)correctAnswers / totalQuestions >= 0.75) {
                textViewCongratulations.setText(R.string.congrats_very_good);
            } else if ((double)correctAnswers / totalQuestions >= 0.5) {
                textViewCongratulations.setText(R.string.congrats_good_try);
            } else {
                textViewCongratulations.setText(R.string.congrats_try_harder);
            }
        } else {
            // A zero total skips the ratio checks entirely, so no division by zero occurs.
            textViewCongratulations.setText(R.string.test_results_title);
        }
    }

    /**
     * Hides the chart when there are no questions. Otherwise it styles the chart, builds one slice
     * per non-zero category with a matching colour, and sets percent-formatted data with a bottom
     * legend.
     */
    private void setupPieChart(int correct, int incorrect, int total) {
        if (total == 0) {
            if (pieChartResult != null) pieChartResult.setVisibility(View.GONE);
            return;
        }
        if (pieChartResult != null) {
            pieChartResult.setVisibility(View.VISIBLE);
        } else return;

        // With percent values on, each slice shows its share of the total rather than the raw
        // count.
        pieChartResult.setUsePercentValues(true);
        pieChartResult.getDescription().setEnabled(false);
        pieChartResult.setExtraOffsets(5, 10, 5, 15);
        pieChartResult.setDragDecelerationFrictionCoef(0.95f);
        pieChartResult.setDrawHoleEnabled(true);
        pieChartResult.setHoleColor(Color.WHITE);
        pieChartResult.setTransparentCircleRadius(61f);
        pieChartResult.setCenterText(getString(R.string.results_label));
        pieChartResult.setCenterTextSize(16f);

        // Only non-zero categories get a slice. For example, total 10 with 6 correct and 3
        // incorrect yields slices of 6, 3 and 1 unanswered.
        ArrayList<PieEntry> entries = new ArrayList<>();
        if (correct > 0) entries.add(new PieEntry(correct, getString(R.string.pie_correct)));
        if (incorrect > 0) entries.add(new PieEntry(incorrect, getString(R.string.pie_incorrect)));
        int unanswered = total - (correct + incorrect);
        if (unanswered > 0) entries.add(new PieEntry(unanswered, getString(R.string.pie_unanswered)));
        if (entries.isEmpty() && total > 0) entries.add(new PieEntry(total, getString(R.string.pie_unanswered)));

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.4f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setValueTextColor(Color.BLACK);

        // Colours are picked by comparing each entry's label with the same string resources, so
        // the colour list stays index-aligned with the entry list: green for correct, red for
        // incorrect, orange for unanswered.
        ArrayList<Integer> colors = new ArrayList<>();
        for (PieEntry entry : entries) {
            if (entry.getLabel().equals(getString(R.string.pie_correct))) colors.add(Color.rgb(76, 175, 80));
            else if (entry.getLabel().equals(getString(R.string.pie_incorrect))) colors.add(Color.rgb(244, 67, 54));
            else if (entry.getLabel().equals(getString(R.string.pie_unanswered))) colors.add(Color.rgb(255, 152, 0));
        }
        if (colors.isEmpty() && !entries.isEmpty()) colors.add(ColorTemplate.getHoloBlue());
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // The formatter is given the chart so it follows its percent setting. For example, 6 of 10
        // is shown as 60 %.
        data.setValueFormatter(new PercentFormatter(pieChartResult));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.DKGRAY);

        pieChartResult.setData(data);
        pieChartResult.setEntryLabelColor(Color.BLACK);
        pieChartResult.setEntryLabelTextSize(12f);
        // The Y animation is started on the new data, and invalidate forces the redraw.
        pieChartResult.animateY(1000);
        pieChartResult.invalidate();

        Legend l = pieChartResult.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(10f);
        l.setWordWrapEnabled(true);
    }

    void onRetryQuizClicked(View view) {
        retryQuiz();
    }

    /**
     * A test run with a set number, or a practice run with a class name, relaunches QuizActivity
     * with the same extras. Anything else returns to Dashboard. finish() removes this screen so
     * Back does not return to it.
     */
    private void retryQuiz() {
        Intent restartQuizIntent;
        if ("test".equals(this.mode) && this.testSetNumber != -1) {
            restartQuizIntent = new Intent(this, QuizActivity.class);
            restartQuizIntent.putExtra("MODE", "test");
            restartQuizIntent.putExtra("TEST_SET_NUMBER", this.testSetNumber);
            restartQuizIntent.putExtra("QUIZ_TITLE", this.quizTitle);
        } else if (!"test".equals(this.mode) && this.className != null) {
            restartQuizIntent = new Intent(this, QuizActivity.class);
            restartQuizIntent.putExtra("CLASS_NAME", this.className);
            restartQuizIntent.putExtra("TERM_ID", this.termId);
            restartQuizIntent.putExtra("TITLE_1", this.title1);
            restartQuizIntent.putExtra("TITLE_2", this.title2);
            restartQuizIntent.putExtra("MODE", this.mode);
        } else {
            restartQuizIntent = new Intent(this, Dashboard.class);
            restartQuizIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(restartQuizIntent);
        finish();
    }

    void onGoToHomeClicked(View view) {
        goToHome();
    }

    /**
     * CLEAR_TOP together with finishAffinity closes this screen and the activities below it in the
     * task, so Back from Dashboard does not reach the finished quiz.
     */
    private void goToHome() {
        Intent dashboardIntent = new Intent(this, Dashboard.class);
        dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(dashboardIntent);
        finishAffinity();
    }

    void onViewAnswersClicked(View view) {
        handleViewAnswersClick();
    }

    /**
     * Can be reached from the offline path, the ad-hidden delay, and the ad failure paths. The
     * adapter is built only on the first call, so later calls just keep the list visible over the
     * same question list and answer map.
     */
    void displayAnswers() {
        Log.d(TAG, "Displaying answers.");
        // With nothing to show, the button stays visible and only a toast appears.
        if (originalQuestionList == null || originalQuestionList.isEmpty() ||
                userAnswersMap == null) {
            Toast.makeText(this, R.string.no_answers_to_display, Toast.LENGTH_SHORT).show();
            return;
        }
        buttonViewAnswers.setVisibility(View.GONE);
        textViewResultAnswersHeader.setVisibility(View.VISIBLE);
        recyclerViewResultAnswers.setVisibility(View.VISIBLE);

        if (resultAnswerAdapter == null) {
            recyclerViewResultAnswers.setLayoutManager(new LinearLayoutManager(this));
            resultAnswerAdapter = new ResultAnswerAdapter(this, originalQuestionList, userAnswersMap);
            recyclerViewResultAnswers.setAdapter(resultAnswerAdapter);
        }
    }

    /**
     * Branches on network state and ad state. Offline shows the answers at once, a ready ad is
     * shown, an in-flight load is waited on, and otherwise a new load is started whose callbacks
     * continue the flow.
     */
    private void handleViewAnswersClick() {
        Log.d(TAG, "View Answers button clicked.");
        // Set first so that load callbacks arriving later know the user asked for the answers.
        shouldShowAnswersAfterAd = true;

        if (!isNetworkAvailable()) {
            Log.w(TAG, "Network not available. Showing answers directly.");
            Toast.makeText(this, R.string.no_internet_proceed_no_ad, Toast.LENGTH_LONG).show();
            displayAnswers();
            shouldShowAnswersAfterAd = false;
            return;
        }

        if (isInterstitialResultAdLoaded && startAppInterstitialResult.isReady()) {
            Log.d(TAG, "Interstitial ad is ready. Showing now.");
            showInterstitialAndDisplayAnswers();
        } else if (isInterstitialResultAdLoading) {
            Log.d(TAG,"Interstitial ad is loading. Waiting for callback.");
            Toast.makeText(this, R.string.loading_ad_please_wait, Toast.LENGTH_SHORT).show();
        } else {
            Log.d(TAG, "Interstitial ad not loaded. Attempting to load now.");
            Toast.makeText(this, R.string.loading_ad_please_wait, Toast.LENGTH_SHORT).show();
            loadInterstitialResultAd();
        }
    }

    /**
     * Readiness is checked again because this is also called from onReceiveAd and from
     * loadInterstitialResultAd. If the ad is not ready, the answers are shown without it.
     */
    private void showInterstitialAndDisplayAnswers() {
        if (isInterstitialResultAdLoaded && startAppInterstitialResult.isReady()) {
            Log.d(TAG, "Showing Start.io interstitial ad (Result).");
            startAppInterstitialResult.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {
                    Log.d(TAG, "Start.io Interstitial ad (Result) was hidden.");
                    displayAnswersAfterDelay();
                    shouldShowAnswersAfterAd = false;
                    isInterstitialResultAdLoaded = false;
                    if(isNetworkAvailable()) loadInterstitialResultAd();
                }

                @Override
                public void adDisplayed(Ad ad) {
                    Log.d(TAG, "Start.io Interstitial ad (Result) displayed.");
                    // Cleared on display as well, so a click while the ad is on screen starts a
                    // fresh load instead of reusing this ad.
                    isInterstitialResultAdLoaded = false;
                }

                @Override
                public void adClicked(Ad ad) {
                    Log.d(TAG, "Start.io Interstitial ad (Result) clicked.");
                }

                @Override
                public void adNotDisplayed(Ad ad) {
                    Log.e(TAG, "Start.io Interstitial ad (Result) not displayed." + (ad != null ? " Error: " + ad.getErrorMessage() : ""));
                    displayAnswers();
                    shouldShowAnswersAfterAd = false;
                }
            });
        } else {
            Log.w(TAG, "Attempted to show ad, but it's not ready. Showing answers directly.");
            displayAnswers();
            shouldShowAnswersAfterAd = false;
        }
    }

    private void displayAnswersAfterDelay() {
        // Posted to the main looper so displayAnswers touches views on the UI thread after the
        // delay.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            displayAnswers();
        }, 300);
    }

    /**
     * Called from the click, onResume, the network callback and adHidden. When offline and the
     * user is waiting, the answers are shown instead so the click never dead-ends.
     */
    void loadInterstitialResultAd() {
        if (!isNetworkAvailable()) {
            Log.w(TAG, "Cannot load Start.io Interstitial (Result), network not available.");
            if (shouldShowAnswersAfterAd) {
                displayAnswers();
                shouldShowAnswersAfterAd = false;
            }
            return;
        }
        // The two flags prevent overlapping requests. Only one load may be in flight, and none is
        // made while an unshown ad that is still ready is held.
        if (!isInterstitialResultAdLoading && !(isInterstitialResultAdLoaded && startAppInterstitialResult.isReady())) {
            isInterstitialResultAdLoading = true;
            Log.d(TAG, "Requesting new Start.io interstitial ad (Result).");
            startAppInterstitialResult.loadAd(new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                    // Flags are updated before showing, because showInterstitialAndDisplayAnswers
                    // requires the loaded flag.
                    isInterstitialResultAdLoaded = true;
                    isInterstitialResultAdLoading = false;
                    Log.i(TAG, "Start.io Interstitial ad (Result) loaded successfully.");
                    if (shouldShowAnswersAfterAd) {
                        showInterstitialAndDisplayAnswers();
                    }
                }
                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    isInterstitialResultAdLoaded = false;
                    isInterstitialResultAdLoading = false;
                    Log.e(TAG, "Start.io Interstitial ad (Result) failed to load." + (ad != null ? " Error: " + ad.getErrorMessage() : ""));
                    // The fallback only applies if the user clicked. A background preload failure
                    // just resets the flags so a later call can retry.
                    if (shouldShowAnswersAfterAd) {
                        Toast.makeText(ResultActivity.this, R.string.ad_load_failed_showing_answers, Toast.LENGTH_SHORT).show();
                        displayAnswers();
                        shouldShowAnswersAfterAd = false;
                    }
                }
            });
        } else {
            Log.d(TAG, "Start.io Interstitial (Result) is already loading or loaded.");
            // A load request was skipped, but an already loaded and ready ad can still serve a
            // pending click.
            if (shouldShowAnswersAfterAd && isInterstitialResultAdLoaded && startAppInterstitialResult.isReady()) {
                showInterstitialAndDisplayAnswers();
            }
        }
    }

    private void setupNoInternetDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        // Message, title and cancelable flag are set on the builder
        builder.setMessage(R.string.no_internet_for_ads);
        builder.setTitle(R.string.no_internet_title);
        // Being non-cancelable and having no buttons, it closes only through
        // dismissNoInternetDialogIfNeeded or onDestroy.
        builder.setCancelable(false);
        noInternetDialog = builder.create();
    }

    void showNoInternetDialogIfNeeded() {
        // The network callback can fire while the activity is finishing, and showing a dialog on a
        // finishing or destroyed window would fail.
        if (noInternetDialog != null && !noInternetDialog.isShowing() && !isFinishing() && !isDestroyed()) {
            noInternetDialog.show();
            Log.d(TAG, "No Internet Dialog Shown");
        }
    }

    void dismissNoInternetDialogIfNeeded() {
        if (noInternetDialog != null && noInternetDialog.isShowing()) {
            noInternetDialog.dismiss();
            Log.d(TAG, "No Internet Dialog Dismissed");
        }
    }

    /**
     * Only an active network with Wi-Fi, cellular or Ethernet transport counts. Any other
     * transport, such as Bluetooth, is treated as offline.
     */
    private boolean isNetworkAvailable() {
        if (connectivityManager == null) return false;
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) return false;
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        return capabilities != null &&
                (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }

    private void setupNetworkCallback() {
        networkCallback = new NetworkStateCallback(this);
    }

    /**
     * The flag is set only after a successful registration, so a failed attempt is retried on the
     * next onResume.
     */
    private void registerNetworkCallback() {
        if (connectivityManager != null && networkCallback != null && !isNetworkCallbackRegistered) {
            NetworkRequest networkRequest = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
            try {
                connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
                isNetworkCallbackRegistered = true;
                Log.d(TAG, "Network callback registered");
            } catch (Exception e) {
                Log.e(TAG, "Error registering network callback", e);
            }
        }
    }

    /**
     * An IllegalArgumentException still clears the flag, keeping the next register attempt
     * possible.
     */
    private void unregisterNetworkCallback() {
        if (connectivityManager != null && networkCallback != null && isNetworkCallbackRegistered) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
                isNetworkCallbackRegistered = false;
                Log.d(TAG, "Network callback unregistered");
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Network callback was not registered or already unregistered.", e);
                isNetworkCallbackRegistered = false;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar Up arrow acts like the home button and does not go back into the quiz.
        if (item.getItemId() == android.R.id.home) {
            goToHome();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The state is checked directly right after registering, so the dialog and the preload
        // match the network at the moment of resume.
        registerNetworkCallback();
        if (!isNetworkAvailable()) {
            showNoInternetDialogIfNeeded();
        } else {
            dismissNoInternetDialogIfNeeded();
            // A preload starts only when no ad is held and none is loading.
            if (!isInterstitialResultAdLoaded && !isInterstitialResultAdLoading) {
                loadInterstitialResultAd();
            }
        }
        if (startAppInterstitialResult != null) {
            // The ad object receives the activity lifecycle calls it was built with.
            startAppInterstitialResult.onResume();
        }
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, so connectivity changes are not observed while the
        // screen is in the background.
        unregisterNetworkCallback();
        super.onPause();
        if (startAppInterstitialResult != null) {
            startAppInterstitialResult.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed and dropped before destruction, and the database helper is
        // closed afterwards.
        if (noInternetDialog != null && noInternetDialog.isShowing()) {
            noInternetDialog.dismiss();
        }
        noInternetDialog = null;
        super.onDestroy();
        if (dbHelper != null) dbHelper.close();
    }

    /**
     * Builds one row per question, showing the number, question text, the user's answer coloured
     * by correctness, the correct answer, and an optional solution. Every branch sets text, colour
     * and visibility so that recycled rows never keep a previous question's state.
     */
    public static class ResultAnswerAdapter extends RecyclerView.Adapter<ResultAnswerAdapter.QuestionViewHolder> {

        private final Context context;
        private final List<QuestionItem> questions;
        private final Map<Integer, Integer> userAnswers;

        public ResultAnswerAdapter(Context context,
                                   List<QuestionItem> questions,
                                   Map<Integer, Integer> userAnswers) {
            this.context = context;
            // Null inputs become empty collections, so getItemCount and the lookups never see
            // null.
            this.questions = (questions != null) ? questions : new ArrayList<>();
            this.userAnswers = (userAnswers != null) ? userAnswers : new HashMap<>();
        }

        @NonNull
        @Override
        public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.result_question_item, parent, false);
            return new QuestionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull QuestionViewHolder holder, int position) {
            QuestionItem question = questions.get(position);
            // The map is read by adapter position, so its keys must be 0-based indices in the same
            // order as the question list.
            Integer userSelectedAnswer = userAnswers.get(position);
            holder.quesNoTextView.setText(context.getString(R.string.question_label_simple, position + 1));
            setTextWithHtml(holder.questionTextView, question.getQuestionText());
            String yourAnswerText;
            String yourAnswerPrefix = context.getString(R.string.your_answer_prefix);

            // Only 1 to 4 count as answered. For example, a value of 3 renders as "C) " plus
            // option 3, in green if isCorrect(3) holds and red otherwise. Null, 0 or 5 render as
            // unanswered in grey.
            if (userSelectedAnswer != null && userSelectedAnswer > 0 && userSelectedAnswer <= 4) {
                boolean isCorrect = question.isCorrect(userSelectedAnswer);
                String userSelectedOptionLetter = getOptionLetter(userSelectedAnswer);
                String userSelectedOptionText = getOptionText(question, userSelectedAnswer);
                yourAnswerText = yourAnswerPrefix + userSelectedOptionLetter + ") " + userSelectedOptionText;
                if (isCorrect) {
                    holder.yourAnswerTextView.setTextColor(Color.parseColor("#4CAF50"));
                } else {
                    holder.yourAnswerTextView.setTextColor(Color.parseColor("#F44336"));
                }
            } else {
                yourAnswerText = yourAnswerPrefix + context.getString(R.string.unanswered_label);
                holder.yourAnswerTextView.setTextColor(Color.parseColor("#757575"));
            }
            setTextWithHtml(holder.yourAnswerTextView, yourAnswerText);
            String correctAnswerPrefix = context.getString(R.string.correct_answer_prefix);
            String correctOptionLetter = question.getCorrectAnswerLetter();
            // A correct position outside 1 to 4 shows the unknown_option string as its text.
            String correctOptionText = getOptionText(question, question.getCorrectAnswerPosition());
            String correctAnswerText = correctAnswerPrefix + correctOptionLetter + ") " + correctOptionText;
            setTextWithHtml(holder.correctAnswerTextView, correctAnswerText);
            holder.correctAnswerTextView.setTextColor(Color.parseColor("#006400"));

            // The solution is shown only when it has non-blank text. GONE also hides a solution
            // left on a recycled row.
            if (question.getSolutionText() != null && !question.getSolutionText().trim().isEmpty()) {
                setTextWithHtml(holder.solutionTextView, context.getString(R.string.solution_label) + question.getSolutionText());
                holder.solutionTextView.setVisibility(View.VISIBLE);
            } else {
                holder.solutionTextView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return questions.size();
        }

        @NonNull
        private String getOptionLetter(int optionPosition) {
            switch (optionPosition) {
                case 1: return "A";
                case 2: return "B";
                case 3: return "C";
                case 4: return "D";
                default: return "-";
            }
        }

        private String getOptionText(QuestionItem question, int optionPosition) {
            // A null question yields an empty string. Out-of-range positions yield the
            // unknown_option resource.
            if (question == null) return "";
            switch (optionPosition) {
                case 1: return question.getOption1();
                case 2: return question.getOption2();
                case 3: return question.getOption3();
                case 4: return question.getOption4();
                default: return context.getString(R.string.unknown_option);
            }
        }

        private void setTextWithHtml(TextView textView, String htmlText) {
            if (textView == null || htmlText == null) return;
            // The literal two-character marker "/n" in question data becomes an HTML line break
            // before parsing. The titles in setupResultSummary turn the same marker into a space
            // instead.
            String processedHtml = htmlText.replace("/n", "<br>");
            // API 24 and above use the flags overload. Older versions use the single-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textView.setText(Html.fromHtml(processedHtml, Html.FROM_HTML_MODE_LEGACY));
            } else {
                textView.setText(Html.fromHtml(processedHtml));
            }
        }

        /**
         * Looks up the five text views once per inflated row, and onBindViewHolder reuses them.
         */
        public static class QuestionViewHolder extends RecyclerView.ViewHolder {
            TextView quesNoTextView, questionTextView, yourAnswerTextView, correctAnswerTextView, solutionTextView;

            public QuestionViewHolder(@NonNull View itemView) {
                super(itemView);
                quesNoTextView = itemView.findViewById(R.id.textViewResultQuesNo);
                questionTextView = itemView.findViewById(R.id.textViewResultQuestion);
                yourAnswerTextView = itemView.findViewById(R.id.textViewResultYourAnswer);
                correctAnswerTextView = itemView.findViewById(R.id.textViewResultCorrectAnswer);
                solutionTextView = itemView.findViewById(R.id.textViewResultSolution);
            }
        }
    }

    // Network callback that updates the results screen when connectivity changes
    static class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
        /**
         * Holds the activity directly. The callback is registered only between onResume and
         * onPause.
         */
        final ResultActivity activity;

        public NetworkStateCallback(ResultActivity activity) {
            super();
            this.activity = activity;
        }

        /**
         * Mirrors the online branch of onResume by closing the dialog and starting a preload only
         * if no ad is held or loading.
         */
        void handleNetworkAvailable() {
            this.activity.dismissNoInternetDialogIfNeeded();
            if (!this.activity.isInterstitialResultAdLoaded && !this.activity.isInterstitialResultAdLoading) {
                this.activity.loadInterstitialResultAd();
            }
        }

        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            Log.d("ResultActivity", "Network available");
            // Connectivity callbacks arrive off the main thread, but the dialog and the ad state
            // are handled on the UI thread.
            this.activity.runOnUiThread(this::handleNetworkAvailable);
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            Log.d("ResultActivity", "Network lost");
            // Losing a network shows the blocking dialog until a later onAvailable dismisses it.
            this.activity.runOnUiThread(() -> this.activity.showNoInternetDialogIfNeeded());
        }
    }
}
