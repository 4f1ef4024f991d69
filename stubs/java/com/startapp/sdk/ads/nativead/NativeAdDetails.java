// Stand-in for the Start.io ad SDK's NativeAdDetails: what one native ad offers; the stand-in never makes one.
// Not the real SDK.
package com.startapp.sdk.ads.nativead;

import android.graphics.Bitmap;
import android.view.View;

public interface NativeAdDetails {
    String getTitle();

    String getDescription();

    String getCallToAction();

    Bitmap getImageBitmap();

    Bitmap getSecondaryImageBitmap();

    void registerViewForInteraction(View view);
}
