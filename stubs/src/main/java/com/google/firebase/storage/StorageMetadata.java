// Stand-in for com.google.firebase.storage.StorageMetadata (firebase-storage is not served).
package com.google.firebase.storage;

/**
 * Keeps only the content type, set through Builder; the library's StorageMetadata also carries
 * name, size and custom metadata.
 */
public class StorageMetadata {

    private final String contentType;

    private StorageMetadata(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public static class Builder {
        private String contentType;

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(contentType);
        }
    }
}
