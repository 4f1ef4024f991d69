package com.renlalix.mrbtamil;

/**
 * Runnable that forwards to one of WeeklyQuizActivity's steps, chosen by kind.
 */
public final class WeeklyQuizRunnable implements Runnable {
    /**
     * Values 0 to 5 each pick one step. 6 and anything outside 0 to 6 run the parse-failure
     * handler.
     */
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
                WeeklyQuizActivity.onQuestionsLoadedFromDb(activity);
                return;
            case 1:
                WeeklyQuizActivity.onQuestionsStored(activity);
                return;
            case 2:
                WeeklyQuizActivity.deleteStoredQuestions(activity);
                return;
            case 3:
                WeeklyQuizActivity.loadQuestionsFromDb(activity);
                return;
            case 4:
                WeeklyQuizActivity.handleNoQuestionsReceived(activity);
                return;
            case 5:
                WeeklyQuizActivity.retryQuizAvailability(activity);
                return;
            case 6:
            default:
                WeeklyQuizActivity.onQuestionParseFailed(activity);
                return;
        }
    }
}
