/*
 * Launch data reaches the image viewer through static intent(...): its builder stores a Photo, a
 * DiplomaInfo or both as Serializable extras. The activity copies whichever keys are present into
 * its inherited fields before the base onCreate runs. Setting the layout fires onViewChanged,
 * which binds the photo view, download button, progress bar and the name and date labels. It also
 * wires the close, download and share clicks and then calls init(). A result for the share request
 * code calls onRequestCodeShare, and progress-bar visibility changes and shareIt are queued onto
 * the main thread.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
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
import com.github.chrisbanes.photoview.PhotoView;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of ImageViewerActivity that sets its layout, binds views, reads the photo or diplomaInfo extra and routes clicks, the share result and UI-thread calls. Start it through intent(...).
 */
public final class ImageViewerActivity_
    extends ImageViewerActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder setters and injectExtras_; if the two sides use
     * different strings, the field stays unset.
     */
    public static final String PHOTO_EXTRA = "photo";
    public static final String DIPLOMA_INFO_EXTRA = "diplomaInfo";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so the listener registered in init_ lands on it;
        // the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read before super.onCreate, so photo and diplomaInfo are set before any
        // base-class code in onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View fields stay unset until this call, which fires onViewChanged through the overridden
        // setContentView.
        setContentView(R.layout.vr_activity_image_viewer);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the base call, so a later layout change rebinds the fields
        // and listeners and calls init() again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ImageViewerActivity_.IntentBuilder_ intent(Context context) {
        return new ImageViewerActivity_.IntentBuilder_(context);
    }

    public static ImageViewerActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ImageViewerActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T> T getBean(Class<T> clazz) {
        // Returns null when no bean of that class was put.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Any id missing from the layout leaves its field null and its click listener unset.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are bound first, so init() at the end of this method sees them filled whenever
        // their ids are in the layout.
        this.image = ((PhotoView) hasViews.internalFindViewById(R.id.image));
        this.buttonDownload = ((Button) hasViews.internalFindViewById(R.id.buttonDownload));
        this.progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        this.name = ((TextView) hasViews.internalFindViewById(R.id.name));
        this.date = ((TextView) hasViews.internalFindViewById(R.id.date));
        View view_close = hasViews.internalFindViewById(R.id.close);
        if (view_close != null) {
            view_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ImageViewerActivity_.this.closeClicked();
                }

            });
        }
        // The download view is looked up a second time for its listener; both lookups use the same
        // id, so the field and the listener refer to one button.
        View view_buttonDownload = hasViews.internalFindViewById(R.id.buttonDownload);
        if (view_buttonDownload != null) {
            view_buttonDownload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ImageViewerActivity_.this.buttonDownloadClicked();
                }

            });
        }
        // The share view is not stored in a field; only its click listener is set, and it calls
        // shareClicked.
        View view_share = hasViews.internalFindViewById(R.id.share);
        if (view_share != null) {
            view_share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ImageViewerActivity_.this.shareClicked();
                }

            });
        }
        // init() runs last, after the fields and all three listeners are in place.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PHOTO_EXTRA)) {
                // Each extra is read only when its key exists, so when only one of photo or
                // diplomaInfo is passed, the other field keeps its current value.
                this.photo = ((com.allefen.core_sportmaniacs.model.photo.Photo) extras_.getSerializable(PHOTO_EXTRA));
            }
            if (extras_.containsKey(DIPLOMA_INFO_EXTRA)) {
                // The value is read as a Serializable and cast; a value of another class under
                // this key throws ClassCastException during onCreate.
                this.diplomaInfo = ((DiplomaInfo) extras_.getSerializable(DIPLOMA_INFO_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras for a replaced intent; the image already shown is not reloaded by this
        // call.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first. Only the share request code is handled here,
        // and onRequestCodeShare receives neither resultCode nor data, so it runs for any result
        // code.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  1315 :
                onRequestCodeShare();
                break;
        }
    }

    @Override
    protected void setProgressBarVisibility_(final boolean visibility) {
        // Queued on the main thread with no delay, so a background task can toggle the progress
        // bar; the change happens after this call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ImageViewerActivity_.super.setProgressBarVisibility_(visibility);
            }

        }, 0L);
    }

    @Override
    protected void shareIt(final Uri uri) {
        // shareIt is queued on the main thread as well; the final uri is captured and passed
        // unchanged to the base method.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ImageViewerActivity_.super.shareIt(uri);
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ImageViewerActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ImageViewerActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity is used as the context, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), ImageViewerActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment-made builder starts through the fragment, so the result returns there. An
            // Activity context uses ActivityCompat with any stored options. Any other context only
            // starts the activity, and requestCode is dropped.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value as a Serializable extra under the matching key and returns
         * this builder so calls can be chained.
         */
        public ImageViewerActivity_.IntentBuilder_ photo(com.allefen.core_sportmaniacs.model.photo.Photo photo) {
            return ((ImageViewerActivity_.IntentBuilder_) super.extra(PHOTO_EXTRA, photo));
        }

        public ImageViewerActivity_.IntentBuilder_ diplomaInfo(DiplomaInfo diplomaInfo) {
            return ((ImageViewerActivity_.IntentBuilder_) super.extra(DIPLOMA_INFO_EXTRA, diplomaInfo));
        }

    }

}
