/*
 * Runs one of two QuizActivity.NetworkStateCallback UI methods when posted: kind 0 calls onLostUi,
 * and kind 1 or any other value calls onAvailableUi.
 */
package com.renlalix.mrbtamil;

/**
 * Runnable used by QuizActivity's network callback.
 */
public final class QuizTaskRunnable implements Runnable {
    public final int kind;
    public final QuizActivity.NetworkStateCallback callback;

    public QuizTaskRunnable(QuizActivity.NetworkStateCallback callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                callback.onLostUi();
                return;
            // Only an exact 0 takes the lost branch; every other kind ends up here.
            case 1:
            default:
                callback.onAvailableUi();
                return;
        }
    }
}
