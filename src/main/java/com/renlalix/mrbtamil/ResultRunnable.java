/*
 * Runs one of two ResultActivity methods when posted. Kind 0 calls showNoInternetDialogIfNeeded,
 * and kind 1 or any other value displays the answers.
 */
package com.renlalix.mrbtamil;

/**
 * Runnable for ResultActivity, chosen by kind.
 */
public final class ResultRunnable implements Runnable {
    public final int kind;
    public final ResultActivity activity;

    public ResultRunnable(ResultActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                activity.showNoInternetDialogIfNeeded();
                return;
            case 1:
            default:
                activity.displayAnswers();
                return;
        }
    }
}
