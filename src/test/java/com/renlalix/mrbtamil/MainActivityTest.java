/*
 * Drives MainActivity under Robolectric through the disclaimer gate, Google sign-in and the
 * profile form, and checks where each path ends. Helpers build a Google id token, launch from the
 * package's launcher intent, tick the disclaimer and answer the sign-in intent the button sends.
 * After each interaction they run the main looper so the auth and Firestore callbacks finish
 * before the assertions. Every test starts signed out. A session made by signIn or launchSignedIn
 * decides whether launch shows the syllabus or goes straight to the profile check.
 */
package com.renlalix.mrbtamil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void signOut() {
        // Signing out first means launch() shows the syllabus rather than skipping to the profile
        // check.
        FirebaseAuth.getInstance().signOut();
    }

    /** A Google id token (JWT) whose claims sub, name and email the Firebase Auth stand-in reads. */
    private static String token(String uid, String name, String email) {
        // The values are pasted into the JSON text as they are, so callers pass plain names and
        // addresses.
        String claims = "{\"sub\":\"" + uid + "\",\"name\":\"" + name + "\",\"email\":\"" + email + "\"}";
        // The token has three dot-separated parts: a fixed first segment, the claims
        // Base64url-encoded without padding, and the fixed last segment x.
        return "eyJhbGciOiJub25lIn0." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".x";
    }

    private static MainActivity launch() {
        Context context = TestSupport.context();
        // Resolving the launcher intent and asserting its class also checks that MainActivity is
        // the app's launch entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start, resume and makes the activity visible before it is returned.
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Presses the syllabus sign-in button with the box checked and answers the sign-in intent it sends. */
    private static void signIn(MainActivity activity, int resultCode, Intent result) {
        ((CheckBox) activity.findViewById(R.id.checkboxDisclaimer)).setChecked(true);
        // Because the box is ticked, the click sends the sign-in intent instead of the disclaimer
        // toast.
        activity.findViewById(R.id.btnGoogleSignInSyllabus).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInHubActivity.class.getName(), sent.getComponent().getClassName());
        // The result is delivered to the activity as the answer to the intent it just sent. The
        // idle that follows lets the Firebase sign-in callback finish.
        shadowOf(activity).receiveResult(sent, resultCode, result);
        TestSupport.idle();
    }

    private static Intent account(String idToken) {
        // Only the id token varies between tests. With a null token, Firebase authentication
        // fails, as failedSignInGivesItsToast shows.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g1", idToken, "a@b.in", "A", null, null, null, 0L, "o", new HashSet<>());
        // The result intent carries the account under this extra key.
        return new Intent().putExtra("googleSignInAccount", account);
    }

    /** Launches with a Firebase session already present (the stand-in keeps it across activities). */
    private static MainActivity launchSignedIn(String uid, String name, String email) {
        // Signing in before launch lets the activity find a current user as soon as it starts.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token(uid, name, email), null));
        MainActivity activity = launch();
        TestSupport.idle();
        return activity;
    }

    private static CollectionReference users() {
        return FirebaseFirestore.getInstance().collection("users");
    }

    private static void assertDashboard(Activity activity) {
        assertEquals(Dashboard.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The activity finishes itself after starting the dashboard, so back does not return to
        // it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void syllabusAndDisclaimerGate() {
        MainActivity activity = launch();
        TextView syllabus = activity.findViewById(R.id.textViewSyllabusContent);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutSyllabus).getVisibility());
        assertTrue(syllabus.getText().toString().startsWith("1. " + activity.getString(R.string.syllabus_title_1)));
        // After two seconds of main-looper time, the syllabus view has scrolled on its own.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.findViewById(R.id.scrollViewSyllabus).getScrollY() > 0);

        CheckBox box = activity.findViewById(R.id.checkboxDisclaimer);
        // Clicking with the box unticked only shows a toast and tints the box red; nothing is
        // started for a result.
        activity.findViewById(R.id.btnGoogleSignInSyllabus).performClick();
        assertEquals("Please read and accept the disclaimer first.", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.RED, CompoundButtonCompat.getButtonTintList(box).getDefaultColor());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        View row = activity.findViewById(R.id.layoutDisclaimerContainer);
        // Tapping the row while the box is unticked opens the disclaimer dialog. The positive
        // button ticks the box and takes the red tint away.
        row.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(box.isChecked());
        assertNotEquals(Color.RED, CompoundButtonCompat.getButtonTintList(box).getDefaultColor());
        // Tapping the row while the box is ticked unticks it at once, without a dialog.
        row.performClick();
        assertFalse(box.isChecked());
        row.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button leaves the box unticked and closes the dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertFalse(box.isChecked());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void googleSignInLeadsToTheProfileCheck() {
        MainActivity activity = launch();
        // This uid has no users document, so the profile form is shown, filled from the token's
        // name and email, and nothing is started.
        signIn(activity, Activity.RESULT_OK, account(token("uid-j2-new", "Kavya", "kavya@example.in")));
        assertEquals("uid-j2-new", FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutSyllabus).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutUserDetails).getVisibility());
        assertEquals("Kavya kavya@example.in", ((EditText) activity.findViewById(R.id.editTextName)).getText() + " "
                + ((EditText) activity.findViewById(R.id.editTextEmail)).getText());
        assertNull(shadowOf(activity).getNextStartedActivity());

        FirebaseAuth.getInstance().signOut();
        // An empty document under the uid is enough for the known-user path to go straight to the
        // dashboard. Signing out first makes the relaunch show the syllabus again.
        users().document("uid-j2-known").set(new HashMap<>());
        activity = launch();
        signIn(activity, Activity.RESULT_OK, account(token("uid-j2-known", "Ravi", "ravi@example.in")));
        assertDashboard(activity);
    }

    @Test
    public void failedSignInGivesItsToast() {
        MainActivity activity = launch();
        // A cancelled result with status 12501 gives a toast ending in that code and leaves no
        // Firebase user.
        signIn(activity, Activity.RESULT_CANCELED, new Intent().putExtra("googleSignInStatus", new Status(12501)));
        assertEquals("Google Sign In Failed: 12501", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // A null id token makes Firebase sign-in fail. The screen returns to the syllabus with the
        // box unticked, which is why signIn ticks it on every call.
        signIn(activity, Activity.RESULT_OK, account(null));
        assertEquals("Firebase Authentication Failed.", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutSyllabus).getVisibility());
        assertFalse(((CheckBox) activity.findViewById(R.id.checkboxDisclaimer)).isChecked());
    }

    /** J3: a user signed in at launch skips the syllabus to the profile check; a good form is saved. */
    @Test
    public void signedInUserSavesProfileDetails() {
        MainActivity activity = launchSignedIn("uid-j3", "Meena", "meena@example.in");
        assertEquals(View.GONE, activity.findViewById(R.id.layoutSyllabus).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutUserDetails).getVisibility());
        ((EditText) activity.findViewById(R.id.editTextMobile)).setText("9876543210");
        ((Spinner) activity.findViewById(R.id.spinnerUserType)).setSelection(2);
        // Spinner position 2 is saved as the role Nurse, per the query below; the mobile number is
        // exactly ten digits.
        activity.findViewById(R.id.btnSaveDetails).performClick();
        TestSupport.idle();
        // All five fields must match in one document for the result to be non-empty.
        assertFalse(users().whereEqualTo("uid", "uid-j3")
                .whereEqualTo("name", "Meena").whereEqualTo("mobile", "9876543210")
                .whereEqualTo("email", "meena@example.in").whereEqualTo("userType", "Nurse")
                .get().getResult().isEmpty());
        // The document is keyed by the user's uid.
        assertTrue(users().document("uid-j3").get().getResult().exists());
        assertDashboard(activity);
    }

    @Test
    public void detailsFormChecksFieldsInOrder() {
        // Empty name and email in the token leave those fields blank, so the name check is the
        // first to fail.
        MainActivity activity = launchSignedIn("uid-form", "", "");
        EditText name = activity.findViewById(R.id.editTextName);
        EditText mobile = activity.findViewById(R.id.editTextMobile);
        EditText email = activity.findViewById(R.id.editTextEmail);
        View save = activity.findViewById(R.id.btnSaveDetails);
        // Nine digits is not a valid mobile number, and the email is malformed. Each click sets an
        // error only on the first failing field, in the order name, mobile, email.
        mobile.setText("987654321");
        email.setText("not-an-email");
        save.performClick();
        assertEquals("Name is required", name.getError().toString());
        assertNull(mobile.getError());
        name.setText("Arun");
        save.performClick();
        assertEquals("Enter a valid 10 digit mobile number", mobile.getError().toString());
        assertNull(email.getError());
        mobile.setText("9876543210");
        save.performClick();
        assertEquals("Enter a valid email", email.getError().toString());
        email.setText("arun@example.in");
        // All text fields are now valid, but the role spinner is left at its default. This gives
        // the role toast, and no document is written and nothing is started.
        save.performClick();
        TestSupport.idle();
        assertEquals("Please select your role", ShadowToast.getTextOfLatestToast());
        assertFalse(users().document("uid-form").get().getResult().exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
