/*
 * One Runnable class that defers a call to one of four unrelated targets, chosen by kind. The
 * target is held as Object and cast only in run(), so a target that does not match its kind is
 * caught at run time with ClassCastException, not at construction.
 */
package com.renlalix.mrbtamil;

/**
 * The target must be the type that kind selects: 0 Dashboard.SliderAutoAdvanceTask,
 * 1 ResultActivity.NetworkStateCallback, 2 Dashboard, anything else OtherAppsActivity.
 */
public final class DeferredActionRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DeferredActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((Dashboard.SliderAutoAdvanceTask) this.target).advanceSlide();
                return;
            case 1:
                ((ResultActivity.NetworkStateCallback) this.target).handleNetworkAvailable();
                return;
            case 2:
                ((Dashboard) this.target).runLoadSlidersData();
                return;
            // Every kind other than 0, 1 or 2, negative values included, lands here.
            default:
                ((OtherAppsActivity) this.target).runFetchInBackground();
                return;
        }
    }
}
