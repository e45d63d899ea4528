/*
 * Base for stores that persist serializable values to files in the app's cache or files directory,
 * naming each file by a prefix plus the hash code of an id. Subclasses get a File from getFile,
 * check its age with isObsolete, then queue read or write. Each queued task takes a per-path lock
 * in the static map before touching the file through CypherFileSerializable, and releases it in a
 * finally block. Every instance has its own single-thread executor, so the shared map is what
 * stops two instances from using the same path at once.
 */
package com.allefen.core_commons.base.datastore;

import android.content.Context;
import android.util.Log;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.CypherFileSerializable;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Reads and writes run on one thread, in the order they are queued, so a read sees the writes
 * queued before it; a lock map shared by all instances serializes them per file path.
 */
public abstract class DiskGenericDataStore {

    /**
     * Keys are absolute paths, and a present key means the path is locked; access is guarded by
     * synchronizing on the map itself.
     */
    private static final Map<String, Boolean> lockList = new LinkedHashMap<>();
    private String prefix;
    private ExecutorService executorService;
    private Context context;
    private boolean cacheDir = true;

    public DiskGenericDataStore(Context context, String prefix) {
        init(context, prefix, true);
    }

    public DiskGenericDataStore(Context context, String prefix, boolean cacheDir) {
        init(context, prefix, cacheDir);
    }

    private void init(Context context, String prefix, boolean cacheDir) {
        this.context = context;
        this.prefix = prefix;
        this.cacheDir = cacheDir;
        executorService = new ThreadPoolExecutor(
                1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    }

    @Override
    protected void finalize() throws Throwable {
        // Stops the worker when the store is collected; tasks still queued are dropped.
        executorService.shutdownNow();
        super.finalize();
    }

    protected File getFile(String id) {
        return getFile(prefix, id);
    }

    protected File getFile(String prefix, String id) {
        // For prefix "u" and an id whose hashCode is -12, the name is "u-12"; the directory
        // follows the cacheDir flag.
        return new File(this.cacheDir ? context.getCacheDir() : context.getFilesDir(),
                prefix + String.valueOf(id.hashCode()));
    }

    protected boolean isObsolete(File file, long lifespan) {
        // A null or missing file counts as obsolete; with lastModified 1000, lifespan 500 and now
        // 1600, 1500 < 1600, so the file is obsolete.
        return file == null || !file.exists()
                || file.lastModified() + lifespan < new Date().getTime();
    }

    protected int deleteFiles(String prefix) {
        int deleted = 0;
        File dir = new File((this.cacheDir ? context.getCacheDir() : context.getFilesDir())
                .getAbsolutePath());
        if (dir.isDirectory()) {
            try {
                for (File file : dir.listFiles()) {
                    // Matches the prefix anywhere in the name, not only at the start; a null
                    // listing or any other failure is logged and the count so far is returned.
                    if (file.getName().contains(prefix)) {
                        if (file.delete()) {
                            deleted++;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(DiskGenericDataStore.class.toString(), "delete: Error deleting files", e);
            }
        }
        return deleted;
    }

    protected <T extends Serializable> void read(
            File file, DefaultCallback<T> callback, Class<T> clasz) {
        executorService.execute(() -> {
            waitForUnlock(file, true);
            T entity = new CypherFileSerializable<T>(file, clasz).read();
            try {
                if (entity == null) {
                    // A null read is reported as a failure with a null message and code 0. The
                    // callback runs while the lock is still held, so a write to the same path
                    // waits until it returns.
                    if (callback != null) callback.onFailure(null, 0);
                } else {
                    if (callback != null) callback.onSuccess(entity);
                }
            } finally {
                unlock(file);
            }
        });
    }

    protected <T extends Serializable> void write(File file, T payload, Class<T> clasz) {
        executorService.execute(() -> {
            waitForUnlock(file, true);
            try {
                new CypherFileSerializable<T>(file, clasz).write(payload);
            } finally {
                unlock(file);
            }
        });
    }

    protected boolean isFileInternallyLocked(File file) {
        synchronized (lockList) {
            return lockList.containsKey(file.getAbsolutePath());
        }
    }

    private void waitForUnlock(File file, boolean lock) {
        // Each try that finds the lock sleeps 5 ms, so 500000 tries allow about 2500 seconds of
        // waiting; when they run out, the method returns without taking the lock.
        int limit = 500000;
        while (limit > 0) {
            if (isFileInternallyLocked(file)) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                limit--;
            } else {
                if (lock) {
                    synchronized (lockList) {
                        // Checks again inside the monitor, because another thread may have taken
                        // the lock since the first check; this retry does not use up the limit.
                        if (isFileInternallyLocked(file)) continue;
                        lockList.put(file.getAbsolutePath(), true);
                    }
                }
                break;
            }
        }
    }

    private void unlock(File file) {
        synchronized (lockList) {
            if (lockList.containsKey(file.getAbsolutePath())) {
                lockList.remove(file.getAbsolutePath());
            }
        }
    }
}
