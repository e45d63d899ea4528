/*
 * Uploads pending tracks through the sync service and reports the outcome. init checks whether
 * anything is pending and either starts sync or finishes with RESULT_OK at once. sync hides both
 * buttons, spins the upload icon and runs syncPendingTracks, then checks again. Tracks still
 * pending bring up the retry button, and none left brings up close. Close finishes with RESULT_OK,
 * and back press finishes with RESULT_CANCELED.
 */
package com.allefen.view_virtual.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_virtual.service.synchronize.CVSyncService;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;

import javax.inject.Inject;

public class ActivityUploading extends AppCompatActivity {

    @Inject
    protected CVSyncService syncService;

    @Inject
    protected VVAnalyticsService analyticsService;

    protected TextView textViewInfo;
    protected TextView buttonClose;
    protected TextView buttonRetry;
    protected ImageView imageUpload;

    protected void init(){
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        syncService.hasPendingTracksToSync(new UnifiedDefaultCallback<Boolean>() {
            @Override
            public void onResult(boolean isSuccess, Boolean entity, String error, int errorCode) {
                // A failed check or a null result counts as nothing pending, so the screen closes
                // with OK.
                if (isSuccess && Boolean.TRUE.equals(entity)) {
                    sync();
                } else{
                    finishOk();
                }
            }
        });
        analyticsService.screenUploading();
    }

    protected void finishOk(){
        setResult(RESULT_OK);
        finish();
    }

    protected void sync() {
        buttonClose.setVisibility(View.GONE);
        buttonRetry.setVisibility(View.GONE);
        textViewInfo.setText(R.string.vv_retry_upload);
        animateImage();
        syncService.syncPendingTracks(null, () -> {
            // Skips the recheck if the activity is already closing, so no views of a finishing
            // screen are touched.
            if (isDestroyed() || isFinishing()) return;
            syncService.hasPendingTracksToSync(new UnifiedDefaultCallback<Boolean>() {
                @Override
                public void onResult(boolean isSuccess, Boolean entity, String error, int errorCode) {
                    // Only a successful recheck that reports pending tracks counts as an error; a
                    // failed recheck shows the success state.
                    if (isSuccess && Boolean.TRUE.equals(entity)) {
                        showErrorAndRetry();
                    } else {
                        showOk();
                    }
                }
            });
        });
    }

    protected void showErrorAndRetry() {
        textViewInfo.setText(R.string.vv_retry_upload);
        noAnimateImage();
        buttonClose.setVisibility(View.GONE);
        buttonRetry.setVisibility(View.VISIBLE);
    }

    protected void showOk() {
        textViewInfo.setText(R.string.vv_good_upload);
        noAnimateImage();
        buttonClose.setVisibility(View.VISIBLE);
        buttonRetry.setVisibility(View.GONE);
    }

    private void animateImage() {
        // One full counterclockwise turn about the image centre each second, repeated until
        // noAnimateImage clears it.
        RotateAnimation rotate = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        imageUpload.startAnimation(rotate);
    }

    private void noAnimateImage() {
        imageUpload.clearAnimation();
    }

    @Override
    public void onBackPressed() {
        analyticsService.eventClose(getClass().getSimpleName());

        // Set before the superclass finishes, so the caller can tell a back press from the close
        // button's RESULT_OK.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    protected void closeClicked() {
        onBackPressed();
    }

    protected void buttonCloseClicked() {
        finishOk();
    }

    protected void buttonRetry(){
        sync();
    }
}
