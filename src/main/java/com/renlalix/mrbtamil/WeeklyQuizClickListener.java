/*
 * Forwards a click to one of two WeeklyQuizActivity actions chosen by kind; the clicked view is
 * not passed on.
 */
package com.renlalix.mrbtamil;

import android.view.View;

/**
 * Click listener for WeeklyQuizActivity's start and review buttons.
 */
public final class WeeklyQuizClickListener implements View.OnClickListener {
    public final int kind;
    public final WeeklyQuizActivity activity;

    public WeeklyQuizClickListener(WeeklyQuizActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                activity.startQuizFlow();
                return;
            // Kind 1 and any value other than 0 reach handleViewAnswersInMyLifeAppClick; only 0
            // starts the quiz flow.
            case 1:
            default:
                activity.handleViewAnswersInMyLifeAppClick();
                return;
        }
    }
}
