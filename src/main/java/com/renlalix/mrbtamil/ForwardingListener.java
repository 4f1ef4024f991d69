package com.renlalix.mrbtamil;

import L.H0_2;
import L.y_2;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.auth.FirebaseUser;

/**
 * Serves two unrelated callbacks. The insets callback needs an AppBarLayout owner with a
 * LinearLayout payload. The task callback needs a MainActivity owner with a FirebaseUser payload.
 */
public final class ForwardingListener implements y_2, OnCompleteListener {
    public final KeyEvent.Callback owner;
    public final Object payload;

    public ForwardingListener(KeyEvent.Callback view, Object obj) {
        this.owner = view;
        this.payload = obj;
    }

    @Override
    public H0_2 n(View view, H0_2 wi) {
        return Dashboard.applyWindowInsets((AppBarLayout) this.owner, (LinearLayout) this.payload, view, wi);
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public void onComplete(Task task) {
        MainActivity.onUserDetailsFetched((MainActivity) this.owner, (FirebaseUser) this.payload, task);
    }
}
