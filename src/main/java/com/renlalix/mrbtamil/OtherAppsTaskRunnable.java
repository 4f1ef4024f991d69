package com.renlalix.mrbtamil;

/**
 * Runnable for OtherAppsActivity's network callback.
 */
public final class OtherAppsTaskRunnable implements Runnable {
    /**
     * 0 runs the lost step. 1 and every other value run the available step, so unknown kinds count
     * as available.
     */
    public final int kind;
    public final OtherAppsActivity$1 activity;

    public OtherAppsTaskRunnable(OtherAppsActivity$1 activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                activity.onNetworkLost();
                return;
            case 1:
            default:
                activity.onNetworkAvailable();
                return;
        }
    }
}
