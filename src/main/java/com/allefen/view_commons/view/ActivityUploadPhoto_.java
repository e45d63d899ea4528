/*
 * Adds the upload screen's runtime wiring. It copies six string extras into the inherited fields,
 * sets the layout, binds five views, hooks the upload and cancel buttons, and then calls init().
 * The thread hops happen here: loadPicture and upload run their base bodies on a background
 * executor, while showPicture, uploadDone and uploadFailed are posted to the main thread. So in
 * the flows init → loadPicture → showPicture and buttonUploadClicked → upload → uploadDone or
 * uploadFailed, views are touched only on the UI thread. IntentBuilder_ writes the keys that
 * injectExtras_ reads.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.view_commons.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the photo extras, sets vc_activity_upload_photo, binds its views and runs its
 * @Background and @UiThread methods on their threads; start it through intent() so the extra keys
 * match.
 */
public final class ActivityUploadPhoto_ extends ActivityUploadPhoto
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Receives the listener registered in init_ and is notified by each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder. putBean overwrites by class, and getBean gives null for a
     * class never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    public static final String TYPE_EXTRA = "type";
    public static final String RACE_EXTRA = "race";
    /**
     * The key is the field's own name. A caller that sets the path under another key leaves
     * imagePath null, so loadPicture hands null to showPicture, which closes the screen.
     */
    public static final String IMAGE_PATH_EXTRA = "imagePath";
    public static final String HASHTAG_EXTRA = "hashtag";
    public static final String OWNER_EXTRA = "owner";
    public static final String COMMENT_EXTRA = "comment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current while init_ registers the listener. It is restored once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read before super.onCreate and before the layout, so init() already has
        // hashtag and imagePath.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, so init() runs only once the progress bar and buttons that
        // setUploading touches are bound.
        setContentView(R.layout.vc_activity_upload_photo);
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
        // Every variant notifies afterwards, so setting content again rebinds the fields and calls
        // init() again, which starts another picture load.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ActivityUploadPhoto_.IntentBuilder_ intent(Context context) {
        return new ActivityUploadPhoto_.IntentBuilder_(context);
    }

    public static ActivityUploadPhoto_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityUploadPhoto_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null. init() and setUploading use textViewHashtag,
        // progressBar and buttonUpload without a check.
        imageViewPhoto = hasViews.internalFindViewById(R.id.imageViewPhoto);
        textViewHashtag = hasViews.internalFindViewById(R.id.textViewHashtag);
        buttonUpload = hasViews.internalFindViewById(R.id.buttonUpload);
        buttonCancel = hasViews.internalFindViewById(R.id.buttonCancel);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        {
            View view = hasViews.internalFindViewById(R.id.buttonUpload);
            // Listeners are attached only to views found in the layout.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityUploadPhoto_.this.buttonUploadClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.buttonCancel);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Cancel goes through buttonCancelClicked to onBackPressed, so it gets the
                        // same guard against leaving while an upload runs.
                        ActivityUploadPhoto_.this.buttonCancelClicked();
                    }
                });
            }
        }
        // Called last, because init() calls setUploading and loadPicture, which need the bound
        // views.
        init();
    }

    private void injectExtras_() {
        // With no extras, every field keeps its earlier value, and imagePath stays null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(TYPE_EXTRA)) {
                this.type = extras_.getString(TYPE_EXTRA);
            }
            if (extras_.containsKey(RACE_EXTRA)) {
                this.race = extras_.getString(RACE_EXTRA);
            }
            if (extras_.containsKey(IMAGE_PATH_EXTRA)) {
                this.imagePath = extras_.getString(IMAGE_PATH_EXTRA);
            }
            if (extras_.containsKey(HASHTAG_EXTRA)) {
                this.hashtag = extras_.getString(HASHTAG_EXTRA);
            }
            if (extras_.containsKey(OWNER_EXTRA)) {
                // A key present with a null value sets the field to null. A missing key leaves the
                // field untouched.
                this.owner = extras_.getString(OWNER_EXTRA);
            }
            if (extras_.containsKey(COMMENT_EXTRA)) {
                this.comment = extras_.getString(COMMENT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reading the extras again makes the fields follow the new intent. Keys it lacks keep
        // their old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    protected void showPicture(final Bitmap picture) {
        // Posted to the main thread with zero delay, because loadPicture calls it from the
        // background worker. The base body then shows the image and re-enables upload, or closes
        // on a null picture.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityUploadPhoto_.super.showPicture(picture);
            }
        }, 0L);
    }

    @Override
    protected void uploadDone() {
        // Reached from the upload callback, whose thread is not fixed here, so the toast,
        // setResult and finish() are moved to the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityUploadPhoto_.super.uploadDone();
            }
        }, 0L);
    }

    @Override
    protected void uploadFailed() {
        // Reached from the worker when encodePicture fails, and from the callbacks. Posting keeps
        // setUploading and the toast on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityUploadPhoto_.super.uploadFailed();
            }
        }, 0L);
    }

    @Override
    protected void loadPicture() {
        // Decoding the file runs off the UI thread. init() has already disabled upload and shown
        // the progress bar while it works.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ActivityUploadPhoto_.super.loadPicture();
                } catch (final Throwable e) {
                    // An exception that escapes the base body is passed to the default uncaught
                    // handler instead of being dropped on the worker.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void upload(final String userId) {
        // Encoding writes and reads a file, so the whole base upload runs on a worker thread,
        // including the choice between the profile and race calls. buttonUploadClicked has already
        // set uploading, so further taps are ignored meanwhile.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ActivityUploadPhoto_.super.upload(userId);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityUploadPhoto_.IntentBuilder_> {

        /**
         * Set only by the fragment constructor. Its presence makes startForResult start through
         * the fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityUploadPhoto_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Takes the context from the fragment's activity, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), ActivityUploadPhoto_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment builder starts through the fragment so the result returns to it; a context
         * that is not an Activity cannot get a result and starts without the request code.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Returned in every branch, so callers can chain calls after starting.
            return new PostActivityStarter(context);
        }

        /**
         * Replaces the MIME type setter of IntentBuilder: on this screen "type" is an extra.
         */
        @Override
        public ActivityUploadPhoto_.IntentBuilder_ type(String type) {
            // Stores the screen type as a string extra. The base class uploads a profile picture
            // only for exactly "profile".
            return super.extra(TYPE_EXTRA, type);
        }

        public ActivityUploadPhoto_.IntentBuilder_ race(String race) {
            return super.extra(RACE_EXTRA, race);
        }

        public ActivityUploadPhoto_.IntentBuilder_ imagePath(String imagePath) {
            // The path must name a readable image file, or loadPicture gets no bitmap and the
            // screen closes with RESULT_CANCELED.
            return super.extra(IMAGE_PATH_EXTRA, imagePath);
        }

        public ActivityUploadPhoto_.IntentBuilder_ hashtag(String hashtag) {
            return super.extra(HASHTAG_EXTRA, hashtag);
        }

        public ActivityUploadPhoto_.IntentBuilder_ owner(String owner) {
            return super.extra(OWNER_EXTRA, owner);
        }

        public ActivityUploadPhoto_.IntentBuilder_ comment(String comment) {
            return super.extra(COMMENT_EXTRA, comment);
        }
    }
}
