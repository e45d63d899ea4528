/*
 * Adds view binding, argument injection, click wiring and main-thread dispatch to FragmentProfile.
 * A builder stores an optional hashtag in the arguments, and onCreate copies it into the hashtag
 * field before the superclass runs. Once the view exists, onViewChanged binds twelve view fields
 * and attaches five click handlers that forward to the superclass's click methods, then starts the
 * superclass setup calls. showTopLeftButtons always runs its superclass body on the main thread,
 * so background code can call it. View references are cleared in onDestroyView and bound again for
 * each new view.
 */
package com.allefen.view_live.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.view_live.R;
import com.allefen.view_live.adapter.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentProfile_
        extends FragmentProfile
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder's hashtag setter and injectFragmentArguments_.
     */
    public final static String HASHTAG_ARG = "hashtag";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier must be current while init_ registers the listener; the
        // previous one is restored afterwards. Arguments are injected before super.onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView; the unchecked cast fails at the caller
        // if the view has another type.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback when the superclass provides no view; the container is used only for layout
            // parameters and is not attached to.
            contentView_ = inflater.inflate(R.layout.vl_fragment_profile_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view so the destroyed hierarchy is not held by the fragment; the next
        // onViewChanged fills them again.
        contentView_ = null;
        toolbar = null;
        signAsAthlete = null;
        shareGPS = null;
        profileImage = null;
        recyclerPhotos = null;
        logOut = null;
        noPhotosLayout = null;
        uploadPhoto = null;
        profileName = null;
        photosUploadedByYou = null;
        appBarLayout = null;
        imageView3 = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the id is missing from the layout; the field is then null, and
        // the matching click listener below is skipped.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        signAsAthlete = ((LinearLayout) hasViews.internalFindViewById(R.id.signAsAthlete));
        shareGPS = ((LinearLayout) hasViews.internalFindViewById(R.id.shareGPS));
        profileImage = ((RoundedImageView) hasViews.internalFindViewById(R.id.profile_image));
        recyclerPhotos = ((RecyclerView) hasViews.internalFindViewById(R.id.recycler_photos));
        logOut = ((LinearLayout) hasViews.internalFindViewById(R.id.log_out));
        noPhotosLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.no_photos_layout));
        uploadPhoto = ((LinearLayout) hasViews.internalFindViewById(R.id.upload_photo));
        profileName = ((TextView) hasViews.internalFindViewById(R.id.profile_name));
        photosUploadedByYou = ((TextView) hasViews.internalFindViewById(R.id.photos_uploaded_by_you));
        appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.appBarLayout));
        imageView3 = ((ImageView) hasViews.internalFindViewById(R.id.imageView3));
        // Looked up again as a plain View only to attach the handler; this is the same view as
        // profileImage.
        View view_profileImage = hasViews.internalFindViewById(R.id.profile_image);
        if (view_profileImage!= null) {
            view_profileImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    profileImageClicked();
                }
            }
            );
        }
        View view_uploadPhoto = hasViews.internalFindViewById(R.id.upload_photo);
        if (view_uploadPhoto!= null) {
            view_uploadPhoto.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    uploadPhotoClicked();
                }
            }
            );
        }
        View view_logOut = hasViews.internalFindViewById(R.id.log_out);
        if (view_logOut!= null) {
            view_logOut.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    logOutClicked();
                }
            }
            );
        }
        View view_signAsAthlete = hasViews.internalFindViewById(R.id.signAsAthlete);
        if (view_signAsAthlete!= null) {
            view_signAsAthlete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    signAsAthleteClicked();
                }
            }
            );
        }
        View view_shareGPS = hasViews.internalFindViewById(R.id.shareGPS);
        if (view_shareGPS!= null) {
            view_shareGPS.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    shareGPSClicked();
                }
            }
            );
        }
        // These calls run after all fields and listeners are bound, in this order, and rerun every
        // time the view is recreated; getAvatarOfUser loads the photos once the user is known.
        init();
        getAvatarOfUser();
        setupTopLeftActions();
        initAppBarLayout();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // A missing Bundle or key leaves hashtag unchanged; a null string stored through the
            // builder is copied as null.
            if (args.containsKey(HASHTAG_ARG)) {
                hashtag = args.getString(HASHTAG_ARG);
            }
        }
    }

    @Override
    protected void showTopLeftButtons(final boolean athlete) {
        // Posts the superclass body to the main thread's queue with no delay, so it runs after
        // this call returns, even when the caller is already on the main thread; athlete is
        // captured as a final value for the task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentProfile_.super.showTopLeftButtons(athlete);
            }
        }
        , 0);
    }

    /**
     * build creates FragmentProfile_ on every call, so the binding above applies; hashtag is its
     * only argument setter.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, FragmentProfile>
    {


        @Override
        public FragmentProfile build() {
            FragmentProfile_ fragment_ = new FragmentProfile_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ hashtag(String hashtag) {
            args.putString(HASHTAG_ARG, hashtag);
            return this;
        }
    }
}
