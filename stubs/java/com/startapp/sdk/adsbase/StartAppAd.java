// Stand-in for the Start.io ad SDK's interstitial StartAppAd: every load fails with no ad, nothing is ever
// ready or shown; not the real SDK.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppAd extends Ad {
    public StartAppAd(Context context) {
    }

    public void loadAd(AdEventListener listener) {
        answerNoAd(listener);
    }

    public boolean isReady() {
        return false;
    }

    /** Nothing is loaded, so nothing is shown: the listener hears adNotDisplayed. */
    public boolean showAd(AdDisplayListener listener) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.adNotDisplayed(this));
        return false;
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
