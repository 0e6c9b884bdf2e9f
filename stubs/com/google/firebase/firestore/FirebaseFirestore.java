// A small working replacement for the Firestore server: documents are maps of fields, kept per
// collection and document id. Where the system property firestore.file names a file, they are read
// from it at the first getInstance() and written back after every change; else they live in memory.
package com.google.firebase.firestore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private final File file;
    private HashMap<String, HashMap<String, HashMap<String, Object>>> collections = new HashMap<>();

    private FirebaseFirestore(File file) {
        this.file = file;
    }

    @SuppressWarnings("unchecked")
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            String path = System.getProperty("firestore.file");
            instance = new FirebaseFirestore(path == null ? null : new File(path));
            if (instance.file != null && instance.file.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(instance.file))) {
                    instance.collections = (HashMap<String, HashMap<String, HashMap<String, Object>>>) in.readObject();
                } catch (IOException | ClassNotFoundException e) {
                    throw new IllegalStateException("Can't read " + instance.file, e);
                }
            }
        }
        return instance;
    }

    /**
     * Accepts any path unchecked, unlike Firestore, which throws on a null path or on one with an
     * even number of segments.
     */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** The documents of one collection, by id. */
    HashMap<String, HashMap<String, Object>> documents(String collectionPath) {
        return collections.computeIfAbsent(collectionPath, path -> new HashMap<>());
    }

    /** Writes every document back to the file, where there is one. */
    void save() {
        if (file == null) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(collections);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
