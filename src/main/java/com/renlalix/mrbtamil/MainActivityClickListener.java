/*
 * Forwards a click and its view to one of three MainActivity handlers picked by kind: 0 is the
 * disclaimer container, 1 is sign-in and 2 is saving details.
 */
package com.renlalix.mrbtamil;

import android.view.View;

/**
 * Click listener that forwards to one of MainActivity's click handlers, chosen by kind.
 */
public final class MainActivityClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                activity.onDisclaimerContainerClick(view);
                return;
            case 1:
                activity.onSignInButtonClick(view);
                return;
            // Any kind other than 0 or 1 falls through to here, so it saves details.
            case 2:
            default:
                activity.onSaveDetailsClick(view);
                return;
        }
    }
}
