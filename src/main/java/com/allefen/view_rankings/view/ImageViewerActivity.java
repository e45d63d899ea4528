/*
 * Full-screen viewer for either a photo, loaded from its original URL with Picasso, or a diploma
 * rendered into a bitmap by DiplomaComposer. init picks the mode from the extras and closes the
 * screen when neither extra is given or loading fails. Download composes the diploma again and
 * inserts it into the media store. Share writes a JPEG through GalleryUtils and opens a chooser.
 * Both actions need storage permission, and if a request is made, onRequestPermissionsResult
 * resumes the matching action. The progress bar's visibility also serves as a busy flag that stops
 * a second share from starting while one is running.
 */
package com.allefen.view_rankings.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.chrisbanes.photoview.PhotoView;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.GalleryUtils;
import com.allefen.core_commons.base.utils.RequestPermissions;
import com.allefen.core_sportmaniacs.model.diploma.DiplomaInfo;
import com.allefen.core_sportmaniacs.model.photo.Photo;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.composer.DiplomaComposer;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.service.AnalyticsService;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

@EActivity
public class ImageViewerActivity extends AppCompatActivity {

    /**
     * The two permission codes decide which action resumes after the storage prompt.
     * REQUEST_CODE_SHARE marks the chooser's result.
     */
    private static final int PERMISSION_REQUEST_CODE_SAVE = 163;
    private static final int PERMISSION_REQUEST_CODE_SHARE = 51;
    private static final int REQUEST_CODE_SHARE = 1315;

    @ViewById
    protected PhotoView image;
    @ViewById
    protected Button buttonDownload;
    @ViewById
    protected ProgressBar progressBar;

    @ViewById
    protected TextView name;
    @ViewById
    protected TextView date;

    @Extra
    protected Photo photo;

    @Extra
    protected DiplomaInfo diplomaInfo;

    @Inject
    protected AnalyticsService analyticsService;

    private Picasso picasso;

    // Picasso holds targets weakly, so the share target is kept here while it loads.
    private Target shareTarget;

    /**
     * The diploma bitmap on screen, recycled in onDestroy. Photos shown by Picasso are not tracked
     * here.
     */
    private Bitmap bitmapToRecyle = null;

    @AfterViews
    protected void init() {
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        // A private Picasso instance with a disk cache of 10 * 1024 * 1024 = 10,485,760 bytes,
        // shut down in onDestroy.
        picasso = new Picasso.Builder(this).downloader(new OkHttp3Downloader(this, 10 * 1024 * 1024)).build();
        // With both extras present, the photo takes precedence.
        if (photo == null && diplomaInfo == null) {
            finish();
        } else if (photo != null) {
            // A null or empty original URL skips the load, but the name and date are still filled.
            if (photo.getOriginal() != null && photo.getOriginal().length() > 0) {
                picasso.load(photo.getOriginal()).centerInside().fit().into(image, new Callback() {
                    @Override
                    public void onSuccess() {
                        setProgressBarVisibility_(false);
                    }

                    @Override
                    public void onError() {
                        setProgressBarVisibility_(false);
                        finish();
                    }
                });
            }
            if (photo.getUser_name() != null) name.setText(photo.getUser_name());
            date.setText(getPhotoFullDate());
        } else {
            loadDiploma();
        }
    }

    private void loadDiploma() {
        // The result is handled inside runOnUiThread, so the views are touched only on the main
        // thread whichever thread compose answers on.
        new DiplomaComposer().compose(this, diplomaInfo, new UnifiedDefaultCallback<Bitmap>() {
            @Override
            public void onResult(boolean success, Bitmap entity, String message, int responseCode) {
                runOnUiThread(() -> {
                    setProgressBarVisibility_(false);
                    if (success && entity != null) {
                        if (image != null) {
                            image.setImageBitmap(entity);
                            // The download button appears only once a diploma has rendered, and
                            // the bitmap is kept for recycling.
                            buttonDownload.setVisibility(View.VISIBLE);
                            bitmapToRecyle = entity;
                        }
                    } else {
                        // A failed or empty render closes the screen.
                        finish();
                    }
                });
            }
        });
    }

    @UiThread
    protected void setProgressBarVisibility_(boolean visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        picasso.shutdown();
        if (bitmapToRecyle != null) {
            bitmapToRecyle.recycle();
            bitmapToRecyle = null;
        }
        super.onDestroy();
    }

    @Click
    protected void closeClicked() {
        finish();
    }

    /**
     * created holds epoch seconds as a string, multiplied by 1000 to get milliseconds. For
     * example, "1500000000" becomes 1,500,000,000,000 ms. A missing or unparsable value returns
     * "". The pattern comes from resources and the default locale.
     */
    public String getPhotoFullDate() {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(Long.parseLong(photo.getCreated()) * 1000L);
            SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.vr_imagepreview_datetime), Locale.getDefault());
            return sdf.format(cal.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    @Click
    protected void buttonDownloadClicked() {
        analyticsService.eventImageViewerDownload();
        // The spinner is shown before the permission check. If a request is made,
        // onRequestPermissionsResult hides it.
        setProgressBarVisibility_(true);
        if (hasPermissions(true)) {
            buttonDownloadClickedAux();
        }
    }

    /**
     * Composes a fresh diploma bitmap instead of reusing the one on screen. The file name is
     * "diploma" plus the current epoch milliseconds plus ".jpg".
     */
    private void buttonDownloadClickedAux() {
        analyticsService.eventImageViewerDownloadAux();
        String filename = "diploma" + new Date().getTime() + ".jpg";
        new DiplomaComposer().compose(this, diplomaInfo, new UnifiedDefaultCallback<Bitmap>() {
            @Override
            public void onResult(boolean success, Bitmap entity, String message, int responseCode) {
                // The media store insert runs on a new thread. The spinner is hidden right after
                // the thread starts, not when the save ends.
                new Thread(() -> {
                    if (success && entity != null) {
                        MediaStore.Images.Media.insertImage(
                                getContentResolver(),
                                entity,
                                filename,
                                "diploma"
                        );
                        runOnUiThread(() -> {
                            Toast.makeText(ImageViewerActivity.this, R.string.diploma_saved_in_gallery, Toast.LENGTH_SHORT).show();
                        });
                        // This fresh bitmap is not displayed, so it is recycled once it has been
                        // inserted.
                        entity.recycle();
                    }
                }).start();
                setProgressBarVisibility_(false);
            }
        });
    }

    /**
     * Opens the gallery output before composing, and an exception there skips the compose. The
     * JPEG is written at quality 100 on a new thread. The stream is closed in finally even when
     * compress throws, and the file is then shared.
     */
    private void saveAndShareDiploma(String diploma) {
        analyticsService.eventImageViewerSaveAndShareDiploma();
        try {
            GalleryUtils.Descriptor descriptor = GalleryUtils.getFileOutputStreamPicture(ImageViewerActivity.this, diploma, "image/jpeg");
            new DiplomaComposer().compose(this, diplomaInfo, new UnifiedDefaultCallback<Bitmap>() {
                @Override
                public void onResult(boolean success, Bitmap entity, String message, int responseCode) {
                    new Thread(() -> {
                        if (success && entity != null) {
                            try {
                                entity.compress(Bitmap.CompressFormat.JPEG, 100, descriptor.outputStream);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                descriptor.closeOutputStream();
                            }
                            entity.recycle();
                            shareIt(descriptor.uri);
                        } else {
                            // With no bitmap, the opened output is closed and the spinner hidden
                            // without sharing.
                            descriptor.closeOutputStream();
                            setProgressBarVisibility_(false);
                        }
                    }).start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The target opens its gallery output in its instance initializer. If that throws, the
     * descriptor stays null and a loaded bitmap is ignored.
     */
    private Target picassoImageTarget(final String imageDir, final String imageName) {
        return new Target() {

            private GalleryUtils.Descriptor descriptor;
            {
                try {
                    descriptor = GalleryUtils.getFileOutputStreamPicture(ImageViewerActivity.this, imageName, "image/jpeg");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // Compression runs off the main thread. shareIt is @UiThread, so calling it from
                // this thread is allowed.
                new Thread(() -> {
                    if (descriptor != null) {
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, descriptor.outputStream);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            descriptor.closeOutputStream();
                        }
                        shareIt(descriptor.uri);
                    }
                }).start();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // On failure the opened output is closed and the spinner hidden.
                if (descriptor != null) {
                    descriptor.closeOutputStream();
                }
                setProgressBarVisibility_(false);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
    }

    @UiThread
    protected void shareIt(Uri uri) {
        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        // The read grant lets the chosen app open the content URI passed as EXTRA_STREAM.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Whatever happens in the chooser, its result arrives under REQUEST_CODE_SHARE and hides
        // the spinner.
        startActivityForResult(Intent.createChooser(sendIntent, getString(R.string.vr_share_photo)), REQUEST_CODE_SHARE);
    }

    @OnActivityResult(REQUEST_CODE_SHARE)
    protected void onRequestCodeShare() {
        setProgressBarVisibility_(false);
    }

    /**
     * Returns true when storage access needs no request. Otherwise it starts the request with the
     * save or share code and returns false, leaving onRequestPermissionsResult to resume the
     * action.
     */
    public boolean hasPermissions(boolean saveGallery) {
        if (RequestPermissions.Storage.shouldRequestStorage(this)) {
            RequestPermissions.Storage.requestStorage(this, saveGallery ? PERMISSION_REQUEST_CODE_SAVE : PERMISSION_REQUEST_CODE_SHARE);
            return false;
        }
        return true;
    }

    @Click
    protected void shareClicked() {
        // A visible bar means a share or download is in progress, so repeated taps are ignored.
        if (progressBar.getVisibility() == View.GONE) {
            setProgressBarVisibility_(true);
            if (hasPermissions(false)) {
                if (photo != null) {
                    shareTarget = picassoImageTarget("imageDir", getImageName());
                    // Loads through the shared Picasso.with instance rather than the local
                    // picasso.
                    Picasso.with(this).load(photo.getOriginal()).into(shareTarget);
                } else {
                    if (diplomaInfo != null ) saveAndShareDiploma("diploma.jpg");
                }
            }
        }
    }

    private String getImageName() {
        // The name is derived from the URL's hashCode, so the same URL always maps to the same
        // file name. A negative hash gives a name such as "image_-42.jpg".
        return "image_" + photo.getOriginal().hashCode() + ".jpg";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hidden at once, not posted, so that shareClicked below goes ahead.
        progressBar.setVisibility(View.GONE);
        // Re-checks the storage state instead of reading grantResults. While access is still
        // missing, nothing resumes and the spinner stays hidden.
        if (!RequestPermissions.Storage.shouldRequestStorage(this)) {
            if (requestCode == PERMISSION_REQUEST_CODE_SHARE) {
                shareClicked();
            } else if (requestCode == PERMISSION_REQUEST_CODE_SAVE) {
                buttonDownloadClickedAux();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
