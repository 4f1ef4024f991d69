package com.renlalix.mrbtamil;

import android.content.DialogInterface;

/**
 * Dialog button listener for WeeklyQuizActivity's exit and submit dialogs.
 */
public final class WeeklyQuizDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final WeeklyQuizActivity activity;

    public WeeklyQuizDialogListener(WeeklyQuizActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                activity.onExitConfirmed();
                return;
            case 1:
            default:
                // Reached for 1 and any other kind, so only 0 confirms exit.
                activity.submitQuiz();
                return;
        }
    }
}
