package com.renlalix.mrbtamil;

import android.net.ConnectivityManager;
import android.net.Network;

// Network callback that shows the no-internet dialog on loss and hides it on return
class HtmlViewerActivity$3 extends ConnectivityManager.NetworkCallback {
    final HtmlViewerActivity activity;

    public HtmlViewerActivity$3(HtmlViewerActivity activity) {
        super();
        this.activity = activity;
    }

    static void runOnAvailable(HtmlViewerActivity activity) {
        activity.noInternetDialog.dismiss();
    }

    static void runOnLost(HtmlViewerActivity activity) {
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
