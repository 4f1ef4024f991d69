/*
 * One listener object implements four callback interfaces, and each callback forwards to a handler
 * on the stored activity. onComplete, onFailure and onSuccess cast the activity to MainActivity,
 * while onItemClick casts it to StudyMaterialsActivity. An instance therefore only works for the
 * callbacks that match the activity it was built with, and any other callback throws
 * ClassCastException.
 */
package com.renlalix.mrbtamil;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public final class MainActivityListener implements OnSuccessListener, OnFailureListener, OnCompleteListener, StudyMaterialsActivity.StudyMaterialsAdapter.OnItemClickListener {
    public final AppCompatActivity activity;

    public MainActivityListener(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task task) {
        ((MainActivity) this.activity).handleFirebaseAuthComplete(task);
    }

    @Override
    public final void onFailure(Exception exception) {
        ((MainActivity) this.activity).handleSaveDetailsFailure(exception);
    }

    @Override
    public final void onItemClick(StudyMaterialsActivity.StudyMaterialItem studyMaterialItem) {
        ((StudyMaterialsActivity) this.activity).handleMaterialClick(studyMaterialItem);
    }

    /**
     * The result is cast to Void, so this listener fits only tasks whose result is null.
     */
    @Override
    public final void onSuccess(Object result) {
        ((MainActivity) this.activity).handleUserDetailsSaved((Void) result);
    }
}
