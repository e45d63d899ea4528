/*
 * Shows one athlete's race result screen, loaded by dorsal, event id and race id: a header,
 * position and time figures, a child summary fragment, a photo strip, a composed diploma, an
 * optional external photo link and a banner that can switch the controls to a light-on-dark theme.
 * setAthlete starts the flow: it calls initBanner, then loads the athlete, and populate fans out
 * to the summary fragment, the gallery request, the diploma composer and the race request.
 * Following an athlete and opening a split's video replay both pass through
 * AppService.havePermission. When that returns an action binding, the pending action is stored in
 * a field and resumed by the matching activity-result handler. init must run before any of this,
 * because it injects the services and builds the Picasso instance. onDestroy shuts Picasso down
 * and recycles the diploma bitmap.
 */
package com.allefen.view_rankings.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_proxy.model.race.CVBrand;

import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShort;
import com.allefen.core_sportmaniacs.model.athlete.AthleteSplit;
import com.allefen.core_sportmaniacs.model.diploma.DiplomaInfo;
import com.allefen.core_sportmaniacs.model.photo.Photo;
import com.allefen.core_sportmaniacs.model.photo.Photos;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;
import com.allefen.core_sportmaniacs.model.race.ExternalAthletePhotoService;
import com.allefen.core_sportmaniacs.model.race.Race;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.video.VideoInfo;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.photo.PhotoService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.composer.DiplomaComposer;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.ActivityVideoComposer_;
import com.allefen.view_commons.view.ActivityVideoPlayer_;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.FollowingAdapter;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.util.DisplayUtils;
import com.allefen.view_rankings.view.ImageViewerActivity_;
import com.allefen.view_rankings.widget.AthleteAvatar;
import com.allefen.view_rankings.widget.RoundedImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Objects;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

@EFragment(R.layout.vr_fragment_athlete_detail)
public class AthleteDetailFragment extends Fragment implements InjectableAppService, InjectableAssetsService, InjectableAppUserService {

    /**
     * Passed to startForResult when a follow needs an action binding; onRequestActionBinding
     * handles the result for this code.
     */
    protected static final int REQUEST_CODE_ACTION_BINDING = 181;
    /**
     * Request code for the video-replay action binding. It differs from the follow code so each
     * result reaches only its own handler.
     */
    protected static final int REQUEST_CODE_ACTION_BINDING_VIDEOREP = 84;

    @ViewById(R.id.bannerView)
    protected BannerView bannerView;

    /**
     * Full-screen loading overlay. showLoading and initAppBar show it, and hideLoading removes it
     * once the gallery has been populated.
     */
    @ViewById(R.id.progressBar)
    protected FrameLayout progressBar;

    /**
     * The follow container and its star icon are handed to FollowingAdapter, which drives them;
     * the banner theme may tint the star white.
     */
    @ViewById(R.id.follow)
    protected FrameLayout follow;

    @ViewById(R.id.follow_star)
    protected ImageView follow_star;

    @ViewById(R.id.textViewTitle)
    protected TextView textViewTitle;

    /**
     * Faded in together with textViewTitle as the app bar collapses (see initAppBar).
     */
    @ViewById(R.id.viewToolbarBackground)
    protected View viewToolbarBackground;

    @ViewById(R.id.app_bar)
    protected AppBarLayout app_bar;

    @ViewById(R.id.frameLayoutTitle)
    protected FrameLayout frameLayoutTitle;

    /**
     * Its image comes from the Picasso listener set in init; setAthlete on it is called from
     * populate.
     */
    @ViewById(R.id.athleteAvatar)
    protected AthleteAvatar athleteAvatar;

    @ViewById(R.id.textViewName)
    protected TextView textViewName;

    @ViewById(R.id.athlete_dorsal)
    protected TextView athlete_dorsal;

    @ViewById(R.id.textViewClub)
    protected TextView textViewClub;

    @ViewById(R.id.textViewCategory)
    protected TextView textViewCategory;

    @ViewById(R.id.linearLayoutMeta)
    protected LinearLayout linearLayoutMeta;

    @ViewById(R.id.linearLayoutMetaDetail)
    protected LinearLayout linearLayoutMetaDetail;

    @ViewById(R.id.linearLayoutGeneralPos)
    protected LinearLayout linearLayoutGeneralPos;

    @ViewById(R.id.textViewGeneralPos)
    protected TextView textViewGeneralPos;

    @ViewById(R.id.textViewFinisher)
    protected TextView textViewFinisher;

    @ViewById(R.id.linearLayoutScrollable)
    protected LinearLayout linearLayoutScrollable;

    /**
     * Container whose content populateSummary replaces with a summary fragment picked by race
     * type.
     */
    @ViewById(R.id.fragmentDataDetail)
    protected FrameLayout fragmentDataDetail;

    @ViewById(R.id.textViewOfficialTime)
    protected AppCompatTextView textViewOfficialTime;

    @ViewById(R.id.textViewCategoryPosition)
    protected TextView textViewCategoryPosition;

    @ViewById(R.id.textViewGenderPosition)
    protected TextView textViewGenderPosition;

    @ViewById(R.id.textViewAverage)
    protected AppCompatTextView textViewAverage;

    @ViewById(R.id.linearLayoutAverage)
    protected LinearLayout linearLayoutAverage;

    /**
     * Receives one generated 80dp thumbnail per photo; it is emptied at the start of every
     * populateGallery call.
     */
    @ViewById(R.id.linearLayoutGalleryContainer)
    protected LinearLayout linearLayoutGalleryContainer;

    @ViewById(R.id.linearLayoutGallery)
    protected LinearLayout linearLayoutGallery;

    @ViewById(R.id.empty_photos)
    protected TextView emptyPhotos;

    /**
     * Row that opens the race's external photo service. It is visible only while a service is
     * known.
     */
    @ViewById(R.id.linearLayoutExternalGallery)
    protected LinearLayout linearLayoutExternalGallery;

    @ViewById(R.id.imageViewExternal)
    protected ImageView imageViewExternal;

    @ViewById(R.id.textViewExternal)
    protected TextView textViewExternal;

    @ViewById(R.id.textViewGalleryTitle)
    protected TextView textViewGalleryTitle;

    @ViewById(R.id.viewGallerySeparator)
    protected View viewGallerySeparator;

    @ViewById(R.id.linearLayoutRaceFilm)
    protected LinearLayout linearLayoutRaceFilm;

    /**
     * Hidden until a diploma bitmap is composed. Its tag holds the DiplomaInfo that
     * cardViewDiplomaClicked passes to the viewer.
     */
    @ViewById(R.id.cardViewDiploma)
    protected CardView cardViewDiploma;

    @ViewById(R.id.linearLayoutDiploma)
    protected LinearLayout linearLayoutDiploma;

    @ViewById(R.id.imageViewDiploma)
    protected ImageView imageViewDiploma;

    @ViewById(R.id.progressBarDiploma)
    protected ProgressBar progressBarDiploma;

    @ViewById(R.id.close)
    protected ImageView close;

    @ViewById(R.id.coordinatorLayout)
    protected CoordinatorLayout coordinatorLayout;

    @ViewById(R.id.progressBarPhotos)
    protected ProgressBar progressBarPhotos;

    @Inject
    protected AthleteService athleteService;

    @Inject
    protected PhotoService photoService;

    @Inject
    protected RaceService raceService;

    @Inject
    protected AnalyticsService analyticsService;

    /**
     * These are set through the Injectable* setter methods at the end of the class rather than by
     * field injection.
     */
    protected AppService appService;
    protected AssetsService assetsService;
    private AppUserService appUserService;

    /**
     * Created anew by every populate call and null before the first one, which is why the banner
     * callback checks it.
     */
    private FollowingAdapter followingAdapter;
    /**
     * Assigned as the last step of populate; buttonExternalClicked uses it to format the external
     * URL.
     */
    private Athlete athlete;
    /**
     * Starts empty, and initBanner overwrites it with the race id. Both permission checks send
     * this value as the race slug.
     */
    private String raceSlug = "";
    /**
     * The split waiting for the video-replay action binding to finish;
     * onRequestActionBindingVideoRep reads it.
     */
    private AthleteSplit openingVideoRepAthleteSplit;
    /**
     * The follow action waiting for the follow action binding to finish; onRequestActionBinding
     * runs it.
     */
    private Runnable onFollowAthleteComplete;
    /**
     * Holds the most recent diploma bitmap so that onDestroy can recycle it.
     */
    private Bitmap bitmapToRecyle = null;
    /**
     * Per-fragment Picasso instance built in init. Because it is not the shared singleton,
     * onDestroy can shut it down.
     */
    private Picasso picasso;
    /**
     * Kept from the last race that supplied one. Passing a null race to initExternalGallery leaves
     * it unchanged.
     */
    private ExternalAthletePhotoService externalAthletePhotoService;

    @AfterViews
    protected void init() {
        // Both app components inject into this fragment: one fills the @Inject fields, and the
        // other serves the Injectable* interfaces this class implements.
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        // getContext is null when the fragment is not attached, and requireNonNull then throws
        // instead of building Picasso without a context.
        Picasso.Builder builder = new Picasso.Builder(Objects.requireNonNull(getContext()));
        OkHttpClient okHttpClient = new OkHttpClient();
        picasso = builder.downloader(new OkHttp3Downloader(okHttpClient)).build();

        // Only the Athlete overload supplies a photo URL. The Ranking and AthleteShort overloads
        // pass null, which leaves just the colour circle showing.
        athleteAvatar.setOnRequestImageAthleteListener(new AthleteAvatar.OnRequestImageAthleteListener() {
            @Override
            public boolean onRequestImageAthlete(Ranking ranking, RoundedImageView riv) {
                doIt(null, riv);
                return false;
            }

            @Override
            public boolean onRequestImageAthlete(Athlete athlete, RoundedImageView riv) {
                // Each link of the chain is null-checked. A missing athlete, user photo or first
                // valid value yields a null URL, and no load is started.
                doIt(athlete != null && athlete.getUser_photo() != null && athlete.getUser_photo().getFirstValid() != null ? athlete.getUser_photo().getFirstValid() : null, riv);
                return false;
            }

            @Override
            public boolean onRequestImageAthlete(AthleteShort athleteShort, RoundedImageView riv) {
                doIt(null, riv);
                return false;
            }

            // The colour circle is shown first as a placeholder. A successful load hides it and a
            // failed one keeps it, so the avatar is never left blank.
            private void doIt(String url, RoundedImageView riv) {
                if (athleteAvatar != null) {
                    athleteAvatar.showColorCircle();
                }
                if (url != null) {
                    // Cancelling any earlier request on the same view keeps a slower, stale load
                    // from overwriting the new image.
                    picasso.cancelRequest(riv);
                    picasso.load(url).fit().into(riv, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (athleteAvatar != null) {
                                athleteAvatar.hideColorCircle();
                            }
                        }

                        @Override
                        public void onError() {
                            if (athleteAvatar != null) {
                                athleteAvatar.showColorCircle();
                            }
                        }
                    });
                }
            }
        });
    }

    @UiThread
    protected void initAppBar() {
        // The offset i runs from 0 when fully expanded to minus the total scroll range when
        // collapsed. The alpha reaches 1 at half the range; for a 400px range, i = -100 gives 0.5
        // and i = -200 or less gives 1.
        app_bar.addOnOffsetChangedListener((appBarLayout, i) -> {
            float percentage = (float) Math.abs(i) / ((float) appBarLayout.getTotalScrollRange() / 2);
            percentage = Math.min(percentage, 1.0f);
            if (textViewTitle != null) {
                textViewTitle.setAlpha(percentage);
            }
            if (viewToolbarBackground != null) {
                viewToolbarBackground.setAlpha(percentage);
            }
        });
        // The loading overlay is shown as soon as the app bar is wired up, before any data
        // arrives.
        progressBar.setVisibility(View.VISIBLE);
    }

    private void initBanner(String raceSlug) {
        // Stored before the banner starts because canFollowAthlete and openVideoRepeat send this
        // slug with their permission checks.
        this.raceSlug = raceSlug;
        if (bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public boolean onBannerClick() {
                    return false;
                }

                @Override
                public void onInitFinished(boolean open, CVBrand brand) {
                    // Theming and analytics apply only when the banner actually opened.
                    if (open) {
                        // On a dark banner, the star, the unfollowed-state drawable and the close
                        // icon switch to white so they stay visible.
                        if (getContext() != null && bannerView.hasDarkBackground()) {
                            if (follow_star != null) {
                                follow_star.setImageTintList(ColorStateList.valueOf(Color.WHITE));
                            }
                            // The adapter may not exist yet if the banner finishes before the
                            // athlete loads; populate applies the same theme again when it creates
                            // the adapter.
                            if (followingAdapter != null) {
                                followingAdapter.setResUnfollowing(R.drawable.vr_white_border_circle);
                            }
                            if (close != null) {
                                close.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.white)));
                            }
                        }

                        if (open) {
                            // Reports which brand type was shown on this screen.
                            analyticsService.eventBrand("athlete_detail", brand.getType_data());
                        }
                    }
                }
            });

            // The screen name passed here matches the one used for the brand analytics event
            // above.
            bannerView.init(getActivity(), assetsService, raceSlug, "athlete_detail");
        }
    }

    @UiThread
    public void setAthlete(String dorsal, String idEvent, String idRace) {
        // The overlay stays up until populateGallery calls hideLoading at the end of the chain.
        showLoading();

        // The race id doubles as the banner's race slug and as the slug later sent to the
        // permission checks.
        initBanner(idRace);

        analyticsService.currentRaceAndEvent(idRace,idEvent);
        analyticsService.screenRankingAthlete(getActivity(),dorsal);

        athleteService.getAthlete(dorsal, idEvent, getString(R.string.vr_lang), new DefaultCallback<AthleteResponse>() {
            @Override
            public void onSuccess(AthleteResponse response) {
                // A null or not-ok response is routed to onFailure, so both cases end the same
                // way.
                if (response != null && response.isOk()) {
                    populate(response.getData(), idRace, idEvent, dorsal);
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String s, int i) {
                // Loading errors close the host activity, because the screen has nothing to show
                // without an athlete.
                showError(R.string.vr_error_loading, true);
            }
        });

    }

    @UiThread
    protected void initExternalGallery(Race race, String athleteName) {
        // The request callback may arrive after the fragment has left its activity; returning
        // early avoids touching views and resources then.
        if (isDetached() || getActivity() == null) {
            return;
        }

        // Only a non-null race replaces the stored service. After a failed race request, the row
        // therefore reflects whatever service was stored before.
        if (race != null) {
            this.externalAthletePhotoService = race.getExternalAthletePhotoService();
        }

        if (externalAthletePhotoService == null) {
            linearLayoutExternalGallery.setVisibility(View.GONE);
        } else {
            linearLayoutExternalGallery.setVisibility(View.VISIBLE);
            textViewExternal.setText(getString(R.string.photos_of_x_in_the_race, athleteName));
            // With no logo URL the image is hidden and only the text is shown; otherwise Glide
            // loads the logo as a bitmap.
            if (StringUtils.isEmpty(externalAthletePhotoService.getUrlLogo())) {
                imageViewExternal.setVisibility(View.GONE);
            } else {
                imageViewExternal.setVisibility(View.VISIBLE);
                Glide.with(imageViewExternal).asBitmap().load(externalAthletePhotoService.getUrlLogo()).into(imageViewExternal);
            }
        }

        // Both containers are asked to re-measure after the row changes visibility inside the
        // scrollable content.
        linearLayoutScrollable.requestLayout();
        fragmentDataDetail.requestLayout();
    }

    @UiThread
    protected void buttonExternalClicked() {
        try {
            // formatUrl combines the service's action URL with the current athlete. Any exception
            // thrown while building or launching the intent is caught, so the tap then has no
            // effect.
            String url = ExternalAthletePhotoService.formatUrl(externalAthletePhotoService.getUrlAction(), athlete);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        } catch (Exception ex) {
        }
    }

    @UiThread
    protected void showError(int errorResource, boolean close) {
        // Skipped when the fragment is detached or has no activity, since both the toast and
        // finish need one.
        if (getActivity() == null || isDetached()) {
            return;
        }

        Toast.makeText(getContext(), errorResource, Toast.LENGTH_SHORT).show();

        // When close is true, the host activity is finished after the toast.
        if (close) {
            getActivity().finish();
        }
    }

    @UiThread
    protected void showLoading() {
        if (isDetached() || getActivity() == null) {
            return;
        }
        // The delayed transition animates the visibility change instead of switching it abruptly.
        TransitionManager.beginDelayedTransition(progressBar);
        progressBar.setVisibility(View.VISIBLE);
    }

    @UiThread
    protected void hideLoading() {
        if (isDetached() || getActivity() == null) {
            return;
        }
        // Mirrors showLoading, with the same attachment guard and animated change.
        TransitionManager.beginDelayedTransition(progressBar);
        progressBar.setVisibility(View.GONE);
    }

    @UiThread
    protected void closeClicked() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @UiThread
    protected void populate(Athlete athlete, String idRace, String idEvent, String dorsal) {
        // populate runs from a network callback, so it exits if the fragment has since detached.
        if (isDetached() || getActivity() == null) {
            return;
        }

        this.textViewTitle.setText(athlete.getComplete_name());

        this.textViewName.setText(athlete.getComplete_name());
        this.athlete_dorsal.setText(athlete.getDorsal());
        // A missing category gives an empty line instead of the formatted category label.
        this.textViewCategory.setText(athlete.getCategory() == null ? "" : getString(R.string.vr_athlete_category, athlete.getCategory().getName()));

        this.textViewClub.setText(athlete.getClub());

        if (this.athleteAvatar != null) {
            this.athleteAvatar.setAthlete(athlete);
        }

        // The overall-position block appears only for competitive races.
        this.linearLayoutGeneralPos.setVisibility(athlete.isRaceCompetitive() ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the finisher label's space, so the header layout does
        // not shift for non-finishers.
        this.textViewFinisher.setVisibility(athlete.isFinisher() ? View.VISIBLE : View.INVISIBLE);

        populateMeta(athlete);

        textViewGalleryTitle.setText(getString(R.string.vr_gallery_of, athlete.getComplete_name()));

        // The adapter is bound to the race id, the follow views, the athlete's dorsal and the
        // athlete service.
        followingAdapter = new FollowingAdapter(idRace, follow, follow_star, athlete.getDorsal(), athleteService);
        followingAdapter.setOnFollowingChangeStatusListener(new FollowingAdapter.OnFollowingChangeStatusListener() {
            @Override
            public void onFollowingChangeStatus(boolean added) {

            }

            @Override
            public void canFollowAthelete(Runnable onOk, Runnable onCancel) {
                // Only the ok action is forwarded. canFollowAthlete runs it immediately or after
                // the action-binding screen returns RESULT_OK.
                AthleteDetailFragment.this.canFollowAthlete(onOk);
            }
        });

        //Theme
        if (bannerView != null && (bannerView.hasDarkBackground())) {
            // Repeats the banner's dark-theme tint for the adapter created just above, covering a
            // banner that finished first.
            if (followingAdapter != null) {
                followingAdapter.setResUnfollowing(R.drawable.vr_white_border_circle);
                follow_star.setImageTintList(ColorStateList.valueOf(Color.WHITE));
            }
        }

        // Adds the summary child fragment and starts the photo request.
        loadSplits(athlete, idRace, idEvent, dorsal);

        populateDiploma(athlete);
        populateExternalGallery(idRace, athlete.getComplete_name());
        // Assigned last, so until populate completes buttonExternalClicked sees the previous
        // value.
        this.athlete = athlete;
    }

    @UiThread
    @OnActivityResult(REQUEST_CODE_ACTION_BINDING)
    protected void onRequestActionBinding(int resultCode, Intent data) {
        // Only RESULT_OK resumes the stored follow action; any other result leaves the follow
        // undone.
        if (resultCode == Activity.RESULT_OK) {
            onFollowAthleteComplete.run();
        }
    }

    private void populateExternalGallery(String idRace, String completeName) {
        // The race is fetched only to find its external photo service. A failure or a not-ok
        // response passes null, and initExternalGallery then keeps any stored service.
        raceService.getRace(idRace, getString(R.string.vr_lang), new DefaultCallback<RaceResponse>() {
            @Override
            public void onSuccess(RaceResponse entity) {
                if (entity != null && entity.isOk()) {
                    initExternalGallery(entity.getData(), completeName);
                } else {
                    initExternalGallery(null, completeName);
                }
            }

            @Override
            public void onFailure(String error, int code) {
                initExternalGallery(null, completeName);
            }
        });
    }

    private void populateDiploma(Athlete athlete) {
        // With a diploma, the section and spinner appear while the card stays hidden until
        // composing succeeds; without one, the whole section is hidden.
        if (athlete != null && athlete.getDiploma() != null) {
            linearLayoutDiploma.setVisibility(View.VISIBLE);
            cardViewDiploma.setVisibility(View.GONE);

            progressBarDiploma.setVisibility(View.VISIBLE);
            // The tag is the only link between the card and its DiplomaInfo when it is tapped.
            cardViewDiploma.setTag(athlete.getDiploma());
            new DiplomaComposer().compose(getContext(), athlete, new UnifiedDefaultCallback<Bitmap>() {
                @Override
                public void onResult(boolean success, Bitmap bitmap, String errorMessage, int code) {
                    // The compose callback may run off the main thread, so it checks attachment
                    // and then posts its view changes to the UI thread.
                    if (!isDetached() && getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            // A null bitmap leaves the card hidden, but the spinner is still
                            // removed below.
                            if (bitmap != null) {
                                imageViewDiploma.setImageBitmap(bitmap);
                                cardViewDiploma.setVisibility(View.VISIBLE);
                                // Kept so that onDestroy can recycle it.
                                bitmapToRecyle = bitmap;
                            }

                            progressBarDiploma.setVisibility(View.GONE);
                        });
                    }
                }
            });
        } else {
            linearLayoutDiploma.setVisibility(View.GONE);
        }
    }

    @UiThread
    protected void cardViewDiplomaClicked() {
        // The cast relies on the tag set in populateDiploma. The card only becomes visible after
        // that, once a bitmap exists.
        ImageViewerActivity_.intent(this)
                .diplomaInfo((DiplomaInfo) cardViewDiploma.getTag())
                .start();
    }

    private void canFollowAthlete(Runnable runnable) {
        // Asks whether following needs an action binding for this race slug, display language and
        // the "athlete_follow" target.
        appService.havePermission(raceSlug, getString(R.string.display_language), "athlete_follow", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean ok, CVActionBinding actionBinding , String errorMessage, int code) {
                // Only whether actionBinding is null decides the path. With no binding the follow
                // runs at once; otherwise it waits for the binding activity's result.
                if (actionBinding == null) {
                    runnable.run();
                } else {
                    // Stored before launching so that onRequestActionBinding can run it when the
                    // result comes back.
                    onFollowAthleteComplete = runnable;
                    ActivityActionBinding_.intent(AthleteDetailFragment.this)
                            .actionBinding(actionBinding)
                            .raceSlug(raceSlug)
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_follow")
                            .startForResult(REQUEST_CODE_ACTION_BINDING);
                }
            }
        });
    }

    @UiThread
    protected void buttonRaceFilmClicked() {
        // Reads the bundled athlete_film raw resource as UTF-8 text, in chunks of up to 1024
        // chars, into a StringWriter.
        InputStream inputStream = getResources().openRawResource(R.raw.athlete_film);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                // Only the n chars actually read are written, so the last, shorter chunk adds no
                // stale buffer contents.
                writer.write(buffer, 0, n);
            }
        } catch (Exception exception) {
            // A read error is only logged, and whatever text was collected so far is still parsed
            // below.
            exception.printStackTrace();
        } finally {
            try {
                // The finally block closes the raw stream on both the success and the error path.
                inputStream.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        String json = writer.toString();
        Gson gson = new Gson();
        // Gson maps the JSON text onto VideoInfo, which is then passed to the video composer
        // screen.
        VideoInfo videoInfo = gson.fromJson(json, VideoInfo.class);
        ActivityVideoComposer_.intent(this).videoInfo(videoInfo).start();
    }

    private void loadSplits(Athlete athlete, String idRace, String idEvent, String dorsal) {
        // The summary is added synchronously, while the gallery arrives later through its
        // callback.
        populateSummary(athlete);
        loadGallery(idRace, idEvent, dorsal);
    }

    private void populateSummary(Athlete athlete) {
        AthleteDataBasicFragment fragment;

        // Competitive multi-discipline races get the multi-discipline view, other competitive
        // races the basic view and non-competitive races their own view. All three are used as
        // AthleteDataBasicFragment.
        if (athlete.isRaceCompetitive()) {
            if (athlete.isRaceMultiDiscipline()) {
                fragment = new AthleteDataMultiDisciplineFragment_();
                ((AthleteDataMultiDisciplineFragment_) fragment).setAthleteData(athlete);
            } else {
                fragment = new AthleteDataBasicFragment_();
                ((AthleteDataBasicFragment_) fragment).setAthleteData(athlete);
            }
        } else {
            fragment = new AthleteDataNonCompetitiveFragment_();
            ((AthleteDataNonCompetitiveFragment_) fragment).setAthleteData(athlete);
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentDataDetail, fragment);
        // commitAllowingStateLoss does not throw if the parent state is already saved, but the
        // transaction can be lost on restore in that case.
        transaction.commitAllowingStateLoss();
        // Taps on a split's replay inside the child fragment are routed into the permission flow
        // in openVideoRepeat.
        fragment.setOnVideoRepeatClickListener((AthleteSplit athleteSplit) -> {
            openVideoRepeat(athleteSplit);
        });
    }

    private void openVideoRepeat(AthleteSplit athleteSplit) {
        // Same permission pattern as canFollowAthlete, but with the "athlete_videorepetition"
        // target and its own request code.
        appService.havePermission(raceSlug, getString(R.string.display_language), "athlete_videorepetition", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean ok, CVActionBinding actionBinding , String errorMessage, int code) {
                if (actionBinding == null) {
                    openVideoRepeatAux(athleteSplit);
                } else {
                    // Stored so that onRequestActionBindingVideoRep knows which split to play
                    // after the binding returns.
                    openingVideoRepAthleteSplit = athleteSplit;
                    ActivityActionBinding_.intent(AthleteDetailFragment.this)
                            .actionBinding(actionBinding)
                            .raceSlug(raceSlug)
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_videorepetition")
                            .startForResult(REQUEST_CODE_ACTION_BINDING_VIDEOREP);
                }
            }
        });
    }

    @UiThread
    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_VIDEOREP)
    protected void onRequestActionBindingVideoRep(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // RESULT_OK plays the stored split; openVideoRepeatAux ignores it if it is null or has
            // no video.
            openVideoRepeatAux(openingVideoRepAthleteSplit);
        }
    }

    private void openVideoRepeatAux(AthleteSplit athleteSplit) {
        // A null split, a null URL or an empty URL opens nothing and logs no analytics event.
        if (athleteSplit != null && athleteSplit.getVideoRepeat() != null && athleteSplit.getVideoRepeat().length() > 0) {
            // The athlete name is read back from textViewName, which populate has already filled.
            ActivityVideoPlayer_.intent(this)
                    .url(athleteSplit.getVideoRepeat()).athleteFullName(textViewName.getText().toString())
                    .start();

            analyticsService.detailAthleteVideoRep(athleteSplit.getSplit_name());
        }
    }

    private void populateMeta(Athlete athlete) {
        // Without meta, both the summary row and its detail row are hidden.
        if (athlete.getMeta() == null) {
            linearLayoutMeta.setVisibility(View.GONE);
            linearLayoutMetaDetail.setVisibility(View.GONE);
        } else {
            linearLayoutMeta.setVisibility(View.VISIBLE);
            // Detail positions appear only for competitive races, although all the texts are still
            // set.
            linearLayoutMetaDetail.setVisibility(athlete.isRaceCompetitive() ? View.VISIBLE : View.GONE);
            textViewGeneralPos.setText(athlete.getMeta().getOverallPosition());

            textViewOfficialTime.setText(athlete.getMeta().getSplitTime());

            textViewCategoryPosition.setText(athlete.getMeta().getCategoryPosition());

            textViewGenderPosition.setText(athlete.getMeta().getGenderPosition());

            textViewAverage.setText(athlete.getMeta().getAverage());
            // The average pace row is hidden for multi-discipline races.
            linearLayoutAverage.setVisibility(!athlete.isRaceMultiDiscipline() ? View.VISIBLE : View.GONE);
        }
    }

    @UiThread
    protected void populateGallery(Photos response) {
        if (getContext() == null || isDetached()) {
            return;
        }

        // True only for a non-null response with a non-empty list; for example, null or zero
        // photos shows the empty label and hides the strip.
        boolean displayGallery = response != null && response.getPhotos() != null && response.getPhotos().size() > 0;
        emptyPhotos.setVisibility(displayGallery ? View.GONE : View.VISIBLE);
        progressBarPhotos.setVisibility(View.GONE);
        linearLayoutGallery.setVisibility(displayGallery ? View.VISIBLE : View.GONE);
        // The separator follows the strip's visibility, so it never shows under an empty gallery.
        viewGallerySeparator.setVisibility(linearLayoutGallery.getVisibility());
        // Clearing first means a repeated call replaces the thumbnails instead of appending
        // duplicates.
        linearLayoutGalleryContainer.removeAllViews();

        if (response != null && response.getPhotos() != null) {
            for (Photo photo : response.getPhotos()) {
                populateGalleryPhoto(photo);
            }
        }

        // The main loading overlay ends here, after the photos, whether or not the gallery request
        // succeeded.
        hideLoading();
    }

    private void populateGalleryPhoto(Photo photo) {
        if (getContext() == null) {
            return;
        }

        ImageView v = new ImageView(getContext());
        // Each thumbnail is an 80dp square with a 5dp gap on its right, converted to pixels by
        // DisplayUtils.
        v.setLayoutParams(new LinearLayout.LayoutParams((int) DisplayUtils.dpToPx(getContext(), 80), (int) DisplayUtils.dpToPx(getContext(), 80)));
        ((LinearLayout.LayoutParams) v.getLayoutParams()).rightMargin = (int) DisplayUtils.dpToPx(getContext(), 5);
        linearLayoutGalleryContainer.addView(v);

        // Loads the photo's resized URL, and fit scales it to the view's measured size.
        picasso.load(photo.getResize()).fit().into(v);
        // Tapping a thumbnail opens the image viewer for that photo.
        v.setOnClickListener(viz -> ImageViewerActivity_.intent(this).photo(photo).start());
    }

    private void loadGallery(String idRace, String idEvent, String dorsal) {
        // A not-ok response is routed to onFailure, and both cases call populateGallery(null),
        // which shows the empty state and ends loading.
        photoService.getAthletePhotos(idRace, idEvent, dorsal, getString(R.string.vr_lang), new DefaultCallback<PhotosResponse>() {
            @Override
            public void onSuccess(PhotosResponse response) {
                if (response != null && response.isOk()) {
                    populateGallery(response.getData());
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String s, int i) {
                populateGallery(null);
            }
        });
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    @Override
    public void onDestroy() {
        // picasso is null if init never ran, hence the check before shutting down this fragment's
        // own instance.
        if (picasso != null) {
            picasso.shutdown();
        }
        if (bitmapToRecyle != null) {
            // Recycling frees the diploma bitmap's pixel memory, and clearing the field prevents
            // recycling it a second time.
            bitmapToRecyle.recycle();
            bitmapToRecyle = null;
        }
        super.onDestroy();
    }
}
