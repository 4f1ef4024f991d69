package com.renlalix.mrbtamil;

import android.net.ConnectivityManager;
import android.net.Network;
import android.util.Log;
import android.view.View;

// Network callback that shows or hides the no-internet dialog and the banner, and starts the fetch
class OtherAppsActivity$1 extends ConnectivityManager.NetworkCallback {
    final OtherAppsActivity activity;

    public OtherAppsActivity$1(OtherAppsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAvailable(@androidx.annotation.NonNull Network network) {
        super.onAvailable(network);
        Log.d("OtherAppsActivity", "Network available");
        // Network callbacks are not delivered on the main thread, so the view and dialog
        // work is posted to the UI thread.
        this.activity.runOnUiThread(this::onNetworkAvailable);
    }

    @Override
    public void onLost(@androidx.annotation.NonNull Network network) {
        super.onLost(network);
        Log.d("OtherAppsActivity", "Network lost");
        this.activity.runOnUiThread(this::onNetworkLost);
    }

    void onNetworkAvailable() {
        this.activity.dismissNoInternetDialogIfNeeded();
        if (!this.activity.isDataFetched) {
            this.activity.fetchOtherAppsData();
        }
        // The banner depends on the active network having Wi-Fi, cellular or Ethernet
        // transport. That network can differ from the one this callback reported.
        if (this.activity.startAppBannerOtherApps != null && this.activity.isNetworkAvailable()) {
            this.activity.startAppBannerOtherApps.setVisibility(View.VISIBLE);
            Log.d("OtherAppsActivity", "Network available, ensuring Start.io banner (OtherApps) is visible.");
        }
    }

    void onNetworkLost() {
        this.activity.showNoInternetDialogIfNeeded();
        if (this.activity.startAppBannerOtherApps != null) {
            this.activity.startAppBannerOtherApps.setVisibility(android.view.View.GONE);
            Log.d("OtherAppsActivity", "Network lost, hiding Start.io banner (OtherApps).");
        }
    }
}
