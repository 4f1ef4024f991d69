// Stand-in for the Start.io ad SDK's Ad: the base of every ad of the stand-in, which never has one to give;
// not the real SDK. A load is answered on the main thread with onFailedToReceiveAd and an error message.
package com.startapp.sdk.adsbase;

import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public abstract class Ad {
    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    protected void answerNoAd(AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            errorMessage = "No ad available (ad service stand-in)";
            if (listener != null) listener.onFailedToReceiveAd(this);
        });
    }
}
