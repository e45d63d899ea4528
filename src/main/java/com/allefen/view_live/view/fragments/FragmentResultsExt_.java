/*
 * Adds view binding, click wiring, activity-result routing and main-thread dispatch to
 * FragmentResultsExt. onCreate registers the fragment on its own notifier, and onViewCreated fires
 * it, so onViewChanged binds six view fields, attaches four paging and filter handlers, and then
 * calls init. onActivityResult sends known request codes to separate superclass handlers. Six
 * methods that update views are overridden to post their superclass bodies to the main thread, so
 * result loading can call them from any thread. The fragment reads no arguments, and its builder
 * only creates the instance.
 */
package com.allefen.view_live.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.Ranking;
import com.allefen.view_live.R;
import com.allefen.view_live.models.ResultItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentResultsExt_
        extends FragmentResultsExt
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so init_ registers on it, then restores the previous
        // one; unlike the other fragments, no arguments are read.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        // Null when no view exists; the cast is unchecked, so a type mismatch fails where the
        // result is assigned.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the superclass returns no view; attachToRoot is false because the
            // fragment manager attaches it.
            contentView_ = inflater.inflate(R.layout.vl_fragment_results_ext, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references so the old hierarchy can be freed; they are bound again on
        // the next view creation.
        contentView_ = null;
        pageToolbar = null;
        loading = null;
        list_empty = null;
        recyclerview = null;
        pagePosition = null;
        title = null;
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
        // These three take the view without a cast; the generic return type is inferred from each
        // field's declared type.
        pageToolbar = (hasViews.internalFindViewById(R.id.pageToolbar));
        loading = (hasViews.internalFindViewById(R.id.loading));
        list_empty = (hasViews.internalFindViewById(R.id.list_empty));
        recyclerview = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        pagePosition = ((TextView) hasViews.internalFindViewById(R.id.pagePosition));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        // Filter, back and next are looked up only to attach listeners and are not kept in fields,
        // while pagePosition reuses its bound field.
        View view_filter = hasViews.internalFindViewById(R.id.filter);

        View view_pageBack = hasViews.internalFindViewById(R.id.pageBack);

        View view_pageNext = hasViews.internalFindViewById(R.id.pageNext);

        if (view_filter!= null) {
            view_filter.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    filterClicked();
                }
            }
            );
        }
        if (view_pageBack!= null) {
            view_pageBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    pageBackClicked();
                }
            }
            );
        }
        if (pagePosition!= null) {
            pagePosition.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    pagePositionClicked();
                }
            }
            );
        }
        if (view_pageNext!= null) {
            view_pageNext.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    pageNextClicked();
                }
            }
            );
        }
        // init runs last, after every field and listener is bound, and runs again for each
        // recreated view.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 18, 175 and 943 pass resultCode and data to their handlers, 19 passes neither, and
        // any other code does nothing beyond the superclass call.
        switch (requestCode) {
            case  18 :
                onRequestCodeFilter(resultCode, data);
                break;
            case  19 :
                onRequestCodeAthlete();
                break;
            case  175 :
                onRequestActionBinding(resultCode, data);
                break;
            case  943 :
                onRequestActionBindingDetail(resultCode, data);
                break;
        }
    }

    @Override
    protected void showLoading(final boolean show) {
        // Posts the superclass body to the main thread with no delay, so callers on worker threads
        // can toggle the view; the task runs after this call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentResultsExt_.super.showLoading(show);
            }
        }
        , 0);
    }

    @Override
    protected void showEmptyList(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentResultsExt_.super.showEmptyList(show);
            }
        }
        , 0);
    }

    @Override
    protected void clearList() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentResultsExt_.super.clearList();
            }
        }
        , 0);
    }

    @Override
    protected void loadFilterNonPageModeAux(final List<Ranking> rankings, final int totalPos, final boolean scroll) {
        // rankings is captured by reference, so changes made to the list before the posted task
        // runs are seen by it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentResultsExt_.super.loadFilterNonPageModeAux(rankings, totalPos, scroll);
            }
        }
        , 0);
    }

    @Override
    protected void updateAdapter(final List<ResultItem> newList, final int pos, final boolean scroll) {
        // newList is captured by reference like rankings above; pos and scroll are copied when the
        // task is created.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentResultsExt_.super.updateAdapter(newList, pos, scroll);
            }
        }
        , 0);
    }

    @Override
    protected void updatePagePosition() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentResultsExt_.super.updatePagePosition();
            }
        }
        , 0);
    }

    /**
     * Has no argument setters; build always creates FragmentResultsExt_ with whatever Bundle the
     * base builder holds.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, FragmentResultsExt>
    {


        @Override
        public FragmentResultsExt build() {
            FragmentResultsExt_ fragment_ = new FragmentResultsExt_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
