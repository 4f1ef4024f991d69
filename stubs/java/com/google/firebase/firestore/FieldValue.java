// Stand-in for Cloud Firestore's FieldValue: the server-timestamp marker, stored as the time of the write
// (a java.util.Date); not the real SDK.
package com.google.firebase.firestore;

public class FieldValue {
    private static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    private FieldValue() {
    }

    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}
