/*
 * Binds FragmentBatteryOneAction's views and handlers once its view exists. onCreate registers
 * this fragment on its own view-change notifier, and onCreateView keeps the root view.
 * onViewCreated then fires that notifier, so onViewChanged looks up the checkbox and the Continue
 * button, hooks the click to buttonContinueClicked and calls init(). internalFindViewById searches
 * only the kept root, so lookups give null before the view exists and after onDestroyView. Results
 * for the battery request go to onRequestCodeBattery, and the nested builder makes instances of
 * this subclass so that the binding happens.
 */
package com.allefen.view_virtual.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allefen.view_virtual.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds view binding, the Continue click and result dispatch to FragmentBatteryOneAction.
 */
public final class FragmentBatteryOneAction_
        extends FragmentBatteryOneAction
        implements
        BeanHolder,
        HasViews,
        OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ adds to whichever notifier is current. This
        // fragment's own notifier is therefore swapped in first and the previous one restored
        // afterwards, so the registration does not land on an enclosing component's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is inflated only when the superclass supplies no view. attachToRoot is
            // false because the fragment manager adds the returned view to the container itself.
            contentView_ = inflater.inflate(R.layout.vv_fragment_battery_one_action, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropping these references lets the destroyed view tree be collected. A later
        // onCreateView and onViewCreated bind fresh ones.
        checkboxDontRemember = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast of whatever putBean stored for the class. A class never put gives null.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        checkboxDontRemember = hasViews.internalFindViewById(R.id.checkboxDontRemember);
        View buttonContinue = hasViews.internalFindViewById(R.id.buttonContinue);

        if (buttonContinue != null) {
            buttonContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentBatteryOneAction_.this.buttonContinueClicked();
                }
            });
        }
        // Called after the lookups and the click hookup so that init() sees the bound checkbox. It
        // runs again each time the view is recreated.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_BATTERY:
                onRequestCodeBattery(resultCode, data);
                break;
            default:
                break;
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, FragmentBatteryOneAction> {

        @Override
        public FragmentBatteryOneAction build() {
            FragmentBatteryOneAction_ fragment_ = new FragmentBatteryOneAction_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
