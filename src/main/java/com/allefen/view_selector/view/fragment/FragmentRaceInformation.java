/*
 * Shows the information items for one event as a stack of widget cards. initRace asks
 * smRaceService for the event's info in the display language. processData turns each returned item
 * into a widget through RaceInfoFactory and inserts it into cardContainer. The count is recorded
 * for getItemsLoaded, and onDoneListener runs once processing finishes. Taps on card widgets open
 * a photo, detail or map activity depending on the widget type and content. init must have run
 * before initRace, and the view fields must already be bound.
 */
package com.allefen.view_selector.view.fragment;

import android.app.ActivityOptions;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_commons.base.model.RaceInfoItem;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.view_commons.utils.ActivityExtraUtil;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoExpandable;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoFactory;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoGallery;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoMap;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoView;
import com.allefen.view_selector.R;
import com.allefen.view_selector.ViewSelectorApp;
import com.allefen.view_selector.ioc.components.InjectableSportmaniacsRaceService;
import com.allefen.view_selector.view.ActivityRaceInfoDetail_;
import com.allefen.view_selector.view.ActivityRaceInfoMap_;
import com.allefen.view_selector.view.ActivityRaceInfoPhoto_;

import java.util.ArrayList;

public class FragmentRaceInformation extends Fragment implements InjectableSportmaniacsRaceService {

    protected LinearLayout cardContainer;
    protected TextView no_info;
    protected View raceinformation_spacer;

    protected RaceService smRaceService;

    private Runnable onDoneListener = null;
    private int itemsLoaded = 0;

    protected void init() {

        // initRace later calls smRaceService with no null check, so the service has to be set by
        // this point or through setSportmaniacsRaceService.
        ViewSelectorApp.getInstance().getAppComponent().inject(this);

    }

    /**
     * Only eventId is used for the request.
     */
    public void initRace(String raceSlug, String eventId) {

        loadInfo(eventId);
    }

    private void loadInfo(final String eventId) {

        // Skips the request once the fragment is detached or has no context, because getString
        // below needs an attached context.
        if (!isDetached() && getContext() != null) {
            smRaceService.getEventInfo(eventId, getString(R.string.display_language), new DefaultCallback<RaceInfo>() {
                @Override
                public void onSuccess(RaceInfo entity) {
                    processData(entity);
                }

                @Override
                public void onFailure(String message, int code) {
                    // The failure message and code are not shown; the user sees only the generic
                    // error toast.
                    showError();
                }
            });
        }

    }

    protected void showError() {

        // Toast creation can throw if the activity is already gone; the exception is printed and
        // not rethrown.
        try {
            Toast.makeText(getActivity(), R.string.error_occurred, Toast.LENGTH_SHORT).show();
        } catch (Exception p) {
            p.printStackTrace();
        }
    }

    protected void processData(RaceInfo raceInfo) {

        // A response that arrives after the fragment has left its activity is dropped, and
        // onDoneListener is not called.
        if (getActivity() == null || isDetached()) return;

        if (raceInfo != null && raceInfo.getData() != null && raceInfo.getData().size() > 0) {
            if (no_info != null) no_info.setVisibility(View.GONE);

            // Counts every returned item, including ones for which the factory produces no widget.
            itemsLoaded = raceInfo.getData().size();

            try {

                FragmentManager fragmentManager = getChildFragmentManager();
                for (final RaceInfoItem riitem: raceInfo.getData()) {
                    // Items the factory cannot render come back as null and are skipped.
                    RaceInfoView toAdd = RaceInfoFactory.getWidget(getContext(), riitem, onRaceInfoExpandableListener, fragmentManager);
                    if (toAdd != null) {
                        addViewOnCardContainer(toAdd);
                    }
                }

            } catch (Exception e) {}

        } else {
            // With no items the whole card container is hidden; no_info keeps whatever visibility
            // the layout gives it.
            if (cardContainer != null) cardContainer.setVisibility(View.GONE);
            itemsLoaded = 0;
        }

        // Runs for both the filled and the empty result, so callers can read getItemsLoaded inside
        // it.
        if (onDoneListener != null) {
            onDoneListener.run();
        }
    }

    private void addViewOnCardContainer(ViewGroup toAdd) {

        // Inserts before the last child so that child stays at the bottom; with three children the
        // new card goes to index 2, and with none the index -1 makes addView append.
        cardContainer.addView(toAdd, cardContainer.getChildCount() -1);
    }

    /**
     * String content opens the photo screen for a gallery widget and the detail screen for any
     * other widget. ArrayList content from a map widget opens the map screen instead.
     */
    private RaceInfoExpandable.OnRaceInfoExpandableListener onRaceInfoExpandableListener = (view, title, content) -> {
        if (content instanceof String) {
            if (view instanceof RaceInfoGallery) {
                ActivityRaceInfoPhoto_.intent(getActivity())
                        .title(title)
                        .content((String) content)
                        .start();
            } else {
                ActivityRaceInfoDetail_.intent(getActivity())
                        .title(title)
                        .content((String) content)
                        .start();
            }
        }

        if (view instanceof RaceInfoMap && content instanceof ArrayList) {

            // Animates the widget's map view into the next screen as the shared element named
            // "map".
            ActivityOptions options =
                    ActivityOptions.makeSceneTransitionAnimation(getActivity(), ((RaceInfoMap) view).getMapView(), "map");
            // Class.toString gives "class " plus the fully qualified name, used as the file key
            // for the extras.
            String filexraId = ActivityRaceInfoMap_.class.toString();
            ActivityExtraUtil.Writer writer = new ActivityExtraUtil.Writer(getContext(), filexraId);
            // The title and point list go through ActivityExtraUtil's file writer, and the intent
            // carries only the key passed to fileExtras.
            writer.putExtra("title", title).putExtra("content", (ArrayList) content).write();
            ActivityRaceInfoMap_.intent(getActivity()).fileExtras(filexraId).withOptions(options.toBundle()).start();
        }
    };

    @Override
    public void setSportmaniacsRaceService(RaceService smRaceService) {

        this.smRaceService = smRaceService;
    }

    public void setOnDoneListener(Runnable onDoneListener) {
        this.onDoneListener = onDoneListener;
    }

    public int getItemsLoaded() {
        return itemsLoaded;
    }

    public void setSpacerHeight(int spacerHeight) {
        if (raceinformation_spacer != null) {
            // Assumes the spacer sits in a LinearLayout, since its layout params are cast to
            // LinearLayout.LayoutParams.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) raceinformation_spacer.getLayoutParams();
            params.height = spacerHeight;
            raceinformation_spacer.setLayoutParams(params);
        }
    }

    public void setHeight(int minHeight) {
        if (getView() != null) getView().setMinimumHeight(minHeight);
    }

    @Override
    public void onDestroyView() {
        try {
            // Lets each card release its own resources; the Throwable catch also covers a
            // cardContainer that was never bound.
            for (int i=0; i < cardContainer.getChildCount(); i++) {
                if (cardContainer.getChildAt(i) instanceof RaceInfoView) {
                    ((RaceInfoView) cardContainer.getChildAt(i)).destroyView();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        super.onDestroyView();
    }
}
