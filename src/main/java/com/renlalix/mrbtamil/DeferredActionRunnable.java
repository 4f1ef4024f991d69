package com.renlalix.mrbtamil;

/**
 * The target must be the type that kind selects: 0 Dashboard$2, 1 ResultActivity$3, 2 Dashboard,
 * anything else OtherAppsActivity.
 */
public final class DeferredActionRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DeferredActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((Dashboard$2) this.target).advanceSlide();
                return;
            case 1:
                ((ResultActivity$3) this.target).handleNetworkAvailable();
                return;
            case 2:
                ((Dashboard) this.target).runLoadSlidersData();
                return;
            default:
                ((OtherAppsActivity) this.target).runFetchInBackground();
                return;
        }
    }
}
