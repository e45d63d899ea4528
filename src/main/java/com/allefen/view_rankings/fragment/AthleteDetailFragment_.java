/*
 * Extends AthleteDetailFragment with the lifecycle wiring for the athlete detail screen: it
 * inflates the layout when the superclass gives no view, binds the superclass's view fields and
 * click handlers, and moves several display methods onto the main thread. During onCreate it
 * registers itself with its own OnViewChangedNotifier, and onViewCreated later fires that
 * notifier, which calls onViewChanged to look up each view field by id, attach four click
 * listeners and then run init() and initAppBar(). onDestroyView drops those references again.
 * Instances come from builder(), and a class-keyed map serves as bean storage.
 */
package com.allefen.view_rankings.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.photo.Photos;
import com.allefen.core_sportmaniacs.model.race.Race;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.widget.AthleteAvatar;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AthleteDetailFragment_
    extends AthleteDetailFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered in init_ while onCreate has this notifier swapped in;
     * onViewCreated fires it once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds at most one bean per class key; putBean with an existing key replaces the old value.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();
    /**
     * Root view of the fragment, null before onCreateView and after onDestroyView;
     * internalFindViewById searches only inside it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the static registration in init_ land in this fragment's notifier, and
        // restoring the previous one afterwards leaves any outer notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // Lookups made before a view exists or after it was destroyed yield null, which is why
        // onViewChanged null-checks views before attaching listeners.
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to build the view; the layout is inflated only when
        // it returns null, with attachToRoot false so the container is left for the fragment
        // manager to attach.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vr_fragment_athlete_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing every view reference lets the old view tree be collected while the fragment
        // object lives on; onViewChanged assigns them all again when a new view is created.
        contentView_ = null;
        coordinatorLayout = null;
        app_bar = null;
        frameLayoutTitle = null;
        progressBar = null;
        follow = null;
        textViewTitle = null;
        textViewName = null;
        athlete_dorsal = null;
        textViewCategory = null;
        textViewClub = null;
        textViewGeneralPos = null;
        textViewCategoryPosition = null;
        textViewFinisher = null;
        textViewGenderPosition = null;
        textViewGalleryTitle = null;
        emptyPhotos = null;
        textViewAverage = null;
        textViewOfficialTime = null;
        athleteAvatar = null;
        viewToolbarBackground = null;
        viewGallerySeparator = null;
        linearLayoutMeta = null;
        linearLayoutMetaDetail = null;
        linearLayoutGallery = null;
        linearLayoutGalleryContainer = null;
        linearLayoutGeneralPos = null;
        linearLayoutAverage = null;
        linearLayoutDiploma = null;
        linearLayoutRaceFilm = null;
        progressBarPhotos = null;
        progressBarDiploma = null;
        follow_star = null;
        imageViewDiploma = null;
        bannerView = null;
        close = null;
        cardViewDiploma = null;
        linearLayoutExternalGallery = null;
        textViewExternal = null;
        imageViewExternal = null;
        linearLayoutScrollable = null;
        fragmentDataDetail = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, so it has to run inside onCreate while
        // onViewChangedNotifier_ is installed.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so code in the superclass's onViewCreated cannot yet
        // rely on the bound view fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast of the stored value; a key never put returns null.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id lookup is cast to the field's type, so a view of another type in the layout
        // throws ClassCastException, while a missing id just leaves the field null.
        coordinatorLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinatorLayout));
        app_bar = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar));
        frameLayoutTitle = ((FrameLayout) hasViews.internalFindViewById(R.id.frameLayoutTitle));
        progressBar = ((FrameLayout) hasViews.internalFindViewById(R.id.progressBar));
        follow = ((FrameLayout) hasViews.internalFindViewById(R.id.follow));
        textViewTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewTitle));
        textViewName = ((TextView) hasViews.internalFindViewById(R.id.textViewName));
        athlete_dorsal = ((TextView) hasViews.internalFindViewById(R.id.athlete_dorsal));
        textViewCategory = ((TextView) hasViews.internalFindViewById(R.id.textViewCategory));
        textViewClub = ((TextView) hasViews.internalFindViewById(R.id.textViewClub));
        textViewGeneralPos = ((TextView) hasViews.internalFindViewById(R.id.textViewGeneralPos));
        textViewCategoryPosition = ((TextView) hasViews.internalFindViewById(R.id.textViewCategoryPosition));
        textViewFinisher = ((TextView) hasViews.internalFindViewById(R.id.textViewFinisher));
        textViewGenderPosition = ((TextView) hasViews.internalFindViewById(R.id.textViewGenderPosition));
        textViewGalleryTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewGalleryTitle));
        emptyPhotos = ((TextView) hasViews.internalFindViewById(R.id.empty_photos));
        textViewAverage = ((AppCompatTextView) hasViews.internalFindViewById(R.id.textViewAverage));
        textViewOfficialTime = ((AppCompatTextView) hasViews.internalFindViewById(R.id.textViewOfficialTime));
        athleteAvatar = ((AthleteAvatar) hasViews.internalFindViewById(R.id.athleteAvatar));
        viewToolbarBackground = hasViews.internalFindViewById(R.id.viewToolbarBackground);
        viewGallerySeparator = hasViews.internalFindViewById(R.id.viewGallerySeparator);
        linearLayoutMeta = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayoutMeta));
        linearLayoutMetaDetail = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayoutMetaDetail));
        linearLayoutGallery = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayoutGallery));
        linearLayoutGalleryContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayoutGalleryContainer));
        linearLayoutGeneralPos = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayoutGeneralPos));
        linearLayoutAverage = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayoutAverage));
        linearLayoutDiploma = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayoutDiploma));
        linearLayoutRaceFilm = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayoutRaceFilm));
        progressBarPhotos = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarPhotos));
        progressBarDiploma = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarDiploma));
        follow_star = ((ImageView) hasViews.internalFindViewById(R.id.follow_star));
        imageViewDiploma = ((ImageView) hasViews.internalFindViewById(R.id.imageViewDiploma));
        bannerView = ((BannerView) hasViews.internalFindViewById(R.id.bannerView));
        close = ((ImageView) hasViews.internalFindViewById(R.id.close));
        cardViewDiploma = ((CardView) hasViews.internalFindViewById(R.id.cardViewDiploma));
        linearLayoutExternalGallery = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayoutExternalGallery));
        textViewExternal = ((TextView) hasViews.internalFindViewById(R.id.textViewExternal));
        imageViewExternal = ((ImageView) hasViews.internalFindViewById(R.id.imageViewExternal));
        linearLayoutScrollable = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayoutScrollable));
        fragmentDataDetail = ((FrameLayout) hasViews.internalFindViewById(R.id.fragmentDataDetail));
        // These two buttons are kept only as locals, used just to attach click listeners.
        View buttonExternal = hasViews.internalFindViewById(R.id.buttonExternal);
        View buttonRaceFilm = hasViews.internalFindViewById(R.id.buttonRaceFilm);
        if (buttonExternal != null) {
            buttonExternal.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AthleteDetailFragment_.this.buttonExternalClicked();
                }

            }
            );
        }
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AthleteDetailFragment_.this.closeClicked();
                }

            }
            );
        }
        if (cardViewDiploma != null) {
            cardViewDiploma.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AthleteDetailFragment_.this.cardViewDiplomaClicked();
                }

            }
            );
        }
        if (buttonRaceFilm != null) {
            buttonRaceFilm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AthleteDetailFragment_.this.buttonRaceFilmClicked();
                }

            }
            );
        }
        // Runs last, after all fields and listeners are set, so both methods can use the bound
        // views.
        init();
        initAppBar();
    }

    /**
     * This static inner class is an optional builder to use if you want to have fluent code.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AthleteDetailFragment>
    {


        @Override
        public AthleteDetailFragment build() {
            // Building the subclass rather than the base class makes sure the lifecycle wiring
            // above runs; args are the arguments gathered by the builder.
            AthleteDetailFragment_ fragment_ = new AthleteDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    @Override
    protected void initExternalGallery(final Race race, final String athleteName) {
        // Queues the superclass method on the main thread, so it may be called from any thread but
        // the caller can return before the view work is done; parameters are final because the
        // Runnable captures them.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AthleteDetailFragment_.super.initExternalGallery(race, athleteName);
            }

        }
        , 0);
    }

    @Override
    protected void showError(final int idRes, final boolean finish) {
        // Same hand-off as initExternalGallery: the error display runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AthleteDetailFragment_.super.showError(idRes, finish);
            }

        }
        , 0);
    }

    @Override
    protected void showLoading() {
        // Loading indicators are toggled on the main thread, so showLoading and hideLoading run in
        // the order they were queued.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AthleteDetailFragment_.super.showLoading();
            }

        }
        , 0);
    }

    @Override
    protected void hideLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AthleteDetailFragment_.super.hideLoading();
            }

        }
        , 0);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The superclass handles the result first; then two request codes are passed to their own
        // handlers with the result code and data.
        super.onActivityResult(requestCode, resultCode, data);
        // A request code matching neither case gets only the superclass handling.
        switch (requestCode) {
            case  84:
                this.onRequestActionBindingVideoRep(resultCode, data);
                break;
            case  181:
                this.onRequestActionBinding(resultCode, data);
                break;
        }
    }

    @Override
    protected void populate(final Athlete athlete, final String race, final String event, final String dorsal) {
        // The athlete, race, event and dorsal are filled into the views on the main thread, after
        // this call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AthleteDetailFragment_.super.populate(athlete, race, event, dorsal);
            }

        }
        , 0);
    }

    @Override
    protected void populateGallery(final Photos photos) {
        // The photo gallery is filled on the main thread with the photos object given here.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AthleteDetailFragment_.super.populateGallery(photos);
            }

        }
        , 0);
    }

}
