/*
 * Robolectric tests of the study-materials list and the HTML note viewer it opens. Each row tap is
 * followed through the Intent it starts into a newly built HtmlViewerActivity, whose WebView URL,
 * bundled asset and action-bar title are checked against the tapped row. Network changes go
 * through TestSupport.setOnline, which calls the registered network callbacks; the main looper is
 * then idled so their effect on the dialog and the banner can be read.
 */
package com.renlalix.mrbtamil;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudyMaterialsTest {

    /** Taps row i and checks the viewer it starts: that note's asset under the row's title. */
    private static void tapOpensNote(StudyMaterialsActivity activity, int i, String grade) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerViewStudyMaterials);
        // getChildAt counts rows that are laid out, not adapter positions, so index i works only
        // while all five rows are attached, as the caller checks with getChildCount.
        View row = list.getChildAt(i);
        String title = ((TextView) row.findViewById(R.id.textViewCategoryName)).getText().toString();
        row.performClick();
        // Runs the work the click posted, so the started Intent is recorded before it is read.
        TestSupport.idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HtmlViewerActivity.class.getName(), intent.getComponent().getClassName());
        // The viewer is built from the captured Intent, so it gets exactly the extras the tap put
        // in.
        ActivityController<HtmlViewerActivity> controller = Robolectric.buildActivity(HtmlViewerActivity.class, intent);
        HtmlViewerActivity viewer = controller.setup().get();
        WebView web = viewer.findViewById(R.id.webViewContent);
        assertEquals("file:///android_asset/" + grade + "_tamil.html", shadowOf(web).getLastLoadedUrl());
        // open throws IOException when the asset does not exist, so a URL pointing at a missing
        // file fails here.
        viewer.getAssets().open(grade + "_tamil.html").close();
        // Example: for "10th" the non-digits are stripped to "10", so the title must start with
        // "10 - ".
        assertTrue(title.startsWith(grade.replaceAll("\\D", "") + " - "));
        assertEquals(title, viewer.getSupportActionBar().getTitle().toString());
        // Each viewer is destroyed before the next row is tapped.
        controller.destroy();
    }

    /** J14: five notes; online a tap goes through the ad stand-in (no ad), offline at once with dialog and toast. */
    @Test
    public void tapOpensTheNoteInTheViewer() throws Exception {
        TestSupport.setOnline(true);
        StudyMaterialsActivity activity = Robolectric.buildActivity(StudyMaterialsActivity.class).setup().get();
        TestSupport.idle();
        String[] grades = {"6th", "7th", "8th", "9th", "10th"};
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.recyclerViewStudyMaterials)).getChildCount());
        for (int i = 0; i < 5; i++) tapOpensNote(activity, i, grades[i]);
        TestSupport.setOnline(false);
        // Going offline calls onLost on the list's callback; idling lets the dialog appear so it
        // can be fetched below.
        TestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Dismissed first, so the isShowing check after the offline tap proves that the tap shows
        // this same dialog again.
        dialog.dismiss();
        tapOpensNote(activity, 2, "8th");
        assertTrue(dialog.isShowing());
        assertEquals("இணைய இணைப்பு இல்லை. விளம்பரம் இல்லாமல் தொடர்கிறது.", ShadowToast.getTextOfLatestToast());
    }

    /** Network callbacks of both screens: the no-internet dialog on loss, hidden again on return. */
    @Test
    public void networkLossShowsDialogAndReturnHidesIt() {
        TestSupport.setOnline(true);
        ActivityController<StudyMaterialsActivity> controller = Robolectric.buildActivity(StudyMaterialsActivity.class);
        StudyMaterialsActivity study = controller.setup().get();
        // Fetched once, so the same view is checked as hidden and then as shown again.
        View banner = study.findViewById(R.id.startAppBannerStudyMaterials);
        TestSupport.setOnline(false);
        TestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, banner.getVisibility());
        TestSupport.setOnline(true);
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The list is paused before the viewer starts, as Android does when another activity comes
        // to the front.
        controller.pause();
        Intent intent = new Intent(study, HtmlViewerActivity.class).putExtra("asset_file_name", "6th_tamil.html");
        Robolectric.buildActivity(HtmlViewerActivity.class, intent).setup();
        TestSupport.setOnline(false);
        TestSupport.idle();
        Dialog viewerDialog = ShadowDialog.getLatestDialog();
        // Only the viewer's dialog may show; the paused list must not reopen its own.
        assertTrue(viewerDialog != dialog && viewerDialog.isShowing() && !dialog.isShowing());
        TestSupport.setOnline(true);
        TestSupport.idle();
        assertFalse(viewerDialog.isShowing());
    }
}
