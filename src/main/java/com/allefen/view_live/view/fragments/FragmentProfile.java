/*
 * Shows the signed-in user's profile inside the map screen: avatar, full name, a three-column grid
 * of the photos they uploaded to the current race, and buttons to upload a photo, register as an
 * athlete, share GPS and log out. getAvatarOfUser loads the logged user into the user field and,
 * only on success, fills the header and chains into getPhotosOfUser, so the photo, avatar and
 * upload paths all depend on that call having finished. setupTopLeftActions loads the race into
 * the race field, and loadAthleteInscription with hasShareLocation and showTopLeftButtons decides
 * which of shareGPS and signAsAthlete is visible; the app bar listener repeats those checks while
 * collapsing. A new avatar comes back through onRequestPermissionsResult and onActivityResult, is
 * JPEG-encoded into a base64 data URI and saved through appUserService. View changes made from
 * service callbacks are posted with runOnUiThread after checking that the activity still exists.
 */
package com.allefen.view_live.view.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.CustomDialog;
import com.allefen.core_commons.base.utils.RequestPermissions;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.DataPhoto;
import com.allefen.core_copernico.model.Photo;
import com.allefen.core_copernico.model.PhotosResponse;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.PhotoUserCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ResponseSavePhoto;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.view.ActivityLogin_;
import com.allefen.view_commons.view.ActivityTakePhotoCamera_;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.BottomList;
import com.allefen.view_live.adapter.BottomListAdapter;
import com.allefen.view_live.adapter.PhotosSplitListAdapter;
import com.allefen.view_live.adapter.RoundedImageView;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.Constants;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ProgressDialogSimple;
import com.allefen.view_live.util.SpacesItemDecorationBottom;
import com.allefen.view_live.view.ActivityDorsal_;
import com.allefen.view_live.view.ActivityEnableShareLocation_;
import com.allefen.view_live.view.ActivityMap;
import com.allefen.view_live.view.ActivityMap_;
import com.allefen.view_live.view.ActivityShareGpsPhone_;
import com.allefen.view_live.view.ActivityViewImage_;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Holds the profile screen's views, the injected services and the state shared between callbacks:
 * the loaded user, race and photo list, plus the open dialogs.
 */
public class FragmentProfile extends Fragment {

    protected Toolbar toolbar;
    protected AppBarLayout appBarLayout;
    protected RoundedImageView profileImage;
    protected TextView profileName;
    protected TextView photosUploadedByYou;
    /**
     * Tinted with the app's primary colour in init, together with imageView3.
     */
    protected LinearLayout uploadPhoto;
    protected LinearLayout signAsAthlete;
    protected LinearLayout shareGPS;
    protected RecyclerView recyclerPhotos;
    protected LinearLayout noPhotosLayout;
    /**
     * Tinted in init and faded out with the name and logout button once the app bar is more than a
     * quarter collapsed.
     */
    protected ImageView imageView3;
    protected LinearLayout logOut;

    /**
     * The injected fields stay null until init runs its inject call, so every service call below
     * needs init to have run first.
     */
    @Inject
    protected AppUserService appUserService;
    @Inject
    protected PhotoService photoService;
    @Inject
    protected RaceService raceService;
    @Inject
    protected AthleteService athleteService;
    @Inject
    protected AnalyticsService analyticsService;
    @Inject
    protected CopernicoPrefs_ myPrefs;
    /**
     * Request code for the avatar gallery pick; the avatar camera capture uses 12 and the
     * share-location screen uses 5, and onActivityResult routes on these values.
     */
    private static final int RESULT_LOAD_IMG = 1;
    /**
     * Null until getAvatarOfUser gets its answer, and set back to null when that lookup fails; the
     * profile and upload clicks treat null as not logged in and open the login screen instead.
     */
    private User user;
    /**
     * Set on each successful photo load; once non-null, onResume reloads the photos every time the
     * fragment comes back.
     */
    private DataPhoto mPhotos;
    /**
     * Progress dialog opened by each getPhotosOfUser call, replacing the previous one; it is
     * closed on a result, on an error or in onPause.
     */
    private Dialog dialogLoader;
    /**
     * Passed unchanged to the camera screen for race photos; it may be null.
     */
    protected String hashtag;
    /**
     * Kept so setRecyclerView can remove the previous decoration before adding a new one; without
     * that, each reload would stack one more spacing decoration on the grid.
     */
    private SpacesItemDecorationBottom spaceItemDecoration;
    /**
     * Held only while the logout question is open, so both of its buttons can close it; each
     * button sets it back to null.
     */
    private AlertDialog alertDialogAskLogout;
    /**
     * Set by setupTopLeftActions; while it is null, hasShareLocation returns false and both
     * top-left buttons stay hidden.
     */
    private Race race;
    private Gson gson;

    /**
     * Injects the dependencies, creates the Gson instance and tints the upload button and
     * imageView3 with the configured primary colour, tinting each view only when it is non-null.
     */
    void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);

        gson = new Gson();

        //Pintar Botones de primary color
        if (GlobalVariables.appAssets != null && !StringUtils.isEmpty(GlobalVariables.appAssets.getPrimaryColor())) {
            // Color.parseColor throws on text it cannot read, for example "1E88E5" without the
            // leading #, so the catch keeps the layout's default tint in that case instead of
            // crashing.
            try {
                if (uploadPhoto != null) {
                    uploadPhoto.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(GlobalVariables.appAssets.getPrimaryColor())));
                }
                if (imageView3 != null) {
                    imageView3.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(GlobalVariables.appAssets.getPrimaryColor())));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the display name from the name plus surname and surname2, each added with a leading
     * space only when non-null; user must already be set.
     */
    private String getFullName() {
        String fullName = "";
        fullName += user.getName();
        if (user.getSurname() != null) {
            fullName += " " + user.getSurname();
        }
        if (user.getSurname2() != null) {
            fullName += " " + user.getSurname2();
        }
        // Drops leading or trailing spaces, e.g. an empty name with surname "Ruiz" gives " Ruiz"
        // and then "Ruiz".
        fullName = fullName.trim();

        return fullName;
    }

    /**
     * Asks the user service for the logged user; on success it shows the medium avatar and full
     * name and then loads that user's photos, and on failure the header is left as it is.
     */
    void getAvatarOfUser() {
        appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
            @Override
            public void onResult(boolean isSuccess, User entity, String errorMessage, int errorCode) {
                // Stored before the success check, so a failed lookup leaves user null and later
                // taps go to the login screen.
                FragmentProfile.this.user = entity;
                // Glide.with and the header views need a live activity, so nothing is drawn if the
                // fragment has lost its host by the time the answer arrives.
                if (isSuccess && entity != null && getActivity() != null) {
                    Glide.with(getActivity())
                            .asBitmap()
                            .load(user.getUserPhoto().getMd())
                            .into(profileImage);
                    profileName.setText(getFullName());
                    // Photo loading is chained here because its request needs user.getInfo().
                    getPhotosOfUser();
                }
            }
        });
    }

    /**
     * Fetches the race named by GlobalVariables.race, keeps it for hasShareLocation and passes it
     * on to decide the top-left buttons.
     */
    protected void setupTopLeftActions() {
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race entity) {
                race = entity;
                loadAthleteInscription(race);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                // The answer can arrive after the activity has been destroyed or the fragment
                // detached, and touching the views then would fail, so the hide step is skipped in
                // that case.
                if (getActivity() != null && !getActivity().isDestroyed() && !isDetached()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shareGPS.setVisibility(View.GONE);
                            signAsAthlete.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Only a race with valid data and a positive athlete count triggers the inscription request;
     * e.g. an athlete count of 0 or null hides both buttons right away with no request.
     */
    protected void loadAthleteInscription(Race race) {
        if (race != null && race.hasValidData() && race.getDataRace().getAthletes() != null && race.getDataRace().getAthletes() > 0) {
            athleteService.getAthleteInscription(GlobalVariables.race, new DefaultCallback<DataAthlete>() {
                @Override
                public void onSuccess(DataAthlete entity) {
                    if (entity != null) {
                        // Existe la inscripción
                        // Comprobaciones por si se sale de la activity y por tanto el fragment se "destruiye" y queda vivo, que no compruebe nada porque se
                        // petará
                        if (!isDetached() && getActivity() != null) showTopLeftButtons(true);
                    } else {
                        // An empty answer is handled like a failure, which shows the buttons as
                        // for a user without an inscription.
                        onFailure(null, 0);
                    }
                }

                @Override
                public void onFailure(String errorMessage, int errorCode) {
                    // Calls showTopLeftButtons directly from the callback, not through
                    // runOnUiThread.
                    if (!isDetached() && getActivity() != null) showTopLeftButtons(false);
                }
            });

        } else {
            shareGPS.setVisibility(View.GONE);
            signAsAthlete.setVisibility(View.GONE);
        }
    }

    // Saber si tiene activo el compartir la localización
    private boolean hasShareLocation() {
        // True only when the race is loaded with valid data and the event at
        // GlobalVariables.posEvent has athlete location sharing set to TRUE; a null flag counts as
        // false through Boolean.TRUE.equals, and posEvent must be a valid index into the events
        // list.
        boolean hasShareLocation = false;
        if (race != null && race.hasValidData() && Boolean.TRUE.equals(race.getDataRace().getEvents().get(GlobalVariables.posEvent).getAthleteSharingLocation())) {
            hasShareLocation = true;
        }
        return hasShareLocation;
    }

    /**
     * At most one button ends up visible: with sharing off both are hidden, with sharing on an
     * inscription shows shareGPS and no inscription shows signAsAthlete.
     */
    protected void showTopLeftButtons(boolean hasInscripcion) {
        if (!isDetached() && getActivity() != null) {
            if (hasShareLocation()) {
                if (hasInscripcion) {
                    shareGPS.setVisibility(View.VISIBLE);
                    signAsAthlete.setVisibility(View.GONE);
                } else {
                    shareGPS.setVisibility(View.GONE);
                    signAsAthlete.setVisibility(View.VISIBLE);
                }
            } else {
                shareGPS.setVisibility(View.GONE);
                signAsAthlete.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs a context and a non-null user; it opens a cancelable loader, asks for the photos this
     * user uploaded to the current race, and applies the answer only while the fragment is
     * visible.
     */
    void getPhotosOfUser() {
        if (getContext() != null) {
            dialogLoader = CustomDialog.showDialogTransparent(new ProgressDialogSimple(getContext()), getActivity());
            dialogLoader.setCancelable(true);

            photoService.getPhotosOfUser(GlobalVariables.race, user.getInfo(), new DefaultCallback<PhotosResponse>() {
                @Override
                public void onSuccess(final PhotosResponse photos) {
                    if (isVisible() && getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            try {
                                // Stored even when the response has no data, and in that case
                                // mPhotos becomes null, so onResume stops reloading.
                                mPhotos = photos.getData();
                                // Exactly one photo uses the singular string with "1"; any other
                                // count uses the plural string with the number, e.g. 7 photos
                                // gives the plural string with "7".
                                if (photos.getData() != null && !photos.getData().getPhotos().isEmpty()) {
                                    setRecyclerView(photos.getData().getPhotos());
                                    if (photos.getData().getPhotos().size() == 1) {
                                        photosUploadedByYou.setText(getString(R.string.photo_uploaded_by_you, "1"));
                                    } else {
                                        photosUploadedByYou.setText(getString(R.string.photos_uploaded_by_you, String.valueOf(photos.getData().getPhotos().size())));
                                    }
                                    noPhotosLayout.setVisibility(View.GONE);
                                } else {
                                    noPhotosLayout.setVisibility(View.VISIBLE);
                                    photosUploadedByYou.setText("");
                                }

                                // The loader is closed on both branches, and the catch closes it
                                // too, so an exception while binding the grid does not leave it on
                                // screen.
                                dialogLoader.dismiss();

                            } catch (Exception e) {
                                e.printStackTrace();
                                dialogLoader.dismiss();
                            }
                        });

                    }
                }

                @Override
                public void onFailure(String errorMessage, int errorCode) {
                    // A failed load only closes the loader; no message is shown to the user.
                    showError(errorMessage, errorCode);
                }
            });
        }
    }

    /**
     * Hides the logout button for auto-login users, then registers a listener that turns the app
     * bar's collapse fraction into fades at 25% and a shrinking avatar at 50%.
     */
    protected void initAppBarLayout() {
        if (Constants.USER.autoLogin) {
            logOut.setVisibility(View.GONE);
        }

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // These flags belong to this listener and record the current state, so each animation
            // runs once per threshold crossing instead of on every offset callback.
            boolean showingProfileName = true;
            boolean showingProfileImage = true;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int maxScrollSize = appBarLayout.getTotalScrollRange();
                // verticalOffset is 0 when expanded and negative while collapsing; e.g. a range of
                // 400 with offset -150 gives 0.375, which passes 0.25 so the name fades but stays
                // under 0.5 so the avatar keeps its size. A zero range at offset 0 gives NaN,
                // which fails both comparisons and takes the expanded branches.
                float percentage = ((float) Math.abs(verticalOffset)) / ((float) maxScrollSize);

                // Nombre y resto botones
                if (percentage > 0.25F) {
                    if (showingProfileName) {
                        showingProfileName = false;

                        startAlphaAnimation(profileName, 250, View.GONE);
                        startAlphaAnimation(photosUploadedByYou, 250, View.GONE);
                        startAlphaAnimation(imageView3, 250, View.GONE);
                        startAlphaAnimation(logOut, 250, View.GONE);

                        // The inscription is asked for again to know which of the two top-left
                        // buttons applies now; a null athlete selects signAsAthlete, and nothing
                        // fades unless location sharing is on. A failed request changes nothing.
                        athleteService.getAthleteInscription(GlobalVariables.race, new DefaultCallback<DataAthlete>() {
                            @Override
                            public void onSuccess(DataAthlete athlete) {
                                if (hasShareLocation()) {
                                    View view = athlete != null ? shareGPS : signAsAthlete;

                                    // Comprobaciones por si se sale de la activity y por tanto el fragment se "destruiye" y queda vivo, que no compruebe nada porque se
                                    // petará
                                    if (!isDetached() && getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                startAlphaAnimation(view, 250, View.GONE);
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String errorMessage, int errorCode) {
                            }
                        });

                    }
                } else {
                    if (!showingProfileName) {
                        showingProfileName = true;

                        startAlphaAnimation(profileName, 250, View.VISIBLE);
                        startAlphaAnimation(photosUploadedByYou, 250, View.VISIBLE);
                        startAlphaAnimation(imageView3, 250, View.VISIBLE);
                        // The logout button fades back in only for users without auto-login,
                        // matching the hiding done at the top of initAppBarLayout.
                        if (!Constants.USER.autoLogin) {
                            startAlphaAnimation(logOut, 250, View.VISIBLE);
                        }

                        // Same inscription check as on collapse, used here to fade the matching
                        // top-left button back in.
                        athleteService.getAthleteInscription(GlobalVariables.race, new DefaultCallback<DataAthlete>() {
                            @Override
                            public void onSuccess(DataAthlete athlete) {
                                if (hasShareLocation()) {
                                    View view = athlete != null ? shareGPS : signAsAthlete;

                                    // Comprobaciones por si se sale de la activity y por tanto el fragment se "destruiye" y queda vivo, que no compruebe nada porque se
                                    // petará
                                    if (!isDetached() && getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                startAlphaAnimation(view, 250, View.VISIBLE);
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String errorMessage, int errorCode) {
                            }
                        });

                    }
                }

                // Imagen
                if (percentage > 0.5F) {
                    if (showingProfileImage) {
                        showingProfileImage = false;

                        // Shrinks the avatar from full size to 40% while shifting it by 30% of its
                        // own width and 35% of its own height, and fades the toolbar in.
                        scaleAnimation(profileImage, 250, 1F, 0.4F, 0F, 0.3F, 0F, 0.35F);

                        startAlphaAnimation(toolbar, 250, View.VISIBLE);
                    }
                } else {
                    if (!showingProfileImage) {
                        showingProfileImage = true;

                        // Reverses the collapse step: the avatar goes from 40% back to full size
                        // and to its start position, and the toolbar fades out.
                        scaleAnimation(profileImage, 250, 0.4F, 1F, 0.3F, 0F, 0.35F, 0F);

                        startAlphaAnimation(toolbar, 250, View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Runs a scale and a translate together in one set sharing one interpolator; translation
     * values are fractions of the view's own size because of RELATIVE_TO_SELF.
     */
    private void scaleAnimation(View v, long duration, float scaleFrom, float scaleTo, float translateXfrom, float translateXto, float translateYfrom, float translateYto) {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(duration);
        // A view animation does not change layout properties, so fill-after is what keeps the
        // final size and position on screen after the 250 ms run.
        animationSet.setFillAfter(true);

        ScaleAnimation scaleAnimation = new ScaleAnimation(scaleFrom, scaleTo, scaleFrom, scaleTo, 0.5F, 0.5F);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setFillAfter(true);

        animationSet.addAnimation(scaleAnimation);

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, translateXfrom, Animation.RELATIVE_TO_SELF, translateXto, Animation.RELATIVE_TO_SELF, translateYfrom, Animation.RELATIVE_TO_SELF, translateYto);
        translateAnimation.setDuration(duration);
        translateAnimation.setFillAfter(true);

        animationSet.addAnimation(translateAnimation);

        // Clearing first stops any animation still running on this view, so a quick scroll back
        // starts from a clean state.
        v.clearAnimation();
        v.startAnimation(animationSet);
    }

    /**
     * The visibility argument only picks the direction, fading in from 0 to 1 for VISIBLE and out
     * from 1 to 0 for anything else; the view's own visibility property is never set here, and
     * fill-after keeps the final alpha.
     */
    private void startAlphaAnimation(View v, long duration, int visibility) {
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE) ? new AlphaAnimation(0F, 1F) : new AlphaAnimation(1F, 0F);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);

        v.clearAnimation();
        v.startAnimation(alphaAnimation);
    }

    /**
     * Only closes the loader, on the UI thread and only if one was opened.
     */
    private void showError(final String errorMessage, int errorCode) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialogLoader != null) {
                        dialogLoader.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the grid from scratch on every load: a three-column layout, a fresh spacing
     * decoration and a new adapter whose item tap opens the image viewer with the race id and that
     * photo's id.
     */
    private void setRecyclerView(ArrayList<Photo> listPhoto) {
        if (recyclerPhotos != null) {
            if (getContext() != null) {
                recyclerPhotos.setLayoutManager(new GridLayoutManager(getContext(), 3));
                // Removes the decoration from the previous load so spacing is not applied twice.
                if (spaceItemDecoration != null)
                    recyclerPhotos.removeItemDecoration(spaceItemDecoration);
                spaceItemDecoration = new SpacesItemDecorationBottom(24, getContext(), 3, true);
                recyclerPhotos.addItemDecoration(spaceItemDecoration);
                if (listPhoto != null) {
                    PhotosSplitListAdapter adapter = new PhotosSplitListAdapter(listPhoto, getContext());
                    adapter.setOnAdapterListener(new PhotosSplitListAdapter.OnAdapterListener() {
                        @Override
                        public void onItemClicked(Photo photo) {
                            Intent myIntent = new Intent(getActivity(), ActivityViewImage_.class);
                            myIntent.putExtra("race", GlobalVariables.race);
                            myIntent.putExtra("photo", photo.getId());
                            startActivity(myIntent);
                        }
                    });
                    recyclerPhotos.setAdapter(adapter);
                    // Replays the layout animation for the new items.
                    recyclerPhotos.scheduleLayoutAnimation();
                }
            }
        }
    }

    /**
     * Requires the host to be an ActivityMap and the network to be available; with no user it
     * opens login, otherwise it shows a Gallery or Camera sheet. Gallery asks for storage with
     * code 7 or opens the picker; Camera asks for permission with the "profile" tag or starts the
     * capture intent, and both finish in onRequestPermissionsResult or onActivityResult.
     */
    void profileImageClicked() {
        if (((ActivityMap) getActivity()).checkNetworkAvailable()) {
            if (this.user != null) {
                final BottomList bottomList = new BottomList();
                final BottomSheetDialog mDialog = new BottomSheetDialog(getActivity());
                final ArrayList<String> data = new ArrayList<>();
                data.add(getString(R.string.gallery));
                data.add(getString(R.string.camera));
                bottomList.showBottomListview(mDialog, getActivity(), data, new BottomListAdapter.ItemListener() {
                    @Override
                    public void onItemClick(String item, int position) {
                        // The sheet is closed before any picker, permission prompt or camera opens
                        // over it.
                        mDialog.cancel();
                        if (position == 0) {
                            // Bottom list Gallery selected
                            if (RequestPermissions.Storage.shouldRequestStorage(getActivity())) {
                                RequestPermissions.Storage.requestStorage(FragmentProfile.this, 7);
                            } else {
                                goToGallery();
                            }
                        } else {
                            // Bottom list Camera selected
                            if (RequestPermissions.Camera.shouldRequestCamera(getActivity())) {
                                RequestPermissions.Camera.requestCamera(FragmentProfile.this, "profile");
                            } else {
                                dispatchTakePictureIntent();
                            }

                        }
                    }

                });
            } else {
                // Llamar screenIdentify
                analyticsService.screenIdentify(getActivity());
                // Login is opened with the analytics token right after screenIdentify.
                ActivityLogin_.intent(getActivity()).token(analyticsService.getToken()).start();
            }
        }
    }

    /**
     * Same sheet as the avatar flow but for race photos: Gallery asks for storage with code 6 or
     * hands off to the host's openGallery with "race", and Camera opens the camera screen with the
     * hashtag.
     */
    void uploadPhotoClicked() {
        if (((ActivityMap) getActivity()).checkNetworkAvailable()) {
            if (this.user != null) {
                final BottomList bottomList = new BottomList();
                final BottomSheetDialog mDialog = new BottomSheetDialog(getActivity());
                final ArrayList<String> data = new ArrayList<>();
                data.add(getString(R.string.gallery));
                data.add(getString(R.string.camera));
                bottomList.showBottomListview(mDialog, getActivity(), data, new BottomListAdapter.ItemListener() {
                    @Override
                    public void onItemClick(String item, int position) {
                        mDialog.cancel();
                        if (position == 0) {
                            if (RequestPermissions.Storage.shouldRequestStorage(getActivity())) {
                                RequestPermissions.Storage.requestStorage(FragmentProfile.this, 6);
                            } else {
                                ((ActivityMap) getActivity()).openGallery("race");
                            }
                        } else {
                            // Bottom list Camera selected
                            if (RequestPermissions.Camera.shouldRequestCamera(getActivity())) {
                                // The runtime camera request is made only from API 23 upward.
                                if (Build.VERSION.SDK_INT >= 23) {
                                    RequestPermissions.Camera.requestCamera(FragmentProfile.this, "race");
                                }
                            } else {
                                goToTakePhotoCamera();
                            }

                        }
                    }

                });
            } else {
                // Llamar screenIdentify
                analyticsService.screenIdentify(getActivity());
                ActivityLogin_.intent(getActivity()).token(analyticsService.getToken()).start();
            }
        }
    }

    /**
     * Records the take-photo event before opening the camera screen with the current hashtag.
     */
    private void goToTakePhotoCamera() {
        analyticsService.eventProfilePhotoTake();
        ActivityTakePhotoCamera_.intent(this).hashtag(hashtag).start();
    }

    /**
     * Asks for confirmation with a custom layout inflated against the fragment's view for layout
     * parameters but not attached to it; the dialog cannot be cancelled from outside, so only its
     * two buttons close it.
     */
    void logOutClicked() {
        // Preguntar si realmente se quiere cerrar sesión
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        View askingLogOutDialogView = LayoutInflater.from(getContext()).inflate(R.layout.vl_alertdialog_ask_logout, (ViewGroup) getView(), false);

        Button yesBtn = askingLogOutDialogView.findViewById(R.id.asking_logout_yes);
        yesBtn.setOnClickListener(v -> {
            if (alertDialogAskLogout != null) {
                alertDialogAskLogout.dismiss();
                alertDialogAskLogout = null;
            }

            // The dialog is closed and released before logout restarts the map screen.
            logout();
        });

        View noBtn = askingLogOutDialogView.findViewById(R.id.asking_logout_no);
        noBtn.setOnClickListener(v -> {
            if (alertDialogAskLogout != null) {
                alertDialogAskLogout.dismiss();
                alertDialogAskLogout = null;
            }
        });

        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(askingLogOutDialogView);
        alertDialogAskLogout = dialogBuilder.show();
    }

    /**
     * Only runs with network available: it removes the stored twitter username, clears the logged
     * user and preferences, starts deleting the athlete inscription for this race with a callback
     * that ignores the answer, then restarts the map screen.
     */
    private void logout() {
        if (((ActivityMap) getActivity()).checkNetworkAvailable()) {
            // Borrar preferencias
            myPrefs.edit().twitterUsername().remove().apply();
            appUserService.clearLoggedUserAndPreferences();

            // Eliminar inscripción dorsal
            athleteService.deleteAthleteInscription(GlobalVariables.race, new EmptyDefaultCallback<>());

            Intent myIntent = new Intent(getActivity(), ActivityMap_.class);
            // NEW_TASK with CLEAR_TASK empties the back stack, so back cannot return to screens
            // opened as the logged-in user.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(myIntent);
        }
    }

    /**
     * Opens any app that can pick an image; the chosen URI comes back in onActivityResult under
     * RESULT_LOAD_IMG.
     */
    private void goToGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, RESULT_LOAD_IMG);
    }

    /**
     * Starts the camera with code 12 only when a context exists and some activity can handle the
     * capture intent; otherwise nothing happens. Without an output URI the camera returns a small
     * bitmap in the "data" extra, which onActivityResult reads.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Context context = getContext();
        if (context != null && context.getPackageManager().resolveActivity(takePictureIntent, 0) != null) {
            startActivityForResult(takePictureIntent, 12);
        }
    }

    private void savePhoto(Drawable drawable) {
        // Sends the encoded image tagged "profile" for the current user's id, so user must be
        // non-null.
        appUserService.saveProfileImage(new PhotoUserCredentials("profile", convertImageAvatar(drawable)), new DefaultCallback<ResponseSavePhoto>() {
            @Override
            public void onSuccess(final ResponseSavePhoto responseSavePhoto) {
                // Only status "ok" counts as success; a null response or any other status goes
                // through onFailure and records the upload KO event.
                if (responseSavePhoto != null && "ok".equals(responseSavePhoto.getStatus())) {
                    analyticsService.eventProfilePhotoUploadOK();

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() ->
                        {
                            analyticsService.eventProfilePhotoUse();
                            // Shows the image the server returned and asks the host to refresh its
                            // own copy of the avatar.
                            Glide.with(getActivity()).load(responseSavePhoto.getData()).into(profileImage);
                            ((ActivityMap) getActivity()).setProfileImage();
                        });
                    }
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                analyticsService.eventProfilePhotoUploadKO();
            }
        }, user.getId());
    }

    /**
     * Turns the drawable into a JPEG at quality 100, base64 without line breaks, prefixed as a
     * data URI; e.g. 3000 JPEG bytes become 4000 characters plus the 23-character prefix. The
     * drawable must be a BitmapDrawable, since any other type fails the cast.
     */
    public String convertImageAvatar(Drawable image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ((BitmapDrawable) image).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArray = baos.toByteArray();
        // Encode the selected image with base64
        String encoded = Base64.encodeToString(byteArray, Base64.NO_WRAP);
        encoded = "data:image/jpeg;base64," + encoded;
        return encoded;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each branch needs both entries granted, except code 6, which does nothing with the
        // result. Code 7 opens the avatar gallery, code 5 starts the avatar camera, and code 4
        // opens the location sharing screen.
        switch (requestCode) {
            case 7: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    goToGallery();
                }
                return;
            }
            case 5: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    dispatchTakePictureIntent();
                }
                return;
            }
            case 4: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Starts the location sharing screen with takePhoto set; when it returns OK
                    // with code 5, onActivityResult opens the camera screen.
                    Intent i = new Intent(getActivity(), ActivityEnableShareLocation_.class);
                    i.putExtra("takePhoto", true);
                    startActivityForResult(i, 5);
                }
                return;
            }
            case 6: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    }
                }
            }
            return;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, for any request code, only records the cancel event.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RESULT_LOAD_IMG) {
                // Glide decodes the picked URI into profileImage, and the listener saves that same
                // decoded drawable as the new avatar.
                Glide.with(this)
                        .load(data.getData())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                savePhoto(resource);
                                // Returning false lets Glide still place the image into
                                // profileImage; returning false on failure keeps Glide's default
                                // failure handling.
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(profileImage);
            } else if (requestCode == 12 && data != null) {
                // The capture intent's answer carries its bitmap in the "data" extra.
                Bundle extras = data.getExtras();
                Bitmap imageBitmap = (Bitmap) extras.get("data");
                // The bitmap is wrapped with the fragment's resources so savePhoto gets the
                // BitmapDrawable that convertImageAvatar requires.
                savePhoto(new BitmapDrawable(getResources(), imageBitmap));
            } else if (requestCode == 5) {
                goToTakePhotoCamera();
            } else if (requestCode == 7 && data != null) {
                ((ActivityMap) getActivity()).openGallery("race");
            }
            // The parent is called only for OK results.
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            analyticsService.eventProfilePhotoCancel();
        }
    }

    /**
     * Reloads only after a first load has set mPhotos; the first load is started by
     * getAvatarOfUser.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Si ya se habían cargado las fotos, se vuelven a cargar
        if (mPhotos != null) {
            getPhotosOfUser();
        }
    }

    protected void signAsAthleteClicked() {
        // This button is shown after the inscription checks alone; with no user, the tap goes to
        // the login screen as the other profile actions do.
        if (user == null) {
            analyticsService.screenIdentify(getActivity());
            ActivityLogin_.intent(getActivity()).token(analyticsService.getToken()).start();
            return;
        }
        // The value of user.getInfo(), the same one used for the photo query, is passed under the
        // key "userId".
        Intent intent = new Intent(getContext(), ActivityDorsal_.class);
        intent.putExtra("userId", user.getInfo());
        startActivity(intent);
    }

    /**
     * Does nothing unless an inscription is stored in preferences; it then confirms it with the
     * server and opens GPS sharing with the athlete and the user, or shows a short error toast
     * when the answer is empty or fails.
     */
    protected void shareGPSClicked() {
        // Si ya hay una inscripción realizada comprobamos que la inscripción existe
        if (myPrefs.userInscription().exists()) {
            athleteService.getAthleteInscription(GlobalVariables.race, new DefaultCallback<DataAthlete>() {
                @Override
                public void onSuccess(DataAthlete entity) {
                    if (entity != null) {
                        // Existe la inscripción
                        Intent intent = new Intent(getContext(), ActivityShareGpsPhone_.class);
                        intent.putExtra("athlete", entity);
                        intent.putExtra("user", user);
                        startActivity(intent);
                    } else {
                        // An empty answer is handled like a failed request.
                        onFailure(null, 0);
                    }
                }

                @Override
                public void onFailure(String errorMessage, int errorCode) {
                    if (!isDetached() && getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), R.string.error_occurred, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });

        }
    }

    @Override
    public void onPause() {
        // Closing the loader before the pause keeps it from staying on screen while the fragment
        // is not showing.
        if (dialogLoader != null && dialogLoader.isShowing()) {
            dialogLoader.dismiss();
        }
        super.onPause();
    }

}
