/*
 * Builds a ready VVEventItem row with AndroidAnnotations. Each constructor registers the instance
 * as a view-change listener; onFinishInflate inflates vv_item_event into it once and notifies;
 * onViewChanged then looks up the child views and runs init. The build factories call
 * onFinishInflate themselves, so a row created in code is fully bound before it is returned.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.allefen.view_virtual.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VVEventItem_
    extends VVEventItem
    implements HasViews, OnViewChangedListener
{

    /**
     * A notifier per instance, so the view lookup in onViewChanged reaches only this row.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Stops the layout from being inflated twice when both a build factory and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    public VVEventItem_(Context context) {
        super(context);
        init_();
    }

    public VVEventItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public VVEventItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static VVEventItem build(Context context) {
        VVEventItem_ instance = new VVEventItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's children to this row first. notifyViewChanged then calls
            // onViewChanged, which needs those children present.
            inflate(getContext(), R.layout.vv_item_event, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one just long enough to register the
        // listener, then restores the previous notifier so other views keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Plain findViewById on this row, which is how onViewChanged resolves each id.
        return findViewById(id);
    }

    public static VVEventItem build(Context context, AttributeSet attrs) {
        VVEventItem_ instance = new VVEventItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static VVEventItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        VVEventItem_ instance = new VVEventItem_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fills the protected fields that VVEventItem reads. init must come last, because it uses
        // textViewEventStatus.
        textViewEventName = (TextView) hasViews.internalFindViewById(R.id.textViewEventName);
        textViewDistance = (TextView) hasViews.internalFindViewById(R.id.textViewDistance);
        textViewDate = (TextView) hasViews.internalFindViewById(R.id.textViewDate);
        layoutFreeRoute = hasViews.internalFindViewById(R.id.layoutFreeRoute);
        layoutFixedRoute = hasViews.internalFindViewById(R.id.layoutFixedRoute);
        textViewEventStatus = (CountDownSmall) hasViews.internalFindViewById(R.id.textViewEventStatus);
        init();
    }

}
