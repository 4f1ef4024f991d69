// Stand-in for Cloud Firestore: a small working replacement, not the real SDK. Documents are kept in memory for
// the life of the process (collection name -> document id -> fields, in insertion order); reads and writes
// complete at once and answer with real play-services-tasks Tasks, whose listeners run on the main thread.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    private static final Map<String, Map<String, Map<String, Object>>> STORE = new LinkedHashMap<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }

    static synchronized Map<String, Map<String, Object>> documents(String collection) {
        Map<String, Map<String, Object>> docs = STORE.get(collection);
        if (docs == null) {
            docs = new LinkedHashMap<>();
            STORE.put(collection, docs);
        }
        return docs;
    }
}
