/*
 * Shows a list of other apps, loaded as a JSON array from a fixed URL, where each row has a name
 * and a Glide-loaded icon and opens its store link when tapped. Either onResume or the network
 * callback calls fetchOtherAppsData on the main thread. That method shows the progress bar and
 * hands runFetchInBackground to a single-thread executor. The worker reads the body and posts
 * onFetchResult through uiHandler, which parses it into appItemList, the list the adapter also
 * reads. Errors reach the UI through handleFetchError, which posts showFetchError. The network
 * callback is registered in onResume and unregistered in onPause, and it toggles a non-cancelable
 * no-internet dialog and the banner; isDataFetched stops refetching once a body has been received.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.startapp.sdk.ads.banner.Banner;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherAppsActivity extends AppCompatActivity {

    private static final String TAG = "OtherAppsActivity";
    /**
     * The body must be a JSON array of objects with app_name, package_name, icon_url and
     * play_store_link keys, as parseAndDisplayApps reads them.
     */
    private static final String OTHER_APPS_JSON_URL = "https://catalog.example/apps/our_other_apps.json";

    private RecyclerView recyclerViewOtherApps;
    private ProgressBar progressBar;
    private TextView textViewEmpty;
    private OtherAppsAdapter adapter;
    /**
     * The adapter is given this same list instance in onCreate, so the list is cleared and
     * refilled in place; assigning a new list would leave the adapter reading the old one.
     */
    private List<OtherAppItem> appItemList;

    /**
     * Package-private so NetworkStateCallback can show or hide it; it is null if the layout lacks
     * the view, which is why every use checks for null.
     */
    Banner startAppBannerOtherApps;
    private AlertDialog noInternetDialog;

    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Keeps register and unregister paired across repeated onResume and onPause calls and the
     * extra unregister in onDestroy.
     */
    private boolean isNetworkCallbackRegistered = false;
    /**
     * Set to true on the worker thread as soon as a non-empty body is read, even if parsing it
     * fails later; onResume and the callback check it before fetching.
     */
    boolean isDataFetched = false;
    /**
     * One thread, so queued fetches run one after another; fetchOtherAppsData replaces it if
     * onDestroy has shut it down.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper; all UI results from the worker go through it, and onDestroy
     * empties its queue.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_apps);

        Toolbar toolbar = findViewById(R.id.toolbarOther);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("எங்கள் மற்ற செயலிகள்");
        }

        recyclerViewOtherApps = findViewById(R.id.recyclerViewOtherApps);
        progressBar = findViewById(R.id.progressBarOtherApps);
        textViewEmpty = findViewById(R.id.textViewEmpty);

        recyclerViewOtherApps.setLayoutManager(new LinearLayoutManager(this));
        appItemList = new ArrayList<>();
        // The activity is passed as the adapter's context, which it uses for Glide requests and
        // for starting the store intent.
        adapter = new OtherAppsAdapter(this, appItemList);
        recyclerViewOtherApps.setAdapter(adapter);

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The dialog and the callback object are built once here, but the callback is only
        // registered in onResume.
        setupNoInternetDialog();
        setupNetworkCallback();

        startAppBannerOtherApps = findViewById(R.id.startAppBannerOtherApps);
        if (startAppBannerOtherApps == null) {
            Log.e(TAG,"startAppBannerOtherApps is null in onCreate.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered before the check so connectivity changes while the screen is visible still
        // reach the dialog and banner.
        registerNetworkCallback();

        if (!isNetworkAvailable()) {
            showNoInternetDialogIfNeeded();
            // Posts the offline error only if nothing has loaded and no message is already showing
            // (text view hidden or missing), so a message already on screen is not repeated.
            if (!isDataFetched && (textViewEmpty == null || textViewEmpty.getVisibility() == View.GONE)) {
                handleFetchError("இணைய இணைப்பு இல்லை. செயலிகளை ஏற்ற முடியவில்லை.");
            }
            if (startAppBannerOtherApps != null) {
                startAppBannerOtherApps.setVisibility(View.GONE);
            }
        } else {
            dismissNoInternetDialogIfNeeded();
            if (!isDataFetched) {
                fetchOtherAppsData();
            }
            if (startAppBannerOtherApps != null) {
                startAppBannerOtherApps.setVisibility(View.VISIBLE);
                Log.d(TAG, "Network available onResume, ensuring Start.io banner (OtherApps) is visible.");
            }
        }
    }

    @Override
    public void onPause() {
        // Unregistered before super so the dialog and banner are not toggled while the activity is
        // in the background.
        unregisterNetworkCallback();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (noInternetDialog != null && noInternetDialog.isShowing()) {
            noInternetDialog.dismiss();
        }
        // Cleared so later show and dismiss calls find null and do nothing.
        noInternetDialog = null;
        unregisterNetworkCallback();
        if (executorService != null && !executorService.isShutdown()) {
            // shutdownNow interrupts a running fetch, and clearing the handler below drops any
            // onFetchResult or showFetchError already posted, so none of them runs against a
            // destroyed activity.
            executorService.shutdownNow();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Only Wi-Fi, cellular and Ethernet transports count; no active network, missing capabilities
     * or any other transport all give false.
     */
    boolean isNetworkAvailable() {
        if (connectivityManager == null) return false;
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) return false;
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        return capabilities != null &&
                (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }

    private void setupNoInternetDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage("Internet connection required to load app list and ads. Please connect to the internet.");
        builder.setTitle("No Internet Connection");
        // Back press and outside taps cannot close it; only dismissNoInternetDialogIfNeeded does,
        // once the network returns.
        builder.setCancelable(false);
        noInternetDialog = builder.create();
    }

    void showNoInternetDialogIfNeeded() {
        // Skips a finishing or destroyed activity, whose window can no longer host a dialog.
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

    private void setupNetworkCallback() {
        networkCallback = new NetworkStateCallback(this);
    }

    private void registerNetworkCallback() {
        if (connectivityManager != null && networkCallback != null && !isNetworkCallbackRegistered) {
            // Matches any network with INTERNET capability, which is broader than the transport
            // check in isNetworkAvailable; onNetworkAvailable therefore checks again before
            // showing the banner.
            NetworkRequest request = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build();
            try {
                connectivityManager.registerNetworkCallback(request, networkCallback);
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
     * Runs on the main thread because it changes views before handing the network work to the
     * executor.
     */
    void fetchOtherAppsData() {
        if (!isNetworkAvailable()) {
            handleFetchError("இணைய இணைப்பு இல்லை. செயலிகளை ஏற்ற முடியவில்லை.");
            return;
        }
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        if (textViewEmpty != null) textViewEmpty.setVisibility(View.GONE);
        if (recyclerViewOtherApps != null) recyclerViewOtherApps.setVisibility(View.GONE);

        // After onDestroy's shutdownNow the executor rejects new tasks, so a fresh one is created
        // here.
        if (executorService == null || executorService.isShutdown()) {
            executorService = Executors.newSingleThreadExecutor();
        }
        executorService.execute(this::runFetchInBackground);
    }

    /**
     * Runs on the executor thread and never touches views directly. It has three outcomes: a body
     * is read and posted to onFetchResult; no stream or an empty body posts only an error and
     * returns without posting a result; an IOException posts an error and then a null result.
     */
    void runFetchInBackground() {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        String jsonResponse = null;

        try {
            URL url = new URL(OTHER_APPS_JSON_URL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Connect times out after 15000 ms and each read after 10000 ms; the resulting timeout
            // exception is an IOException, as is getInputStream's failure on HTTP error statuses,
            // so all of these land in the catch.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(10000);
            connection.connect();

            InputStream inputStream = connection.getInputStream();
            if (inputStream == null) {
                handleFetchError("தரவைப் பெற முடியவில்லை (no stream)");
                return;
            }
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder buffer = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators, so one is added back. A body of a single blank
                // line gives "\n", which has length 1 and passes the check below, and then fails
                // JSON parsing.
                buffer.append(line).append("\n");
            }
            // Length is 0 only when the stream produced no lines at all.
            if (buffer.length() == 0) {
                handleFetchError("தரவைப் பெற முடியவில்லை (empty stream)");
                return;
            }
            jsonResponse = buffer.toString();
            isDataFetched = true;

        } catch (IOException e) {
            // Falls through so the UI thread still receives a (null) result
            Log.e(TAG, "Error fetching other apps JSON: ", e);
            handleFetchError("தரவைப் பெறுவதில் பிழை");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, "Error closing stream", e);
                }
            }
        }
        // If the activity is finishing, the result is dropped instead of posted.
        if (uiHandler != null && !isFinishing() && !isDestroyed()) {
            final String finalJsonResponse = jsonResponse;
            uiHandler.post(() -> onFetchResult(finalJsonResponse));
        } else {
            Log.w(TAG, "Activity state invalid, cannot post to UI thread.");
        }
    }

    /**
     * Runs on the main thread. A null value comes only from the IOException path, where
     * showFetchError was posted first, so it has already run and only the progress bar is hidden
     * here.
     */
    void onFetchResult(String jsonResponse) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (jsonResponse != null) {
            parseAndDisplayApps(jsonResponse);
        }
    }

    private void parseAndDisplayApps(String jsonResponse) {
        try {
            // A top-level value that is not an array throws here, before the list is cleared, so
            // the earlier items stay in the list while the catch hides the recycler.
            JSONArray jsonArray = new JSONArray(jsonResponse);
            appItemList.clear();

            if (jsonArray.length() == 0) {
                if (textViewEmpty != null) {
                    textViewEmpty.setText("வேறு செயலிகள் இல்லை.");
                    textViewEmpty.setVisibility(View.VISIBLE);
                }
                if (recyclerViewOtherApps != null) recyclerViewOtherApps.setVisibility(View.GONE);
                return;
            }

            // An element that is not an object throws here and stops the loop; rows added so far
            // stay in the list, but the catch hides the recycler.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // optString returns the fallback when a key is missing; package_name is stored but
                // not used for display or linking.
                String appName = jsonObject.optString("app_name", "தெரியாத செயலி");
                String packageName = jsonObject.optString("package_name", "");
                String iconUrl = jsonObject.optString("icon_url", "");
                String playStoreLink = jsonObject.optString("play_store_link", "");

                // Entries without an icon URL or a store link are skipped. For example, three
                // entries where one lacks icon_url give two rows; if every entry is skipped, the
                // else branch below shows the empty text.
                if (!iconUrl.isEmpty() && !playStoreLink.isEmpty()) {
                    appItemList.add(new OtherAppItem(appName, packageName, iconUrl, playStoreLink));
                }
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
                if (!appItemList.isEmpty()) {
                    if (recyclerViewOtherApps != null) recyclerViewOtherApps.setVisibility(View.VISIBLE);
                    if (textViewEmpty != null) textViewEmpty.setVisibility(View.GONE);
                } else {
                    if (recyclerViewOtherApps != null) recyclerViewOtherApps.setVisibility(View.GONE);
                    if (textViewEmpty != null) {
                        textViewEmpty.setText("வேறு செயலிகள் இல்லை.");
                        textViewEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }

        } catch (JSONException e) {
            Log.e(TAG, "Error parsing other apps JSON", e);
            if (textViewEmpty != null) {
                textViewEmpty.setText("தரவைப் பிரிப்பதில் பிழை.");
                textViewEmpty.setVisibility(View.VISIBLE);
            }
            if (recyclerViewOtherApps != null) recyclerViewOtherApps.setVisibility(View.GONE);
            Toast.makeText(this, "செயலி தரவைப் பிரிப்பதில் பிழை", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Safe to call from either thread because the UI work is always posted; when called on the
     * main thread it still runs on a later loop pass.
     */
    private void handleFetchError(String message) {
        if (uiHandler != null && !isFinishing() && !isDestroyed()) {
            uiHandler.post(() -> showFetchError(message));
        } else {
            Log.w(TAG, "Activity state invalid in handleFetchError, cannot update UI for error: " + message);
        }
    }

    /**
     * Hides the progress bar because an error can end a fetch that showed it.
     */
    void showFetchError(String message) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (textViewEmpty != null) {
            textViewEmpty.setText(message);
            textViewEmpty.setVisibility(View.VISIBLE);
        }
        if (recyclerViewOtherApps != null) recyclerViewOtherApps.setVisibility(View.GONE);
        Toast.makeText(OtherAppsActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply finishes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Value holder with no setters; fields are only set by the constructor.
     */
    public static class OtherAppItem {
        private String appName;
        private String packageName;
        private String iconUrl;
        private String playStoreLink;

        public OtherAppItem(String appName, String packageName, String iconUrl, String playStoreLink) {
            this.appName = appName;
            this.packageName = packageName;
            this.iconUrl = iconUrl;
            this.playStoreLink = playStoreLink;
        }

        public String getAppName() { return appName; }
        public String getPackageName() { return packageName; }
        public String getIconUrl() { return iconUrl; }
        public String getPlayStoreLink() { return playStoreLink; }
    }

    public static class OtherAppsAdapter extends RecyclerView.Adapter<OtherAppsAdapter.ViewHolder> {

        /**
         * The activity's appItemList instance, read on every bind and every count.
         */
        private List<OtherAppItem> appItems;
        private Context context;

        public OtherAppsAdapter(Context context, List<OtherAppItem> appItems) {
            this.context = context;
            this.appItems = appItems;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.other_app_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            OtherAppItem item = appItems.get(position);
            holder.appNameTextView.setText(item.getAppName());

            // The launcher icon shows while the image loads and if the load fails.
            Glide.with(context)
                    .load(item.getIconUrl())
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.appIconImageView);

            // A new listener is set on every bind so a recycled row opens its current item, not
            // the one it was first bound to.
            holder.itemView.setOnClickListener(view -> openPlayStore(item, view));
        }

        /**
         * A null or empty link does nothing, though the parse filter already removes such items.
         * Failures such as no app able to handle the URI are logged and shown as a toast; the
         * context is the activity, so no new-task flag is needed.
         */
        void openPlayStore(OtherAppItem item, View view) {
            if (item.getPlayStoreLink() != null && !item.getPlayStoreLink().isEmpty()) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getPlayStoreLink()));
                    context.startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "Could not open Play Store link: " + item.getPlayStoreLink(), e);
                    Toast.makeText(context, "Play Store திறக்க முடியவில்லை", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the list is null, which keeps an empty RecyclerView from failing.
            return appItems != null ? appItems.size() : 0;
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            ImageView appIconImageView;
            TextView appNameTextView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // Looks up the icon and name views in the other_app_item layout once per holder,
                // not on every bind.
                appIconImageView = itemView.findViewById(R.id.imageViewAppIcon);
                appNameTextView = itemView.findViewById(R.id.textViewAppName);
            }
        }
    }

    // Network callback that shows or hides the no-internet dialog and the banner, and starts the fetch
    static class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
        /**
         * The activity whose dialog, banner and fetch state the callbacks change; the callback is
         * only registered while that activity is resumed.
         */
        final OtherAppsActivity activity;

        public NetworkStateCallback(OtherAppsActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            Log.d("OtherAppsActivity", "Network available");
            // ConnectivityManager delivers callbacks off the main thread, so the work is moved to
            // the UI thread, which owns the dialog and views.
            this.activity.runOnUiThread(this::onNetworkAvailable);
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            Log.d("OtherAppsActivity", "Network lost");
            this.activity.runOnUiThread(this::onNetworkLost);
        }

        /**
         * Fetches only if nothing has been loaded yet, so regaining the network after a successful
         * load does not reload the list.
         */
        void onNetworkAvailable() {
            this.activity.dismissNoInternetDialogIfNeeded();
            if (!this.activity.isDataFetched) {
                this.activity.fetchOtherAppsData();
            }
            // Checks the transport again because the request matched only on INTERNET capability.
            if (this.activity.startAppBannerOtherApps != null && this.activity.isNetworkAvailable()) {
                this.activity.startAppBannerOtherApps.setVisibility(View.VISIBLE);
                Log.d("OtherAppsActivity", "Network available, ensuring Start.io banner (OtherApps) is visible.");
            }
        }

        void onNetworkLost() {
            // Hides the banner and shows the blocking dialog as soon as a network is lost.
            this.activity.showNoInternetDialogIfNeeded();
            if (this.activity.startAppBannerOtherApps != null) {
                this.activity.startAppBannerOtherApps.setVisibility(View.GONE);
                Log.d("OtherAppsActivity", "Network lost, hiding Start.io banner (OtherApps).");
            }
        }
    }
}
