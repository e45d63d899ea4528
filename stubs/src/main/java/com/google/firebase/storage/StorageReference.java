// Stand-in for com.google.firebase.storage.StorageReference (firebase-storage is not served): a
// path in a FirebaseStorage stand-in bucket; an upload stores the bytes under that path, which
// listAll and getBytes read back.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * This stores at once, while Firebase returns an UploadTask that finishes later.
     */
    public void putBytes(byte[] bytes, StorageMetadata metadata) {
        synchronized (storage.objects) {
            storage.objects.put(path, bytes.clone());
        }
    }

    /** The objects stored right under this path. */
    public Task<ListResult> listAll() {
        List<StorageReference> items = new ArrayList<>();
        synchronized (storage.objects) {
            for (String object : storage.objects.keySet()) {
                if (object.startsWith(path + "/") && object.indexOf('/', path.length() + 1) < 0) {
                    items.add(new StorageReference(storage, object));
                }
            }
        }
        return Tasks.forResult(new ListResult(items));
    }

    /**
     * The size limit is ignored here, while Firebase fails the task for a larger object.
     */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        synchronized (storage.objects) {
            return Tasks.forResult(storage.objects.get(path).clone());
        }
    }
}
