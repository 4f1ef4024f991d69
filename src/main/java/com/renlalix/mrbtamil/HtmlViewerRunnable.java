package com.renlalix.mrbtamil;

/**
 * kind 0 runs the available handler and any other value the lost handler. Both are passed the
 * activity itself.
 */
public final class HtmlViewerRunnable implements Runnable {
    public final HtmlViewerActivity activity;
    public final int kind;

    public HtmlViewerRunnable(HtmlViewerActivity htmlViewerActivity, int kind) {
        this.kind = kind;
        this.activity = htmlViewerActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                HtmlViewerActivity$3.runOnAvailable(this.activity);
                return;
            default:
                HtmlViewerActivity$3.runOnLost(this.activity);
                return;
        }
    }
}
