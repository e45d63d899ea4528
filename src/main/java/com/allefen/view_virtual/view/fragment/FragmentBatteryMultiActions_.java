/*
 * Completes FragmentBatteryMultiActions using AndroidAnnotations. The layout is inflated, views
 * are looked up and click handlers wired once the view exists, and then the base init runs. The
 * call order is onCreate, which registers this fragment with its own notifier and restores step;
 * then onCreateView, which inflates the layout; then onViewCreated, which fires onViewChanged to
 * bind views and call init. The class also saves step across recreation, routes activity results
 * to the base class handlers, clears view references in onDestroyView, and provides a builder that
 * passes arguments to a new instance.
 */
package com.allefen.view_virtual.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.allefen.view_virtual.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentBatteryMultiActions_
        extends FragmentBatteryMultiActions
        implements
        BeanHolder,
        HasViews,
        OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this fragment's own notifier, so that
        // registerOnViewChangedListener in init_ attaches to it. The previous notifier is put back
        // after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so step is restored before any base-class creation
        // logic.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the superclass supplies no view, and it is not attached
        // to the container because the framework attaches it.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vv_fragment_battery_multi_actions, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are cleared so a destroyed view is not retained while the fragment
        // itself lives on. They are looked up again in onViewChanged when a new view is created.
        contentView_ = null;
        cardViewAutoStart = null;
        cardViewExtra = null;
        cardViewIgnore = null;
        textViewStep1 = null;
        textViewStep2 = null;
        textViewStep3 = null;
        textViewAutoStartTitle = null;
        textViewAutoStartSubtitle = null;
        buttonAutoStart = null;
        textViewExtraTitle = null;
        textViewExtraSubtitle = null;
        buttonExtra = null;
        textViewIgnoreTitle = null;
        textViewIgnoreSubtitle = null;
        buttonIgnore = null;
        buttonContinue = null;
        checkboxDontRemember = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged on the registered listener (this fragment) now that
        // contentView_ exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Beans are keyed by class, and a class that was never put returns null.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        cardViewAutoStart = hasViews.internalFindViewById(R.id.cardViewAutoStart);
        cardViewExtra = hasViews.internalFindViewById(R.id.cardViewExtra);
        cardViewIgnore = hasViews.internalFindViewById(R.id.cardViewIgnore);
        textViewStep1 = hasViews.internalFindViewById(R.id.textViewStep1);
        textViewStep2 = hasViews.internalFindViewById(R.id.textViewStep2);
        textViewStep3 = hasViews.internalFindViewById(R.id.textViewStep3);
        textViewAutoStartTitle = hasViews.internalFindViewById(R.id.textViewAutoStartTitle);
        textViewAutoStartSubtitle = hasViews.internalFindViewById(R.id.textViewAutoStartSubtitle);
        buttonAutoStart = hasViews.internalFindViewById(R.id.buttonAutoStart);
        textViewExtraTitle = hasViews.internalFindViewById(R.id.textViewExtraTitle);
        textViewExtraSubtitle = hasViews.internalFindViewById(R.id.textViewExtraSubtitle);
        buttonExtra = hasViews.internalFindViewById(R.id.buttonExtra);
        textViewIgnoreTitle = hasViews.internalFindViewById(R.id.textViewIgnoreTitle);
        textViewIgnoreSubtitle = hasViews.internalFindViewById(R.id.textViewIgnoreSubtitle);
        buttonIgnore = hasViews.internalFindViewById(R.id.buttonIgnore);
        buttonContinue = hasViews.internalFindViewById(R.id.buttonContinue);
        checkboxDontRemember = hasViews.internalFindViewById(R.id.checkboxDontRemember);

        // Each null check skips wiring when the layout lacks that id, so a missing button just has
        // no handler.
        if (buttonAutoStart != null) {
            buttonAutoStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentBatteryMultiActions_.this.buttonAutoStartClicked();
                }
            });
        }
        if (buttonExtra != null) {
            buttonExtra.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentBatteryMultiActions_.this.buttonExtraClicked();
                }
            });
        }
        if (buttonIgnore != null) {
            buttonIgnore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentBatteryMultiActions_.this.buttonIgnoreClicked();
                }
            });
        }
        if (buttonContinue != null) {
            buttonContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentBatteryMultiActions_.this.buttonContinueClicked();
                }
            });
        }
        // init runs only after every field is bound, because the base init reads these views. It
        // runs again each time the view is recreated, which repopulates the cards and numbering.
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only step is persisted. maxSteps and the card visibilities are recomputed by init.
        outState.putInt("step", step);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // Bundle.getInt returns 0 when the key is absent.
        step = savedInstanceState.getInt("step");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes other than the three constants are ignored.
        switch (requestCode) {
            case REQUEST_CODE_AUTOSTART:
                onRequestCodeAutoStart(resultCode);
                break;
            case REQUEST_CODE_EXTRA:
                onRequestCodeExtra(resultCode);
                break;
            case REQUEST_CODE_BATTERY:
                onRequestCodeBattery(resultCode);
                break;
            default:
                break;
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, FragmentBatteryMultiActions> {

        @Override
        public FragmentBatteryMultiActions build() {
            FragmentBatteryMultiActions_ fragment_ = new FragmentBatteryMultiActions_();
            // args is filled by the FragmentBuilder setters before build. The concrete subclass is
            // returned so that the view binding and state handling above apply.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
