/*
 * A side panel view that inflates its own layout and lists followed athletes with their video
 * repetitions in a vertical RecyclerView. openLayout and closeLayout slide it in and out, guarded
 * by an open flag so repeated calls do nothing, and tell an optional listener. Athlete and
 * interval data can arrive in either order: each setter, and each open, reloads the adapter with
 * whatever both fields hold at that moment. Item interaction goes straight to the adapter's
 * listener, and clicks on the find button go to a separate listener.
 */
package com.allefen.view_live.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.podcopic.animationlib.library.AnimationType;
import com.podcopic.animationlib.library.StartSmartAnimation;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Interval;
import com.allefen.view_live.R;
import com.allefen.view_live.adapter.AthleteVideoRepAdapter;
import com.allefen.view_live.util.GlobalVariables;

import java.util.ArrayList;

public class VideoRepetitionsPanel extends RelativeLayout{

    private ArrayList<DataAthlete> followingAthletes;
    private ArrayList<Interval> eventIntervals;
    private AthleteVideoRepAdapter adapter;
    private RecyclerView recyclerView;

    public VideoRepetitionsPanel(Context context) {
        super(context);
        init();
    }

    public VideoRepetitionsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoRepetitionsPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // With attachToRoot true, inflate adds the layout as children of this panel and returns
        // the panel itself, so view is this.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.vl_widget_video_repetitions, this, true);

        view.findViewById(R.id.close_right_menu_video_rep).setOnClickListener(v -> VideoRepetitionsPanel.this.closeLayout());
        view.findViewById(R.id.imageViewFind).setOnClickListener(v -> {
            // The listener is read at click time, so it can be set after the view is built.
            View.OnClickListener l = VideoRepetitionsPanel.this.onFindAthleteClickedListener;
            if (l != null){
                l.onClick(v);
            }
        });

        /** Preparamos el RecyclerView para mostrar un listado de deportistas */
        adapter = new AthleteVideoRepAdapter(getContext());

        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.vl_layout_fall_down);
        DividerItemDecoration itemDecorator = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);

        recyclerView = view.findViewById(R.id.recycler_video_rep);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutAnimation(animationController);
        recyclerView.addItemDecoration(itemDecorator);
    }

    public void setOnUserInteractionListener(OnUserInteractionListener l){
        // The panel keeps no copy of this listener; the adapter holds it, and the constructors
        // create the adapter before any caller can get here.
        adapter.setOnUserInteractionListener(l);
    }

    private boolean layoutIsOpen = false;
    public void openLayout(){
        // An open call while already open is ignored, so the animation, the listener call and the
        // reload each happen once.
        if (!layoutIsOpen){
            StartSmartAnimation.startAnimation(VideoRepetitionsPanel.this, AnimationType.SlideInRight, 300, 0, true, getHeight());
            setVisibility(View.VISIBLE);
            layoutIsOpen = true;
            OnVisibilityChangedListener l = VideoRepetitionsPanel.this.onVisibilityChangedListener;
            if (l != null) {
                l.onVisibilityChanged(true);
            }
            // Opening always reloads, so the list reflects the athletes' current data even if no
            // setter ran since the last load.
            loadData();
        }
    }

    public void closeLayout(){
        if (layoutIsOpen){
            // Closing only runs the slide-out, clears the flag and notifies; it does not change
            // the view's visibility here.
            StartSmartAnimation.startAnimation(VideoRepetitionsPanel.this, AnimationType.SlideOutRight, 300, 0, true, getHeight());
            layoutIsOpen = false;
            OnVisibilityChangedListener l = VideoRepetitionsPanel.this.onVisibilityChangedListener;
            if (l != null) {
                l.onVisibilityChanged(false);
            }
        }
    }


    /**
     * Listeners
     */
    private OnVisibilityChangedListener onVisibilityChangedListener;
    public void setOnVisibilityChangedListener(OnVisibilityChangedListener l) {
        this.onVisibilityChangedListener = l;
    }

    public interface OnVisibilityChangedListener{
        void onVisibilityChanged(boolean isVisible);
    }

    private View.OnClickListener onFindAthleteClickedListener;
    public void setOnFindAthleteClickedListener(View.OnClickListener l) {
        this.onFindAthleteClickedListener = l;
    }

    public boolean isOpen(){
        return layoutIsOpen;
    }

    public void setFollowingAthletes(ArrayList<DataAthlete> followingAthletes){
        this.followingAthletes = followingAthletes;
        // Each setter reloads at once, so until the other list is set too, the adapter receives
        // null for it.
        notifyDataChanged();
    }

    public void setEventIntervals(ArrayList<Interval> eventIntervals) {
        this.eventIntervals = eventIntervals;
        notifyDataChanged();
    }

    public void notifyDataChanged(){
        loadData();
    }

    private void loadData(){

        // Each athlete is flattened against the event held in GlobalVariables before the adapter
        // sees it; a null athlete list skips this and is still passed to setData.
        if (this.followingAthletes != null) {
            for (DataAthlete athlete : this.followingAthletes) {
                athlete.flattenEvent(GlobalVariables.event);
            }
        }

        adapter.setData(followingAthletes, eventIntervals);
    }

    public boolean hasAthletesWithVideoRepetition(){
        return adapter.hasSplitsWithVideo();
    }

    /**
     * Extends the adapter's interface unchanged so callers can use the panel's type; the listener
     * is handed to the adapter as is.
     */
    public interface OnUserInteractionListener extends AthleteVideoRepAdapter.OnUserInteractionListener {}
}
