/*
 * Shows a push notification as an in-app banner. It inflates a banner layout, then on the main
 * looper, and only while the map activity reference is live, fills in the title and a label and
 * icon chosen by type. It wires the action button to launch the supplied intent and displays a
 * two-second Crouton attached to that activity. The "photo" and "athlete" types hold the banner
 * back until a service call returns an image; a failed call leaves the banner unshown. The
 * services are injected by the app component in the constructor.
 */
package com.allefen.view_live.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.PhotoResponse;
import com.allefen.core_copernico.model.notification.Notification;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.view.ActivityMap;
import com.allefen.view_live.view.widgets.AthleteAvatar;
import com.squareup.picasso.Picasso;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import javax.inject.Inject;

public class InAppNotification {

    /**
     * Set by the app component's members injection during construction.
     */
    @Inject
    RaceService raceService;
    @Inject
    AthleteService athleteService;
    @Inject
    PhotoService photoService;
    /**
     * Rebuilt on every showInAppNotification call; finalize shuts down whichever instance is
     * current.
     */
    private Picasso picasso;

    public InAppNotification() {
        // Injection has to happen here, before getAvatar or getPhoto run, otherwise their services
        // would still be null.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected void finalize() throws Throwable {
        if (picasso != null) {
            picasso.shutdown();
        }

        super.finalize();
    }

    public void showInAppNotification(final NotificationData notificationData, final Notification notification, final Intent i) {
        picasso = new Picasso.Builder(ViewLiveApp.getInstance().getAppContext()).downloader(new OkHttp3Downloader(
                ViewLiveApp.getInstance().getAppContext())).build();
        LayoutInflater inflater = (LayoutInflater) ViewLiveApp.getInstance().getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent. The view becomes the Crouton's content, and the click listeners
        // below are attached to it.
        final View layout = inflater.inflate(R.layout.vl_notification_view_layout, null);
        // View and Toast work is posted to the main looper because the caller may be on any
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            Toast toast = new Toast(ViewLiveApp.getInstance().getAppContext());
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);

            // Crouton needs a live activity, so when the map activity is gone or collected the
            // notification is dropped silently.
            if (!(ActivityMap.activity == null || ActivityMap.activity.get() == null)) {

                final ImageView image = layout.findViewById(R.id.image_notification);
                final ImageView close = layout.findViewById(R.id.close_notification);
                final TextView text = layout.findViewById(R.id.text_notification);

                text.setText(notification.getTitle());
                final TextView button = layout.findViewById(R.id.button_notification);
                final Crouton crouton = Crouton.make(ActivityMap.activity.get(), layout);
                // Each banner stays on screen for 2000 ms unless it is closed earlier.
                crouton.setConfiguration(new Configuration.Builder().setDuration(2000).build());
                button.setOnClickListener(v -> {
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                    // application context rather than from an activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ViewLiveApp.getInstance().getAppContext().startActivity(i);
                    crouton.cancel();
                });

                close.setOnClickListener(v -> crouton.cancel());
                // Each type picks a button label and icon. A type not listed keeps the layout's
                // defaults and is shown immediately.
                switch (notificationData.getType()) {
                    case "upload_photo":
                        button.setText(R.string.notification_type_upload_photo);
                        Glide.with(ViewLiveApp.getInstance().getAppContext())
                                .asBitmap()
                                .load(R.drawable.vl_ic_photo_camera_white_24dp)
                                .into(image);

                        showNotification(crouton);
                        break;
                    case "photo":
                        button.setText(R.string.notification_type_photo);
                        Glide.with(ViewLiveApp.getInstance().getAppContext())
                                .asBitmap()
                                .load(R.drawable.vl_ic_photo_camera_white_24dp)
                                .into(image);

                        // A camera icon is shown as a placeholder; getPhoto swaps in the real
                        // photo and shows the banner only on success.
                        getPhoto(notificationData.getPhoto(), notificationData.getRace(), image, crouton);
                        break;
                    case "photos":
                        button.setText(R.string.notification_type_photos);
                        Glide.with(ViewLiveApp.getInstance().getAppContext())
                                .asBitmap()
                                .load(R.drawable.vl_ic_photo_camera_white_24dp)
                                .into(image);

                        showNotification(crouton);
                        break;
                    case "twitter":
                        Glide.with(ViewLiveApp.getInstance().getAppContext())
                                .asBitmap()
                                .load(R.drawable.tw__composer_logo_white)
                                .into(image);

                        button.setText(R.string.notification_type_twitter);

                        showNotification(crouton);
                        break;
                    case "link":
                        // No image is loaded here, so the layout's own image stays.
                        button.setText(R.string.notification_type_link);

                        showNotification(crouton);
                        break;
                    case "athlete_video":
                        Glide.with(ViewLiveApp.getInstance().getAppContext())
                                .asBitmap()
                                .load(R.drawable.vl_camera)
                                .into(image);

                        button.setText(R.string.notification_type_video);
                        showNotification(crouton);
                        break;
                    case "live":
                        Glide.with(ViewLiveApp.getInstance().getAppContext())
                                .asBitmap()
                                .load(R.drawable.ic_launcher_notif)
                                .into(image);

                        button.setText(R.string.notification_type_live);

                        showNotification(crouton);
                        break;
                    case "split":
                        // The image view is removed so that the text fills the banner.
                        image.setVisibility(View.GONE);
                        button.setText(R.string.notification_type_split);

                        showNotification(crouton);
                        break;
                    case "athlete":
                        button.setText(R.string.notification_type_athlete);
                        // The banner is shown only after the athlete loads. The layout is passed
                        // as the parent so the marker's layout parameters can be resolved.
                        getAvatar(notificationData.getAthlete(), notificationData.getRace(), image, crouton, (ViewGroup) layout);
                        break;
                    default:
                        showNotification(crouton);
                        break;
                }
            }
        });
    }

    private void showNotification(final Crouton crouton) {
        // Posted again so the show runs after the current main-thread work. Anything that
        // crouton.show throws is logged instead of crashing.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                crouton.show();
            } catch (Throwable e) {
                Log.e(InAppNotification.class.toString(), "Error showing Toast", e);
            }
        });
    }

    private void getAvatar(String athleteId, String eventId, final ImageView image, final Crouton crouton, final ViewGroup root) {
        // Fetches the athlete by race and athlete ID, then renders the marker layout off-screen
        // into a bitmap that becomes the banner image.
        athleteService.getAthlete(eventId, athleteId, new DefaultCallback<Athlete>() {
            @Override
            public void onSuccess(final Athlete athlete) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    final View markerLayout = LayoutInflater.from(ViewLiveApp.getInstance().getAppContext()).inflate(R.layout.vl_marker_athlete, root, false);
                    AthleteAvatar avatar = markerLayout.findViewById(R.id.image_athlete_avatar);
                    avatar.setAthlete(athlete.getData());
                    // Measuring with UNSPECIFIED lets the marker take its natural size. Layout
                    // must follow before drawing; a zero size would make Bitmap.createBitmap
                    // throw.
                    markerLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    markerLayout.layout(0, 0, markerLayout.getMeasuredWidth(), markerLayout.getMeasuredHeight());
                    // The bitmap has the marker's size and the marker view is drawn into it.
                    Bitmap bitmap = Bitmap.createBitmap(markerLayout.getMeasuredWidth(), markerLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                    markerLayout.draw(new Canvas(bitmap));
                    // The banner is shown only once the avatar bitmap is ready.
                    image.setImageBitmap(bitmap);
                    crouton.show();
                });
            }

            @Override
            public void onFailure(String errorMsg, int code) {

            }
        });
    }

    public void getPhoto(String photoId, String eventId, final ImageView image, final Crouton crouton) {
        // Looks up the photo by race and photo ID, then loads its original image URL into the
        // banner image.
        photoService.getPhoto(eventId, photoId, new DefaultCallback<PhotoResponse>() {

            @Override
            public void onSuccess(final PhotoResponse response) {
                // Service callbacks may arrive off the main thread, so the Glide load and the show
                // are posted.
                new Handler(Looper.getMainLooper()).post(() -> {
                    Glide.with(ViewLiveApp.getInstance().getAppContext())
                            .asBitmap()
                            .load(response.getData().getOriginal())
                            .into(image);
                    crouton.show();
                });
            }

            @Override
            public void onFailure(String errorMsg, int code) {

            }
        });
    }

}
