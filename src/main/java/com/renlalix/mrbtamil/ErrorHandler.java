/*
 * Turns a Volley request failure into a localized message string for display, picking a string
 * resource by the error's concrete type and falling back to a generic message.
 */
package com.renlalix.mrbtamil;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Maps Volley API errors to user-facing messages.
 */
public class ErrorHandler {

    public static String getVolleyErrorMessage(Context context, VolleyError error) {
        String message = context.getString(AppResources.string.api_error_generic_unknown); // Default generic error

        if (error instanceof TimeoutError) {
            message = context.getString(AppResources.string.api_error_timeout);
        } else if (error instanceof NoConnectionError) {
            message = context.getString(AppResources.string.api_error_no_connection);
        } else if (error instanceof AuthFailureError) {
            message = context.getString(AppResources.string.api_error_auth_failure);
        } else if (error instanceof ServerError) {
            message = context.getString(AppResources.string.api_error_server);
        } else if (error instanceof NetworkError) {
            message = context.getString(AppResources.string.api_error_network);
        } else if (error instanceof ParseError) {
            message = context.getString(AppResources.string.api_error_parse);
        } else {
            // For other types of VolleyError, use its message if available
            String volleyMessage = error.getMessage();
            // An error of any unmatched type with a null or empty message keeps the generic
            // default; otherwise its text fills the placeholder of the with-message resource.
            if (volleyMessage != null && !volleyMessage.isEmpty()) {
                message = context.getString(AppResources.string.api_error_with_message, volleyMessage);
            }
            // otherwise the generic default remains
        }
        return message;
    }
}
