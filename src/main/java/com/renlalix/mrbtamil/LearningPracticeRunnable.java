/*
 * A Runnable bound to a LearningPracticeMainActivity.NetworkStateCallback. run() calls
 * runOnAvailable when kind is 0 and runOnLost for any other kind, so one class covers both network
 * events.
 */
package com.renlalix.mrbtamil;

public final class LearningPracticeRunnable implements Runnable {
    public final LearningPracticeMainActivity.NetworkStateCallback owner;
    public final int kind;

    public LearningPracticeRunnable(LearningPracticeMainActivity.NetworkStateCallback owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.owner.runOnAvailable();
                return;
            default:
                this.owner.runOnLost();
                return;
        }
    }
}
