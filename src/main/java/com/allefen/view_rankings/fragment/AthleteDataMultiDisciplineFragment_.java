/*
 * Gives the multi-discipline athlete-data fragment the same AndroidAnnotations view binding as its
 * siblings. During onCreate the fragment registers itself on its own notifier, which is installed
 * only for that call. The root view comes from the superclass or, if that returns null, from
 * inflating the athlete-data layout. Once the view exists, onViewCreated notifies, and
 * onViewChanged binds tableLayout and switch_button before running the superclass setup in three
 * steps. onDestroyView clears the root and both fields.
 */
package com.allefen.view_rankings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.allefen.view_commons.view.widget.SwitchMultiButton;
import com.allefen.view_rankings.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of AthleteDataMultiDisciplineFragment that inflates the splits table, binds tableLayout and switch_button and then
 * fills the table; setAthleteData must be called before the fragment is attached.
 */
@SuppressWarnings("ALL")
public final class AthleteDataMultiDisciplineFragment_
    extends AthleteDataMultiDisciplineFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; it is null before that and after onDestroyView, and while null
     * every internalFindViewById lookup returns null.
     */
    private View contentView_;

    /**
     * Notifier owned by this fragment; only listeners registered while it is the installed static
     * notifier hear the notifyViewChanged call in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * One bean per class key; a second putBean for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier installed before, so init_ registers on this
        // fragment's notifier and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int viewId) {
        // The unchecked cast means a wrong view type fails with ClassCastException at the caller's
        // assignment.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(viewId)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A null from the superclass means it inflated nothing; the layout is inflated unattached
        // because the fragment manager adds the returned view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vr_fragment_athlete_data, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super lets the superclass see the views during teardown; onViewChanged
        // binds them again for the next view.
        contentView_ = null;
        tableLayout = null;
        switch_button = null;
    }

    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super, so contentView_ is set and the lookups in onViewChanged succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.tableLayout = ((TableLayout) hasViews.internalFindViewById(R.id.tableLayout));
        this.switch_button = ((SwitchMultiButton) hasViews.internalFindViewById(R.id.switch_button));
        // The three setup calls run in this order and only after both fields are bound; an id
        // missing from the layout leaves its field null rather than failing here.
        _init();
        setSwitchButton();
        init();
    }
}
