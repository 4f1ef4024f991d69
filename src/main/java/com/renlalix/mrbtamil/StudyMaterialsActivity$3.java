package com.renlalix.mrbtamil;

import android.net.ConnectivityManager;
import android.net.Network;
import android.util.Log;
import android.view.View;

// Network callback that shows or hides the no-internet dialog, the banner and the ad load
class StudyMaterialsActivity$3 extends ConnectivityManager.NetworkCallback {
    final StudyMaterialsActivity activity;

    public StudyMaterialsActivity$3(StudyMaterialsActivity activity) {
        super();
        this.activity = activity;
    }

    void runOnAvailable() {
        this.activity.dismissNoInternetDialogIfNeeded();
        // The callback's network need not be the active one, so availability is
        // checked again before the banner is shown.
        if (this.activity.startAppBannerStudy != null && this.activity.isNetworkAvailable()) {
            this.activity.startAppBannerStudy.setVisibility(View.VISIBLE);
            Log.d("StudyMaterialsActivity", "Network available, ensuring Start.io banner (Study) is visible.");
        }
        if (!this.activity.isStartAppInterstitialStudyLoaded && !this.activity.isStartAppInterstitialStudyLoading) {
            this.activity.loadStartAppInterstitialStudyAd();
        }
    }

    void runOnLost() {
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
        // Network callbacks do not arrive on the main thread, so dialog, banner and ad
        // work is posted to the UI thread.
        this.activity.runOnUiThread(this::runOnAvailable);
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        Log.d("StudyMaterialsActivity", "Network lost");
        this.activity.runOnUiThread(this::runOnLost);
    }
}
