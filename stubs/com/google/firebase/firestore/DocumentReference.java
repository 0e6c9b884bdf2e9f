// Part of the Firestore replacement (see FirebaseFirestore): one document. Each call is done at
// once and handed on as a completed Task, whose listeners run on the main thread.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public Task<DocumentSnapshot> get() {
        Map<String, Object> document = firestore.documents(collectionPath).get(id);
        return Tasks.forResult(new DocumentSnapshot(document == null ? null : new HashMap<>(document)));
    }

    /** Replaces the whole document. */
    public Task<Void> set(Map<String, Object> data) {
        // Values are kept as given, whereas Firestore reads whole numbers back as Long.
        firestore.documents(collectionPath).put(id, new HashMap<>(data));
        firestore.save();
        return Tasks.forResult(null);
    }

    /** Changes only the given fields; fails and changes nothing where the document doesn't exist. */
    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> document = firestore.documents(collectionPath).get(id);
        if (document == null) {
            // Firestore fails this with a NOT_FOUND FirebaseFirestoreException instead.
            return Tasks.forException(new IllegalStateException(
                    "No document to update: " + collectionPath + "/" + id));
        }
        document.putAll(data);
        firestore.save();
        return Tasks.forResult(null);
    }
}
