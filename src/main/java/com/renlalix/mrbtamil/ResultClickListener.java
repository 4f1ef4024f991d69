/*
 * Forwards a click and its view to one of three ResultActivity handlers chosen by kind: 0 retries
 * the quiz, 1 goes home and 2 views answers.
 */
package com.renlalix.mrbtamil;

import android.view.View;

/**
 * Click listener that forwards to one of ResultActivity's button handlers, chosen by kind.
 */
public final class ResultClickListener implements View.OnClickListener {
    public final int kind;
    public final ResultActivity activity;

    public ResultClickListener(ResultActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                activity.onRetryQuizClicked(view);
                return;
            case 1:
                activity.onGoToHomeClicked(view);
                return;
            // Any kind other than 0 or 1 also lands here and opens the answer view.
            case 2:
            default:
                activity.onViewAnswersClicked(view);
                return;
        }
    }
}
