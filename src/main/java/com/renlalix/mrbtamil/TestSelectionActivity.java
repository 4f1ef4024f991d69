/*
 * Shows the test sets read from the database, each with its last score, in a list that holds ad
 * slots which are filled once a batch of native ads arrives. On each resume the activity asks the
 * database helper for the summary and hands it to the adapter, which rebuilds its item list with a
 * null placeholder after every fifth set. The activity then counts those placeholders and requests
 * that many ads. The listener that receives them passes them to the adapter, which writes them
 * into placeholders in order, with a pointer shared between listener and activity recording how
 * many slots were already handed out. Tapping a test set takes the digits in its name and starts
 * QuizActivity in test mode with that number. onCreate must run first, since it creates the
 * helper, adapter and ad instance that the later steps use.
 */
package com.renlalix.mrbtamil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.startapp.sdk.ads.nativead.NativeAdDetails;
import com.startapp.sdk.ads.nativead.NativeAdPreferences;
import com.startapp.sdk.ads.nativead.StartAppNativeAd;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.util.ArrayList;
import java.util.List;

public class TestSelectionActivity extends AppCompatActivity {

    /**
     * The nested static adapter also logs under this tag.
     */
    private static final String TAG = "TestSelectionActivity";

    private RecyclerView recyclerViewTestSets;
    private TextView textViewEmptyList;
    private MyDatabaseHelper dbHelper;
    private TestSetAdapter adapter;

    /**
     * Created in onCreate; the listener in loadStartAppNativeAdsBatch reads the received ads back
     * from this same instance.
     */
    private StartAppNativeAd startAppNativeAdInstance;
    /**
     * Accumulates every ad received since the last reset; it is cleared before each new request
     * and in onDestroy.
     */
    private ArrayList<NativeAdDetails> currentlyLoadedNativeAdDetails = new ArrayList<>();
    /**
     * Number of null placeholders in the adapter after the last updateData; zero means no ad
     * request is made.
     */
    private int numberOfAdsToLoadInNextBatch = 0;
    /**
     * Number of placeholder slots already offered to the adapter, passed as
     * startAdPlaceholderIndex so a later batch skips slots an earlier batch filled; reset to 0
     * before each new request.
     */
    private int adInsertionPointer = 0;

    /**
     * Issues one asynchronous request for numAdsToLoad ads; results come back through the
     * listener, not as a return value.
     */
    private void loadStartAppNativeAdsBatch(int numAdsToLoad) {
        // Zero or negative counts return without touching the ad instance.
        if (numAdsToLoad <= 0) {
            Log.i(TAG, "loadStartAppNativeAdsBatch: numAdsToLoad is " + numAdsToLoad + ". Not loading.");
            return;
        }
        Log.i(TAG, "loadStartAppNativeAdsBatch: Requesting " + numAdsToLoad + " Start.io native ad(s).");

        // Automatic bitmap download is enabled so getImageBitmap and getSecondaryImageBitmap can
        // return images when a row is bound.
        NativeAdPreferences nativePrefs = new NativeAdPreferences()
                .setAdsNumber(numAdsToLoad)
                .setAutoBitmapDownload(true)
                .setPrimaryImageSize(2)
                .setSecondaryImageSize(1);

        AdEventListener nativeAdListener = new AdEventListener() {
            @Override public void onReceiveAd(Ad ad) {
                // Takes the ads from the shared instance rather than from the Ad argument.
                ArrayList<NativeAdDetails> adsReceived = startAppNativeAdInstance.getNativeAds();
                if (adsReceived != null && !adsReceived.isEmpty()) {
                    Log.i(TAG, "Start.io Native Ads batch loaded. Count: " + adsReceived.size());
                    // Example: with 3 placeholders and a pointer of 0, a batch of 2 fills
                    // placeholders 0 and 1 and the pointer becomes 2, so a later batch would start
                    // at placeholder 2.
                    currentlyLoadedNativeAdDetails.addAll(adsReceived);
                    if (adapter != null) {
                        // A copy is passed, so the adapter's list is independent of the SDK's
                        // list.
                        adapter.insertLoadedAds(new ArrayList<>(adsReceived), adInsertionPointer);
                        adInsertionPointer += adsReceived.size();
                    }
                } else Log.w(TAG, "Start.io Native Ads received but the list is empty or null.");
            }
            // A failure is only logged; the placeholders stay null and their rows stay hidden.
            @Override public void onFailedToReceiveAd(Ad ad) {
                Log.e(TAG, "Start.io Native Ad batch failed to load." + (ad != null ? " Error: " + ad.getErrorMessage() : ""));
            }
        };
        startAppNativeAdInstance.loadAd(nativePrefs, nativeAdListener);
    }

    /**
     * The adapter starts empty; rows and ads are loaded in onResume, which runs after this.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); setContentView(R.layout.activity_test_selection);
        Toolbar toolbar = findViewById(R.id.toolbarTestSelection); setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) { getSupportActionBar().setDisplayHomeAsUpEnabled(true); getSupportActionBar().setDisplayShowHomeEnabled(true); }
        recyclerViewTestSets = findViewById(R.id.recyclerViewTestSets); textViewEmptyList = findViewById(R.id.textViewTestSelectionEmpty);
        dbHelper = new MyDatabaseHelper(this); recyclerViewTestSets.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TestSetAdapter(this, new ArrayList<>()); recyclerViewTestSets.setAdapter(adapter);
        startAppNativeAdInstance = new StartAppNativeAd(this);
    }

    @Override public void onDestroy() {
        Log.d(TAG, "onDestroy: Cleaning up Start.io native ad resources.");
        // The ad list is cleared and super.onDestroy runs before the database helper is closed.
        currentlyLoadedNativeAdDetails.clear(); super.onDestroy();
        if (dbHelper != null) dbHelper.close();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes this activity instead of navigating elsewhere.
        if (item.getItemId() == android.R.id.home) { finish(); return true; }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloading on every resume means a score saved by a finished quiz shows up on return.
     */
    @Override public void onResume() { super.onResume(); Log.d(TAG, "onResume: Loading test set summary."); loadTestSetSummaryWithScores(); }

    /**
     * Fills the adapter from the database, toggles the list and empty-state views, and starts an
     * ad request sized to the placeholders the adapter created.
     */
    private void loadTestSetSummaryWithScores() {
        Log.d(TAG, "loadTestSetSummaryWithScores: Fetching summary from DB.");
        if (dbHelper != null) {
            List<MyDatabaseHelper.TestSetInfo> testSets = dbHelper.getTestSetSummaryWithScores();
            if (testSets != null && !testSets.isEmpty()) {
                Log.d(TAG, "loadTestSetSummaryWithScores: Found " + testSets.size() + " test sets.");
                if (recyclerViewTestSets != null) recyclerViewTestSets.setVisibility(View.VISIBLE);
                if (textViewEmptyList != null) textViewEmptyList.setVisibility(View.GONE);
                if (adapter != null) adapter.updateData(testSets);
                // Counts the null entries the adapter just produced; for example, 12 test sets
                // give placeholders after the 5th and 10th, so 2 ads are requested.
                numberOfAdsToLoadInNextBatch = 0;
                // displayItems is private to the nested adapter but readable here because the
                // adapter is a nested class of this activity.
                if (adapter != null && adapter.displayItems != null) {
                    for (Object item : adapter.displayItems) if (item == null) numberOfAdsToLoadInNextBatch++;
                }
                Log.i(TAG, "loadTestSetSummaryWithScores: Calculated number of ad placeholders: " + numberOfAdsToLoadInNextBatch);
                if (numberOfAdsToLoadInNextBatch > 0) {
                    // updateData rebuilt the list with fresh nulls, so earlier ads are dropped and
                    // the pointer restarts at the first placeholder before the new batch is
                    // requested.
                    currentlyLoadedNativeAdDetails.clear(); adInsertionPointer = 0; loadStartAppNativeAdsBatch(numberOfAdsToLoadInNextBatch);
                } else {
                    Log.i(TAG, "loadTestSetSummaryWithScores: No ad placeholders found. Clearing ads.");
                    currentlyLoadedNativeAdDetails.clear();
                    if (adapter != null) adapter.insertLoadedAds(new ArrayList<>(), 0);
                }
            } else {
                Log.w(TAG, "loadTestSetSummaryWithScores: No test sets found in DB.");
                // A null or empty summary shows a toast and the empty-state text, and clears the
                // adapter so no stale rows remain.
                Toast.makeText(this, R.string.no_test_sets_found, Toast.LENGTH_LONG).show();
                if (recyclerViewTestSets != null) recyclerViewTestSets.setVisibility(View.GONE);
                if (textViewEmptyList != null) textViewEmptyList.setVisibility(View.VISIBLE);
                if (adapter != null) adapter.updateData(new ArrayList<>());
            }
        } else {
            // Reached only if onCreate has not created the helper.
            Log.e(TAG, "loadTestSetSummaryWithScores: dbHelper is null!");
            Toast.makeText(this, R.string.database_problem, Toast.LENGTH_SHORT).show();
            if (recyclerViewTestSets != null) recyclerViewTestSets.setVisibility(View.GONE);
            if (textViewEmptyList != null) textViewEmptyList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Displays a mixed list in which a TestSetInfo is a test row, a null is an ad slot not yet
     * filled, and a NativeAdDetails is a filled ad slot.
     */
    public static class TestSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int VIEW_TYPE_TEST_SET = 0;
        private static final int VIEW_TYPE_AD = 1;
        private static final int AD_FREQUENCY = 6;
        /**
         * displayItems is rebuilt by prepareDisplayItems and changed in place only by
         * insertLoadedAds, which replaces nulls.
         */
        private List<Object> displayItems; private Context context;

        public static class TestSetViewHolder extends RecyclerView.ViewHolder {
            TextView testSetNameTextView; TextView testSetScoreTextView;
            public TestSetViewHolder(@NonNull View itemView) { super(itemView); testSetNameTextView = itemView.findViewById(R.id.textViewTestSetName); testSetScoreTextView = itemView.findViewById(R.id.textViewTestSetScore); }
        }

        public static class AdViewHolder extends RecyclerView.ViewHolder {
            ImageView adIcon, adImage; TextView adTitle, adDescription; Button adButton; View adContainer;
            public AdViewHolder(@NonNull View itemView) {
                super(itemView);
                adIcon = itemView.findViewById(R.id.startapp_native_icon); adTitle = itemView.findViewById(R.id.startapp_native_title);
                adDescription = itemView.findViewById(R.id.startapp_native_description); adImage = itemView.findViewById(R.id.startapp_native_image);
                adButton = itemView.findViewById(R.id.startapp_native_button); adContainer = itemView.findViewById(R.id.startapp_native_ad_container);
            }
        }

        /**
         * The list is created here before prepareDisplayItems clears and fills it.
         */
        public TestSetAdapter(Context context, List<MyDatabaseHelper.TestSetInfo> testSetInfos) { this.context = context; this.displayItems = new ArrayList<>(); prepareDisplayItems(testSetInfos); }

        /**
         * Example: 11 sets give items s1..s5, null, s6..s10, null, s11 for 13 in total; 10 sets
         * give only one null, since the 10th set is the last.
         */
        private void prepareDisplayItems(List<MyDatabaseHelper.TestSetInfo> testSetInfos) {
            this.displayItems.clear();
            if (testSetInfos == null || testSetInfos.isEmpty()) { Log.d(TAG, "Adapter: testSetInfos is null or empty."); return; }
            Log.d(TAG, "Adapter: Preparing " + testSetInfos.size() + " test sets.");
            // A null placeholder for an ad follows every fifth test set, except after the last one
            for (int i = 0; i < testSetInfos.size(); i++) { displayItems.add(testSetInfos.get(i));
                if ((i + 1) % 5 == 0 && (i + 1) < testSetInfos.size()) { Log.d(TAG, "Adapter: Adding ad placeholder after item " + (i + 1)); displayItems.add(null); }
            }
            Log.d(TAG, "Adapter: Total displayItems size: " + displayItems.size());
        }

        /**
         * A full refresh is used because rebuilding can shift every position.
         */
        public void updateData(List<MyDatabaseHelper.TestSetInfo> newTestSetInfos) { Log.d(TAG, "Adapter: updateData called with " + (newTestSetInfos != null ? newTestSetInfos.size() : "null") + " new test sets."); prepareDisplayItems(newTestSetInfos); notifyDataSetChanged(); Log.d(TAG, "Adapter: updateData complete. DisplayItems size: " + displayItems.size()); }
        /**
         * Nulls and filled ads share one view type, so filling a placeholder needs only
         * notifyItemChanged and not a new holder type; -1 marks an out-of-range position or an
         * unknown item.
         */
        @Override public int getItemViewType(int position) { if (position < 0 || position >= displayItems.size()) { Log.e(TAG, "Adapter: Invalid position or item type at position: " + position); return -1; } Object item = displayItems.get(position); if (item == null || item instanceof NativeAdDetails) return VIEW_TYPE_AD; if (item instanceof MyDatabaseHelper.TestSetInfo) return VIEW_TYPE_TEST_SET; Log.e(TAG, "Adapter: Invalid position or item type at position: " + position); return -1; }
        /**
         * Any view type other than the two known ones gets a blank holder, so a -1 from
         * getItemViewType is shown as an empty view.
         */
        @Override @NonNull public RecyclerView.ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) { LayoutInflater inflater = LayoutInflater.from(context); if (viewType == VIEW_TYPE_AD) { View view = inflater.inflate(R.layout.startapp_native_ad_item, parent, false); return new AdViewHolder(view); } else if (viewType == VIEW_TYPE_TEST_SET) { View view = inflater.inflate(R.layout.test_set_item, parent, false); return new TestSetViewHolder(view); } Log.e(TAG, "Adapter: Unknown viewType: " + viewType + ". Returning empty ViewHolder."); return new RecyclerView.ViewHolder(new View(parent.getContext())) {}; }

        /**
         * Fills an ad row from the ad's fields, using a default button label when the call to
         * action is null or empty, and hiding the icon or main image when its bitmap is missing.
         */
        private void populateStartAppNativeAdView(NativeAdDetails adDetails, AdViewHolder holder) {
            if (adDetails == null || holder == null) return;
            holder.adTitle.setText(adDetails.getTitle());
            holder.adDescription.setText(adDetails.getDescription());
            String cta = adDetails.getCallToAction();
            if (cta == null || cta.isEmpty()) { cta = context.getString(R.string.ad_install_button_default); }
            holder.adButton.setText(cta);

            Bitmap iconImage = adDetails.getSecondaryImageBitmap();
            if (iconImage != null) {
                holder.adIcon.setImageBitmap(iconImage);
                holder.adIcon.setVisibility(View.VISIBLE);
            } else { Log.w(TAG, "Secondary/Icon image bitmap is null for ad: " + adDetails.getTitle()); holder.adIcon.setVisibility(View.GONE); }

            Bitmap primImage = adDetails.getImageBitmap();
            if (primImage != null) {
                holder.adImage.setImageBitmap(primImage);
                holder.adImage.setVisibility(View.VISIBLE);
            } else { Log.w(TAG, "Primary image bitmap is null for ad: " + adDetails.getTitle()); holder.adImage.setVisibility(View.GONE); }
            // The ad object is given the whole container view, not only the button.
            adDetails.registerViewForInteraction(holder.adContainer);
        }

        @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == VIEW_TYPE_AD) {
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                Object itemData = displayItems.get(position);
                // An unloaded placeholder is bound with its view set to GONE, so it takes up no
                // room until an ad fills it.
                if (itemData instanceof NativeAdDetails) { Log.d(TAG, "Adapter: Binding Start.io NativeAdDetails at position " + position); populateStartAppNativeAdView((NativeAdDetails) itemData, adViewHolder); adViewHolder.itemView.setVisibility(View.VISIBLE); }
                else { Log.d(TAG, "Adapter: Ad placeholder or Start.io ad not yet loaded at position " + position); adViewHolder.itemView.setVisibility(View.GONE); }
            } else if (viewType == VIEW_TYPE_TEST_SET) {
                TestSetViewHolder testSetViewHolder = (TestSetViewHolder) holder;
                MyDatabaseHelper.TestSetInfo testSetInfo = (MyDatabaseHelper.TestSetInfo) displayItems.get(position);
                testSetViewHolder.testSetNameTextView.setText(testSetInfo.testSetName);
                // The score line is shown with its prefix only when a last score exists; otherwise
                // it is hidden so a reused holder does not keep an old score.
                if (testSetInfo.lastScore != null && !testSetInfo.lastScore.isEmpty()) { testSetViewHolder.testSetScoreTextView.setText(context.getString(R.string.last_score_prefix) + testSetInfo.lastScore); testSetViewHolder.testSetScoreTextView.setVisibility(View.VISIBLE); }
                else { testSetViewHolder.testSetScoreTextView.setVisibility(View.GONE); }
                // The listener looks up the position when it is clicked rather than using the
                // bound position, which may be outdated after inserts.
                testSetViewHolder.itemView.setOnClickListener(v -> handleItemClick(testSetViewHolder, v));
            }
        }
        /**
         * Resolves the row's current position, checks it still holds a test set, and launches the
         * quiz for the number in the set's name.
         */
        void handleItemClick(TestSetViewHolder testSetViewHolder, View v) {
            int currentPosition = testSetViewHolder.getAdapterPosition();
            // NO_POSITION occurs while the holder's position is pending, for example during a full
            // refresh.
            if (currentPosition != RecyclerView.NO_POSITION && currentPosition < displayItems.size()) {
                Object clickedItem = displayItems.get(currentPosition);
                if (!(clickedItem instanceof MyDatabaseHelper.TestSetInfo)) { Log.w(TAG, "Adapter - onClick: Clicked item is not a TestSetInfo. Pos: " + currentPosition + ", Item: " + clickedItem); return; }
                MyDatabaseHelper.TestSetInfo currentTestSetInfo = (MyDatabaseHelper.TestSetInfo) clickedItem;
                try {
                    // All digits are joined, so "Test 12" gives 12 but "Set 1 part 2" gives 12 as
                    // well.
                    String numStr = currentTestSetInfo.testSetName.replaceAll("[^0-9]", "");
                    if (numStr.isEmpty()) { Log.e(TAG, "Could not parse test set number (no digits found) from: " + currentTestSetInfo.testSetName); Toast.makeText(context, R.string.error_parsing_test_number, Toast.LENGTH_SHORT).show(); return; }
                    // A digit string too large for an int throws NumberFormatException, which is
                    // caught below.
                    int testNumberFromName = Integer.parseInt(numStr);
                    Intent intent = new Intent(context, QuizActivity.class);
                    intent.putExtra("MODE", "test");
                    intent.putExtra("TEST_SET_NUMBER", testNumberFromName);
                    intent.putExtra("QUIZ_TITLE", currentTestSetInfo.testSetName);
                    context.startActivity(intent);
                } catch (NumberFormatException e) { Log.e(TAG, "Could not parse test set number from: " + currentTestSetInfo.testSetName, e); Toast.makeText(context, R.string.error_invalid_test_format, Toast.LENGTH_SHORT).show(); }
            } else Log.w(TAG, "Adapter - onClick: Invalid adapter position: " + currentPosition);
        }
        @Override public int getItemCount() { return displayItems != null ? displayItems.size() : 0; }
        // Skips the first startAdPlaceholderIndex placeholders, then fills the following ones in order
        public void insertLoadedAds(ArrayList<NativeAdDetails> loadedAds, int startAdPlaceholderIndex) {
            if (loadedAds == null || loadedAds.isEmpty() || displayItems == null) { Log.d(TAG, "Adapter: No Start.io ads to insert or displayItems is null."); return; }
            Log.d(TAG, "Adapter: Attempting to insert " + loadedAds.size() + " Start.io ads, starting from placeholder index " + startAdPlaceholderIndex);
            // The logical index counts both empty and already filled slots, matching the caller's
            // pointer.
            int adsInserted = 0; int currentPlaceholderLogicalIndex = 0;
            for (int i = 0; i < displayItems.size(); i++) {
                // Slots already filled by an earlier batch still count, as the caller's pointer does.
                if (displayItems.get(i) == null || displayItems.get(i) instanceof NativeAdDetails) {
                    // Example: with a start index of 2 and slots null, ad, null, null, the first
                    // two are skipped and the ads go into the last two, in the order given.
                    if (displayItems.get(i) == null && currentPlaceholderLogicalIndex >= startAdPlaceholderIndex && adsInserted < loadedAds.size()) {
                        Log.d(TAG, "Adapter: Placing Start.io ad at displayItems position " + i);
                        displayItems.set(i, loadedAds.get(adsInserted));
                        // The change is posted to the UI thread only when the context is an
                        // activity; otherwise the list is updated without a notification.
                        if (context instanceof AppCompatActivity) {
                            final int finalI = i; // Final variable for lambda
                            ((AppCompatActivity) context).runOnUiThread(() -> notifyItemChanged(finalI));
                        }
                        adsInserted++;
                    }
                    currentPlaceholderLogicalIndex++;
                }
                // Stops scanning once every ad in the batch has been placed; any placeholders left
                // over stay null and hidden.
                if (adsInserted >= loadedAds.size()) break;
            }
            if (adsInserted > 0) Log.i(TAG, "Adapter: " + adsInserted + " Start.io ad(s) were placed."); else Log.w(TAG, "Adapter: No placeholders were suitable for the " + loadedAds.size() + " ads provided, or ads already filled.");
        }
    }
}
