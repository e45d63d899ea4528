/*
 * Subclass of FragmentFollowing that binds resultsList and listEmpty and then calls init() each
 * time its view is created. onCreate registers it with its own notifier, onCreateView keeps the
 * parent's view or inflates the layout, and onViewCreated fires that notifier. onDestroyView drops
 * the stored view and both bound fields, and the next onViewCreated binds them again.
 * onActivityResult passes only request 51 on.
 */
package com.allefen.view_live.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates vl_fragment_following, binds its views, calls init and routes the
 * action-binding result. ActivityFollowing's layout creates it by name.
 */
public final class FragmentFollowing_
    extends FragmentFollowing
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in so that init_'s static registration goes to this fragment's notifier; the
        // previous one is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so a lookup at those times finds
        // nothing.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent's onCreateView takes precedence; the layout is inflated only when
        // that returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the view to the container
            // itself.
            contentView_ = inflater.inflate(R.layout.vl_fragment_following, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared with the view so the fragment holds no views while it waits on the back stack.
        contentView_ = null;
        resultsList = null;
        listEmpty = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notified after super, once the view is in place, so onViewChanged finds the views
        // through contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass_) {
        return((T)(beans_.get(beanClass_)));
    }

    @Override
    public <T> void putBean(Class<T> beanClass_, T bean) {
        beans_.put(beanClass_, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        resultsList = ((RecyclerView) hasViews.internalFindViewById(R.id.live_following_recyclerview));
        listEmpty = ((LinearLayout) hasViews.internalFindViewById(R.id.live_athletes_empty));
        // Runs once per view, so init() runs again each time the fragment's view is created again.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so the parent sees every result before request 51 is routed.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code of the athlete detail action binding
            case 51:
                onRequestActionBindingDetail(resultCode, data);
                break;
            // Any other request code is ignored here.
            default:
                break;
        }
    }

}
