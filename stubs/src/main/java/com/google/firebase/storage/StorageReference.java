// Stand-in for com.google.firebase.storage.StorageReference (firebase-storage is not served): a
// path in a FirebaseStorage stand-in bucket; an upload stores the bytes under that path.
package com.google.firebase.storage;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(storage, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public void putBytes(byte[] bytes, StorageMetadata metadata) {
        synchronized (storage.objects) {
            storage.objects.put(path, bytes.clone());
        }
    }
}
