// Stand-in for Cloud Firestore's DocumentSnapshot: a copy of one document's fields at read time (none when it
// does not exist); not the real SDK.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data == null ? null : new HashMap<>(data);
    }

    public boolean exists() {
        return data != null;
    }

    /** The field as a Long, or null when the document or the field is missing. */
    public Long getLong(String field) {
        Object value = data == null ? null : data.get(field);
        return value == null ? null : ((Number) value).longValue();
    }
}
