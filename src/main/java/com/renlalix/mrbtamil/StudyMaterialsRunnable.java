package com.renlalix.mrbtamil;

/**
 * Runnable for StudyMaterialsActivity's network callback.
 */
public final class StudyMaterialsRunnable implements Runnable {
    /**
     * Holds the network callback, not the activity. 0 runs its lost step; any other value runs its
     * available step.
     */
    public final int kind;
    public final StudyMaterialsActivity$3 activity;

    public StudyMaterialsRunnable(StudyMaterialsActivity$3 activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                activity.runOnLost();
                return;
            case 1:
            default:
                activity.runOnAvailable();
                return;
        }
    }
}
