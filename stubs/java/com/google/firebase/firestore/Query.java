// Stand-in for Cloud Firestore's Query: equality filters and a limit over one collection of the in-memory
// store; not the real SDK.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Matches with Objects.equals, so Long 1 misses Integer 1, which Firestore counts equal.
 */
public class Query {
    final String collection;
    private final List<Object[]> filters;
    private final long limit;

    Query(String collection) {
        this(collection, new ArrayList<>(), Long.MAX_VALUE);
    }

    private Query(String collection, List<Object[]> filters, long limit) {
        this.collection = collection;
        this.filters = filters;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> more = new ArrayList<>(filters);
        more.add(new Object[]{field, value});
        return new Query(collection, more, limit);
    }

    /**
     * Takes any value, whereas Firestore throws on a limit that is not positive.
     */
    public Query limit(long limit) {
        return new Query(collection, filters, limit);
    }

    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> found = new ArrayList<>();
        synchronized (FirebaseFirestore.class) {
            for (Map<String, Object> doc : FirebaseFirestore.documents(collection).values()) {
                boolean matches = true;
                for (Object[] filter : filters) {
                    matches &= Objects.equals(doc.get((String) filter[0]), filter[1]);
                }
                if (matches && found.size() < limit) found.add(new DocumentSnapshot(doc));
            }
        }
        return Tasks.forResult(new QuerySnapshot(found));
    }
}
