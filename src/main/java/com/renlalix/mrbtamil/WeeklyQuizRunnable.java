/*
 * Lets posted tasks run one of seven WeeklyQuizActivity steps, chosen by kind at construction. The
 * steps cover resuming and loading questions from the database, handling stored questions and
 * deleting them, and the no-questions, empty-list and parse-failure cases.
 */
package com.renlalix.mrbtamil;

/**
 * Runnable that forwards to one of WeeklyQuizActivity's steps, chosen by kind.
 */
public final class WeeklyQuizRunnable implements Runnable {
    public final int kind;
    public final WeeklyQuizActivity activity;

    public WeeklyQuizRunnable(WeeklyQuizActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                activity.resumeQuizFromDb();
                return;
            case 1:
                activity.handleQuestionsStored();
                return;
            case 2:
                activity.deleteStoredQuestions();
                return;
            case 3:
                activity.loadQuestionsFromDb();
                return;
            case 4:
                activity.handleNoQuestionsAvailable();
                return;
            case 5:
                activity.handleEmptyQuestionList();
                return;
            // Kind 6 and any value outside 0 to 5 report a question parse failure, so a wrong kind
            // shows up as that error.
            case 6:
            default:
                activity.handleQuestionParseFailure();
                return;
        }
    }
}
