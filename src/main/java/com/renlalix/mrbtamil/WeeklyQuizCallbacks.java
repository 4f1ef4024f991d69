/*
 * One object serves WeeklyQuizActivity as its listener for Firebase task success, failure and
 * completion and for Volley response and error. Each interface method forwards to its own activity
 * method. The interfaces are used as raw types, so payloads arrive as Object or a raw Task and are
 * cast here.
 */
package com.renlalix.mrbtamil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;

import org.json.JSONArray;

/**
 * Forwards WeeklyQuizActivity's Firebase task and Volley callbacks to the activity.
 */
public final class WeeklyQuizCallbacks
    implements OnSuccessListener,
        Response.ErrorListener,
        OnCompleteListener,
        OnFailureListener,
        Response.Listener {
    public final WeeklyQuizActivity activity;

    public WeeklyQuizCallbacks(WeeklyQuizActivity activity) {
        this.activity = activity;
    }

    /**
     * Expects the task result to be a DocumentReference; any other type throws ClassCastException.
     */
    @Override
    public void onSuccess(Object reference) {
        activity.onScoreSaved((DocumentReference) reference);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.handleQuizAvailabilityError(error);
    }

    @Override
    public void onComplete(Task task) {
        activity.onQuizHistoryChecked(task);
    }

    @Override
    public void onFailure(Exception exception) {
        activity.onScoreSaveFailed(exception);
    }

    /**
     * The Volley response is cast to JSONArray, so the request feeding this listener has to
     * deliver an array.
     */
    @Override
    public void onResponse(Object response) {
        activity.processQuizAvailability((JSONArray) response);
    }
}
