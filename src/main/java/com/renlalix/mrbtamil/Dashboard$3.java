package com.renlalix.mrbtamil;

import android.net.ConnectivityManager;
import android.net.Network;
import android.util.Log;

// Network callback that updates the dashboard when connectivity changes
class Dashboard$3 extends ConnectivityManager.NetworkCallback {
    final Dashboard dashboard;

    public Dashboard$3(Dashboard dashboard) {
        super();
        this.dashboard = dashboard;
    }

    /**
     * Replaces the slider with only the bundled quiz slide. The tag literal must match
     * ACTION_TAG_WEEKLY_QUIZ.
     */
    void runOnLost() {
        this.dashboard.showNoInternetDialog();
        this.dashboard.stopAutoScroll();
        Log.d("DashboardActivity", "Network lost, clearing and adding default weekly quiz slider.");
        this.dashboard.sliderItemList.clear();
        this.dashboard.sliderItemList.add(new Dashboard.SliderItem(R.drawable.default_quiz_banner, "OPEN_WEEKLY_QUIZ_ACTION", "local_default"));
        this.dashboard.sliderAdapter.notifyDataSetChanged();
        this.dashboard.updateOffscreenLimit();
    }

    /**
     * Dismisses the dialog, then refetches. reloadSlidersData checks hasNetworkAccess again before
     * fetching.
     */
    void runOnAvailable() {
        this.dashboard.dismissNoInternetDialog();
        Log.d("DashboardActivity", "Network became available, reloading slider data.");
        this.dashboard.reloadSlidersData();
    }


    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        Log.d("DashboardActivity", "Network available from callback");
        if (this.dashboard.uiHandler != null && !this.dashboard.isFinishing() && !this.dashboard.isDestroyed()) {
            this.dashboard.uiHandler.post(this::runOnAvailable);
        }
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        Log.d("DashboardActivity", "Network lost from callback");
        if (this.dashboard.uiHandler != null && !this.dashboard.isFinishing() && !this.dashboard.isDestroyed()) {
            this.dashboard.uiHandler.post(this::runOnLost);
        }
    }
}
