package com.renlalix.mrbtamil;

import android.net.ConnectivityManager;
import android.net.Network;
import android.util.Log;
import android.view.View;

// Network callback that updates the quiz screen when connectivity changes
class QuizActivity$3 extends ConnectivityManager.NetworkCallback {
    final QuizActivity activity;

    public QuizActivity$3(QuizActivity activity) {
        super();
        this.activity = activity;
    }

    void onAvailableUi() {
        this.activity.dismissNoInternetDialogIfNeeded();
        if (this.activity.startAppBannerQuiz != null && this.activity.startAppBannerQuiz.getVisibility() != View.VISIBLE) {
            this.activity.startAppBannerQuiz.setVisibility(View.VISIBLE);
        }
        // Going back online retries the interstitial load, which also completes a
        // submit that is waiting for one.
        if (!this.activity.isStartAppInterstitialLoaded && !this.activity.isStartAppInterstitialLoading) {
            this.activity.loadStartAppInterstitialAd();
        }
    }

    void onLostUi() {
        this.activity.showNoInternetDialogIfNeeded();
        if (this.activity.startAppBannerQuiz != null) {
            this.activity.startAppBannerQuiz.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        Log.d("QuizActivity", "Network available in QuizActivity");
        this.activity.runOnUiThread(this::onAvailableUi);
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        Log.d("QuizActivity", "Network lost in QuizActivity");
        this.activity.runOnUiThread(this::onLostUi);
    }
}
