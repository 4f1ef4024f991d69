package com.renlalix.mrbtamil;

import android.net.ConnectivityManager;
import android.net.Network;
import android.util.Log;
import android.view.View;

// Network callback that updates the class list screen when connectivity changes
class LearningPracticeMainActivity$2 extends ConnectivityManager.NetworkCallback {
    final LearningPracticeMainActivity activity;

    public LearningPracticeMainActivity$2(LearningPracticeMainActivity activity) {
        super();
        this.activity = activity;
    }

    void runOnAvailable() {
        this.activity.dismissNoInternetDialogIfNeeded();
        // The network just reported need not be the active one yet, so the banner is
        // shown only if the active network passes isNetworkAvailable.
        if (this.activity.startAppBannerView != null && this.activity.isNetworkAvailable()) {
            this.activity.startAppBannerView.setVisibility(View.VISIBLE);
            Log.d("LearningPracticeMain", "Network available, ensuring Start.io banner is visible.");
        }
    }

    void runOnLost() {
        this.activity.showNoInternetDialogIfNeeded();
        if (this.activity.startAppBannerView != null) {
            this.activity.startAppBannerView.setVisibility(View.GONE);
            Log.d("LearningPracticeMain", "Network lost, hiding Start.io banner.");
        }
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        Log.d("LearningPracticeMain", "Network available");
        // NetworkCallback methods are not called on the main thread, so dialog and view
        // changes are posted to it.
        this.activity.runOnUiThread(this::runOnAvailable);
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        Log.d("LearningPracticeMain", "Network lost");
        this.activity.runOnUiThread(this::runOnLost);
    }
}
