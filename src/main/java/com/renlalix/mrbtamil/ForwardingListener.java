/*
 * One class that serves two callback roles from the same owner and payload pair. As an insets
 * listener it needs an AppBarLayout owner and a LinearLayout payload, and it returns whatever
 * Dashboard.applyWindowInsets returns. As a task completion listener it needs a MainActivity owner
 * and a FirebaseUser payload. An instance built for one role throws ClassCastException if it is
 * used in the other.
 */
package com.renlalix.mrbtamil;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.auth.FirebaseUser;

public final class ForwardingListener implements OnApplyWindowInsetsListener, OnCompleteListener {
    public final KeyEvent.Callback owner;
    public final Object payload;

    /**
     * The owner is typed as KeyEvent.Callback because both views and activities implement that
     * interface, so one field can hold either kind.
     */
    public ForwardingListener(KeyEvent.Callback owner, Object payload) {
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return Dashboard.applyWindowInsets((AppBarLayout) this.owner, (LinearLayout) this.payload, view, insets);
    }

    @Override
    public void onComplete(Task task) {
        ((MainActivity) this.owner).handleUserDetailsFetched((FirebaseUser) this.payload, task);
    }
}
