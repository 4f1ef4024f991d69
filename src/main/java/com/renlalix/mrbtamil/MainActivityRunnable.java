/*
 * Lets a posted task call one of two MainActivity methods, picked by kind at construction.
 */
package com.renlalix.mrbtamil;

/**
 * Runnable that forwards to one of MainActivity's auto-scroll steps, chosen by kind.
 */
public final class MainActivityRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public MainActivityRunnable(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                activity.startAutoScrollSyllabus();
                return;
            // Kind 1 and every value other than 0 schedule the next auto-scroll step; only 0
            // starts syllabus auto-scroll.
            case 1:
            default:
                activity.scheduleAutoScrollStep();
                return;
        }
    }
}
