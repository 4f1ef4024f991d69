/*
 * A Runnable that passes its stored activity to one of the static handlers in
 * HtmlViewerActivity.NetworkStateCallback. A kind of 0 selects runOnAvailable and every other kind
 * selects runOnLost.
 */
package com.renlalix.mrbtamil;

public final class HtmlViewerRunnable implements Runnable {
    public final HtmlViewerActivity activity;
    public final int kind;

    public HtmlViewerRunnable(HtmlViewerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                HtmlViewerActivity.NetworkStateCallback.runOnAvailable(this.activity);
                return;
            default:
                HtmlViewerActivity.NetworkStateCallback.runOnLost(this.activity);
                return;
        }
    }
}
