/*
 * Forwards a dialog button click to MainActivity's disclaimer handlers. A kind of 0 routes to the
 * accept handler and any other kind routes to the cancel handler. The dialog and the button index
 * are passed along unchanged.
 */
package com.renlalix.mrbtamil;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public DialogClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                this.activity.onDisclaimerAcceptClick(dialog, which);
                break;
            default:
                this.activity.onDisclaimerCancelClick(dialog, which);
                break;
        }
    }
}
