/*
 * Adds view wiring to VVEventInfo. The first onFinishInflate inflates vv_include_event into the
 * view itself. It then looks up the event name, distance and date text views, both route layouts
 * and the CountDownSmall status view, assigns them to the inherited fields and calls init. Each
 * constructor registers the instance with its own notifier. The static build methods construct it
 * and call onFinishInflate at once, so instances made in code get the same binding as ones
 * inflated from XML.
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

public final class VVEventInfo_
    extends VVEventInfo
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VVEventInfo_(Context context) {
        super(context);
        init_();
    }

    public VVEventInfo_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public VVEventInfo_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Calling onFinishInflate here is what inflates and binds an instance created in code.
     */
    public static VVEventInfo build(Context context) {
        VVEventInfo_ instance = new VVEventInfo_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.vv_include_event, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current only while registering, then restores the
        // previous one so other views' registrations are not redirected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast uses the caller's expected type; a mismatch fails with
        // ClassCastException at the assignment.
        return ((T) findViewById(id));
    }

    public static VVEventInfo build(Context context, AttributeSet attrs) {
        VVEventInfo_ instance = new VVEventInfo_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static VVEventInfo build(Context context, AttributeSet attrs, int defStyleAttr) {
        VVEventInfo_ instance = new VVEventInfo_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after inflation through the notifier; every field is assigned before init is
        // called, so init can use them.
        textViewEventName = ((TextView) hasViews.internalFindViewById(R.id.textViewEventName));
        textViewDistance = ((TextView) hasViews.internalFindViewById(R.id.textViewDistance));
        textViewDate = ((TextView) hasViews.internalFindViewById(R.id.textViewDate));
        layoutFreeRoute = hasViews.internalFindViewById(R.id.layoutFreeRoute);
        layoutFixedRoute = hasViews.internalFindViewById(R.id.layoutFixedRoute);
        textViewEventStatus = ((CountDownSmall) hasViews.internalFindViewById(R.id.textViewEventStatus));
        init();
    }

}
