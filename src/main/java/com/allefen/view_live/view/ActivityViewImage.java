/*
 * Shows one race photo full-screen in a zoomable PhotoView, and lets the user hide the top and
 * bottom bars, tweet the photo or share a local copy through the system chooser. setData injects
 * the services, then runs processExtras and getPhoto. getPhoto fetches the photo record by the
 * race and photo ids, fills the name and upload time on the UI thread, and hands the record to
 * setPhoto. setPhoto loads the original image with Glide and writes it to a gallery file whose Uri
 * becomes imageUri for twitterClicked. share_localClicked loads photoUrl again, writes a JPEG on a
 * background thread and passes the file to shareIt.
 */
package com.allefen.view_live.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_commons.base.utils.GalleryUtils;
import com.allefen.core_commons.base.utils.RequestPermissions;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.Photo;
import com.allefen.core_copernico.model.PhotoResponse;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.facebook.FacebookService;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.twitter.TwitterService;
import com.allefen.view_live.util.GlobalVariables;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.inject.Inject;

/**
 * The raceService, photoService and analyticsService used here are not declared in this class;
 * ActivityViewImage_MembersInjector fills them through LiveParentActivity_MembersInjector.
 */
public class ActivityViewImage extends LiveParentActivity {

    private static String TAG = "com.allefen.view_live.view.ActivityViewImage";

    /**
     * Set only by the first Glide load's listener, and read only by createUri.
     */
    private Bitmap mBitmap;
    /**
     * Stays null until the original image has loaded and been written by createUri; twitterClicked
     * passes whatever it holds at tap time.
     */
    private Uri imageUri;
    /**
     * Flipped by each imageClicked call, so it always matches the state the last call left both
     * bars in.
     */
    private boolean barsVisible = true;
    private static final int REQUEST_CODE_SHARE = 102;
    /**
     * Recorded by setPhoto; share_localClicked does nothing while it is empty, and getImageName
     * builds the file name from it.
     */
    private String photoUrl;

    @Inject
    TwitterService twitterService;

    @Inject
    FacebookService facebookService;

    PhotoView image;

    RelativeLayout topLayout;

    RelativeLayout bottomLayout;

    TextView name;

    TextView uploadedAt;

    TextView share;

    ImageView close;

    View twitter;

    ImageView facebook;

    ImageView camera;

    /**
     * When non-null, processExtras refreshes the race and logs an analytics event, and
     * onBackPressed opens the map instead of only finishing.
     */
    String type;

    /**
     * Race id, passed to photoService.getPhoto and compared with GlobalVariables.race.
     */
    String race;

    String photo;

    void setData() {
        // Injection has to come first, because processExtras and getPhoto both call injected
        // services.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        processExtras();
        getPhoto();
    }

    protected void processExtras() {
        if(type != null) {
            // The race is fetched only when it differs from the one in GlobalVariables; on success
            // it is stored with setRace(entity, 0), and a failure is ignored.
            if(!GlobalVariables.race.equals(race)) {
                raceService.get(race, new DefaultCallback<Race>() {
                    @Override
                    public void onSuccess(Race entity) {
                        GlobalVariables.setRace(entity, 0);
                    }

                    @Override
                    public void onFailure(String failedMessage, int failedCode) {

                    }
                });
            }

            analyticsService.pushNotificationOpenFeaturedPhoto();
        }
    }

    private void getPhoto() {
        photoService.getPhoto(race, photo, new DefaultCallback<PhotoResponse>() {
            @Override
            public void onSuccess(final PhotoResponse photo) {
                // View updates are posted to the UI thread; any exception, such as a null data
                // object, is printed, and the labels keep whatever they held before.
                runOnUiThread(() -> {
                    try {
                        name.setText(photo.getData().getUser_name());
                        setPhoto(photo.getData());

                        // The label is the uploaded_at string followed directly by the time
                        // DateUtil derives from the created value in seconds.
                        uploadedAt.setText(getString(R.string.uploaded_at) + DateUtil.getTimeFromSeconds(photo.getData().getCreated(), getApplicationContext()));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(String failedMessage, int failedCode) {

            }
        });
    }

    private void setPhoto(final Photo photo) {
        photoUrl = photo.getOriginal();
        Glide.with(this)
                .asBitmap()
                .load(photo.getOriginal())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide still put the bitmap into the image view; the
                        // same bitmap is also saved through createUri.
                        mBitmap = resource;
                        try {
                            createUri(photo);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(image);
    }

    private void createUri(Photo photo) throws FileNotFoundException {
        // The gallery file is named after the uploader's user name plus ".jpg".
        GalleryUtils.Descriptor outputDescriptor = GalleryUtils.getFileOutputStreamPicture(this, photo.getUser_name() + ".jpg");

        try {
            // The JPEG is written at quality 100; the finally block closes the stream even if
            // compress throws, and imageUri is taken whether or not the write succeeded.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputDescriptor.outputStream);
        } catch(Exception e) {
            e.printStackTrace();

        } finally {
            outputDescriptor.closeOutputStream();
        }

        imageUri = outputDescriptor.uri;
    }

    void imageClicked() {
        if(barsVisible) {
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }

        barsVisible = !barsVisible;
    }

    void closeClicked() {
        onBackPressed();
    }

    @Override
    protected void twitterClicked() {
        if(!ViewLiveApp.getInstance().copernicoPrefs.twitterSession().exists())
            goToEnableTwitter();
        else
            twitterService.sentTweetWithImage(imageUri, "", this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed() {
        // CLEAR_TOP removes any activities that sit above an existing map activity in the task
        // before it is shown; this activity then finishes.
        if(type != null) {
            Intent intent = new Intent(this, ActivityMap_.class);
               intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               startActivity(intent);
               finish();
        } else {
            finish();
        }
    }

    protected void share_localClicked() {
        // If storage access still has to be requested, hasPermissions asks for it and returns
        // false, and onRequestPermissionsResult calls this method again once access is granted.
        if (hasPermissions()) {
            if (!StringUtils.isEmpty(photoUrl)) {
                Glide.with(this)
                        .asBitmap()
                        .load(photoUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                                // The app-specific external pictures directory is created if it
                                // does not exist yet.
                                final File file = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                                if (!file.exists()) file.mkdirs();
                                // Compressing and writing the JPEG run on a new thread, and
                                // shareIt is also called from that thread once the stream is
                                // closed.
                                new Thread(() -> {
                                    // Saves the image in a local directory
                                    File imageFile = new File(file, getImageName());
                                    FileOutputStream imageWriter = null;
                                    try {
                                        imageWriter = new FileOutputStream(imageFile);
                                        resource.compress(Bitmap.CompressFormat.JPEG, 100, imageWriter);
                                    } catch (IOException ex) {
                                        ex.printStackTrace();
                                    } finally {
                                        if (imageWriter != null) {
                                            try {
                                                imageWriter.close();
                                            } catch (IOException iOException) {
                                                iOException.printStackTrace();
                                            }
                                        }
                                    }

                                    shareIt(imageFile);
                                }).start();
                            }
                        });
            }
        }
    }

    private String getImageName() {
        // The same URL always gives the same name, so sharing one photo again overwrites the
        // earlier file.
        return "image_"+photoUrl.hashCode()+".jpg";
    }

    /**
     * Returns true only when no storage request is needed; otherwise it starts the request and
     * returns false.
     */
    public boolean hasPermissions() {
        if (RequestPermissions.Storage.shouldRequestStorage(this)) {
            RequestPermissions.Storage.requestStorage(this);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Sharing is retried only for request code 6, and only if storage no longer needs
        // requesting; super still runs in every case.
        if (!RequestPermissions.Storage.shouldRequestStorage(this) && requestCode == 6)
            share_localClicked();

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void shareIt(File file) {
        Uri uri;
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".domain.provider" , file);
        else    uri = Uri.fromFile(file);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // Lets the app chosen from the chooser read the content Uri.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.share_it)) ,REQUEST_CODE_SHARE);
    }

    /**
     * Both connection callbacks are empty, so this screen shows no connection banner.
     */
    @Override
    protected void showNoConnectionNotification() {}

    @Override
    protected void hideNoConnectionNotification() {}
}
