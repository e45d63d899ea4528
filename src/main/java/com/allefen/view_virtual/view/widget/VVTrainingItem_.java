/*
 * Builds a ready VVTrainingItem row with AndroidAnnotations. Each constructor registers the
 * instance as a view-change listener on its own notifier; onFinishInflate inflates
 * vv_item_training once and notifies; onViewChanged fills the row's view fields. The build
 * factories call onFinishInflate directly, so a row made in code can take setRegister as soon as
 * it is returned.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allefen.view_virtual.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VVTrainingItem_
    extends VVTrainingItem
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Stops a second onFinishInflate call from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    public VVTrainingItem_(Context context) {
        super(context);
        init_();
    }

    public VVTrainingItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static VVTrainingItem build(Context context) {
        VVTrainingItem_ instance = new VVTrainingItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The children must be attached before notifyViewChanged, because onViewChanged looks
            // them up by id.
            inflate(getContext(), R.layout.vv_item_training, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this listener on its own notifier by making that notifier current briefly,
        // then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Plain findViewById on this row, which onViewChanged uses for each lookup.
        return findViewById(id);
    }

    public static VVTrainingItem build(Context context, AttributeSet attrs) {
        VVTrainingItem_ instance = new VVTrainingItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textViewDate = (TextView) hasViews.internalFindViewById(R.id.textViewDate);
        textViewDateTime = (TextView) hasViews.internalFindViewById(R.id.textViewDateTime);
        textViewNow = (TextView) hasViews.internalFindViewById(R.id.textViewNow);
        textViewDistance = (TextView) hasViews.internalFindViewById(R.id.textViewDistance);
        textViewTime = (TextView) hasViews.internalFindViewById(R.id.textViewTime);
        textViewPace = (TextView) hasViews.internalFindViewById(R.id.textViewPace);
        layoutMedal = (LinearLayout) hasViews.internalFindViewById(R.id.layoutMedal);
        imageViewMedal = hasViews.internalFindViewById(R.id.imageViewMedal);
    }

}
