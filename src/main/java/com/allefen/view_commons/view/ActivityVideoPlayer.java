/*
 * Plays a video delivered as an M3U playlist of parts, and can join those parts into one MP4 that
 * is saved to the gallery or shared. init downloads the playlist through Downloader. prepareData
 * then parses it, replaces the download listener with a per-part one and queues every part.
 * nextVideo plays a part only when it is the current videoPosition and its file is already cached,
 * and the completion listener walks through the parts in order. AsyncConvertVideo polls the same
 * downloader cache and hands the cached parts to videoService.join. The okHttpClient,
 * athleteService and videoService fields arrive through the setters that injection calls.
 */
package com.allefen.view_commons.view;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.FileUtils;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.parser.M3UFile;
import com.allefen.core_commons.base.parser.M3UItem;
import com.allefen.core_commons.base.parser.M3UToolSet;
import com.allefen.core_commons.base.service.video.VideoService;
import com.allefen.core_commons.base.utils.GalleryUtils;
import com.allefen.core_commons.base.utils.RequestPermissions;
import com.allefen.core_commons.base.utils.video.VideoJoiner;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.util.Downloader;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAthleteService;
import com.allefen.view_commons.ioc.components.InjectableOkHttpClient;
import com.allefen.view_commons.ioc.components.InjectableVideoService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;

import okhttp3.OkHttpClient;

public class ActivityVideoPlayer extends AppCompatActivity implements InjectableOkHttpClient, InjectableAthleteService, InjectableVideoService {

    /**
     * Request code used for the storage permission request and matched again in
     * onRequestPermissionsResult.
     */
    private final static int REQUEST_PERMISSION = 101;

    protected OkHttpClient okHttpClient;

    protected VideoView videoView;
    protected ProgressBar progressBar, progressBarExport;
    protected ImageView exitFullscreen, playPause;
    protected View share, exportingLayout;
    protected SeekBar videoSeekBar;
    protected String url, athlete, athleteFullName, race, shareUrl, type;
    protected TextView exportTextView, athleteName;
    protected View videoLayout;
    protected LinearLayout controlsVideo, controlsToolbar;
    private Handler handler;
    /**
     * Index into the playlist items of the current part; nextVideo ignores any URL that is not
     * this part's.
     */
    private int videoPosition;
    /**
     * True once a part has been loaded into videoView, and cleared when the last part finishes, so
     * that pressing play then restarts from the first part.
     */
    private boolean videoViewLoaded = false;
    /**
     * Parsed playlist, null until prepareData runs; nextVideo, playPauseClicked, playFragment and
     * convertVideo read it and need prepareData to have run first.
     */
    private M3UFile m3ufile;
    /**
     * One downloader serves both the playlist and its parts, and its cache is what playback and
     * export read files from.
     */
    private Downloader downloader;
    protected AthleteService athleteService;
    private VideoService videoService;
    /**
     * The running export, kept so cancelShare can cancel it before a new export starts or when
     * leaving.
     */
    private AsyncConvertVideo asyncConvertVideo;

    /**
     * init reads url straight away, so url must be set before it is called. It downloads the
     * playlist file, and on success parses it on the UI thread through prepareData, which then
     * swaps in the per-part listener. The athlete lookup starts at the same time.
     */
    void init() {
        // Injection must come first because okHttpClient is passed into the Downloader built
        // below.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        Log.e("Video url",url);
        handler = new Handler();

        this.downloader = new Downloader(okHttpClient, getCacheDir(), 10240);
        this.downloader.setOnDownloadListener(new Downloader.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String k, File v) { runOnUiThread(() -> prepareData(v.getPath())); }

            @Override
            public void onDownloadError(String theUrl, int reason) {
                // The error can arrive after the activity has started closing; in that case no
                // toast is shown and finish is not called a second time.
                if (!isDestroyed() && !isFinishing()) {
                    showErrorAndFinish(R.string.error_occurred);
                }
            }

            @Override
            public void onStartDownloading(String url) {}
        });
        this.downloader.startDownload(url);
        getAthlete();
    }

    /**
     * Stops pending downloads before finishing so no download listener fires into a closed
     * activity.
     */
    protected void showErrorAndFinish(@StringRes int labelId){
        Toast.makeText(ActivityVideoPlayer.this, labelId, Toast.LENGTH_SHORT).show();
        downloader.stopDownloading();
        finish();
    }

    /**
     * Seek bar values are milliseconds within the current part: the max comes from the MediaPlayer
     * duration in the info listener, and progress comes from getCurrentPosition in videoStart.
     * Only user drags seek, so the polling updates, which have fromUser false, never feed back
     * into seekTo.
     */
    protected void initSeekBar(){
        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override public void onStopTrackingTouch(SeekBar seekBar) { }
        });
    }

    /**
     * Maps a downloader failure reason to a message: reason 3 gives the not-enough-space text, and
     * any other value gives the generic error.
     */
    @StringRes
    private int getErrorResId(int reason){
        switch(reason){
            case 3:
                return R.string.error_not_enough_space;
            default:
                return R.string.error_occurred;
        }
    }

    /**
     * An empty playlist closes the activity. Otherwise it installs the part listener, hooks
     * completion, error and info on videoView, and then queues every part. Playback starts when
     * the first part's download succeeds and reaches nextVideo.
     */
    private void prepareData(String pathFile) {
        m3ufile = M3UToolSet.load(pathFile);

        if(m3ufile.getItems().isEmpty()) {
            finish();
            return;
        }

        // Replaces the playlist listener, so from here on every success event is for a part.
        this.downloader.setOnDownloadListener(new Downloader.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String k, File v) {
                // A finished download starts playback only when the export overlay is hidden and
                // nothing is playing, and nextVideo also drops it unless it is the current part.
                // For example, part 2 finishing while part 0 plays is ignored. When part 0 ends,
                // the completion listener asks for part 1, which is found in the cache if it has
                // already downloaded.
                if(exportingLayout != null && exportingLayout.getVisibility()!= View.VISIBLE && videoView != null && !videoView.isPlaying()) {
                    nextVideo(k);
                }
            }

            @Override
            public void onDownloadError(String url, int reason) {
                // A failed middle part only shows a toast, and the completion handler later moves
                // past it. If the first part fails while it is still current, playback moves on
                // to the second part so the player does not wait on it forever. If the last part
                // fails, or its URL cannot be resolved, the player gives up and closes.
                if(!isLastVideoUrl(url)) {
                    showError(getErrorResId(reason));
                    if(isFirstVideoUrl(url) && videoPosition == 0) {
                        videoPosition++;
                        nextVideo(m3ufile.getItems().get(videoPosition).getStreamURL());
                    }
                } else {
                    showErrorAndFinish(getErrorResId(reason));
                }
            }

            @Override
            public void onStartDownloading(String url) {}

        });

        // Reset so playback begins at the first part.
        videoPosition = 0;
        MediaPlayer.OnCompletionListener myVideoViewCompletionListener =
                mp -> {
                    // On API 19 and below the player is detached from the surface, reset and
                    // reattached before the next part is loaded.
                    if(Build.VERSION.SDK_INT <=19 && mp!=null) {
                        mp.setDisplay(null);
                        mp.reset();
                        mp.setDisplay(videoView.getHolder());
                    }
                    // Advances while parts remain. With 3 items, completion at position 0 or 1
                    // moves on, while at position 2 the check 2+1 == 3 stops playback and shows
                    // the play icon.
                    if (videoPosition + 1 != m3ufile.getItems().size()) {
                        videoPosition++;
                        nextVideo(m3ufile.getItems().get(videoPosition).getStreamURL());
                    } else {
                        runOnUiThread(() -> playPause.setImageResource(R.drawable.vl_play_white));
                        videoPause();
                        videoViewLoaded = false;
                    }
                };
        videoView.setOnCompletionListener(myVideoViewCompletionListener);
        // A playback error is toasted and then handled like a completion, so the failing part is
        // skipped. Returning true tells VideoView the error is handled, so it shows no dialog of
        // its own.
        videoView.setOnErrorListener((mp, what, extra) -> {
            Log.e("Video",what+", "+extra);
            if( !isFinishing() && !isDestroyed()) {
                Toast.makeText(ActivityVideoPlayer.this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                myVideoViewCompletionListener.onCompletion(mp);
            }
            return true;
        });
        // Whenever an info event reports a positive duration, the seek bar max becomes the current
        // part's length in ms. Returning false leaves VideoView's default handling in place.
        videoView.setOnInfoListener((mp, what, extra) -> {
            if(mp.getDuration() > 0) {
                videoSeekBar.setMax(mp.getDuration());
            }
            Log.d(ActivityVideoPlayer.class.toString(),"onInfo: "+mp.getDuration());
            return false;
        });

        // Every part is queued at once; the order in which downloads finish does not matter,
        // because nextVideo checks the current position.
        for(int i = 0; i< m3ufile.getItems().size(); i++){
            downloader.startDownload(m3ufile.getItems().get(i).getStreamURL());
        }
    }

    /**
     * True only for a non-empty URL equal to the first item's stream URL; any exception while
     * reading the list counts as not first.
     */
    private boolean isFirstVideoUrl(String url) {
        if(url == null || url.length() <= 0) {
            return false;
        }

        try {
            return url.equals(m3ufile.getItems().get(0).getStreamURL());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Defaults the other way: a null or empty URL, or a failed lookup, counts as last, so
     * onDownloadError closes the player for it.
     */
    private boolean isLastVideoUrl(String url) {
        if(url == null || url.length() == 0) {
            return true;
        }

        try {
            if(url.equals(m3ufile.getItems().get(m3ufile.getItems().size() - 1).getStreamURL())) {
                return true;
            }
        } catch (Exception e) {
            return true;
        }

        return false;
    }

    /**
     * Plays videoUrl only while the activity is alive and the URL is the current part's. If the
     * file is not cached yet, it shows the spinner and waits, and the part listener calls again
     * once the download completes. Exceptions from loading are swallowed.
     */
    protected void nextVideo(String videoUrl) {
        if(isDestroyed() || isFinishing() || !m3ufile.getItems().get(videoPosition).getStreamURL().equals(videoUrl)){
            return;
        }

        try {
            if (downloader.getCachedFile(videoUrl) != null) {
                File videoFile = downloader.getCachedFile(videoUrl);
                videoView.setVideoPath(videoFile.getAbsolutePath());
                videoViewLoaded = true;
                videoStart();
                setLoadingVisibility(false);
            } else {
                setLoadingVisibility(true);
            }
        } catch (Exception e) { }
    }

    /**
     * Skips the update once the activity is destroyed or when no progress bar is bound.
     */
    protected void setLoadingVisibility(boolean visible){
        if (!isDestroyed()  && progressBar!=null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Starts playback and a loop that copies the position into the seek bar every 100 ms. Clearing
     * the handler first keeps repeated starts from stacking several loops. The loop ends when the
     * activity is destroyed or videoPause clears the handler.
     */
    private void videoStart(){
        videoView.start();
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The animated setProgress overload exists only from API 24.
                if(Build.VERSION.SDK_INT >=24) {
                    videoSeekBar.setProgress(videoView.getCurrentPosition(), true);
                } else {
                    videoSeekBar.setProgress(videoView.getCurrentPosition());
                }
                if(!isDestroyed()) {
                    handler.postDelayed(this, 100);
                }
            }
        }, 100);
    }

    protected void showError(@StringRes int labelId) {
        Toast.makeText(this, labelId, Toast.LENGTH_SHORT).show();
    }

    /**
     * With an athlete value, the name is fetched for race and set on the UI thread; otherwise
     * athleteFullName is shown when present. A failed fetch leaves the label as it was.
     */
    private void getAthlete() {
        if (athlete != null) {
            athleteService.getAthlete(race, athlete, new DefaultCallback<Athlete>() {
                @Override
                public void onSuccess(Athlete theItem) {
                    runOnUiThread(() -> athleteName.setText(theItem.getData().composeFullName()));
                }

                @Override
                public void onFailure(String theFullMessage, int code) {
                }
            });
        } else if (athleteFullName != null) {
            athleteName.setText(athleteFullName);
        }
    }

    /**
     * Each bar is toggled on its own, so if one is visible and the other invisible they swap
     * rather than line up.
     */
    void videoLayoutClicked() {
        if(controlsVideo.getVisibility() == View.INVISIBLE) {
            controlsVideo.setVisibility(View.VISIBLE);
        } else {
            controlsVideo.setVisibility(View.INVISIBLE);
        }
        if(controlsToolbar.getVisibility() == View.INVISIBLE) {
            controlsToolbar.setVisibility(View.VISIBLE);
        } else {
            controlsToolbar.setVisibility((View.INVISIBLE));
        }
    }

    /**
     * Clearing the handler also stops the seek bar loop started by videoStart.
     */
    protected void videoPause() {
        videoView.pause();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A negative index restarts the current part from 0, an index past the last part does nothing,
     * and any other index becomes the current part and plays it if cached. For example, rewind at
     * position 0 gives -1 and seeks to the start.
     */
    private void playFragment(int toPlay){
        if(toPlay < 0){
            videoView.seekTo(0);
            playPause.setImageResource(R.drawable.vl_pause);
        } else if (toPlay < m3ufile.getItems().size()) {
            videoPosition = toPlay;
            try {
                nextVideo(m3ufile.getItems().get(videoPosition).getStreamURL());
            } catch (Exception ignore) {
            }
            playPause.setImageResource(R.drawable.vl_pause);
        }
    }

    protected void rewindClicked() {
        playFragment(videoPosition - 1);
    }

    protected void forwardClicked() {
        playFragment(videoPosition + 1);
    }

    /**
     * Pausing swaps in the play icon. Resuming needs at least one playlist item; with none, the
     * tap does nothing.
     */
    void playPauseClicked() {
        if(videoView != null) {
            if (videoView.isPlaying()) {
                videoPause();
                playPause.setImageResource(R.drawable.vl_play_white);
            } else {
                if (m3ufile.getItems().size() > 0) {
                    // Resume in place unless nothing has loaded yet or the last part has ended. In
                    // those cases it restarts from the first part, which makes play after the end
                    // replay the whole list.
                    if(videoViewLoaded) {
                        videoStart();
                    } else {
                        videoPosition = 0;
                        nextVideo(m3ufile.getItems().get(0).getStreamURL());
                    }
                    playPause.setImageResource(R.drawable.vl_pause);
                }
            }
        }
    }

    void exitFullscreenClicked() {
        onBackPressed();
    }

    /**
     * Pauses, cancels any export and stops downloads before finishing, so no listener restarts
     * playback after leaving.
     */
    @Override
    public void onBackPressed() {
        videoPause();
        cancelShare();
        this.downloader.stopDownloading();
        finish();
    }

    private void cancelShare() {
        if (asyncConvertVideo != null) {
            asyncConvertVideo.cancel(true);
            asyncConvertVideo = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Empties the downloader's entries before the activity goes away.
        this.downloader.evictAll();
        super.onDestroy();
    }

    @Override
    public void setOkHttpclient(OkHttpClient okHttpclient) {
        this.okHttpClient = okHttpclient;
    }

    @Override
    public void setAthleteService(AthleteService athleteService) {
        this.athleteService = athleteService;
    }

    protected void downloadClicked() {
        convertVideo(false);
    }

    protected void shareClicked() {
        convertVideo(true);
    }

    /**
     * Joins all parts into one MP4 and then saves or shares it. It needs API 24 or higher. Without
     * storage permission it only makes the request, and a grant resumes through
     * onRequestPermissionsResult. Any earlier export is cancelled first. Stream URLs, not file
     * paths, are passed, and the task resolves them through the cache.
     */
    private void convertVideo(boolean share) {
        if(!isFinishing() && !isDestroyed()) {
            cancelShare();
            if(Build.VERSION.SDK_INT < 24) {
                Toast.makeText(this, R.string.vc_video_not_compatible, Toast.LENGTH_SHORT).show();
            } else if(RequestPermissions.Storage.shouldRequestStorage(this)){
                RequestPermissions.Storage.requestStorage(this, REQUEST_PERMISSION);
            } else if(m3ufile.getItems() != null && m3ufile.getItems().size() > 0) {
                ArrayList<String> partsPaths = new ArrayList<>();
                for (M3UItem i : this.m3ufile.getItems()) {
                    partsPaths.add(i.getStreamURL());
                }
                asyncConvertVideo = new AsyncConvertVideo(share);
                asyncConvertVideo.execute(partsPaths.toArray(new String[0]));
            }
        }
    }

    /**
     * The grant counts only if there is at least one result and every result is 0,
     * PERMISSION_GRANTED. It then calls shareClicked, so the resumed export is a share even when
     * download started it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case REQUEST_PERMISSION:
                boolean done = grantResults.length > 0;
                for(int i : grantResults){
                    done = done && i == 0;
                }
                if(done) {
                    shareClicked();
                }
                return;
            default:
                return;
        }
    }

    /**
     * Waits for parts to reach the cache, joins them into a temporary file in the external cache,
     * copies that file into the gallery, deletes it and reports the outcome. Progress runs 0 to 10
     * while waiting and 10 to 100 while joining.
     */
    private class AsyncConvertVideo extends AsyncTask<String, Integer, Boolean> {

        /**
         * Picks between the share chooser and the completion toast in onPostExecute.
         */
        private final boolean shareAtFinish;
        /**
         * Gallery Uri recorded by moveToGallery and sent as the shared stream.
         */
        private Uri outputUri;
        /**
         * Null while the join runs; the onFinish callback sets it, and doInBackground polls until
         * it is set.
         */
        private Boolean doneJob;

        AsyncConvertVideo(boolean shareAtFinish){
            this.shareAtFinish = shareAtFinish;
        }

        private String generateFileName(){
            String fileName = url;
            int begin = fileName.lastIndexOf("/");
            if(begin != -1){
                begin = fileName.lastIndexOf("/", begin - 1);
            }
            if(begin != -1){
                begin = fileName.lastIndexOf("/", begin - 1);
            }
            fileName = fileName.substring(begin + 1);
            for(int i = 0 ; i < fileName.length() ; i++){
                if(!(fileName.charAt(i) >= 'a' && fileName.charAt(i) <= 'z') &&
                        !(fileName.charAt(i) >= 'A' && fileName.charAt(i) <= 'Z') &&
                        !(fileName.charAt(i) >= '0' && fileName.charAt(i) <= '9')){
                    // The replacement keeps the length the same, so the loop index stays valid.
                    fileName = fileName.substring(0, i) + "_" + fileName.substring(i + 1);
                }
            }
            fileName += ".mp4";
            return fileName;
        }

        /**
         * Copies the joined file into a new gallery movie entry and returns true when at least one
         * byte was copied. Below API 29 it copies through an 8 KB buffer; from 29 it uses
         * FileUtils.copy. The finally block closes the output and records the Uri even when
         * copying throws.
         */
        private boolean moveToGallery(String fileName, String cacheFilename) throws IOException {
            GalleryUtils.Descriptor descriptor = GalleryUtils.getFileOutputStreamMovie(ActivityVideoPlayer.this, fileName, "video/mp4");
            try {
                String filename = cacheFilename;
                InputStream in = new FileInputStream(filename);
                if (Build.VERSION.SDK_INT < 29){
                    byte[] buf = new byte[8192];
                    long size = 0;
                    int len = 0;
                    while ((len = in.read(buf)) > 0) {
                        descriptor.outputStream.write(buf, 0, len);
                        size += len;
                    }
                    return size > 0;
                } else {
                    long size = FileUtils.copy(in, descriptor.outputStream);
                    return size > 0;
                }
            } finally {
                descriptor.closeOutputStream();
                outputUri = descriptor.uri;
            }
        }

        /**
         * Polls every 125 ms, counting the parts already cached. It leaves the loop when all are
         * cached or the downloader is idle. With 2 of 4 cached, it publishes round(0.5 × 0.1 ×
         * 100) = 5.
         */
        @Override
        protected Boolean doInBackground(String... videoUrls) {
            try {
                String fileName = generateFileName();
                File cachedir = getExternalCacheDir();
                String output = new File(cachedir, fileName).getAbsolutePath();

                int sum = 0;
                while (sum < videoUrls.length) {
                    publishProgress(Math.round(((float)sum / videoUrls.length) * 0.1F * 100F));
                    // wait to download all files
                    Thread.sleep(125);
                    sum = 0;
                    for(String s : videoUrls){
                        if(downloader.getCachedFile(s) != null)
                            sum ++;
                    }
                    if(!downloader.isDownloading())
                        break;
                }
                // Keeps only the parts that are actually cached, in playlist order, so missing
                // parts are left out of the join.
                ArrayList<String> videoPartPaths = new ArrayList<>();
                for(String s : videoUrls){
                    if(downloader.getCachedFile(s) != null)
                        videoPartPaths.add(downloader.getCachedFile(s).toString());
                }


                if(videoService == null){
                    return false;
                }

                // Nothing to join counts as failure.
                if(videoPartPaths.size() == 0) return false;

                // Reset so the wait below blocks until this join's callback reports.
                doneJob = null;
                videoService.join(output, new VideoJoiner.VideoJoinerListener() {
                    @Override
                    public void onFinish(boolean success, int skipcount) {
                        boolean done = success;
                        try {
                            moveToGallery(fileName, output);
                        } catch (IOException e) {
                            e.printStackTrace();
                            done = false;
                        }
                        // The temporary join output is removed whether or not the gallery copy
                        // worked.
                        if (!new File(output).delete()) {
                            Log.e(ActivityVideoPlayer.class.toString(), "Couldn't delete " + output);
                        }
                        // Set last, once the copy has its gallery Uri, as the polling ends on it.
                        doneJob = done;
                    }

                    @Override
                    public void onProgress(int n, float step, float total) {
                        // Maps total into the upper band, so a total of 0.5 publishes 55.
                        publishProgress((int)(total * 90 + 10));
                    }
                }, videoPartPaths.toArray(new String[0]));

                while(doneJob == null) Thread.sleep(250);
                return doneJob;
            } catch (Throwable e) {
                // Any exception ends in false, including the interruption that cancel(true) raises
                // during a sleep.
                return false;
            }
        }

        /**
         * Pausing here and showing the overlay also blocks download-triggered playback, because
         * the part listener checks that exportingLayout is not visible.
         */
        @Override
        protected void onPreExecute() {
            if (videoView != null) {
                videoView.pause();
            }
            if (playPause != null) {
                playPause.setImageResource(R.drawable.vl_play_white);
            }
            if (exportingLayout != null) {
                exportingLayout.setVisibility(View.VISIBLE);
            }
            if(exportTextView != null){
                if(shareAtFinish) {
                    exportTextView.setText(R.string.vc_sharing_video_processing);
                } else {
                    exportTextView.setText(R.string.vc_dowmload_video_processing);
                }
            }
        }

        /**
         * Hides the overlay. On success it opens a share chooser for outputUri, typed from the
         * generated file name, or shows the download toast. On failure it shows the error toast.
         */
        @Override
        protected void onPostExecute(Boolean o) {
            if(exportingLayout != null){
                exportingLayout.setVisibility(View.GONE);
            }
            if (Boolean.TRUE.equals(o)) {
                if (shareAtFinish) {
                    Intent it = new Intent(Intent.ACTION_SEND);
                    it.setType(URLConnection.guessContentTypeFromName(generateFileName()));
                    it.putExtra(Intent.EXTRA_STREAM, outputUri);
                    if(!isFinishing() && !isDestroyed()) {
                        startActivity(Intent.createChooser(it, getString(R.string.vc_share_video)));
                    }
                } else {
                    if(!isFinishing() && !isDestroyed()) {
                        Toast.makeText(ActivityVideoPlayer.this, R.string.vc_download_video_completed, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                if(!isFinishing() && !isDestroyed()) {
                    Toast.makeText(ActivityVideoPlayer.this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                }
            }
        }
        /**
         * The first value is the percentage shown on the export bar.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            if(progressBarExport != null) {
                progressBarExport.setProgress(progress[0]);
            }
        }
    }

    @Override
    public void setVideoService(VideoService videoService) {
        this.videoService = videoService;
    }
}
