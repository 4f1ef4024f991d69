/*
 * A Runnable bound to a Dashboard.NetworkStateCallback. A kind of 0 calls runOnAvailable and every
 * other kind calls runOnLost, so one class serves both network events.
 */
package com.renlalix.mrbtamil;

public final class DashboardTaskRunnable implements Runnable {
    public final Dashboard.NetworkStateCallback owner;
    public final int kind;

    public DashboardTaskRunnable(Dashboard.NetworkStateCallback owner, int kind) {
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
