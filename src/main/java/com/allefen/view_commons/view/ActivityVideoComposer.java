/*
 * Starts a composition as soon as the views are bound. The OkHttp client is injected first, then a
 * VideoComposer is built from videoInfo, and its listener turns each asset report into progress
 * and the final outcome into a done or failed state. Each of the three display methods returns
 * early once the activity is finishing or destroyed, and onDestroy stops the composer if one was
 * created.
 */
package com.allefen.view_commons.view;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_sportmaniacs.model.video.VideoInfo;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.composer.video.AbstractVideoComposer;
import com.allefen.view_commons.composer.video.VideoComposer;
import com.allefen.view_commons.ioc.components.InjectableOkHttpClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import okhttp3.OkHttpClient;

/**
 * Builds the athlete's video from videoInfo with VideoComposer (its assets are downloaded, then
 * composed) and shows how far it got: a progress bar and a status line, then the saved file or the
 * reason it failed. Closing the screen stops the composer.
 */
@EActivity
public class ActivityVideoComposer extends AppCompatActivity implements InjectableOkHttpClient {

    /**
     * If this is null or has no item list, init shows the generic error and never creates a
     * composer.
     */
    @Extra
    protected VideoInfo videoInfo;

    @ViewById
    protected ProgressBar progressBar;
    @ViewById
    protected TextView textViewStatus;
    @ViewById
    protected Button buttonClose;

    /**
     * Set by setOkHttpclient during the inject call at the top of init.
     */
    private OkHttpClient okHttpClient;
    private VideoComposer videoComposer;

    @AfterViews
    void init() {
        // Must come before the VideoComposer constructor, which takes okHttpClient.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        if (videoInfo == null || videoInfo.getItems() == null) {
            showFailed(R.string.error_occurred);
            return;
        }

        // Shows the spinning bar and the working text until the first asset reports.
        showProgress(0, 0);
        videoComposer = new VideoComposer(this, videoInfo, okHttpClient);
        videoComposer.setVideoComposerListener(new AbstractVideoComposer.VideoComposerListener() {
            @Override
            public boolean onAssetFail(String remote, int totalToDownload, int downloaded, int reason) {
                // The reason is not displayed; the bar just follows the counts passed in. For
                // example, downloaded 4 with totalToDownload 6 gives max 6 and progress 4.
                showProgress(downloaded, totalToDownload);
                // The failed asset is not retried.
                return false;
            }

            @Override
            public void onAssetSuccess(String localPath, int totalToDownload, int downloaded) {
                showProgress(downloaded, totalToDownload);
            }

            @Override
            public void onSuccess(String localPath) {
                showDone(localPath);
            }

            @Override
            public void onFail(int reason) {
                // Two reasons get their own message; any other code shows the internet error.
                switch (reason) {
                    case AbstractVideoComposer.VideoComposerListener.REASON_NOT_ENOUGH_SPACE:
                        showFailed(R.string.error_not_enough_space);
                        break;
                    case AbstractVideoComposer.VideoComposerListener.REASON_COMPOSING_DIPLOMA_ERROR:
                        showFailed(R.string.vc_video_composer_diploma_error);
                        break;
                    default:
                        showFailed(R.string.vc_video_composer_internet_error);
                        break;
                }
            }
        });
        videoComposer.start();
    }

    /**
     * total 0 means the count is not known yet, so the bar spins instead of filling.
     */
    @UiThread
    protected void showProgress(int downloaded, int total) {
        // Updates can run after the screen has started closing; returning here keeps them off the
        // views of a departing activity.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(total <= 0);
        // With downloaded 3 and total 10, the bar gets max 10 and progress 3, and the text is
        // formatted with 3 and 10.
        if (total > 0) {
            progressBar.setMax(total);
            progressBar.setProgress(downloaded);
        }
        textViewStatus.setText(total > 0
                ? getString(R.string.vc_video_composer_progress, downloaded, total)
                : getString(R.string.vc_video_composer_working));
    }

    @UiThread
    protected void showDone(String localPath) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        textViewStatus.setText(getString(R.string.vc_video_composer_done, localPath));
        // Only success sets RESULT_OK; closing after a failure leaves the activity's default
        // result, RESULT_CANCELED.
        setResult(RESULT_OK);
    }

    @UiThread
    protected void showFailed(int reasonResId) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        textViewStatus.setText(reasonResId);
    }

    @Click
    void buttonCloseClicked() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Null when init returned early on missing data, so stop is only called on a composer that
        // was started.
        if (videoComposer != null) {
            videoComposer.stop();
        }
        super.onDestroy();
    }

    @Override
    public void setOkHttpclient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }
}
