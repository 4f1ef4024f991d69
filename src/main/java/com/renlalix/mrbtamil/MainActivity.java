/*
 * Gates entry to the app in three stages, all inside one activity. A signed-out user sees a
 * numbered syllabus that scrolls on its own, and must tick a disclaimer before the Google sign-in
 * button will start. The Google account's ID token is then exchanged for a Firebase session. The
 * Firestore document users/{uid} is read next: if it exists the user goes straight to Dashboard,
 * otherwise a details form is shown whose save writes that document and then navigates. The view
 * fields and the autoScrollHandler/autoScrollRunnable pair are shared by every step, and scrolling
 * is stopped whenever the syllabus is hidden.
 */
package com.renlalix.mrbtamil;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    /**
     * Request code passed to startActivityForResult in signIn and matched in onActivityResult; any
     * other code skips account handling there.
     */
    private static final int RC_SIGN_IN = 100;

    private FirebaseAuth mAuth;
    private FirebaseFirestore db;
    private GoogleSignInClient mGoogleSignInClient;

    // UI Elements
    private LinearLayout layoutGoogleSignInAndDetailsWrapper;
    private LinearLayout layoutGoogleSignIn;
    private ScrollView layoutUserDetails;
    private AppCompatButton btnGoogleSignIn;
    private ProgressBar signInProgressBar;
    private ProgressBar detailsProgressBar;

    private TextInputEditText editTextName, editTextMobile, editTextEmail;
    private Spinner spinnerUserType;
    private AppCompatButton btnSaveDetails;

    private LinearLayout layoutSyllabus;
    private TextView textViewSyllabusContent;
    private AppCompatButton btnGoogleSignInSyllabus;
    private ProgressBar syllabusProgressBar;
    private ScrollView scrollViewSyllabus;

    private LinearLayout layoutDisclaimerContainer;
    private CheckBox checkboxDisclaimer;
    private TextView textViewDisclaimerLink;

    /**
     * Kept so the red warning tint set in onSignInButtonClick can be reverted by every later path
     * that touches the checkbox.
     */
    private ColorStateList originalCheckboxTint;

    /**
     * Created on each start of auto-scroll and read by the runnable, scheduleAutoScrollStep and
     * stopAutoScrollSyllabus.
     */
    private Handler autoScrollHandler;
    private Runnable autoScrollRunnable;
    /**
     * One pixel every SCROLL_DELAY_MS (35 ms) gives about 1000 / 35 ≈ 28.6 pixels per second,
     * ignoring the time smoothScrollBy takes.
     */
    private final int SCROLL_SPEED_PIXELS = 1;
    private final int SCROLL_DELAY_MS = 35;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mAuth = FirebaseAuth.getInstance();
        db = FirebaseFirestore.getInstance();

        layoutGoogleSignInAndDetailsWrapper = findViewById(R.id.layoutGoogleSignInAndDetails);
        layoutGoogleSignIn = findViewById(R.id.layoutGoogleSignIn);
        layoutUserDetails = findViewById(R.id.layoutUserDetails);
        btnGoogleSignIn = findViewById(R.id.btnGoogleSignIn);
        signInProgressBar = findViewById(R.id.signInProgressBar);
        detailsProgressBar = findViewById(R.id.detailsProgressBar);

        editTextName = findViewById(R.id.editTextName);
        editTextMobile = findViewById(R.id.editTextMobile);
        editTextEmail = findViewById(R.id.editTextEmail);
        spinnerUserType = findViewById(R.id.spinnerUserType);
        btnSaveDetails = findViewById(R.id.btnSaveDetails);

        layoutSyllabus = findViewById(R.id.layoutSyllabus);
        textViewSyllabusContent = findViewById(R.id.textViewSyllabusContent);
        btnGoogleSignInSyllabus = findViewById(R.id.btnGoogleSignInSyllabus);
        syllabusProgressBar = findViewById(R.id.syllabusProgressBar);
        scrollViewSyllabus = findViewById(R.id.scrollViewSyllabus);

        layoutDisclaimerContainer = findViewById(R.id.layoutDisclaimerContainer);
        checkboxDisclaimer = findViewById(R.id.checkboxDisclaimer);
        textViewDisclaimerLink = findViewById(R.id.textViewDisclaimerLink);

        // A null tint list means the checkbox uses its theme colour, so teal_200 stands in as the
        // value to restore.
        originalCheckboxTint = CompoundButtonCompat.getButtonTintList(checkboxDisclaimer);
        if (originalCheckboxTint == null) {
            originalCheckboxTint = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.teal_200));
        }

        if (layoutDisclaimerContainer != null) { // Handles clicks on the whole row
            // Clicking the row never ticks the box directly; ticking goes through the dialog,
            // unticking happens at once.
            layoutDisclaimerContainer.setOnClickListener(v -> onDisclaimerContainerClick(v));
        }

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.user_types_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerUserType.setAdapter(adapter);

        // Filled before the signed-in check so the text is ready whichever layout is shown.
        loadSyllabus();

        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null) {
            layoutSyllabus.setVisibility(View.GONE);
            layoutGoogleSignInAndDetailsWrapper.setVisibility(View.VISIBLE);
            checkUserDetailsAndProceed(currentUser);
        } else {
            layoutSyllabus.setVisibility(View.VISIBLE);
            layoutGoogleSignInAndDetailsWrapper.setVisibility(View.GONE);
            if (textViewSyllabusContent != null) {
                // Posted so it runs after layout; the scroll step reads view heights, which are
                // still zero before the first layout pass.
                textViewSyllabusContent.post(() -> startAutoScrollSyllabus());
            }
        }

        // requestIdToken is required because firebaseAuthWithGoogle passes acct.getIdToken() to
        // GoogleAuthProvider; without it that token would be absent.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // One listener serves both sign-in buttons; onSignInButtonClick tells them apart by view
        // id.
        View.OnClickListener googleSignInClickListener = this::onSignInButtonClick;

        if (btnGoogleSignIn != null) btnGoogleSignIn.setOnClickListener(googleSignInClickListener);
        if (btnGoogleSignInSyllabus != null) btnGoogleSignInSyllabus.setOnClickListener(googleSignInClickListener);
        if (btnSaveDetails != null) btnSaveDetails.setOnClickListener(this::onSaveDetailsClick);
    }

    /**
     * Unticking also restores the normal tint in case it was red; ticking is only possible through
     * the dialog's OK button.
     */
    void onDisclaimerContainerClick(View v) {
        if (checkboxDisclaimer.isChecked()) {
            checkboxDisclaimer.setChecked(false);
            CompoundButtonCompat.setButtonTintList(checkboxDisclaimer, originalCheckboxTint);
        } else {
            showDisclaimerDialog();
        }
    }

    /**
     * The syllabus button also needs the disclaimer ticked; the other button skips that check.
     * Before signIn each path shows its progress bar and disables its button, and onActivityResult
     * undoes both for every button.
     */
    void onSignInButtonClick(View view) {
        if (view.getId() == R.id.btnGoogleSignInSyllabus) {
            if (checkboxDisclaimer == null || !checkboxDisclaimer.isChecked()) {
                Toast.makeText(this, "Please read and accept the disclaimer first.", Toast.LENGTH_LONG).show();
                if (checkboxDisclaimer != null) { // Visual cue for error
                    CompoundButtonCompat.setButtonTintList(checkboxDisclaimer, ColorStateList.valueOf(Color.RED));
                }
                // Nothing was shown or disabled yet on this path, but resetting keeps the button
                // usable after the rejected tap.
                if(syllabusProgressBar != null) syllabusProgressBar.setVisibility(View.GONE);
                if(btnGoogleSignInSyllabus != null) btnGoogleSignInSyllabus.setEnabled(true);
                return; // Stop sign-in if disclaimer not accepted
            } else {
                CompoundButtonCompat.setButtonTintList(checkboxDisclaimer, originalCheckboxTint); // Revert tint if accepted
                stopAutoScrollSyllabus();
                if(syllabusProgressBar != null) syllabusProgressBar.setVisibility(View.VISIBLE);
                if(btnGoogleSignInSyllabus != null) btnGoogleSignInSyllabus.setEnabled(false);
            }
        } else if (view.getId() == R.id.btnGoogleSignIn) {
            stopAutoScrollSyllabus();
            if(signInProgressBar != null) signInProgressBar.setVisibility(View.VISIBLE);
            if(btnGoogleSignIn != null) btnGoogleSignIn.setEnabled(false);
        }
        signIn();
    }

    /**
     * Not cancelable, so back or an outside tap cannot close it; only OK or Cancel do, and each
     * sets the checkbox state explicitly.
     */
    private void showDisclaimerDialog() {
        new MaterialAlertDialogBuilder(this)
                .setTitle("Disclaimer / பொறுப்புத்துறப்பு")
                .setMessage("This is not an app created or endorsed by the government or medical selection board. This is an app created by an individual.\n\nஇது அரசு மற்றும் மருத்துவ தேர்வு வாரியத்தால் உருவாக்கப்பட்டதோ அல்லது ஆதரவு அளிக்கப்பட்ட செயலியோ அல்ல. இது ஒரு தனிநபரால் உருவாக்கப்பட்ட செயலி.")
                .setPositiveButton("OK / சரி", (dialog, which) -> onDisclaimerAcceptClick(dialog, which))
                .setNegativeButton("Cancel / ரத்துசெய்", (dialog, which) -> onDisclaimerCancelClick(dialog, which))
                .setCancelable(false)
                .show();
    }

    void onDisclaimerAcceptClick(DialogInterface dialog, int which) {
        if (checkboxDisclaimer != null) {
            checkboxDisclaimer.setChecked(true);
            CompoundButtonCompat.setButtonTintList(checkboxDisclaimer, originalCheckboxTint); // Keep original tint
        }
        dialog.dismiss();
    }

    void onDisclaimerCancelClick(DialogInterface dialog, int which) {
        if (checkboxDisclaimer != null) {
            checkboxDisclaimer.setChecked(false);
            CompoundButtonCompat.setButtonTintList(checkboxDisclaimer, originalCheckboxTint); // Keep original tint
        }
        dialog.dismiss();
    }

    /**
     * Reads the user's Firestore document asynchronously; the progress bar stays visible until
     * handleUserDetailsFetched hides it.
     */
    private void checkUserDetailsAndProceed(FirebaseUser user) {
        stopAutoScrollSyllabus();
        if (detailsProgressBar != null) detailsProgressBar.setVisibility(View.VISIBLE);
        if (user != null && db != null) {
            // The document id is the Firebase uid, the same key saveUserDetails writes to.
            DocumentReference userRef = db.collection("users").document(user.getUid());
            userRef.get().addOnCompleteListener(task -> {
                handleUserDetailsFetched(user, task);
            });
        } else {
            if (detailsProgressBar != null) detailsProgressBar.setVisibility(View.GONE);
            Log.e(TAG, "User or DB is null in checkUserDetailsAndProceed()");
            Toast.makeText(this, "User or DB not initialized for checking details.", Toast.LENGTH_SHORT).show();
            showInitialLayout();
        }
    }

    /**
     * A document that exists sends the user to Dashboard. A missing document or a failed read both
     * show the form, prefilled from the Firebase profile.
     */
    void handleUserDetailsFetched(FirebaseUser user, Task<DocumentSnapshot> task) {
        if (detailsProgressBar != null) detailsProgressBar.setVisibility(View.GONE);
        if (task.isSuccessful()) {
            DocumentSnapshot document = task.getResult();
            if (document != null && document.exists()) {
                Log.d(TAG, "User details found in Firestore.");
                navigateToDashboard();
            } else {
                Log.d(TAG, "User details not found. Showing form.");
                showUserDetailsLayout(user);
            }
        } else {
            Log.d(TAG, "Failed to fetch user details: ", task.getException());
            Toast.makeText(this, "Error checking user details.", Toast.LENGTH_SHORT).show();
            showUserDetailsLayout(user);
        }
    }

    /**
     * The chosen account comes back in onActivityResult under RC_SIGN_IN; if the client is null,
     * every control disabled by onSignInButtonClick is restored here instead.
     */
    private void signIn() {
        if (mGoogleSignInClient != null) {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);
        } else {
            Log.e(TAG, "mGoogleSignInClient is null in signIn()");
            Toast.makeText(this, "Google Sign-In client not initialized.", Toast.LENGTH_SHORT).show();
            if (btnGoogleSignInSyllabus != null) btnGoogleSignInSyllabus.setEnabled(true);
            if (syllabusProgressBar != null) syllabusProgressBar.setVisibility(View.GONE);
            if (btnGoogleSignIn != null) btnGoogleSignIn.setEnabled(true);
            if (signInProgressBar != null) signInProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reset happens first and for any request code, so both sign-in buttons are usable again
        // whether sign-in succeeds, fails or is cancelled.
        if (btnGoogleSignInSyllabus != null) btnGoogleSignInSyllabus.setEnabled(true);
        if (syllabusProgressBar != null) syllabusProgressBar.setVisibility(View.GONE);
        if (btnGoogleSignIn != null) btnGoogleSignIn.setEnabled(true);
        if (signInProgressBar != null) signInProgressBar.setVisibility(View.GONE);

        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when the user cancels or Google sign-in fails; its
                // status code is shown in the toast.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    firebaseAuthWithGoogle(account);
                } else {
                    Toast.makeText(this, "Google Sign In Failed (account is null)", Toast.LENGTH_SHORT).show();
                    // Scrolling restarts only if the user is still signed out and the syllabus is
                    // on screen; onSignInButtonClick stopped it.
                    if (mAuth != null && mAuth.getCurrentUser() == null) { // Check if still not logged in
                        if (layoutSyllabus != null && layoutSyllabus.getVisibility() == View.VISIBLE && textViewSyllabusContent != null) {
                            textViewSyllabusContent.post(() -> startAutoScrollSyllabus());
                        }
                    }
                }
            } catch (ApiException e) {
                Log.w(TAG, "Google sign in failed", e);
                Toast.makeText(this, "Google Sign In Failed: " + e.getStatusCode(), Toast.LENGTH_LONG).show();
                if (mAuth != null && mAuth.getCurrentUser() == null) { // Check if still not logged in
                    if (layoutSyllabus != null && layoutSyllabus.getVisibility() == View.VISIBLE && textViewSyllabusContent != null) {
                        textViewSyllabusContent.post(() -> startAutoScrollSyllabus());
                    }
                }
            }
        }
    }

    /**
     * The credential uses the ID token only, with a null access token. The listener is bound to
     * this activity, so the Tasks API drops it if the activity stops first.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        stopAutoScrollSyllabus();
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        if (mAuth != null) {
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(this, task -> {
                        handleFirebaseAuthComplete(task);
                    });
        } else {
            Log.e(TAG, "mAuth is null in firebaseAuthWithGoogle()");
            Toast.makeText(this, "Firebase Auth not initialized.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the progress state again because this runs after onActivityResult. On success the
     * layout switches and the Firestore check begins; on failure showInitialLayout unticks the
     * disclaimer, so it must be accepted again.
     */
    void handleFirebaseAuthComplete(Task<AuthResult> task) {
        if (syllabusProgressBar != null) syllabusProgressBar.setVisibility(View.GONE);
        if (signInProgressBar != null) signInProgressBar.setVisibility(View.GONE);
        if (btnGoogleSignInSyllabus != null) btnGoogleSignInSyllabus.setEnabled(true);
        if (btnGoogleSignIn != null) btnGoogleSignIn.setEnabled(true);

        if (task.isSuccessful()) {
            FirebaseUser firebaseUser = mAuth.getCurrentUser();
            if (firebaseUser != null) {
                if(layoutSyllabus != null) layoutSyllabus.setVisibility(View.GONE);
                if(layoutGoogleSignInAndDetailsWrapper != null) layoutGoogleSignInAndDetailsWrapper.setVisibility(View.VISIBLE);
                checkUserDetailsAndProceed(firebaseUser);
            }
        } else {
            Toast.makeText(this, "Firebase Authentication Failed.", Toast.LENGTH_SHORT).show();
            showInitialLayout();
        }
    }

    /**
     * Builds one HTML string from the 34 title resources and sets it on the syllabus text view.
     */
    private void loadSyllabus() {
        StringBuilder syllabusHtml = new StringBuilder();
        String[] titles = {
                getString(R.string.syllabus_title_1),
                getString(R.string.syllabus_title_2),
                getString(R.string.syllabus_title_3),
                getString(R.string.syllabus_title_4),
                getString(R.string.syllabus_title_5),
                getString(R.string.syllabus_title_6),
                getString(R.string.syllabus_title_7),
                getString(R.string.syllabus_title_8),
                getString(R.string.syllabus_title_9),
                getString(R.string.syllabus_title_10),
                getString(R.string.syllabus_title_11),
                getString(R.string.syllabus_title_12),
                getString(R.string.syllabus_title_13),
                getString(R.string.syllabus_title_14),
                getString(R.string.syllabus_title_15),
                getString(R.string.syllabus_title_16),
                getString(R.string.syllabus_title_17),
                getString(R.string.syllabus_title_18),
                getString(R.string.syllabus_title_19),
                getString(R.string.syllabus_title_20),
                getString(R.string.syllabus_title_21),
                getString(R.string.syllabus_title_22),
                getString(R.string.syllabus_title_23),
                getString(R.string.syllabus_title_24),
                getString(R.string.syllabus_title_25),
                getString(R.string.syllabus_title_26),
                getString(R.string.syllabus_title_27),
                getString(R.string.syllabus_title_28),
                getString(R.string.syllabus_title_29),
                getString(R.string.syllabus_title_30),
                getString(R.string.syllabus_title_31),
                getString(R.string.syllabus_title_32),
                getString(R.string.syllabus_title_33),
                getString(R.string.syllabus_title_34)
        };
        for (int i = 0; i < titles.length; i++) {
            // Example: for i = 0 this appends "<b>1.</b> " then the first title then "<br><br>",
            // so the list is numbered from 1 with a blank line between entries.
            syllabusHtml.append("<b>").append(i + 1).append(".</b> ").append(titles[i]).append("<br><br>");
        }
        if (textViewSyllabusContent != null) {
            // Both branches turn the bold and break tags into styled text; HtmlCompat with
            // FROM_HTML_MODE_LEGACY is used from API 24 (N) upward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textViewSyllabusContent.setText(HtmlCompat.fromHtml(syllabusHtml.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY));
            } else {
                textViewSyllabusContent.setText(Html.fromHtml(syllabusHtml.toString()));
            }
        }
    }

    /**
     * Does nothing unless the syllabus is visible and both views exist. Any earlier runnable is
     * removed first, so repeated calls from onCreate, onResume and the sign-in failure paths leave
     * a single scroll loop.
     */
    void startAutoScrollSyllabus() {
        if (layoutSyllabus == null || layoutSyllabus.getVisibility() != View.VISIBLE || scrollViewSyllabus == null || textViewSyllabusContent == null) {
            return;
        }
        if (autoScrollHandler != null && autoScrollRunnable != null) {
            autoScrollHandler.removeCallbacks(autoScrollRunnable);
        }
        autoScrollHandler = new Handler(Looper.getMainLooper());
        autoScrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Checked on every tick so the loop ends by itself once the syllabus is hidden,
                // even if no stop call was made.
                if (scrollViewSyllabus == null || textViewSyllabusContent == null || layoutSyllabus == null || layoutSyllabus.getVisibility() != View.VISIBLE) {
                    stopAutoScrollSyllabus();
                    return;
                }
                int contentHeight = textViewSyllabusContent.getHeight();
                int scrollViewHeight = scrollViewSyllabus.getHeight();
                // Example: content 2000 px tall in an 800 px viewport gives maxScrollY = 1200; at
                // scrollY 1199 or more the view jumps back to the top, otherwise it moves down 1
                // px.
                int maxScrollY = contentHeight - scrollViewHeight;
                // When the content fits, this returns without reposting, so the loop ends until
                // startAutoScrollSyllabus runs again.
                if (maxScrollY <= 0) return;
                if (scrollViewSyllabus.getScrollY() >= maxScrollY -1) { // Subtract 1 for better edge detection
                    scrollViewSyllabus.smoothScrollTo(0, 0);
                } else {
                    scrollViewSyllabus.smoothScrollBy(0, SCROLL_SPEED_PIXELS);
                }
                // Each tick schedules the next one, giving one step every SCROLL_DELAY_MS.
                if (autoScrollHandler != null) autoScrollHandler.postDelayed(this, SCROLL_DELAY_MS);
            }
        };
        // The first tick is deferred until the scroll view's queued layout work has run.
        if (scrollViewSyllabus != null) scrollViewSyllabus.post(() -> scheduleAutoScrollStep());
    }

    /**
     * Starts the loop: any pending copy of the runnable is removed, then it is posted with a 35 ms
     * delay.
     */
    void scheduleAutoScrollStep() {
        if (autoScrollHandler != null && autoScrollRunnable != null) {
            // A second deferred start queues the same runnable only once.
            autoScrollHandler.removeCallbacks(autoScrollRunnable);
            autoScrollHandler.postDelayed(autoScrollRunnable, SCROLL_DELAY_MS);
        }
    }

    /**
     * Only removes pending ticks; the handler and runnable fields remain, and a later start
     * creates new ones after removing the old runnable.
     */
    private void stopAutoScrollSyllabus() {
        if (autoScrollHandler != null && autoScrollRunnable != null) {
            autoScrollHandler.removeCallbacks(autoScrollRunnable);
        }
    }

    /**
     * Returns to the signed-out screen, restarts scrolling after layout, and unticks the
     * disclaimer with its normal tint so it must be accepted again.
     */
    private void showInitialLayout() {
        if(layoutSyllabus != null) layoutSyllabus.setVisibility(View.VISIBLE);
        if(layoutGoogleSignInAndDetailsWrapper != null) layoutGoogleSignInAndDetailsWrapper.setVisibility(View.GONE);
        if (textViewSyllabusContent != null) {
            textViewSyllabusContent.post(() -> startAutoScrollSyllabus());
        }
        // Reset checkbox to initial state and its original tint
        if (checkboxDisclaimer != null) {
            checkboxDisclaimer.setChecked(false);
            CompoundButtonCompat.setButtonTintList(checkboxDisclaimer, originalCheckboxTint);
        }
    }

    /**
     * Shows the wrapper with only the sign-in panel, hiding the details form and the syllabus
     * after stopping its scroll loop.
     */
    private void showGoogleSignInOnlyLayout() {
        stopAutoScrollSyllabus();
        if(layoutSyllabus != null) layoutSyllabus.setVisibility(View.GONE);
        if(layoutGoogleSignInAndDetailsWrapper != null) layoutGoogleSignInAndDetailsWrapper.setVisibility(View.VISIBLE);
        if(layoutGoogleSignIn != null) layoutGoogleSignIn.setVisibility(View.VISIBLE);
        if(layoutUserDetails != null) layoutUserDetails.setVisibility(View.GONE);
    }

    /**
     * Shows only the details form. Name and email are filled from the Firebase profile only when
     * those values are non-empty, so a blank profile field leaves the input as it was.
     */
    private void showUserDetailsLayout(FirebaseUser firebaseUser) {
        stopAutoScrollSyllabus();
        if(layoutSyllabus != null) layoutSyllabus.setVisibility(View.GONE);
        if(layoutGoogleSignInAndDetailsWrapper != null) layoutGoogleSignInAndDetailsWrapper.setVisibility(View.VISIBLE);
        if(layoutGoogleSignIn != null) layoutGoogleSignIn.setVisibility(View.GONE);
        if(layoutUserDetails != null) layoutUserDetails.setVisibility(View.VISIBLE);

        if (firebaseUser != null) {
            if (firebaseUser.getDisplayName() != null && !firebaseUser.getDisplayName().isEmpty() && editTextName != null) {
                editTextName.setText(firebaseUser.getDisplayName());
            }
            if (firebaseUser.getEmail() != null && !firebaseUser.getEmail().isEmpty() && editTextEmail != null) {
                editTextEmail.setText(firebaseUser.getEmail());
            }
        }
    }

    /**
     * Bound to the save button in onCreate.
     */
    void onSaveDetailsClick(View v) {
        saveUserDetails();
    }

    /**
     * Reads trimmed input, with "" for any missing view or text. It validates in the order name,
     * mobile, email, role, and the first failure marks that field and returns. It then writes
     * users/{uid} and navigates on success.
     */
    private void saveUserDetails() {
        String name = (editTextName != null && editTextName.getText() != null) ? editTextName.getText().toString().trim() : "";
        String mobile = (editTextMobile != null && editTextMobile.getText() != null) ? editTextMobile.getText().toString().trim() : "";
        String email = (editTextEmail != null && editTextEmail.getText() != null) ? editTextEmail.getText().toString().trim() : "";
        String userType = (spinnerUserType != null && spinnerUserType.getSelectedItem() != null) ? spinnerUserType.getSelectedItem().toString() : "";

        if (TextUtils.isEmpty(name) && editTextName != null) { editTextName.setError("Name is required"); editTextName.requestFocus(); return; }
        // Only the length is checked: fewer than 10 characters fail, e.g. "98765" with 5; longer
        // input passes.
        if ((TextUtils.isEmpty(mobile) || mobile.length() < 10) && editTextMobile != null) { editTextMobile.setError("Enter a valid 10 digit mobile number"); editTextMobile.requestFocus(); return; }
        if ((TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) && editTextEmail != null) { editTextEmail.setError("Enter a valid email"); editTextEmail.requestFocus(); return; }
        // Position 0 of user_types_array counts as no choice made.
        if (spinnerUserType != null && spinnerUserType.getSelectedItemPosition() == 0) { Toast.makeText(this, "Please select your role", Toast.LENGTH_SHORT).show(); return; }

        if (detailsProgressBar != null) detailsProgressBar.setVisibility(View.VISIBLE);
        // Disabled to prevent a second write while this one is pending; re-enabled only on
        // failure, since success finishes the activity.
        if (btnSaveDetails != null) btnSaveDetails.setEnabled(false);

        FirebaseUser firebaseUser = (mAuth != null) ? mAuth.getCurrentUser() : null;
        // The session can end between showing the form and saving, so this sends the user back to
        // the signed-out screen.
        if (firebaseUser == null) {
            Toast.makeText(this, "User not authenticated. Please sign in again.", Toast.LENGTH_LONG).show();
            if (detailsProgressBar != null) detailsProgressBar.setVisibility(View.GONE);
            if (btnSaveDetails != null) btnSaveDetails.setEnabled(true);
            showInitialLayout();
            return;
        }

        Map<String, Object> user = new HashMap<>();
        user.put("name", name); user.put("mobile", mobile); user.put("email", email);
        user.put("userType", userType); user.put("uid", firebaseUser.getUid());

        if (db != null) {
            // set() replaces the whole document with these five fields; the uid is stored both as
            // the document id and as a field.
            db.collection("users").document(firebaseUser.getUid()).set(user)
                    .addOnSuccessListener(this::handleUserDetailsSaved)
                    .addOnFailureListener(this::handleSaveDetailsFailure);
        } else {
            if (detailsProgressBar != null) detailsProgressBar.setVisibility(View.GONE);
            if (btnSaveDetails != null) btnSaveDetails.setEnabled(true);
            Log.e(TAG, "Database is null in saveUserDetails()");
            Toast.makeText(this, "Database not initialized for saving details.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parameter type matches Firestore's success callback for set(), which carries no value.
     */
    void handleUserDetailsSaved(Void aVoid) {
        if (detailsProgressBar != null) detailsProgressBar.setVisibility(View.GONE);
        Log.d(TAG, "User details successfully written!");
        navigateToDashboard();
    }

    /**
     * Hides progress and re-enables save so the user can retry with the same input.
     */
    void handleSaveDetailsFailure(Exception e) {
        if (detailsProgressBar != null) detailsProgressBar.setVisibility(View.GONE);
        if (btnSaveDetails != null) btnSaveDetails.setEnabled(true);
        Log.w(TAG, "Error writing user details", e);
        Toast.makeText(this, "Failed to save details: " + e.getMessage(), Toast.LENGTH_LONG).show();
    }

    private void navigateToDashboard() {
        Intent intent = new Intent(MainActivity.this, Dashboard.class);
        // The clear-task flags make Dashboard the only activity in a new task, so back does not
        // return here; finish() also ends this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Scrolling only runs while the activity is in the foreground; onResume restarts it.
        stopAutoScrollSyllabus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only when the user is still signed out and the syllabus is showing, deferred
        // until after layout as in onCreate.
        if (mAuth != null && mAuth.getCurrentUser() == null) { // Check if not logged in
            if (layoutSyllabus != null && layoutSyllabus.getVisibility() == View.VISIBLE) {
                if (textViewSyllabusContent != null) {
                    textViewSyllabusContent.post(() -> startAutoScrollSyllabus());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any tick still queued on the main-thread handler so the runnable cannot run
        // after the activity is gone.
        stopAutoScrollSyllabus();
    }
}
