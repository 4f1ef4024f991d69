/*
 * Lists five study-note HTML assets in a RecyclerView and, on a tap, tries to show a Start.io
 * interstitial ad before opening HtmlViewerActivity with the chosen asset file name and title. The
 * tapped item waits in selectedMaterialItemForAd. Each path that ends the ad attempt opens that
 * item and clears the field: no network, load failure, ad not ready, ad not displayed, or ad
 * closed. Two flags, loading and loaded, are shared by the click handler, the load callbacks and
 * NetworkStateCallback, so loads are not duplicated and an ad is preloaded when the network
 * returns. The network callback is registered in onResume and unregistered in onPause and
 * onDestroy, and it also drives the no-internet dialog and the banner's visibility.
 */
package com.renlalix.mrbtamil;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class StudyMaterialsActivity extends AppCompatActivity {

    private static final String TAG = "StudyMaterialsActivity";

    private RecyclerView recyclerView;
    private StudyMaterialsAdapter adapter;
    private List<StudyMaterialItem> materialList;
    /**
     * Package-private so NetworkStateCallback can toggle its visibility; it can be null if the
     * layout lacks the view, which is why every use is null-checked.
     */
    Banner startAppBannerStudy;
    private StartAppAd startAppInterstitialStudy;

    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    private AlertDialog noInternetDialog;
    /**
     * Also read and written by NetworkStateCallback. Loading is true from the loadAd call until
     * either load callback runs; loaded is set on receipt and cleared when the ad is displayed,
     * hidden or fails to load.
     */
    boolean isStartAppInterstitialStudyLoading = false;
    boolean isStartAppInterstitialStudyLoaded = false;
    /**
     * Keeps the callback from being registered twice or unregistered when it is not registered,
     * since onPause and onDestroy both unregister.
     */
    private boolean isNetworkCallbackRegistered = false;
    // Item that is opened once the interstitial ad has been shown or skipped
    private StudyMaterialItem selectedMaterialItemForAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The interstitial object is only created here; its first load happens in onResume once
        // the network is seen as available.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_materials);

        Toolbar toolbar = findViewById(R.id.toolbarStudy);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("பாடக் குறிப்புகள்");
        }

        // May be null, which isNetworkAvailable treats as offline and the register and unregister
        // helpers skip.
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        setupNoInternetDialog();
        setupNetworkCallback();

        recyclerView = findViewById(R.id.recyclerViewStudyMaterials);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Each item pairs the title shown in the list with the asset file name handed to the
        // viewer.
        materialList = new ArrayList<>();
        materialList.add(new StudyMaterialItem("6 - ஆம் வகுப்பு தமிழ் முக்கிய குறிப்பு", "6th_tamil.html"));
        materialList.add(new StudyMaterialItem("7 - ஆம் வகுப்பு தமிழ் முக்கிய குறிப்பு", "7th_tamil.html"));
        materialList.add(new StudyMaterialItem("8 - ஆம் வகுப்பு தமிழ் முக்கிய குறிப்பு", "8th_tamil.html"));
        materialList.add(new StudyMaterialItem("9 - ஆம் வகுப்பு தமிழ் முக்கிய குறிப்பு", "9th_tamil.html"));
        materialList.add(new StudyMaterialItem("10 - ஆம் வகுப்பு தமிழ் முக்கிய குறிப்பு", "10th_tamil.html"));


        // The method reference serves as the adapter's OnItemClickListener, so every row tap
        // enters handleMaterialClick.
        adapter = new StudyMaterialsAdapter(materialList, this::handleMaterialClick);
        recyclerView.setAdapter(adapter);

        startAppBannerStudy = findViewById(R.id.startAppBannerStudyMaterials);
        if (startAppBannerStudy == null) {
            // Only logged; later code checks for null before touching the banner.
            Log.e(TAG, "startAppBannerStudyMaterials is null in onCreate.");
        }
        startAppInterstitialStudy = new StartAppAd(this);
    }

    private void setupNoInternetDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage("Internet connection required for ads. Please connect to the internet.");
        builder.setTitle("No Internet Connection");
        // Non-cancelable, so the dialog stays up until dismissNoInternetDialogIfNeeded runs from
        // onResume or from the network callback's available path.
        builder.setCancelable(false);
        noInternetDialog = builder.create();
    }

    private void setupNetworkCallback() {
        // Only creates the callback; registration waits for onResume.
        networkCallback = new NetworkStateCallback(this);
    }

    /**
     * Reports available only when the active network has Wi-Fi, cellular or Ethernet transport.
     * Missing capabilities or any other transport give false. It checks transport, not whether
     * internet access has been validated.
     */
    boolean isNetworkAvailable() {
        if (connectivityManager == null) return false;
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) return false;
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }

    private void registerNetworkCallback() {
        if (connectivityManager != null && networkCallback != null && !isNetworkCallbackRegistered) {
            // Only networks with the INTERNET capability trigger onAvailable and onLost.
            NetworkRequest networkRequest = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build();
            try {
                connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
                isNetworkCallbackRegistered = true;
                Log.d(TAG, "Network callback registered");
            } catch (Exception e) {
                // The flag stays false, so the next onResume tries again.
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
     * Has three outcomes. Offline, it opens any pending item at once. If a load is in flight, or
     * an ad is loaded and still ready, it starts nothing new, and it shows the ready ad when an
     * item is pending. Otherwise it starts a load. Called with no pending item, as from onResume
     * or the network callback, it only preloads.
     */
    void loadStartAppInterstitialStudyAd() {
        if (!isNetworkAvailable()) {
            Log.w(TAG, "Start.io Interstitial ad (Study) not loaded, network not available.");
            if (selectedMaterialItemForAd != null) {
                navigateToHtmlViewer(selectedMaterialItemForAd);
                selectedMaterialItemForAd = null;
            }
            return;
        }
        // A loaded flag whose ad is no longer ready does not count, so a fresh load replaces it.
        if (isStartAppInterstitialStudyLoading || (isStartAppInterstitialStudyLoaded && startAppInterstitialStudy.isReady())) {
            Log.d(TAG, "Start.io Interstitial ad (Study) is already loading or loaded.");
            // Only a ready ad is shown here; while a load is in flight the pending item waits for
            // onReceiveAd or onFailedToReceiveAd.
            if (selectedMaterialItemForAd != null && isStartAppInterstitialStudyLoaded && startAppInterstitialStudy.isReady()) {
                showStartAppInterstitialAndProceed();
            }
            return;
        }

        // Set before loadAd so a tap, onResume or network callback arriving during the request
        // sees the load in flight and does not start another.
        isStartAppInterstitialStudyLoading = true;
        Log.d(TAG, "Requesting new Start.io interstitial ad (Study).");
        startAppInterstitialStudy.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                isStartAppInterstitialStudyLoading = false;
                isStartAppInterstitialStudyLoaded = true;
                Log.i(TAG, "Start.io Interstitial ad (Study) loaded successfully.");
                // A preload with nothing pending just keeps the ad for the next tap.
                if (selectedMaterialItemForAd != null) {
                    showStartAppInterstitialAndProceed();
                }
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                isStartAppInterstitialStudyLoading = false;
                isStartAppInterstitialStudyLoaded = false;
                String errorMsg = "Start.io Interstitial ad (Study) failed to load.";
                if (ad != null) {
                    errorMsg += " Error: " + ad.getErrorMessage();
                }
                Log.e(TAG, errorMsg);
                // A failed load still opens the pending item, so a tap is never lost to an ad
                // error.
                if (selectedMaterialItemForAd != null) {
                    navigateToHtmlViewer(selectedMaterialItemForAd);
                    selectedMaterialItemForAd = null;
                }
            }
        });
    }

    /**
     * Needs both isReady and the loaded flag. Otherwise it falls through and opens the item with
     * no ad.
     */
    private void showStartAppInterstitialAndProceed() {
        if (selectedMaterialItemForAd == null) {
            Log.w(TAG, "showStartAppInterstitialAndProceed called but selectedMaterialItemForAd is null.");
            return;
        }

        if (startAppInterstitialStudy != null && startAppInterstitialStudy.isReady() && isStartAppInterstitialStudyLoaded) {
            Log.d(TAG, "Showing Start.io interstitial ad (Study).");
            startAppInterstitialStudy.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {
                    Log.d(TAG, "Start.io Interstitial ad (Study) was hidden (closed).");
                    // The viewer opens only after the user closes the ad. The pending item is then
                    // cleared, so the reload below is a pure preload for the next tap.
                    navigateToHtmlViewer(selectedMaterialItemForAd);
                    selectedMaterialItemForAd = null;
                    isStartAppInterstitialStudyLoaded = false;
                    if (isNetworkAvailable()) {
                        loadStartAppInterstitialStudyAd();
                    }
                }

                @Override
                public void adDisplayed(Ad ad) {
                    Log.d(TAG, "Start.io Interstitial ad (Study) displayed.");
                    // Cleared as soon as the ad shows, so a tap during or after display does not
                    // try to show the same ad again.
                    isStartAppInterstitialStudyLoaded = false;
                }

                @Override
                public void adNotDisplayed(Ad ad) {
                    String errorMsg = "Start.io Interstitial ad (Study) not displayed.";
                    if (ad != null) {
                        errorMsg += " Error: " + ad.getErrorMessage();
                    }
                    Log.e(TAG, errorMsg);
                    // The item opens even though no ad was seen.
                    navigateToHtmlViewer(selectedMaterialItemForAd);
                    selectedMaterialItemForAd = null;
                }

                @Override
                public void adClicked(Ad ad) {
                    Log.d(TAG, "Start.io Interstitial ad (Study) clicked.");
                }
            });
        } else {
            Log.d(TAG, "Start.io Interstitial ad (Study) was not ready. Proceeding to HtmlViewer.");
            navigateToHtmlViewer(selectedMaterialItemForAd);
            selectedMaterialItemForAd = null;
        }
    }

    void handleMaterialClick(StudyMaterialItem item) {
        // Set first because every branch below, and the ad callbacks, read the pending item from
        // this field.
        selectedMaterialItemForAd = item;
        Log.d(TAG, "Item clicked: " + item.getDisplayName() + ". Attempting to show Start.io interstitial ad.");

        // Offline, the user gets the dialog and a toast, and the item opens without an ad.
        if (!isNetworkAvailable()) {
            Log.w(TAG, "Network not available when item clicked. Showing dialog and proceeding without ad.");
            showNoInternetDialogIfNeeded();
            Toast.makeText(this, "இணைய இணைப்பு இல்லை. விளம்பரம் இல்லாமல் தொடர்கிறது.", Toast.LENGTH_LONG).show();
            navigateToHtmlViewer(selectedMaterialItemForAd);
            selectedMaterialItemForAd = null;
            return;
        }

        if (isStartAppInterstitialStudyLoaded && startAppInterstitialStudy.isReady()) {
            Log.d(TAG, "Start.io Interstitial ad is already loaded, showing now.");
            showStartAppInterstitialAndProceed();
        } else if (isStartAppInterstitialStudyLoading) {
            // No new request; the pending item opens when the in-flight load succeeds or fails.
            Log.d(TAG, "Start.io Interstitial ad is currently loading. Waiting for callback.");
        } else {
            Log.d(TAG, "Start.io Interstitial ad not loaded and not loading. Attempting to load now.");
            loadStartAppInterstitialStudyAd();
        }
    }

    private void navigateToHtmlViewer(StudyMaterialItem item) {
        // Callbacks can run after the pending item was cleared; a null item returns without
        // starting an activity.
        if (item == null) {
            Log.e(TAG, "navigateToHtmlViewer: item is null, cannot proceed.");
            return;
        }
        Log.d(TAG, "Navigating to HtmlViewer for: " + item.getDisplayName());
        Intent intent = new Intent(StudyMaterialsActivity.this, HtmlViewerActivity.class);
        intent.putExtra("asset_file_name", item.getAssetFileName());
        intent.putExtra("activity_title", item.getDisplayName());
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers first, then syncs the UI with the current state, since connectivity changes
        // while paused were not delivered.
        registerNetworkCallback();

        if (!isNetworkAvailable()) {
            showNoInternetDialogIfNeeded();
            if (startAppBannerStudy != null) startAppBannerStudy.setVisibility(View.GONE);
        } else {
            dismissNoInternetDialogIfNeeded();
            if (startAppBannerStudy != null) {
                startAppBannerStudy.setVisibility(View.VISIBLE);
                Log.d(TAG, "Network available onResume, ensuring Start.io banner (Study) is visible.");
            }
            // Preloads only when idle, so returning to the screen does not stack requests.
            if (!isStartAppInterstitialStudyLoaded && !isStartAppInterstitialStudyLoading) {
                loadStartAppInterstitialStudyAd();
            }
        }
        if (startAppInterstitialStudy != null) {
            startAppInterstitialStudy.onResume();
        }
    }

    @Override
    public void onPause() {
        // Unregistered before super so no network callback posts UI work while the activity is
        // paused.
        unregisterNetworkCallback();
        super.onPause();
        if (startAppInterstitialStudy != null) {
            startAppInterstitialStudy.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed before destruction so the dialog's window does not outlive the activity.
        // Setting the field to null turns the show and dismiss helpers into no-ops.
        if (noInternetDialog != null && noInternetDialog.isShowing()) {
            noInternetDialog.dismiss();
        }
        noInternetDialog = null;
        // Usually already done in onPause; the registration flag makes this call a no-op then.
        unregisterNetworkCallback();
        super.onDestroy();
    }

    void showNoInternetDialogIfNeeded() {
        // Callbacks posted to the UI thread can arrive while the activity is finishing or
        // destroyed, when showing a dialog would fail.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate simply finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Material Item Model Class
    public static class StudyMaterialItem {
        /**
         * The title appears in the row and becomes the viewer's title; the asset file name is
         * passed to the viewer unchanged.
         */
        private String displayName;
        private String assetFileName;

        public StudyMaterialItem(String displayName, String assetFileName) {
            this.displayName = displayName;
            this.assetFileName = assetFileName;
        }

        public String getDisplayName() { return displayName; }
        public String getAssetFileName() { return assetFileName; }
    }

    // Adapter Class
    public static class StudyMaterialsAdapter extends RecyclerView.Adapter<StudyMaterialsAdapter.ViewHolder> {

        /**
         * The same list the activity built, stored by reference.
         */
        private List<StudyMaterialItem> items;
        private OnItemClickListener listener;

        public interface OnItemClickListener {
            void onItemClick(StudyMaterialItem item);
        }

        public StudyMaterialsAdapter(List<StudyMaterialItem> items, OnItemClickListener listener) {
            this.items = items;
            this.listener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.study_material_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            StudyMaterialItem item = items.get(position);
            holder.categoryNameTextView.setText(item.getDisplayName());
            // Rebound on each bind, so a recycled holder dispatches the item now at its position,
            // not the one it showed before.
            holder.itemView.setOnClickListener(v -> dispatchItemClick(item, v));
        }

        void dispatchItemClick(StudyMaterialItem item, View itemView) {
            // With no listener, taps are ignored.
            if (listener != null) {
                listener.onItemClick(item);
            }
        }

        @Override
        public int getItemCount() {
            // A null list yields an empty RecyclerView instead of an exception.
            return items != null ? items.size() : 0;
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            TextView categoryNameTextView;

            public ViewHolder(View itemView) {
                super(itemView);
                // Looked up once per holder, so binding only sets text.
                categoryNameTextView = itemView.findViewById(R.id.textViewCategoryName);
            }
        }
    }

    // Network callback that shows or hides the no-internet dialog, the banner and the ad load
    static class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
        /**
         * The activity whose package-private fields and helpers this callback drives.
         */
        final StudyMaterialsActivity activity;

        public NetworkStateCallback(StudyMaterialsActivity activity) {
            super();
            this.activity = activity;
        }

        void runOnAvailable() {
            this.activity.dismissNoInternetDialogIfNeeded();
            // The extra isNetworkAvailable check matters because onAvailable fires for any network
            // with the INTERNET capability, which need not be the active network or have a counted
            // transport.
            if (this.activity.startAppBannerStudy != null && this.activity.isNetworkAvailable()) {
                this.activity.startAppBannerStudy.setVisibility(View.VISIBLE);
                Log.d("StudyMaterialsActivity", "Network available, ensuring Start.io banner (Study) is visible.");
            }
            // Starts a preload only when no load is in flight and none is held, the same rule
            // onResume uses.
            if (!this.activity.isStartAppInterstitialStudyLoaded && !this.activity.isStartAppInterstitialStudyLoading) {
                this.activity.loadStartAppInterstitialStudyAd();
            }
        }

        void runOnLost() {
            // The ad flags are left alone, so a load already in flight still ends through its own
            // callback.
            this.activity.showNoInternetDialogIfNeeded();
            if (this.activity.startAppBannerStudy != null) {
                this.activity.startAppBannerStudy.setVisibility(View.GONE);
                Log.d("StudyMaterialsActivity", "Network lost, hiding Start.io banner (Study).");
            }
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            Log.d("StudyMaterialsActivity", "Network available");
            // ConnectivityManager delivers callbacks off the main thread, so the dialog and banner
            // work is posted with runOnUiThread.
            this.activity.runOnUiThread(this::runOnAvailable);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            Log.d("StudyMaterialsActivity", "Network lost");
            // Hiding the banner and showing the dialog also touch views, so they run on the UI
            // thread as well.
            this.activity.runOnUiThread(this::runOnLost);
        }
    }
}
