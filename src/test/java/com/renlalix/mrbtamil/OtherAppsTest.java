/*
 * Checks OtherAppsActivity's catalog screen, first against a served catalog and then through each
 * failure message. The first test starts a content server on the quiz stub data and waits for the
 * list rows and a row icon's Glide request before tapping. The second test feeds raw bodies
 * straight to onFetchResult and switches connectivity to reach the offline and fetch-error paths.
 */
package com.renlalix.mrbtamil;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {

    /** J15: the catalog becomes a list of icons and names (the entry without an icon left out); a tap opens its link. */
    @Test
    public void catalogListsAppsAndTapOpensStoreLink() throws Exception {
        // The server serves the stubs/data/quiz tree, and try-with-resources closes it when the
        // test ends.
        try (ContentServer server = TestSupport.server(Paths.get("stubs/data/quiz"))) {
            TestSupport.setOnline(true);
            OtherAppsActivity activity = Robolectric.buildActivity(OtherAppsActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.recyclerViewOtherApps);
            // The test polls until the fetch has finished and both rows are laid out; child 1 is
            // the second row.
            TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);
            View row = list.getChildAt(1);
            assertEquals("Sample Science Notes", ((TextView) row.findViewById(R.id.textViewAppName)).getText());
            ImageView icon = row.findViewById(R.id.imageViewAppIcon);
            // Glide keeps the icon's request on the view: complete once the served icon is shown (failed otherwise).
            Request iconLoad = (Request) icon.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            // The tap is made only after the icon request completes, so the row is fully bound.
            TestSupport.waitFor(iconLoad::isComplete);
            // Tapping a row starts an ACTION_VIEW intent carrying that entry's store link as its
            // data.
            row.performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=com.example.sciencenotes",
                    intent.getDataString());
        }
    }

    /** Offline, empty or filtered-out catalog, unparsable catalog, and the server down each get their message. */
    @Test
    public void offlineEmptyBadJsonAndServerDownShowTheirMessages() throws Exception {
        // Going offline before creation means the first load meets no network: the dialog is
        // shown, and the label and toast carry the same offline text.
        TestSupport.setOnline(false);
        OtherAppsActivity activity = Robolectric.buildActivity(OtherAppsActivity.class).setup().get();
        TestSupport.idle();
        TextView message = activity.findViewById(R.id.textViewEmpty);
        String offline = "இணைய இணைப்பு இல்லை. செயலிகளை ஏற்ற முடியவில்லை.";
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(offline, message.getText().toString());
        assertEquals(offline, ShadowToast.getTextOfLatestToast());

        // onFetchResult takes the raw response body; an empty array gives the no-apps message.
        activity.onFetchResult("[]");
        assertEquals("வேறு செயலிகள் இல்லை.", message.getText().toString());
        // Clearing the label makes the next assertion prove that the second call sets the message
        // again.
        message.setText("");
        // The entry has a name and icon but no link, so it is dropped and the list ends up empty,
        // giving the same no-apps message.
        activity.onFetchResult("[{\"app_name\": \"No link\", \"icon_url\": \"https://catalog.example/a.png\"}]");
        assertEquals("வேறு செயலிகள் இல்லை.", message.getText().toString());
        // A body that is not JSON sets a parse-error label and shows a toast with its own text.
        activity.onFetchResult("{not json");
        assertEquals("தரவைப் பிரிப்பதில் பிழை.", message.getText().toString());
        assertEquals("செயலி தரவைப் பிரிப்பதில் பிழை", ShadowToast.getTextOfLatestToast());

        // Back online with no server on the catalog's address: the fetch fails.
        TestSupport.setOnline(true);
        // The test waits for the fetch-error text, since the failed request finishes off the main
        // thread.
        TestSupport.waitFor(() -> "தரவைப் பெறுவதில் பிழை".equals(message.getText().toString()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After the failed fetch, the dialog is closed and the list is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerViewOtherApps).getVisibility());
    }
}
