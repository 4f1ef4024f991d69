package com.renlalix.mrbtamil;

import android.content.DialogInterface;

/**
 * kind 0 handles the disclaimer's accept button. Any other value handles the cancel button.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public DialogClickListener(MainActivity mainActivity, int i) {
        this.kind = i;
        MainActivity mainActivity2 = mainActivity;
        this.activity = mainActivity2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                this.activity.onDisclaimerAcceptClick(dialogInterface, i);
                break;
            default:
                this.activity.onDisclaimerCancelClick(dialogInterface, i);
                break;
        }
    }
}
