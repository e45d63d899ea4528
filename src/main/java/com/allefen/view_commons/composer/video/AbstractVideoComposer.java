/*
 * Base for background video composers: it holds the context and a listener, and gives subclasses
 * storage helpers. Working files and output files both go to the app's external Downloads
 * directory. hasEnoughSpace compares a size against 80% of the free space on external storage. The
 * listener's reason constants are the values that onFail receives.
 */
package com.allefen.view_commons.composer.video;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

public abstract class AbstractVideoComposer {
    protected final Context context;
    protected VideoComposerListener listener;

    protected AbstractVideoComposer(Context context) {
        this.context = context;
    }

    public void setVideoComposerListener(VideoComposerListener listener) {
        this.listener = listener;
    }

    protected long getAvailableSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        // Keeps a 20% margin: 1,000 free blocks of 4,096 bytes are 4,096,000 bytes free, and
        // 3,276,800 are reported.
        return (long) (stat.getAvailableBlocksLong() * stat.getBlockSizeLong() * 0.8F);
    }

    protected String getTemporaryDir() {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    protected String getDestinationDir() {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    protected boolean hasEnoughSpace(long size) {
        // The comparison is strict, so a size equal to the reported space is refused.
        return getAvailableSpace() > size;
    }

    public abstract void start();

    public abstract void stop();


    public interface VideoComposerListener {
        public static final int REASON_INTERNET_PROBLEM = 0;
        public static final int REASON_NOT_ENOUGH_SPACE = 1;
        public static final int REASON_COMPOSING_DIPLOMA_ERROR = 2;

        boolean onAssetFail(String remote, int totalToDownload, int downloaded, int reason);

        void onAssetSuccess(String localPath, int totalToDownload, int downloaded);

        void onSuccess(String localPath);

        //Launched when the process has failed
        void onFail(int reason);

    }
}
