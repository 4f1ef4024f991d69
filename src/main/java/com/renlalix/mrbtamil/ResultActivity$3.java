package com.renlalix.mrbtamil;

import android.net.ConnectivityManager;
import android.net.Network;
import android.util.Log;

import androidx.annotation.NonNull;

// Network callback that updates the results screen when connectivity changes
class ResultActivity$3 extends ConnectivityManager.NetworkCallback {
    final ResultActivity activity;

    public ResultActivity$3(ResultActivity activity) {
        super();
        this.activity = activity;
    }

    void handleNetworkAvailable() {
        this.activity.dismissNoInternetDialogIfNeeded();
        // When connectivity returns, the ad is reloaded only if no ad is held or
        // loading. onResume applies the same guard, so the two paths cannot start
        // duplicate loads.
        if (!this.activity.isInterstitialResultAdLoaded && !this.activity.isInterstitialResultAdLoading) {
            this.activity.loadInterstitialResultAd();
        }
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        super.onAvailable(network);
        Log.d("ResultActivity", "Network available");
        // Network callbacks arrive on a ConnectivityManager thread, so the dialog and ad
        // work are moved to the UI thread.
        this.activity.runOnUiThread(this::handleNetworkAvailable);
    }

    @Override
    public void onLost(@NonNull Network network) {
        super.onLost(network);
        Log.d("ResultActivity", "Network lost");
        this.activity.runOnUiThread(() -> this.activity.showNoInternetDialogIfNeeded());
    }
}
