package com.renlalix.mrbtamil;

/**
 * Runnable used by QuizActivity's network callback.
 */
public final class QuizTaskRunnable implements Runnable {
    /**
     * 0 runs the lost-network UI update. Any other value, not just 1, runs the available-network
     * update.
     */
    public final int kind;
    public final QuizActivity$3 activity;

    public QuizTaskRunnable(QuizActivity$3 activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                activity.onLostUi();
                return;
            case 1:
            default:
                activity.onAvailableUi();
                return;
        }
    }
}
