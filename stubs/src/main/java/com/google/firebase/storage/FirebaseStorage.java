// Stand-in for com.google.firebase.storage.FirebaseStorage (firebase-storage is not served). The
// storage host can't be had: each bucket is a map in memory from object path to uploaded bytes.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {

    private static final Map<String, FirebaseStorage> BUCKETS = new HashMap<>();

    final Map<String, byte[]> objects = new HashMap<>();

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance(String url) {
        FirebaseStorage storage = BUCKETS.get(url);
        if (storage == null) {
            storage = new FirebaseStorage();
            BUCKETS.put(url, storage);
        }
        return storage;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
