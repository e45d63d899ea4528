package com.allefen.core_copernico.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files (video playlists and their parts) into a folder of the cache directory, one
 * file per URL, and tells its listener on the main thread. Downloads run in parallel; the folder
 * is kept under a size limit in kilobytes.
 */
public class Downloader {

    /**
     * The request failed or the server answered with an error.
     */
    public static final int ERROR_NETWORK = 1;
    /**
     * The file could not be written.
     */
    public static final int ERROR_IO = 2;
    /**
     * The file does not fit in the size limit or on the disk.
     */
    public static final int ERROR_NOT_ENOUGH_SPACE = 3;

    /**
     * Callbacks of the downloads, called on the main thread.
     */
    public interface OnDownloadListener {
        void onStartDownloading(String url);

        void onDownloadSuccess(String url, File file);

        void onDownloadError(String url, int reason);
    }

    private final OkHttpClient client;
    private final File folder;
    private final long maxBytes;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps each url to its call in progress. It is locked on itself because OkHttp callbacks run
     * on OkHttp's threads.
     */
    private final Map<String, Call> running = new HashMap<>();
    private OnDownloadListener listener;

    /**
     * @param maxSizeKb size limit of the download folder in kilobytes
     */
    public Downloader(OkHttpClient client, File cacheDir, int maxSizeKb) {
        this.client = client;
        this.folder = new File(cacheDir, "copernico-downloads");
        // Multiplied as long so large limits do not overflow int, e.g. 3000000 KB.
        this.maxBytes = maxSizeKb * 1024L;
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Starts downloading url unless it is cached (then success is told at once) or already
     * downloading.
     */
    public void startDownload(final String url) {
        // A file exists under the url's name only after a completed rename, so a partial download
        // is never reported as cached.
        File cached = getCachedFile(url);
        if (cached != null) {
            notifySuccess(url, cached);
            return;
        }
        Call call;
        synchronized (running) {
            // A second request for a url in progress is dropped; it relies on the first download's
            // callbacks.
            if (running.containsKey(url)) {
                return;
            }
            call = client.newCall(new Request.Builder().get().url(url).build());
            running.put(url, call);
        }
        // The listener is read now. One set later does not get this start.
        final OnDownloadListener current = listener;
        mainHandler.post(() -> {
            if (current != null) current.onStartDownloading(url);
        });
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Removed from running before notifying. A call cancelled by stopDownloading
                // reports nothing.
                finished(url, call);
                if (!call.isCanceled()) {
                    notifyError(url, ERROR_NETWORK);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closes the body on every path.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        finished(url, call);
                        notifyError(url, ERROR_NETWORK);
                        return;
                    }
                    int reason = save(url, body);
                    finished(url, call);
                    if (reason == 0) {
                        notifySuccess(url, fileOf(url));
                    } else if (!call.isCanceled()) {
                        notifyError(url, reason);
                    }
                }
            }
        });
    }

    /**
     * Cancels every download in progress; their listeners are not called.
     */
    public void stopDownloading() {
        synchronized (running) {
            for (Call call : running.values()) {
                call.cancel();
            }
            running.clear();
        }
    }

    public boolean isDownloading() {
        synchronized (running) {
            return !running.isEmpty();
        }
    }

    /**
     * The downloaded file of url, or null when it has not been fully downloaded.
     */
    public File getCachedFile(String url) {
        File file = fileOf(url);
        return file.isFile() ? file : null;
    }

    /**
     * Stops the downloads and deletes every downloaded file.
     */
    public void evictAll() {
        stopDownloading();
        // Also removes .part files left by stopped downloads.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }
    }

    /**
     * Writes the body to a temporary file and renames it when complete; returns 0 or an error
     * reason.
     */
    private int save(String url, ResponseBody body) {
        // The folder is created on the first download.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return ERROR_IO;
        }
        long length = body.contentLength();
        // contentLength is -1 when unknown, and then only the byte count in the loop enforces the
        // limit.
        if (length > 0 && (length + folderSize() > maxBytes || length > folder.getUsableSpace())) {
            return ERROR_NOT_ENOUGH_SPACE;
        }
        File target = fileOf(url);
        File partial = new File(folder, target.getName() + ".part");
        long written = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partial)) {
            byte[] buffer = new byte[8192];
            int read;
            // Computed once before writing. It counts every file in the folder at this moment,
            // including other downloads' .part files.
            long limit = maxBytes - folderSize();
            while ((read = in.read(buffer)) != -1) {
                written += read;
                // Stops once the bytes pass the room left. The partial is deleted so it no longer
                // counts towards the folder size.
                if (written > limit) {
                    out.close();
                    //noinspection ResultOfMethodCallIgnored
                    partial.delete();
                    return ERROR_NOT_ENOUGH_SPACE;
                }
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            //noinspection ResultOfMethodCallIgnored
            partial.delete();
            return ERROR_IO;
        }
        // The rename makes the file visible to getCachedFile only once it is complete.
        return partial.renameTo(target) ? 0 : ERROR_IO;
    }

    private long folderSize() {
        long size = 0;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }

    private File fileOf(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // The url's MD5 as 32 zero-padded hex digits, so the same url always maps to the same
            // file name.
            return new File(folder, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException | IOException e) {
            return new File(folder, String.valueOf(url.hashCode()));
        }
    }

    private void finished(String url, Call call) {
        synchronized (running) {
            // Removes the entry only if it is still this call. After stopDownloading and a new
            // request for the same url, the old call must not drop the new one.
            if (running.get(url) == call) {
                running.remove(url);
            }
        }
    }

    private void notifySuccess(final String url, final File file) {
        final OnDownloadListener current = listener;
        mainHandler.post(() -> {
            if (current != null) current.onDownloadSuccess(url, file);
        });
    }

    private void notifyError(final String url, final int reason) {
        final OnDownloadListener current = listener;
        mainHandler.post(() -> {
            if (current != null) current.onDownloadError(url, reason);
        });
    }
}
