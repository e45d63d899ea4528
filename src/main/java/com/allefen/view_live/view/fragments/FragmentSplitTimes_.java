/*
 * Extends FragmentSplitTimes with the view and argument wiring that its AndroidAnnotations
 * annotations call for. FragmentBuilder_ puts the arguments into a Bundle; onCreate registers this
 * fragment with its own view-change notifier and copies the arguments into the fields before
 * Fragment.onCreate runs. onCreateView inflates the split-times layout, onViewCreated fires
 * onViewChanged, which binds recyclerview and then calls init and setData, and onActivityResult
 * sends the two action-binding request codes to their handlers.
 */
package com.allefen.view_live.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.RankingSplit;
import com.allefen.view_live.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentSplitTimes_ extends FragmentSplitTimes
    implements HasViews, BeanHolder, OnViewChangedListener {

  public static final String RANKINGS_ARG = "rankings";

  public static final String START_TIME_ARG = "startTime";

  public static final String SPLIT_WITHOUT_VIDEO_ARG = "splitWithoutVideo";

  public static final String SPLIT_PHYSICAL_LOCATION_ARG = "splitPhysicalLocation";

  public static final String SPLIT_NAME_ARG = "splitName";

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in around init_ so registerOnViewChangedListener attaches this
    // fragment to its own notifier rather than the current one; the previous notifier is restored
    // afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings({ "TryWithIdenticalCatches", "unchecked" })
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView or after onDestroyView, since contentView_ is cleared
    // there.
    return (contentView_ == null)?null:(T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // When the superclass returns no view, the layout is inflated with attachToRoot false, leaving
    // the container to add it.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.vl_fragment_split_times, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // recyclerview is cleared along with the view and bound again in onViewChanged when a new view
    // is created.
    recyclerview = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Notifies the listener registered in onCreate, so views are bound and init and setData run
    // only once the view exists.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getBean(Class<T> beanClass) {
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Binding comes first because init sets a layout manager on recyclerview and setData sets its
    // adapter.
    recyclerview = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerview);
    init();
    setData();
  }

  private void injectFragmentArguments_() {
    // Only keys that are present are copied; absent keys leave the field's default, e.g.
    // splitWithoutVideo stays false and rankings stays null.
    Bundle args_ = getArguments();
    if (args_ != null) {
      if (args_.containsKey(SPLIT_PHYSICAL_LOCATION_ARG)) {
        splitPhysicalLocation = args_.getString(SPLIT_PHYSICAL_LOCATION_ARG);
      }
      if (args_.containsKey(START_TIME_ARG)) {
        startTime = args_.getString(START_TIME_ARG);
      }
      if (args_.containsKey(RANKINGS_ARG)) {
        rankings = ((ArrayList<RankingSplit>) args_.getSerializable(RANKINGS_ARG));
      }
      if (args_.containsKey(SPLIT_NAME_ARG)) {
        splitName = args_.getString(SPLIT_NAME_ARG);
      }
      if (args_.containsKey(SPLIT_WITHOUT_VIDEO_ARG)) {
        splitWithoutVideo = args_.getBoolean(SPLIT_WITHOUT_VIDEO_ARG);
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // 123 and 9 equal REQUEST_CODE_ACTION_BINDING_VIDEOREP and
      // REQUEST_CODE_ACTION_BINDING_DETAIL in FragmentSplitTimes; any other code, such as 1 from
      // the athlete detail screen, falls to default and is ignored.
      case 123:
      onRequestActionBindingVideoRep(resultCode, data);
      break;
      case 9:
      onRequestActionBindingDetail(resultCode, data);
      break;
      default:
      break;
    }
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FragmentSplitTimes> {

    @Override
    public FragmentSplitTimes build() {
      // build returns the FragmentSplitTimes_ subclass, the type that reads the arguments and
      // wires the views.
      FragmentSplitTimes_ fragment_ = new FragmentSplitTimes_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ splitPhysicalLocation(String splitPhysicalLocation) {
      args.putString(SPLIT_PHYSICAL_LOCATION_ARG, splitPhysicalLocation);
      return this;
    }

    public FragmentBuilder_ startTime(String startTime) {
      args.putString(START_TIME_ARG, startTime);
      return this;
    }

    public FragmentBuilder_ rankings(ArrayList<RankingSplit> rankings) {
      // The list is stored as a Serializable, so its RankingSplit elements must be serializable
      // when the Bundle is saved.
      args.putSerializable(RANKINGS_ARG, rankings);
      return this;
    }

    public FragmentBuilder_ splitName(String splitName) {
      args.putString(SPLIT_NAME_ARG, splitName);
      return this;
    }

    public FragmentBuilder_ splitWithoutVideo(boolean splitWithoutVideo) {
      args.putBoolean(SPLIT_WITHOUT_VIDEO_ARG, splitWithoutVideo);
      return this;
    }
  }
}
