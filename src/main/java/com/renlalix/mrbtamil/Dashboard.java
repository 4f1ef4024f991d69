/*
 * Runs the main dashboard screen: an image slider on top whose slides come from a remote JSON
 * list, and a fixed grid of four entries that open other screens. On each resume it registers a
 * connectivity callback and reloads the slides. The download runs on a single background thread,
 * and the result is parsed on the main thread into the shared slide list that the slider adapter
 * reads. After each load a weekly quiz slide is present in some form unless the JSON hides it.
 * Auto-advance uses a Timer whose ticks post to a main-thread handler, and it pauses while the
 * user drags or the device is offline. Losing the network swaps the slides for the bundled quiz
 * banner and shows a blocking dialog; regaining it dismisses the dialog and reloads.
 */
package com.renlalix.mrbtamil;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dashboard extends AppCompatActivity {
    private static final String TAG = "DashboardActivity";
    private GridView dashboardGrid;
    private DashboardGridAdapter gridAdapter;
    /**
     * Backing list of the grid adapter; the click handler reads names from this same list by
     * position, so the order here decides which cell opens what.
     */
    private List<GridItem> gridItemList;
    private ProgressBar loadingIndicator;
    SliderAdapter sliderAdapter;
    ViewPager2 sliderViewPager;
    /**
     * Shared with sliderAdapter by reference: every reload, parse and network-loss path edits this
     * list in place on the main thread and then notifies the adapter, so assigning a new list
     * object would detach it from the adapter.
     */
    List<SliderItem> sliderItemList;
    private TabLayout tabLayoutDots;
    /**
     * Used only for auto-advance posts. It is kept apart from uiHandler so stopAutoScroll can drop
     * queued slide moves with removeCallbacksAndMessages(null) without discarding pending load
     * results or network updates.
     */
    final Handler sliderHandler = new Handler(Looper.getMainLooper());
    private Timer sliderTimer;
    /**
     * Delay before the first automatic move after slides load; after a manual drag the restart
     * waits twice this, 6000 ms.
     */
    private static final long SLIDER_DELAY_MS = 3000;
    /**
     * Interval between automatic moves once the timer has started.
     */
    private static final long SLIDER_PERIOD_MS = 3000;
    /**
     * Set while a drag is in progress; both the timer tick and startSliderAutoScrollDelayed check
     * it so no automatic move fights the user's finger.
     */
    boolean isUserInteractingWithSlider = false;
    private static final String SLIDER_JSON_URL = "https://content.example/sliders/sliders.json";
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    private AlertDialog noInternetDialog;
    /**
     * One worker thread, so slide fetches queue and run one after another; reloadSlidersData
     * recreates it if onDestroy has shut it down.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards against registering the same callback twice and against unregistering one that is not
     * registered, both of which ConnectivityManager rejects with an exception.
     */
    private boolean isNetworkCallbackRegistered = false; // To track if callback is registered

    // --- Action Tags ---
    private static final String ACTION_TAG_WEEKLY_QUIZ = "OPEN_WEEKLY_QUIZ_ACTION";
    /**
     * Both tags travel in a slide's link field and are compared before any URL handling.
     */
    private static final String ACTION_TAG_INFO_BANNER = "#INFO_BANNER_WEEKLY_SPECIAL"; // For banners that are just displays

    /**
     * Pushes the app bar below the status bar with a top margin and pads the content's left, right
     * and bottom by the system bar sizes, keeping its own top padding. Returning CONSUMED stops
     * the insets from being dispatched further to child views, so nothing below applies them a
     * second time.
     */
    static WindowInsetsCompat applyWindowInsets(AppBarLayout appBarLayout, LinearLayout dashboardContentLayout, View v, WindowInsetsCompat insets) {
        Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        if (appBarLayout != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) appBarLayout.getLayoutParams();
            params.topMargin = systemBarsInsets.top;
            appBarLayout.setLayoutParams(params);
        }
        if (dashboardContentLayout != null) {
            dashboardContentLayout.setPadding(systemBarsInsets.left, dashboardContentLayout.getPaddingTop(), systemBarsInsets.right, systemBarsInsets.bottom);
        }
        return WindowInsetsCompat.CONSUMED; // Consumed insets
    }

    /**
     * Shrinks and fades pages as they move off centre. Position 0 gives scale 1.0 and alpha 1.0; a
     * neighbour at 1 or -1 gives 0.85 and 0.7; halfway, at 0.5, gives 0.925 and 0.85. The formula
     * is not clamped, so pages more than one step away drop further.
     */
    static void applyPageTransform(View page, float position) {
        final float absPos = Math.abs(position);
        page.setScaleY(0.85f + (1 - absPos) * 0.15f);
        page.setAlpha(0.7f + (1 - absPos) * 0.3f);
    }


    /**
     * Immutable description of one slide: either a bundled drawable or an image URL, plus the link
     * string that onSliderItemClick acts on.
     */
    public static class SliderItem {
        private final String imageUrl;
        private final String linkUrl;
        private final int localDrawableResId;
        private final boolean isLocalImageResource;
        private final String itemType; // e.g., "network", "local_configured", "local_default"

        /**
         * URL-backed slide; the resource id is 0, which onBindViewHolder treats as having no local
         * image.
         */
        public SliderItem(String imageUrl, String linkUrl, String itemType) {
            this.imageUrl = imageUrl;
            this.linkUrl = linkUrl;
            this.isLocalImageResource = false;
            this.localDrawableResId = 0;
            this.itemType = itemType;
        }

        /**
         * Drawable-backed slide; imageUrl stays null so binding never falls through to a network
         * load.
         */
        public SliderItem(int localDrawableResId, String linkUrl, String itemType) {
            this.localDrawableResId = localDrawableResId;
            this.linkUrl = linkUrl;
            this.isLocalImageResource = true;
            this.imageUrl = null;
            this.itemType = itemType;
        }

        public String getImageUrl() { return imageUrl; }
        public String getLinkUrl() { return linkUrl; }
        public int getLocalDrawableResId() { return localDrawableResId; }
        public boolean isLocalImageResource() { return isLocalImageResource; }
        public String getItemType() { return itemType; }
    }

    /**
     * Feeds the ViewPager2 pages from the list it is given. The constructor keeps that reference,
     * so the activity's later edits to the list show after a notify call.
     */
    public static class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.SliderViewHolder> {
        private final List<SliderItem> sliderItems;
        private final Context context;

        public SliderAdapter(Context context, List<SliderItem> sliderItems) {
            this.context = context;
            this.sliderItems = sliderItems;
        }

        @Override
        public SliderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.slider_item_layout, parent, false);
            return new SliderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SliderViewHolder holder, final int position) {
            SliderItem currentItem = sliderItems.get(position);

            // Picks the image source in priority order: a non-zero local drawable, then a
            // non-empty URL, then the launcher icon. Glide shows the launcher icon while loading
            // and also uses it when a load fails.
            if (currentItem.isLocalImageResource() && currentItem.getLocalDrawableResId() != 0) {
                Integer resourceId = currentItem.getLocalDrawableResId();
                // load(Integer) keys resource images by app version and night mode by itself
                Glide.with(this.context).load(resourceId).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher)
                        .into(holder.sliderImageView);
            } else if (currentItem.getImageUrl() != null && !currentItem.getImageUrl().isEmpty()) {
                String imageUrl = currentItem.getImageUrl();
                Glide.with(this.context).load(imageUrl).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher)
                        .into(holder.sliderImageView);
            } else {
                holder.sliderImageView.setImageResource(R.mipmap.ic_launcher);
            }

            // The text view is always hidden; the null check covers a layout without that id.
            if (holder.sliderStaticText != null) {
                holder.sliderStaticText.setVisibility(View.GONE);
            }

            // The listener captures the item bound now, and rebinding the holder replaces it, so a
            // recycled page never acts on an old slide.
            holder.itemView.setOnClickListener(v -> onSliderItemClick(currentItem, v));
        }

        /**
         * Dispatches on the slide's link: the weekly quiz tag opens the quiz for the signed-in
         * user, the info banner tag does nothing, and any other non-empty string is handed to the
         * system as a URI to view. A null or empty link makes the slide inert.
         */
        void onSliderItemClick(SliderItem item, View clickedView) {
            String linkUrl = item.getLinkUrl();

            if (linkUrl != null && !linkUrl.isEmpty()) {
                if (ACTION_TAG_WEEKLY_QUIZ.equals(linkUrl)) {
                    FirebaseAuth auth = FirebaseAuth.getInstance();
                    FirebaseUser currentUser = auth.getCurrentUser();
                    String userMobile;

                    // The identity passed to the quiz is the phone number when the account has
                    // one, otherwise the UID after warning the user; a signed-out user goes to the
                    // login screen instead.
                    if (currentUser != null) {
                        if (currentUser.getPhoneNumber() != null && !currentUser.getPhoneNumber().isEmpty()) {
                            userMobile = currentUser.getPhoneNumber();
                        } else {
                            Toast.makeText(context, "வாராந்திர தேர்வுக்கான பயனர் விவரங்கள் தேவை. உள்நுழையவும் அல்லது விவரங்களைப் புதுப்பிக்கவும்.", Toast.LENGTH_LONG).show();
                            Log.w("SliderAdapter", "User mobile not available for weekly quiz. UID: " + currentUser.getUid());
                            userMobile = currentUser.getUid(); // Fallback to UID
                        }
                    } else {
                        Toast.makeText(context, "வாராந்திர தேர்வுக்கு உள்நுழையவும்.", Toast.LENGTH_LONG).show();
                        Log.w("SliderAdapter", "User not logged in for weekly quiz.");
                        Intent loginIntent = new Intent(context, MainActivity.class);
                        // NEW_TASK with CLEAR_TASK drops the whole back stack, so Back from the
                        // login screen cannot return here; the return keeps the quiz from opening.
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(loginIntent);
                        return;
                    }
                    Intent quizIntent = new Intent(context, WeeklyQuizActivity.class);
                    // This extra carries either a phone number or a UID, so the quiz screen
                    // receives both kinds of value.
                    quizIntent.putExtra("EXTRA_USER_MOBILE", userMobile);
                    context.startActivity(quizIntent);

                } else if (ACTION_TAG_INFO_BANNER.equals(linkUrl)) {
                    Log.d("SliderAdapter", "Informational banner with specific tag clicked (no action).");
                }
                else {
                    // Covers links that no app can handle; the error is logged and a short toast
                    // is shown instead of crashing.
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                        context.startActivity(browserIntent);
                    } catch (Exception e) {
                        Log.e("SliderAdapter", "Could not open link: " + linkUrl, e);
                        Toast.makeText(context, "இணைப்பைத் திறக்க முடியவில்லை", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null list reports zero pages instead of throwing.
            return sliderItems != null ? sliderItems.size() : 0;
        }

        /**
         * Looks up the child views once per inflated page so binding does not search the tree
         * again.
         */
        public static class SliderViewHolder extends RecyclerView.ViewHolder {
            ImageView sliderImageView;
            TextView sliderStaticText;
            public SliderViewHolder(View itemView) {
                super(itemView);
                sliderImageView = itemView.findViewById(R.id.sliderImageView);
                sliderStaticText = itemView.findViewById(R.id.sliderStaticText);
            }
        }
    }

    /**
     * Label for each dot tab: the fixed prefix followed by the 1-based page number, so position 0
     * reads as page 1.
     */
    private static void setTabTitleForPosition(TabLayout.Tab tab, int position) {
        tab.setText("பக்கம் " + (position + 1));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize Start.io SDK
        try {
            // The SDK setup is wrapped so any failure is only logged and the screen still builds.
            StartAppSDK.init(this, "YOUR_STARTIO_APP_ID", false);
            StartAppSDK.setUserConsent(this,
                    "pas",
                    System.currentTimeMillis(),
                    true);

            Log.d(TAG, "Start.io SDK initialized in Dashboard.");
        } catch (Exception e) {
            Log.e(TAG, "Error initializing Start.io SDK: " + e.getMessage());
        }

        setContentView(R.layout.activity_dashboard);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        CoordinatorLayout rootView = findViewById(R.id.dashboardRoot);
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        LinearLayout dashboardContentLayout = findViewById(R.id.dashboardContentLayout);

        // Insets are applied whenever the system dispatches them to the root, such as after
        // rotation or system bar changes.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> applyWindowInsets(appBarLayout, dashboardContentLayout, v, insets));


        loadingIndicator = findViewById(R.id.loadingIndicator);

        // Both views are built before any connectivity check; the slider stays empty until
        // onResume triggers the first load.
        setupSliderView();
        setupGridView();

        // hasNetworkAccess returns false while this is null, so it must be set before the first
        // reload in onResume.
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Network callback setup will be called in onResume

        setupNoInternetDialog();
    }

    /**
     * The adapter must be set before the dots are attached; attach() throws
     * IllegalStateException otherwise.
     */
    private void setupSliderView() {
        sliderViewPager = findViewById(R.id.sliderViewPager);
        tabLayoutDots = findViewById(R.id.tabLayoutDots);
        sliderItemList = new ArrayList<>();
        sliderAdapter = new SliderAdapter(this, sliderItemList);
        sliderViewPager.setAdapter(sliderAdapter);

        CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
        // A missing or invalid dimension falls back to a zero margin instead of failing the whole
        // slider setup.
        int pageMarginPx = 0;
        try {
            pageMarginPx = getResources().getDimensionPixelOffset(R.dimen.slider_page_margin);
            compositePageTransformer.addTransformer(new MarginPageTransformer(pageMarginPx));
        } catch (Exception e) {
            Log.e(TAG, "Error getting slider_page_margin. Using default 0.", e);
            compositePageTransformer.addTransformer(new MarginPageTransformer(0));
        }
        // The margin transformer is added first and the scale and fade second, so both effects
        // apply to every page.
        compositePageTransformer.addTransformer((page, position) -> applyPageTransform(page, position));
        sliderViewPager.setPageTransformer(compositePageTransformer);

        // Starting value only; updateOffscreenLimit resizes it to the slide count after each load.
        sliderViewPager.setOffscreenPageLimit(3);

        // Attach the tab dots to the pager
        new TabLayoutMediator(tabLayoutDots, sliderViewPager, (tab, position) -> setTabTitleForPosition(tab, position)).attach();

        // Pauses auto-advance on drag and restarts it once the pager settles. Because IDLE checks
        // the flag, settling after an automatic move does not restart the timer; only the end of a
        // user drag does, after 6000 ms, and only online with at least two slides.
        sliderViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    isUserInteractingWithSlider = true;
                    stopAutoScroll();
                } else if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    if (isUserInteractingWithSlider) {
                        isUserInteractingWithSlider = false;
                        if (hasNetworkAccess() && sliderAdapter.getItemCount() > 1) {
                            startSliderAutoScrollDelayed(SLIDER_DELAY_MS * 2);
                        }
                    }
                }
            }
        });
    }

    private void setupGridView() {
        dashboardGrid = findViewById(R.id.dashboardGrid);
        gridItemList = new ArrayList<>();

        // Names are matched literally in the click handler, so renaming an entry here needs the
        // same change there.
        gridItemList.add(new GridItem("Learning And Practice", R.drawable.ic_learning));
        gridItemList.add(new GridItem("Study Materials", R.drawable.book_st));
        gridItemList.add(new GridItem("Test", R.drawable.ic_test));
        gridItemList.add(new GridItem("Our Other Apps", R.drawable.smartphone));

        gridAdapter = new DashboardGridAdapter(this, gridItemList);
        dashboardGrid.setAdapter(gridAdapter);

        // Every entry except Our Other Apps needs network access; offline, the blocking dialog and
        // a toast appear and nothing opens.
        dashboardGrid.setOnItemClickListener((parent, view, position, id) -> {
            GridItem clickedItem = gridItemList.get(position);
            String itemName = clickedItem.getName();

            if (!hasNetworkAccess() && !"Our Other Apps".equals(itemName)) { /* Allow "Our Other Apps" offline */
                showNoInternetDialog();
                Toast.makeText(Dashboard.this, "தொடர இணைய இணைப்பு தேவை.", Toast.LENGTH_SHORT).show();
                return;
            }

            if ("Our Other Apps".equals(itemName)) {
                Intent intent = new Intent(Dashboard.this, OtherAppsActivity.class);
                startActivity(intent);
            } else if ("Study Materials".equals(itemName)) {
                Intent intent = new Intent(Dashboard.this, StudyMaterialsActivity.class);
                startActivity(intent);
            } else if ("Learning And Practice".equals(itemName)) {
                Intent intent = new Intent(Dashboard.this, LearningPracticeMainActivity.class);
                startActivity(intent);
            } else if ("Test".equals(itemName)) {
                Intent intent = new Intent(Dashboard.this, TestSelectionActivity.class);
                startActivity(intent);
            } else {
                // Reached only by names that match no branch; each of the four entries added above
                // has a branch.
                Toast.makeText(Dashboard.this, itemName + " Clicked", Toast.LENGTH_SHORT).show();
            }
        });
    }

    void showNoInternetDialog() {
        // Showing a dialog on a finishing or destroyed activity fails because its window is gone,
        // and the isShowing check avoids a second show call on a visible dialog.
        if (noInternetDialog != null && !noInternetDialog.isShowing() && !isFinishing() && !isDestroyed()) {
            noInternetDialog.show();
            Log.d(TAG, "No Internet Dialog Shown");
        }
    }

    void dismissNoInternetDialog() {
        // Does nothing when the dialog was never built, was released in onDestroy, or is already
        // hidden.
        if (noInternetDialog != null && noInternetDialog.isShowing()) {
            noInternetDialog.dismiss();
            Log.d(TAG, "No Internet Dialog Dismissed");
        }
    }

    /**
     * Counts as online only when the active network reports a Wi-Fi, cellular or Ethernet
     * transport; any other transport, no active network or a missing manager returns false. It
     * checks the transport only, not whether the internet is actually reachable.
     */
    boolean hasNetworkAccess() {
        if (connectivityManager == null) return false;
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) return false;
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        return capabilities != null &&
                (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }

    /**
     * Always empties the list first. Offline, it shows only the bundled quiz slide. Online, the
     * fetch runs off the main thread and handleSlidersLoaded puts the results in their place.
     */
    void reloadSlidersData() {
        if (loadingIndicator != null) loadingIndicator.setVisibility(View.VISIBLE);
        // Clearing and notifying first stops the pager from showing stale slides while the fetch
        // runs.
        sliderItemList.clear();
        sliderAdapter.notifyDataSetChanged();

        if (!hasNetworkAccess()) {
            if (loadingIndicator != null) loadingIndicator.setVisibility(View.GONE);
            Log.d(TAG, "Network not available. Adding default weekly quiz slider.");
            // The offline path ends here: with one slide auto-advance stays off and the spinner is
            // hidden at once.
            sliderItemList.add(new SliderItem(R.drawable.default_quiz_banner, ACTION_TAG_WEEKLY_QUIZ, "local_default"));
            sliderAdapter.notifyDataSetChanged();
            updateOffscreenLimit();
            stopAutoScroll();
            return;
        }

        // After onDestroy has called shutdownNow, execute would throw RejectedExecutionException,
        // so a fresh executor is created.
        if (executorService == null || executorService.isShutdown()) {
            executorService = Executors.newSingleThreadExecutor();
        }

        executorService.execute(this::runLoadSlidersData);
    }

    /**
     * Runs on the worker thread and hands the result back through uiHandler, because the list and
     * adapter are only touched on the main thread. A finishing activity drops the result; a null
     * result is still posted so the fallback slide appears.
     */
    void runLoadSlidersData() {
        String jsonResponse = fetchSliderJsonFromServer();
        if (uiHandler != null && !isFinishing() && !isDestroyed()) {
            uiHandler.post(() -> handleSlidersLoaded(jsonResponse));
        }
    }

    /**
     * Returns the whole body as text with a newline after each line, or null on an I/O error, an
     * error HTTP status (getInputStream throws for those) or an empty body. Connecting may wait up
     * to 15 s and each read up to 10 s before failing.
     */
    private String fetchSliderJsonFromServer() {
        String result = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(SLIDER_JSON_URL);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(10000);
            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();
            if (inputStream == null) {
                Log.e(TAG, "Failed to fetch slider data (no stream)");
                return null;
            }

            // Uses the platform default charset, which is UTF-8 on Android.
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder buffer = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line).append("\n");
            }
            if (buffer.length() == 0) {
                Log.e(TAG, "Failed to fetch slider data (empty stream)");
                return null;
            }
            result = buffer.toString();
        } catch (IOException e) {
            Log.e(TAG, "Error fetching slider JSON: ", e);
            result = null;
        } finally {
            // Runs on every exit, including the early returns above.
            if (urlConnection != null) urlConnection.disconnect();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, "Error closing stream", e);
                }
            }
        }
        return result;
    }

    /**
     * Hides the spinner and rebuilds the slides from the JSON or the fallback quiz slide, then
     * resizes the pager. Auto-advance starts only with more than one slide while still online.
     */
    void handleSlidersLoaded(String jsonResponse) {
        if (loadingIndicator != null) loadingIndicator.setVisibility(View.GONE);
        // Each result replaces the slides, so a second reload still in flight adds no duplicates.
        sliderItemList.clear();
        if (jsonResponse != null) {
            parseAndProcessSliders(jsonResponse);
        } else {
            Log.w(TAG, "JSON response was null. Adding default weekly quiz slider.");
            sliderItemList.add(new SliderItem(R.drawable.default_quiz_banner, ACTION_TAG_WEEKLY_QUIZ, "local_default"));
        }
        sliderAdapter.notifyDataSetChanged();
        updateOffscreenLimit();

        // For example, one network slide plus the appended quiz slide makes two items, so the
        // timer starts after 3000 ms; a quiz-only list stops it.
        if (sliderAdapter.getItemCount() > 1 && hasNetworkAccess()) {
            startSliderAutoScrollDelayed(SLIDER_DELAY_MS);
        } else {
            stopAutoScroll();
        }
    }

    /**
     * Expects a JSON array of objects. The type defaults to network; local_config entries count
     * only when their target_action_tag is the quiz tag, and other types are ignored. A quiz entry
     * with visible set to false still marks the quiz as configured, so it removes the quiz slide
     * entirely. For [{"image_url":"a.png","link_url":"b"}] the result is one network slide
     * followed by the default quiz slide.
     */
    private void parseAndProcessSliders(String jsonResponse) {
        boolean weeklyQuizItemExistsInJson = false;
        try {
            JSONArray array = new JSONArray(jsonResponse);
            for (int i = 0; i < array.length(); i++) {
                JSONObject sliderJson = array.getJSONObject(i);
                String type = sliderJson.optString("type", "network");

                if ("local_config".equals(type)) {
                    String targetActionTag = sliderJson.optString("target_action_tag");
                    boolean isVisible = sliderJson.optBoolean("visible", true);
                    if (ACTION_TAG_WEEKLY_QUIZ.equals(targetActionTag)) {
                        weeklyQuizItemExistsInJson = true;
                        if (isVisible) {
                            // A null fallback keeps a missing key apart from a real value, so an
                            // absent image uses the bundled banner.
                            String imageUrl = sliderJson.optString("image_url", null);
                            if (imageUrl != null && !imageUrl.isEmpty()) {
                                sliderItemList.add(new SliderItem(imageUrl, ACTION_TAG_WEEKLY_QUIZ, "local_configured"));
                            } else {
                                sliderItemList.add(new SliderItem(R.drawable.default_quiz_banner, ACTION_TAG_WEEKLY_QUIZ, "local_configured"));
                            }
                        }
                    }
                } else if ("network".equals(type)) {
                    // Slides without an image are dropped; a missing link leaves an empty string,
                    // which makes the slide do nothing when tapped.
                    String imageUrl = sliderJson.optString("image_url", "");
                    String linkUrl = sliderJson.optString("link_url", "");
                    if (!imageUrl.isEmpty()) {
                        sliderItemList.add(new SliderItem(imageUrl, linkUrl, "network"));
                    }
                }
            }
        } catch (JSONException e) {
            // Slides added before the bad entry are kept, and the quiz default below still applies
            // if no quiz entry was reached.
            Log.e(TAG, "Error parsing slider JSON", e);
            Toast.makeText(this, "ஸ்லைடர் தரவைப் பிரிப்பதில் பிழை", Toast.LENGTH_SHORT).show();
        }

        // Runs after both success and a parse failure, so the default quiz slide goes last unless
        // the JSON configured the quiz.
        if (!weeklyQuizItemExistsInJson) {
            sliderItemList.add(new SliderItem(R.drawable.default_quiz_banner, ACTION_TAG_WEEKLY_QUIZ, "local_default"));
        }
    }

    /**
     * Replaces any running timer, so at most one schedule exists. The first tick comes after
     * initialDelay, then one every 3000 ms; with zero or one slide the timer is stopped instead.
     * While a drag is in progress it returns without any change.
     */
    void startSliderAutoScrollDelayed(long initialDelay) {
        if (isUserInteractingWithSlider) return;

        if (sliderAdapter == null || sliderAdapter.getItemCount() <= 1) {
            stopAutoScroll();
            return;
        }
        stopAutoScroll();

        // A cancelled Timer cannot be reused, so a new one is created each time.
        sliderTimer = new Timer();
        sliderTimer.schedule(new SliderAutoAdvanceTask(this), initialDelay, SLIDER_PERIOD_MS);
    }

    /**
     * Cancels the timer thread and also clears queued advance posts on sliderHandler, so a tick
     * that fired just before cancellation cannot still move the pager.
     */
    void stopAutoScroll() {
        if (sliderTimer != null) {
            sliderTimer.cancel();
            sliderTimer.purge();
            sliderTimer = null;
        }
        if (sliderHandler != null) {
            sliderHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Keeps the limit between 1 and 3: zero or one slide gives 1, two give 2, five give 3.
     * ViewPager2 rejects 0, so an empty list still gets 1.
     */
    void updateOffscreenLimit() {
        if (sliderViewPager != null && sliderAdapter != null) {
            int itemCount = sliderAdapter.getItemCount();
            if (itemCount <= 1) {
                sliderViewPager.setOffscreenPageLimit(1);
            } else {
                sliderViewPager.setOffscreenPageLimit(Math.min(3, itemCount));
            }
        }
    }

    /**
     * Built once and reused. It has no buttons and Back or an outside touch cannot cancel it, so
     * only dismissNoInternetDialog or onDestroy close it, which happens when the callback reports
     * a network again.
     */
    private void setupNoInternetDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage("இணைய இணைப்பு தேவை. தொடர இணையத்துடன் இணைக்கவும்.");
        builder.setTitle("இணைய இணைப்பு இல்லை");
        builder.setCancelable(false);
        noInternetDialog = builder.create();
    }

    private void setupNetworkCallback() {
        // Created on the first resume and kept across pauses, so each registration reuses the same
        // callback object.
        networkCallback = new NetworkStateCallback(this);
    }

    // --- Network Callback Registration/Unregistration ---
    private void registerNetworkCallback() {
        if (connectivityManager != null && networkCallback != null && !isNetworkCallbackRegistered) {
            // Matches any network with the internet capability. Registering also reports networks
            // that already match through onAvailable, which starts another reload right after the
            // one in onResume.
            NetworkRequest request = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build();
            try {
                connectivityManager.registerNetworkCallback(request, networkCallback);
                isNetworkCallbackRegistered = true;
                Log.d(TAG, "Network callback registered");
            } catch (Exception e) { // Catch potential SecurityException or other issues
                Log.e(TAG, "Error registering network callback", e);
                // A failed registration leaves the flag false, so the next resume tries again.
                isNetworkCallbackRegistered = false;
            }
        }
    }

    private void unregisterNetworkCallback() {
        if (connectivityManager != null && networkCallback != null && isNetworkCallbackRegistered) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) { // Catch IllegalArgumentException if not registered, or other issues
                Log.w(TAG, "Error unregistering network callback: " + e.getMessage());
            } finally {
                // Cleared even when unregistering threw, so the next resume registers afresh.
                isNetworkCallbackRegistered = false;
                Log.d(TAG, "Network callback unregistered.");
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: Shutting down executor, stopping timer, dismissing dialog");
        // shutdownNow interrupts a running fetch, and clearing uiHandler drops any posted result
        // or network update, so none of them touches views after destruction.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdownNow();
        }
        stopAutoScroll();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (noInternetDialog != null && noInternetDialog.isShowing()) {
            noInternetDialog.dismiss();
        }
        noInternetDialog = null;

        // Unregister callback here as final cleanup if not already done in onPause
        unregisterNetworkCallback();
        // Dropped so a destroyed activity no longer holds its callback.
        networkCallback = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: Stopping slider auto scroll and unregistering network callback");
        // Stops the timer and network updates while the screen is hidden; onResume restores both.
        stopAutoScroll();
        unregisterNetworkCallback();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: Registering network callback and loading slider data");
        if (networkCallback == null) {
            setupNetworkCallback();
        }
        registerNetworkCallback();
        // Each resume rebuilds the slide list from scratch, whether or not it was loaded before
        // the pause.
        reloadSlidersData();
    }

    /**
     * Label and drawable pair for one grid cell; the label also selects the click action.
     */
    public static class GridItem {
        private final String name;
        private final int iconResId;

        public GridItem(String name, int iconResId) {
            this.name = name;
            this.iconResId = iconResId;
        }
        public String getName() { return name; }
        public int getIconResId() { return iconResId; }
    }

    /**
     * Array adapter over the grid list; the resource id 0 given to the superclass goes unused
     * because getView inflates its own layout.
     */
    public static class DashboardGridAdapter extends ArrayAdapter<GridItem> {
        public DashboardGridAdapter(Context context, List<GridItem> items) {
            super(context, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches the child views only for new cells; recycled cells reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_layout, parent, false);
                holder = new ViewHolder();
                holder.iconImageView = convertView.findViewById(R.id.gridItemIcon);
                holder.nameTextView = convertView.findViewById(R.id.gridItemText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GridItem item = getItem(position);
            if (item != null) {
                holder.nameTextView.setText(item.getName());
                holder.iconImageView.setImageResource(item.getIconResId());
            }
            return convertView;
        }

        public static class ViewHolder {
            ImageView iconImageView;
            TextView nameTextView;

            /**
             * Only the enclosing adapter creates holders.
             */
            private ViewHolder() {}
        }
    }

    // Timer task that advances the dashboard slider on the main thread
    static class SliderAutoAdvanceTask extends TimerTask {
        /**
         * The Timer calls run on its own thread, so the task never touches the pager directly and
         * instead posts advanceSlide to the main-thread sliderHandler.
         */
        final Dashboard dashboard;

        public SliderAutoAdvanceTask(Dashboard dashboard) {
            super();
            this.dashboard = dashboard;
        }

        /**
         * Moves one page forward with animation, wrapping from the last page to the first: with
         * five slides, page 4 goes to page 0. The checks repeat on the main thread because the
         * slides may have changed since the tick was posted.
         */
        void advanceSlide() {
            if (this.dashboard.sliderViewPager != null &&
                    this.dashboard.sliderAdapter != null &&
                    this.dashboard.sliderAdapter.getItemCount() > 0 &&
                    !this.dashboard.isUserInteractingWithSlider) {
                int currentItem = this.dashboard.sliderViewPager.getCurrentItem();
                int itemCount = this.dashboard.sliderAdapter.getItemCount();
                int nextItem = (currentItem + 1) % itemCount;
                this.dashboard.sliderViewPager.setCurrentItem(nextItem, true);
            }
        }

        @Override
        public void run() {
            // Skips the post with one slide or while dragging, so nothing is queued when the pager
            // should not move.
            if (this.dashboard.sliderHandler != null && this.dashboard.sliderAdapter != null && this.dashboard.sliderAdapter.getItemCount() > 1 && !this.dashboard.isUserInteractingWithSlider) {
                this.dashboard.sliderHandler.post(this::advanceSlide);
            }
        }
    }

    // Network callback that updates the dashboard when connectivity changes
    static class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
        /**
         * Callbacks arrive on a ConnectivityManager thread, so each one only posts its real work
         * to the main-thread uiHandler, and posts nothing once the activity is finishing or
         * destroyed.
         */
        final Dashboard dashboard;

        public NetworkStateCallback(Dashboard dashboard) {
            super();
            this.dashboard = dashboard;
        }

        /**
         * Replaces the slider with only the bundled quiz slide.
         */
        void runOnLost() {
            this.dashboard.showNoInternetDialog();
            this.dashboard.stopAutoScroll();
            Log.d(TAG, "Network lost, clearing and adding default weekly quiz slider.");
            // Edited in place because the adapter holds this same list; the single slide keeps
            // auto-advance off.
            this.dashboard.sliderItemList.clear();
            this.dashboard.sliderItemList.add(new SliderItem(R.drawable.default_quiz_banner, ACTION_TAG_WEEKLY_QUIZ, "local_default"));
            this.dashboard.sliderAdapter.notifyDataSetChanged();
            this.dashboard.updateOffscreenLimit();
        }

        void runOnAvailable() {
            // Hides the dialog first, then runs the full reload, which checks access again and may
            // still fall back to the offline slide.
            this.dashboard.dismissNoInternetDialog();
            Log.d(TAG, "Network became available, reloading slider data.");
            this.dashboard.reloadSlidersData();
        }


        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            Log.d(TAG, "Network available from callback");
            if (this.dashboard.uiHandler != null && !this.dashboard.isFinishing() && !this.dashboard.isDestroyed()) {
                this.dashboard.uiHandler.post(this::runOnAvailable);
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            Log.d(TAG, "Network lost from callback");
            if (this.dashboard.uiHandler != null && !this.dashboard.isFinishing() && !this.dashboard.isDestroyed()) {
                this.dashboard.uiHandler.post(this::runOnLost);
            }
        }
    }
}
