/*
 * Packs an activity, one argument and a dispatch number into a Runnable that calls back into that
 * activity. run() picks the method by dispatchId, and any value other than 0 or 1 takes the
 * default branch. The owner and argument are cast only inside run(), so a wrong pairing fails
 * there with ClassCastException.
 */
package com.renlalix.mrbtamil;

import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;
import java.util.List;

public final class ActivityRunnable implements Runnable {
    public final int dispatchId;
    public final AppCompatActivity owner;
    public final Object argument;

    /**
     * The argument has to be Serializable, so the list used for dispatch 1 must be a List that is
     * also Serializable, such as an ArrayList.
     */
    public ActivityRunnable(AppCompatActivity owner, Serializable argument, int dispatchId) {
        this.dispatchId = dispatchId;
        this.owner = owner;
        this.argument = argument;
    }

    @Override public final void run() {
        switch (dispatchId) {
            case 0:
                ((Dashboard) this.owner).handleSlidersLoaded((String) this.argument);
                return;
            case 1:
                ((WeeklyQuizActivity) this.owner).insertQuestions((List) this.argument);
                return;
            default:
                ((WeeklyQuizActivity) this.owner).displayAvailabilityMessage((String) this.argument);
                return;
        }
    }
}
