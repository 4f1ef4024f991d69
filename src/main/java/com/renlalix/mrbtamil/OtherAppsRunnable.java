package com.renlalix.mrbtamil;

/**
 * Runnable that hands a text result to OtherAppsActivity, either as fetched data or as an error.
 */
public final class OtherAppsRunnable implements Runnable {
    public final int kind;
    public final OtherAppsActivity activity;
    /**
     * Passed unchanged to whichever handler kind selects: fetched data for 0, error text for 1 or
     * any other value.
     */
    public final String text;

    public OtherAppsRunnable(OtherAppsActivity activity, String text, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                activity.onFetchResult(text);
                return;
            case 1:
            default:
                activity.showFetchError(text);
                return;
        }
    }
}
