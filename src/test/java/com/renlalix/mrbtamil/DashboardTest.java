/*
 * Robolectric tests of the Dashboard screen. They cover its image slider fed by a ContentServer,
 * the dialog and fallback slide when connectivity drops, what each slide tap starts depending on
 * sign-in, the grid tiles online and offline, and the rules that turn slider JSON into slides.
 * Helpers open the screen with the intent the app sends, flatten the slides to comparable strings
 * and tap a slide by adapter position. TestSupport supplies the context, the network switch and
 * the waits.
 */
package com.renlalix.mrbtamil;

import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * The action tag of the weekly-quiz slide, expected in every fallback slide.
     */
    private static final String QUIZ = "OPEN_WEEKLY_QUIZ_ACTION";

    @Before
    public void signOut() {
        // FirebaseAuth state outlives a test, so each test starts signed out; the first tap in the
        // slide-tap test relies on that.
        FirebaseAuth.getInstance().signOut();
    }

    /** Opens the Dashboard with the intent MainActivity sends. */
    private static Dashboard open() {
        // setup drives the activity through create, start and resume, so its first slider load has
        // already begun.
        return Robolectric.buildActivity(Dashboard.class, new Intent(TestSupport.context(), Dashboard.class)).setup().get();
    }

    /** Each slide as "type link [image]". */
    private static List<String> slides(Dashboard d) {
        List<String> out = new ArrayList<>();
        for (Dashboard.SliderItem s : d.sliderItemList) {
            // A missing image adds nothing, so a slide without one reads like local_default
            // OPEN_WEEKLY_QUIZ_ACTION.
            out.add(s.getItemType() + " " + s.getLinkUrl() + (s.getImageUrl() != null ? " " + s.getImageUrl() : ""));
        }
        return out;
    }

    private static Dashboard openWithServerSlides() throws Exception {
        TestSupport.setOnline(true);
        Dashboard d = open();
        // The server answers asynchronously; three slides means its reply has been applied.
        TestSupport.waitFor(() -> d.sliderAdapter.getItemCount() == 3);
        return d;
    }

    private static void tap(Dashboard d, int position) {
        // The pager's first child is the RecyclerView holding its pages, which owns the view
        // holders.
        RecyclerView pages = (RecyclerView) d.sliderViewPager.getChildAt(0);
        // Gives null for a position that is not laid out, which would fail the test here.
        pages.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestSupport.idle();
    }

    @Test
    public void j4_sliderFromServerWithDotsAndAutoAdvance_lossShowsDialogAndQuizSlide() throws Exception {
        // Serves the stub files under stubs/data/quiz and closes when the try block ends.
        try (ContentServer server = TestSupport.server(Paths.get("stubs/data/quiz"))) {
            Dashboard d = openWithServerSlides();
            String base = "https://content.example/sliders/";
            // Two server slides, the second pointing to an in-app # tag instead of a URL, then the
            // quiz slide taken from the server's local_config entry.
            assertEquals(List.of("network " + base + "notice.html " + base + "slide1.png",
                    "network #INFO_BANNER_WEEKLY_SPECIAL " + base + "slide2.png", "local_configured " + QUIZ), slides(d));
            assertEquals(3, ((TabLayout) d.findViewById(R.id.tabLayoutDots)).getTabCount());
            // Auto-advance moves the pager from the first slide to the second without any touch.
            TestSupport.waitFor(() -> d.sliderViewPager.getCurrentItem() == 1);
            // A reload empties the slides at once, so a swipe while it fetches binds no slide that is gone.
            d.handleSlidersLoaded("[" + String.join(",", Collections.nCopies(8, "{\"image_url\":\"" + base + "slide1.png\"}")) + "]");
            // Idling lets the eight slides bind before the reload; the swipe of four page widths
            // then lands while the fetch runs, and reaching three slides shows binding survived
            // it.
            TestSupport.idle();
            d.reloadSlidersData();
            RecyclerView pages = (RecyclerView) d.sliderViewPager.getChildAt(0);
            pages.scrollBy(4 * pages.getWidth(), 0);
            TestSupport.waitFor(() -> d.sliderAdapter.getItemCount() == 3);

            // Going offline shows the no-connection dialog and replaces the slides with the quiz
            // slide alone, as local_default, with a single dot.
            TestSupport.setOnline(false);
            TestSupport.idle();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(List.of("local_default " + QUIZ), slides(d));
            assertEquals(1, ((TabLayout) d.findViewById(R.id.tabLayoutDots)).getTabCount());
        }
    }

    @Test
    public void j5_slideTaps() throws Exception {
        try (ContentServer server = TestSupport.server(Paths.get("stubs/data/quiz"))) {
            Dashboard d = openWithServerSlides();
            // Position 2 is the quiz slide; signed out, tapping it starts MainActivity.
            tap(d, 2);
            assertEquals(MainActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

            // Signed in, the same tap starts the weekly quiz and passes the user's uid in
            // EXTRA_USER_MOBILE.
            FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("dash-user", null));
            tap(d, 2);
            Intent quiz = shadowOf(d).getNextStartedActivity();
            assertEquals(WeeklyQuizActivity.class.getName(), quiz.getComponent().getClassName());
            assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), quiz.getStringExtra("EXTRA_USER_MOBILE"));

            // The slide whose link is a # tag starts no activity.
            tap(d, 1);
            assertNull(shadowOf(d).getNextStartedActivity());

            // A web link opens as ACTION_VIEW on its URL.
            tap(d, 0);
            Intent view = shadowOf(d).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse("https://content.example/sliders/notice.html"), view.getData());

            // With activity checking on, Robolectric finds no handler for the view intent, so the
            // screen shows its cannot-open toast instead.
            shadowOf(d.getApplication()).checkActivities(true); // no app on the device views the link
            tap(d, 0);
            assertEquals("இணைப்பைத் திறக்க முடியவில்லை", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void j6_gridTilesOnlineAndOffline() {
        TestSupport.setOnline(true);
        Dashboard d = open();
        GridView grid = d.findViewById(R.id.dashboardGrid);
        // Tiles in grid order: positions 0 to 3 open these screens.
        Class<?>[] screens = {LearningPracticeMainActivity.class, StudyMaterialsActivity.class,
                TestSelectionActivity.class, OtherAppsActivity.class};
        for (int i = 0; i < 4; i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
            assertEquals(screens[i].getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        }

        TestSupport.setOnline(false);
        TestSupport.idle();
        // Closes the dialog raised by the loss, so each tap below must raise it again.
        ShadowDialog.getLatestDialog().dismiss();
        for (int i = 0; i < 3; i++) {
            // Clears earlier toasts so each check reads the toast of its own tap.
            ShadowToast.reset();
            grid.performItemClick(grid.getChildAt(i), i, i);
            assertNull(shadowOf(d).getNextStartedActivity());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("தொடர இணைய இணைப்பு தேவை.", ShadowToast.getTextOfLatestToast());
            ShadowDialog.getLatestDialog().dismiss();
        }
        // The fourth tile needs no network and still opens offline.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertEquals(OtherAppsActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    /** The JSON rules, given to handleSlidersLoaded as the fetch gives it its result. */
    @Test
    public void sliderRules() {
        // Starting offline means no fetch replaces the slides while the cases below run.
        TestSupport.setOnline(false);
        Dashboard d = open();
        assertEquals(List.of("local_default " + QUIZ), slides(d)); // offline start: the quiz slide alone

        // A quiz config hidden by visible:false, and a bare entry with only an image.
        String hidden = "{\"type\":\"local_config\",\"target_action_tag\":\"" + QUIZ + "\",\"visible\":false}";
        String img = "{\"image_url\":\"https://x/a.png\"}";
        // Each case pairs JSON input with the single slide it should leave. A hidden quiz config
        // is dropped and an image-only entry becomes a network slide with an empty link. A shown
        // config with an image becomes local_configured. Entries that yield no slide, unreadable
        // JSON and null all leave the default quiz slide.
        String[][] cases = {
                {"[" + hidden + "," + img + "]", "network  https://x/a.png"},
                {"[{\"type\":\"local_config\",\"target_action_tag\":\"" + QUIZ + "\",\"image_url\":\"https://x/q.png\"}]",
                        "local_configured " + QUIZ + " https://x/q.png"},
                {"[{\"type\":\"network\",\"link_url\":\"https://x\"},{\"type\":\"other\",\"image_url\":\"https://x/b.png\"},"
                        + "{\"type\":\"local_config\",\"target_action_tag\":\"#OTHER\"}]", "local_default " + QUIZ},
                {"{not json", "local_default " + QUIZ},
                {null, "local_default " + QUIZ},
        };
        for (String[] c : cases) {
            d.handleSlidersLoaded(c[0]);
            // The input is the failure message, so a failing case names itself.
            assertEquals(c[0], List.of(c[1]), slides(d));
        }
        // The last toast shown is the parse-error one.
        assertEquals("ஸ்லைடர் தரவைப் பிரிப்பதில் பிழை", ShadowToast.getTextOfLatestToast());
    }
}
