/*
 * Runs one of two StudyMaterialsActivity.NetworkStateCallback methods when posted: kind 0 calls
 * runOnLost, and kind 1 or any other value calls runOnAvailable.
 */
package com.renlalix.mrbtamil;

/**
 * Runnable for StudyMaterialsActivity's network callback.
 */
public final class StudyMaterialsRunnable implements Runnable {
    public final int kind;
    public final StudyMaterialsActivity.NetworkStateCallback callback;

    public StudyMaterialsRunnable(StudyMaterialsActivity.NetworkStateCallback callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                callback.runOnLost();
                return;
            // Default shares this branch, so unknown kinds act as network available.
            case 1:
            default:
                callback.runOnAvailable();
                return;
        }
    }
}
