// Stand-in for the Start.io ad SDK's entry point: a plain ad service that serves no ads; not the real SDK.
// Init and consent do nothing.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    private StartAppSDK() {
    }

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
    }
}
