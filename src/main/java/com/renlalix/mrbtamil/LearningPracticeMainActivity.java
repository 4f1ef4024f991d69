/*
 * Shows class names read from the local database in two collapsible lists, one for quiz mode and
 * one for learn mode, and opens the title screen for a picked class and term. A background task
 * fills one shared list that both adapters read, then tells both to refresh. Tapping a class
 * either goes straight on for tenth-grade names or first asks for a term from those the database
 * holds for it. While the screen is resumed, a connectivity callback shows a blocking dialog and
 * hides the banner ad when the network drops, and reverses both when it returns.
 */
package com.renlalix.mrbtamil;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.startapp.sdk.ads.banner.Banner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LearningPracticeMainActivity extends AppCompatActivity {

    private static final String TAG = "LearningPracticeMain";
    /**
     * Mode tags given to each adapter and passed on as the MODE extra, so the title screen knows
     * whether the class was picked from the quiz list or the learn list.
     */
    private static final String MODE_QUIZ = "quiz";
    private static final String MODE_LEARN = "learn";

    private MyDatabaseHelper dbHelper;
    /**
     * Single list instance shared by both adapters; it is filled in place rather than replaced, so
     * both keep seeing the current contents.
     */
    private List<String> classList;

    private RelativeLayout layoutHeaderQuiz, layoutHeaderLearn;
    private ImageView imageArrowQuiz, imageArrowLearn;
    private RecyclerView recyclerViewQuizClasses, recyclerViewLearnClasses;
    private ProgressBar progressBarLoadingClasses;

    private ClassAdapter quizClassAdapter;
    private ClassAdapter learnClassAdapter;
    Banner startAppBannerView;

    private Dialog noInternetDialog;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Guards against registering the callback twice or unregistering one that is not registered,
     * since onResume, onPause and onDestroy all touch it.
     */
    private boolean isNetworkCallbackRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_learning_practice_main);

        Toolbar toolbar = findViewById(AppResources.id.toolbarLearning);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        layoutHeaderQuiz = findViewById(AppResources.id.layoutHeaderQuiz);
        layoutHeaderLearn = findViewById(AppResources.id.layoutHeaderLearn);
        imageArrowQuiz = findViewById(AppResources.id.imageArrowQuiz);
        imageArrowLearn = findViewById(AppResources.id.imageArrowLearn);
        recyclerViewQuizClasses = findViewById(AppResources.id.recyclerViewQuizClasses);
        recyclerViewLearnClasses = findViewById(AppResources.id.recyclerViewLearnClasses);
        progressBarLoadingClasses = findViewById(AppResources.id.progressBarLoadingClasses);

        dbHelper = new MyDatabaseHelper(this);
        // The list must exist before the adapters are built below, because each adapter keeps this
        // reference and never looks it up again.
        classList = new ArrayList<>();

        setupRecyclerView(recyclerViewQuizClasses, MODE_QUIZ);
        setupRecyclerView(recyclerViewLearnClasses, MODE_LEARN);

        setupExpandableHeader(layoutHeaderQuiz, recyclerViewQuizClasses, imageArrowQuiz);
        setupExpandableHeader(layoutHeaderLearn, recyclerViewLearnClasses, imageArrowLearn);

        // Reads class names off the main thread; until it finishes both lists are empty and the
        // progress bar is shown.
        new LoadClassesTask(this).execute();

        // Back presses go to the dashboard instead of the default back behaviour, the same as the
        // toolbar up button.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                navigateToDashboard();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        // The dialog and callback are only built here; the callback is registered in onResume, so
        // it is live only while the screen is in front.
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        setupNoInternetDialog();
        setupNetworkCallback();

        startAppBannerView = findViewById(AppResources.id.startAppLearningPracticeBanner);
        // A missing banner is only logged; every later banner access checks for null, so the
        // screen still works without it.
        if (startAppBannerView == null) {
            Log.e(TAG, "startAppLearningPracticeBanner is null in onCreate.");
        }
    }

    private void setupNetworkCallback() {
        networkCallback = new NetworkStateCallback(this);
    }

    private void setupNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Internet connection is required to display ads. Please connect to the internet.");
        builder.setTitle("No Internet Connection");
        // Not cancelable, so back and outside taps do not close it; only a regained network
        // dismisses it, through the callback or onResume.
        builder.setCancelable(false);
        noInternetDialog = builder.create();
    }

    private void registerNetworkCallback() {
        // Only networks reporting internet capability trigger the callback.
        if (connectivityManager != null && networkCallback != null && !isNetworkCallbackRegistered) {
            NetworkRequest networkRequest = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build();
            try {
                connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
                isNetworkCallbackRegistered = true;
                Log.d(TAG, "Network callback registered");
            } catch (Exception e) {
                Log.e(TAG, "Error registering network callback", e);
            }
        }
    }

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

    /**
     * Checks the currently active network only and counts it as connected if it runs over Wi-Fi,
     * cellular or Ethernet; for example, an active network carried only over Bluetooth gives
     * false.
     */
    boolean isNetworkAvailable() {
        if (connectivityManager == null) return false;
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) return false;
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        return capabilities != null && (
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }

    void showNoInternetDialogIfNeeded() {
        // Skips showing when already visible or when the activity is finishing or destroyed, since
        // a dialog window cannot be attached to an activity that is going away.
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

    @Override
    protected void onResume() {
        super.onResume();
        // Network changes while paused were not observed, so the current state is read directly
        // here to bring the dialog and banner in line.
        registerNetworkCallback();
        if (!isNetworkAvailable()) {
            showNoInternetDialogIfNeeded();
            if (startAppBannerView != null) startAppBannerView.setVisibility(View.GONE);
        } else {
            dismissNoInternetDialogIfNeeded();
            if (startAppBannerView != null){
                startAppBannerView.setVisibility(View.VISIBLE);
                Log.d(TAG, "Network available onResume, ensuring Start.io banner is visible.");
            }
        }
    }

    @Override
    protected void onPause() {
        // Unregistered before super so no callback runs for a paused screen; the flag lets
        // onDestroy call this again harmlessly.
        unregisterNetworkCallback();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog window from outliving the activity.
        if (noInternetDialog != null && noInternetDialog.isShowing()) {
            noInternetDialog.dismiss();
        }
        noInternetDialog = null;
        unregisterNetworkCallback();
        super.onDestroy();
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow enabled in onCreate arrives as android.R.id.home and leads to the
        // same place as back.
        if (item.getItemId() == android.R.id.home) {
            navigateToDashboard();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both adapters are built over the same classList; a mode string other than the two constants
     * sets a layout manager but no adapter.
     */
    private void setupRecyclerView(RecyclerView recyclerView, String mode) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        if (MODE_QUIZ.equals(mode)) {
            quizClassAdapter = new ClassAdapter(this, classList, mode);
            recyclerView.setAdapter(quizClassAdapter);
        } else if (MODE_LEARN.equals(mode)) {
            learnClassAdapter = new ClassAdapter(this, classList, mode);
            recyclerView.setAdapter(learnClassAdapter);
        }
    }

    private void setupExpandableHeader(RelativeLayout headerLayout, RecyclerView targetRecyclerView, ImageView arrowImageView) {
        headerLayout.setOnClickListener(v -> {
            toggleExpandableHeader(targetRecyclerView, arrowImageView, v);
        });
    }

    /**
     * A list that is GONE becomes visible with the collapse arrow; a visible or invisible list
     * becomes GONE with the expand arrow.
     */
    static void toggleExpandableHeader(RecyclerView recyclerView, ImageView arrow, View headerLayout) {
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
            arrow.setImageResource(AppResources.drawable.ic_expand_less);
        } else {
            recyclerView.setVisibility(View.GONE);
            arrow.setImageResource(AppResources.drawable.ic_expand_more);
        }
    }

    private void navigateToDashboard() {
        Intent intent = new Intent(this, Dashboard.class);
        // CLEAR_TOP removes activities above an existing dashboard instance so it is reached
        // rather than stacked again; finish then drops this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Static with a weak reference so the running task does not keep a closed activity in memory;
     * each step re-fetches the activity and stops if it is gone or finishing.
     */
    public static class LoadClassesTask extends AsyncTask<Void, Void, List<String>> {
        private WeakReference<LearningPracticeMainActivity> activityReference;
        public LoadClassesTask(LearningPracticeMainActivity context) { activityReference = new WeakReference<>(context); }
        @Override protected void onPreExecute() {
            LearningPracticeMainActivity activity = activityReference.get();
            if (activity == null || activity.isFinishing() || activity.progressBarLoadingClasses == null) return;
            activity.progressBarLoadingClasses.setVisibility(View.VISIBLE);
        }
        @Override protected List<String> doInBackground(Void... voids) {
            LearningPracticeMainActivity activity = activityReference.get();
            // Runs on a worker thread; an empty list here leads onPostExecute to show the
            // no-classes toast.
            if (activity == null || activity.isFinishing() || activity.dbHelper == null) return new ArrayList<>();
            return activity.dbHelper.getDistinctGroupNames();
        }
        @Override protected void onPostExecute(List<String> result) {
            LearningPracticeMainActivity activity = activityReference.get();
            if (activity == null || activity.isFinishing()) return;
            if (activity.progressBarLoadingClasses != null) activity.progressBarLoadingClasses.setVisibility(View.GONE);
            // Contents are swapped into the shared list in place, then both adapters are notified
            // because each holds that same list; a null or empty result keeps any earlier contents
            // and shows a toast.
            if (result != null && !result.isEmpty()) {
                activity.classList.clear(); activity.classList.addAll(result);
                if (activity.quizClassAdapter != null) activity.quizClassAdapter.notifyDataSetChanged();
                if (activity.learnClassAdapter != null) activity.learnClassAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(activity, "வகுப்புகள் கிடைக்கவில்லை", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Renders one row per class name from the list it was given, reading that list live rather
     * than copying it.
     */
    public class ClassAdapter extends RecyclerView.Adapter<ClassAdapter.ViewHolder> {
        private List<String> classes;
        private Context contextAdapter;
        private String mode;

        public ClassAdapter(Context context, List<String> classes, String mode) {
            this.contextAdapter = context;
            this.classes = classes;
            this.mode = mode;
        }

        @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.class_item_layout, parent, false);
            return new ViewHolder(view);
        }

        /**
         * A fresh click listener is set on every bind, so a recycled row always opens the class it
         * now shows.
         */
        @Override public void onBindViewHolder(ViewHolder holder, int position) {
            String selectedClass = classes.get(position);
            holder.classNameTextView.setText(selectedClass);
            holder.itemView.setOnClickListener(v -> handleItemClick(selectedClass, v));
        }

        void handleItemClick(String selectedClass, View v) {
            // For example, Class 10 or Tenth matches and goes straight to titles with a null term,
            // while Class 7 matches none of the three checks and opens the term dialog.
            if (contextAdapter instanceof LearningPracticeMainActivity) {
                // Tenth-grade classes have no terms, so they skip the term dialog
                if (selectedClass.contains("10") || selectedClass.toLowerCase().contains("ten") ||
                        selectedClass.contains("பத்தாம்")) {
                    ((LearningPracticeMainActivity) contextAdapter).proceedToTitleSelection(selectedClass, null, this.mode);
                } else {
                    ((LearningPracticeMainActivity) contextAdapter).showTermSelectionDialog(selectedClass, this.mode);
                }
            }
        }

        /**
         * A null list gives zero rows.
         */
        @Override public int getItemCount() { return classes != null ? classes.size() : 0; }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView classNameTextView;
            public ViewHolder(View itemView) {
                super(itemView);
                // The text view is looked up once per holder and reused on every bind.
                classNameTextView = itemView.findViewById(AppResources.id.textViewClassName);
            }
        }
    }

    private void showTermSelectionDialog(String selectedClass, String mode) {
        // The terms come from the database on each tap; with none found, the class proceeds with
        // no term instead of showing an empty dialog.
        List<String> availableTypes = dbHelper.getDistinctTypesForGroup(selectedClass);
        if (availableTypes == null || availableTypes.isEmpty()) {
            Log.w(TAG, "No terms found for class: " + selectedClass + ", proceeding without term.");
            proceedToTitleSelection(selectedClass, null, mode);
            return;
        }
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResources.layout.dialog_select_term);
        dialog.setCancelable(true);
        TextView dialogTitle = dialog.findViewById(AppResources.id.dialogTitleTerm);
        dialogTitle.setText(selectedClass);
        MaterialCardView cardTerm1 = dialog.findViewById(AppResources.id.cardTerm1);
        MaterialCardView cardTerm2 = dialog.findViewById(AppResources.id.cardTerm2);
        MaterialCardView cardTerm3 = dialog.findViewById(AppResources.id.cardTerm3);
        // Each card shows only when the exact string 1, 2 or 3 is among the terms; for example,
        // terms [1, 3] show cards one and three and hide card two.
        cardTerm1.setVisibility(availableTypes.contains("1") ? View.VISIBLE : View.GONE);
        cardTerm2.setVisibility(availableTypes.contains("2") ? View.VISIBLE : View.GONE);
        cardTerm3.setVisibility(availableTypes.contains("3") ? View.VISIBLE : View.GONE);
        // One listener serves all cards and maps the tapped view's id back to its term string,
        // then opens titles and closes the dialog.
        View.OnClickListener listener = v -> {
            String selectedTerm = null;
            int id = v.getId();
            if (id == AppResources.id.cardTerm1) { selectedTerm = "1"; }
            else if (id == AppResources.id.cardTerm2) { selectedTerm = "2"; }
            else if (id == AppResources.id.cardTerm3) { selectedTerm = "3"; }
            proceedToTitleSelection(selectedClass, selectedTerm, mode);
            dialog.dismiss();
        };
        // Only visible cards get the listener, so hidden terms cannot be chosen.
        if (cardTerm1.getVisibility() == View.VISIBLE) cardTerm1.setOnClickListener(listener);
        if (cardTerm2.getVisibility() == View.VISIBLE) cardTerm2.setOnClickListener(listener);
        if (cardTerm3.getVisibility() == View.VISIBLE) cardTerm3.setOnClickListener(listener);
        dialog.show();
    }

    /**
     * Starts the title screen on top of this one without finishing it, so back returns here.
     */
    private void proceedToTitleSelection(String className, String termId, String mode) {
        Intent intent = new Intent(this, TitleSelectionActivity.class);
        intent.putExtra("CLASS_NAME", className);
        // With a null term the TERM_ID extra is left out entirely rather than set to null.
        if (termId != null) intent.putExtra("TERM_ID", termId);
        intent.putExtra("MODE", mode);
        startActivity(intent);
    }

    // Network callback that updates the class list screen when connectivity changes
    static class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
        /**
         * Strong reference to the activity; the callback is registered only between onResume and
         * onPause.
         */
        final LearningPracticeMainActivity activity;

        public NetworkStateCallback(LearningPracticeMainActivity activity) {
            super();
            this.activity = activity;
        }

        void runOnAvailable() {
            this.activity.dismissNoInternetDialogIfNeeded();
            // The banner is shown only if the active network also passes isNetworkAvailable, so an
            // available network on another transport leaves it hidden.
            if (this.activity.startAppBannerView != null && this.activity.isNetworkAvailable()) {
                this.activity.startAppBannerView.setVisibility(View.VISIBLE);
                Log.d("LearningPracticeMain", "Network available, ensuring Start.io banner is visible.");
            }
        }

        void runOnLost() {
            // Showing the dialog and hiding the banner here take no further check of the active
            // network.
            this.activity.showNoInternetDialogIfNeeded();
            if (this.activity.startAppBannerView != null) {
                this.activity.startAppBannerView.setVisibility(View.GONE);
                Log.d("LearningPracticeMain", "Network lost, hiding Start.io banner.");
            }
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            Log.d("LearningPracticeMain", "Network available");
            // ConnectivityManager invokes these methods off the main thread, so dialog and view
            // changes are posted to the UI thread.
            this.activity.runOnUiThread(this::runOnAvailable);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            Log.d("LearningPracticeMain", "Network lost");
            this.activity.runOnUiThread(this::runOnLost);
        }
    }
}
