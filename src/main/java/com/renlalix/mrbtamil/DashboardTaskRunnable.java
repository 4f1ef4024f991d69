package com.renlalix.mrbtamil;

/**
 * kind 0 runs the network-available handler. Every other value runs the network-lost handler.
 */
public final class DashboardTaskRunnable implements Runnable {
    public final Dashboard$3 owner;
    public final int kind;

    public DashboardTaskRunnable(Dashboard$3 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // java.lang.Runnable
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
