/*
 * Displays a bundled HTML asset in a WebView under a toolbar title taken from the launching
 * intent, and watches connectivity while open. onCreate builds a non-cancelable dialog and only
 * then registers a NetworkStateCallback. That callback moves to the main thread to hide the dialog
 * when a network becomes available and to show it when one is lost. onDestroy dismisses the dialog
 * and unregisters the callback, so the registration lasts as long as the activity.
 */
package com.renlalix.mrbtamil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

// Shows one bundled HTML note (extra asset_file_name) under its title (extra activity_title)
public class HtmlViewerActivity extends AppCompatActivity {

    /**
     * Package-private so the static helpers of NetworkStateCallback can reach it; it is built once
     * in onCreate and reused for every show and hide.
     */
    AlertDialog noInternetDialog;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_viewer);

        Toolbar toolbar = findViewById(R.id.toolbarHtml);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("activity_title"));
        }
        WebView webView = findViewById(R.id.webViewContent);
        webView.loadUrl("file:///android_asset/" + getIntent().getStringExtra("asset_file_name"));

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage("Internet connection lost. Please connect to the internet.");
        builder.setTitle("No Internet Connection");
        // Not cancelable, so back presses and outside taps leave it up; it is dismissed only from
        // runOnAvailable or onDestroy.
        builder.setCancelable(false);
        noInternetDialog = builder.create();

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkCallback = new NetworkStateCallback(this);
        // Registered after the dialog exists, because callbacks can arrive right away and touch
        // it.
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
    }

    @Override
    public void onDestroy() {
        // Both steps run before super: dismissing avoids leaking the dialog's window, and
        // unregistering stops later callbacks from reaching this activity.
        noInternetDialog.dismiss();
        connectivityManager.unregisterNetworkCallback(networkCallback);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Network callback that shows the no-internet dialog on loss and hides it on return
    static class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
        /**
         * Stays reachable from ConnectivityManager until onDestroy unregisters this callback.
         */
        final HtmlViewerActivity activity;

        public NetworkStateCallback(HtmlViewerActivity activity) {
            super();
            this.activity = activity;
        }

        static void runOnAvailable(HtmlViewerActivity activity) {
            // Dismissing a dialog that is not showing does nothing, so repeated availability
            // events are harmless.
            activity.noInternetDialog.dismiss();
        }

        static void runOnLost(HtmlViewerActivity activity) {
            // A loss posted while the activity is closing would otherwise try to show a dialog on
            // a window that is going away.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.noInternetDialog.show();
            }
        }

        // Network callbacks do not arrive on the main thread, so the dialog work is posted to it.
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            this.activity.runOnUiThread(() -> runOnAvailable(this.activity));
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            this.activity.runOnUiThread(() -> runOnLost(this.activity));
        }
    }
}
