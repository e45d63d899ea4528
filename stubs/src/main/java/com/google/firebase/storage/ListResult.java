// Stand-in for com.google.firebase.storage.ListResult (firebase-storage is not served): the objects
// that StorageReference.listAll finds under a path.
package com.google.firebase.storage;

import java.util.List;

public class ListResult {

    private final List<StorageReference> items;

    ListResult(List<StorageReference> items) {
        this.items = items;
    }

    public List<StorageReference> getItems() {
        return items;
    }
}
