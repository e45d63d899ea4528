package com.allefen.view_commons.view;

import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.ImageUtil;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.PhotoUserCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RacePhotoCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ResponseSavePhoto;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.service.AnalyticsService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Calendar;

/**
 * Shows the picture at imagePath with its hashtag and, when the user accepts it, uploads it for
 * the logged user: as the profile picture when type is "profile", else as a photo of race. owner
 * and comment are written into the picture's EXIF data. It finishes with RESULT_OK once the server
 * has stored the picture; back or cancel gives RESULT_CANCELED.
 */
@EActivity
public class ActivityUploadPhoto extends AppCompatActivity implements InjectableAppUserService, InjectableAnalyticsService {

    @Extra
    protected String type;
    @Extra
    protected String race;
    @Extra
    protected String imagePath;
    @Extra
    protected String hashtag;
    @Extra
    protected String owner;
    @Extra
    protected String comment;

    @ViewById
    protected ImageView imageViewPhoto;
    @ViewById
    protected TextView textViewHashtag;
    @ViewById
    protected Button buttonUpload;
    @ViewById
    protected Button buttonCancel;
    @ViewById
    protected ProgressBar progressBar;

    private AppUserService appUserService;
    private AnalyticsService analyticsService;

    private final ImageUtil imageUtil = new ImageUtil();
    private Bitmap bitmap;
    private boolean uploading = false;

    @AfterViews
    void init() {
        // Services are null until this injection, so nothing may use them before init() runs.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        // A null or empty hashtag hides the label.
        if (StringUtils.isEmpty(hashtag)) {
            textViewHashtag.setVisibility(View.GONE);
        } else {
            textViewHashtag.setText(hashtag);
        }

        // The picture is decoded off the UI thread; upload stays disabled until it is shown.
        setUploading(true);
        loadPicture();
    }

    @Background
    protected void loadPicture() {
        Bitmap picture = null;
        try {
            // A null path leaves picture null, so showPicture shows an error and finishes with
            // RESULT_CANCELED.
            if (imagePath != null) {
                // Turned upright from its EXIF orientation and scaled down.
                picture = imageUtil.getBitmapFromFile(new File(imagePath));
            }
        } catch (Exception e) {
            // Any decode failure is handled like a missing picture.
            picture = null;
        }
        showPicture(picture);
    }

    @UiThread
    protected void showPicture(Bitmap picture) {
        // The activity may have closed while the picture was decoding; then nothing is shown or
        // set.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (picture == null) {
            Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // bitmap is set only here, on the UI thread; upload and back both check it.
        bitmap = picture;
        imageViewPhoto.setImageBitmap(picture);
        setUploading(false);
    }

    /**
     * Besides the flag, shows the progress bar and disables upload; cancel stays enabled.
     */
    protected void setUploading(boolean uploading) {
        this.uploading = uploading;
        progressBar.setVisibility(uploading ? View.VISIBLE : View.GONE);
        buttonUpload.setEnabled(!uploading);
    }

    @Click
    void buttonUploadClicked() {
        // Ignores a second click during an upload and clicks before the picture is shown.
        if (uploading || bitmap == null) {
            return;
        }
        analyticsService.eventPhotoUse();
        setUploading(true);

        // The upload is sent in the user's name: without a logged user it fails.
        appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
            @Override
            public void onResult(boolean success, User user, String error, int code) {
                // The success flag is not consulted: only a user with a non-empty id goes on.
                if (user == null || StringUtils.isEmpty(user.getId())) {
                    uploadFailed();
                } else {
                    upload(user.getId());
                }
            }
        });
    }

    /**
     * The picture goes up as a JPEG data URI, e.g. "data:image/jpeg;base64,/9j/...". The user id is
     * the authorization value, as the other authorized calls of this app send it.
     */
    @Background
    protected void upload(String userId) {
        // Encoding does file work and Base64, so it stays in this background method.
        String image = encodePicture();
        if (image == null) {
            uploadFailed();
            return;
        }

        DefaultCallback<ResponseSavePhoto> callback = new DefaultCallback<ResponseSavePhoto>() {
            @Override
            public void onSuccess(ResponseSavePhoto response) {
                // Only the exact status "ok" counts; a null response is a failure.
                if (response != null && "ok".equals(response.getStatus())) {
                    uploadDone();
                } else {
                    uploadFailed();
                }
            }

            @Override
            public void onFailure(String message, int code) {
                uploadFailed();
            }
        };

        // Exact, case-sensitive match; a null or other type uploads as a race photo.
        if ("profile".equals(type)) {
            appUserService.saveProfileImage(new PhotoUserCredentials("profile", image), callback, userId);
        } else {
            appUserService.saveRaceImage(new RacePhotoCredentials(race, image), callback, userId);
        }
    }

    /**
     * Writes the picture to a cache file, stamps owner and comment into its EXIF data and reads it
     * back as Base64; null if any step fails.
     */
    private String encodePicture() {
        // A new file per upload, deleted in finally whether encoding succeeds or not.
        File file = imageUtil.createInternalFile(this);
        try {
            imageUtil.compressAndWriteBitmap(file, bitmap);
            // Stamped with the current time.
            imageUtil.writeExifData(file, Calendar.getInstance(), owner, comment);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                // read gives -1 at the end of the file, which stops the loop.
                while ((read = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, read);
                }
            }
            // An empty file gives null instead of a data URI with no picture in it.
            if (bytes.size() == 0) {
                return null;
            }
            // NO_WRAP keeps the Base64 on one line, with no line breaks inside the URI.
            return "data:image/jpeg;base64," + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        } finally {
            file.delete();
        }
    }

    @UiThread
    protected void uploadDone() {
        // The event is counted even when the activity has closed; the result is set only while it
        // is open.
        analyticsService.eventPhotoUploadOK();
        if (!isFinishing() && !isDestroyed()) {
            Toast.makeText(this, R.string.vc_photo_uploaded, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }
    }

    @UiThread
    protected void uploadFailed() {
        // The failure is always counted; upload is enabled again only while the activity is open.
        analyticsService.eventPhotoUploadKO();
        if (!isFinishing() && !isDestroyed()) {
            Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
            setUploading(false);
        }
    }

    @Click
    void buttonCancelClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // While the upload runs, back is ignored so the result is not lost.
        if (uploading && bitmap != null) {
            return;
        }
        analyticsService.eventPhotoCancel();
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    @Override
    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }
}
