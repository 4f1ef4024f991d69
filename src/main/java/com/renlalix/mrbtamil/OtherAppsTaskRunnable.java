/*
 * Runs one of two NetworkStateCallback methods when posted: kind 0 calls onNetworkLost, and kind 1
 * or any other value calls onNetworkAvailable.
 */
package com.renlalix.mrbtamil;

/**
 * Runnable for OtherAppsActivity's network callback.
 */
public final class OtherAppsTaskRunnable implements Runnable {
    public final int kind;
    public final OtherAppsActivity.NetworkStateCallback callback;

    public OtherAppsTaskRunnable(OtherAppsActivity.NetworkStateCallback callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Because default shares the available branch, only an exact 0 reports a lost network.
        switch (kind) {
            case 0:
                callback.onNetworkLost();
                return;
            case 1:
            default:
                callback.onNetworkAvailable();
                return;
        }
    }
}
