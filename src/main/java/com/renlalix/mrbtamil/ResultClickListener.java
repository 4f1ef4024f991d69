package com.renlalix.mrbtamil;

import android.view.View;

/**
 * Click listener that forwards to one of ResultActivity's button handlers, chosen by kind.
 */
public final class ResultClickListener implements View.OnClickListener {
    /**
     * 0 retries the quiz and 1 goes home. 2 and any value outside 0 to 2 open the answers view.
     */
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
                ResultActivity.bridgeRetryQuizClick(activity, view);
                return;
            case 1:
                ResultActivity.bridgeGoToHomeClick(activity, view);
                return;
            case 2:
            default:
                ResultActivity.bridgeViewAnswersClick(activity, view);
                return;
        }
    }
}
