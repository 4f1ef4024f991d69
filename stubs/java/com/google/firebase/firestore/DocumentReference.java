// Stand-in for Cloud Firestore's DocumentReference: one document of the in-memory store; not the real SDK.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final String collection;
    private final String id;

    DocumentReference(String collection, String id) {
        this.collection = collection;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Replaces the whole document. */
    public Task<Void> set(Map<String, Object> data) {
        write(data);
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        Map<String, Object> data;
        synchronized (FirebaseFirestore.class) {
            data = FirebaseFirestore.documents(collection).get(id);
        }
        return Tasks.forResult(new DocumentSnapshot(data));
    }

    void write(Map<String, Object> data) {
        Map<String, Object> copy = new HashMap<>(data);
        for (Map.Entry<String, Object> field : copy.entrySet()) {
            // The only FieldValue is the server timestamp: the time of the write.
            if (field.getValue() instanceof FieldValue) field.setValue(new Date());
        }
        synchronized (FirebaseFirestore.class) {
            FirebaseFirestore.documents(collection).put(id, copy);
        }
    }
}
