/*
 * Shows one event of a race. configure stores the ids, and load fetches the race by raceId and
 * picks the event by eventId. A second race source is then queried, so the event's route can be
 * replaced by the main map of a matching event. populateEvent finally fills the views. A failed
 * first fetch or an unknown eventId goes to failAndExit, which shows a toast and runs the host's
 * back callback. The host supplies back and next behaviour as Runnables and can queue work through
 * afterViewCreated until init has run.
 */
package com.allefen.view_virtual.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_copernico.model.CalculatedEventResponse;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.MapDetail;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVLatLng;
import com.allefen.core_proxy.model.race.CVMap;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.utils.MapUtils;
import com.allefen.view_virtual.view.widget.ResultMap;
import com.allefen.view_virtual.view.widget.VVEventInfo;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class FragmentEventDetail extends Fragment {

    protected TextView buttonGoToDeparture, buttonNext;
    protected View textViewNoMap, viewDepartureSeparator, viewContent, progressBar, close, topToolbar;
    protected ResultMap resultTrackMap;
    protected BannerView bannerView;
    protected VVEventInfo eventInfo;

    @Inject
    protected VVAnalyticsService analyticsService;
    @Inject
    protected AppService appService;
    @Inject
    protected AssetsService assetsService;
    @Inject
    protected CVRaceService raceService;
    @Inject
    protected VirtualRacesService virtualRacesService;
    @Inject
    protected RaceService copRaceService;

    /**
     * Set by configure, which must run before load: raceId, raceSlug, appId and inscriptionMap are
     * all read during loading.
     */
    protected String appId;
    protected String eventId;
    protected String raceId;
    protected String raceSlug;
    protected boolean forTraining = false;
    protected HashMap<String, String> inscriptionMap;

    /**
     * The fragment never pops itself; back and next only run these host callbacks, and do nothing
     * if unset.
     */
    private Runnable onBackRequested;
    private Runnable onNextListener;
    private CVRace currentRace = null;
    /**
     * Holds at most one pending runnable; a second afterViewCreated call before init replaces the
     * first.
     */
    private Runnable onAfterViewCreatedRunner;
    private boolean viewCreated = false;
    /**
     * First point of the displayed route. It stays null until a route with at least one point is
     * shown.
     */
    private CVLatLng startPosition = null;

    /**
     * Runs once the views are bound, because it uses eventInfo. It then runs any queued runnable
     * and clears it, so the runnable cannot run twice.
     */
    protected void init() {
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        eventInfo.setHandler(new Handler());
        viewCreated = true;
        if (onAfterViewCreatedRunner != null) {
            onAfterViewCreatedRunner.run();
            onAfterViewCreatedRunner = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void configure(String appId, String eventId, String raceId, String raceSlug, boolean forTraining,
                          HashMap<String, String> inscriptionMap) {
        this.appId = appId;
        this.eventId = eventId;
        this.raceId = raceId;
        this.raceSlug = raceSlug;
        this.forTraining = forTraining;
        this.inscriptionMap = inscriptionMap;
    }

    public void load() {
        loadEvent();
    }


    private void loadMap(CVEvent event) {
        loadCopRace(event);
    }

    /**
     * Events that are null or lack the map virtual mode are populated as they are. Otherwise the
     * service is asked for an event name, which is then looked up in dataRace. The name falls back
     * from the response data to the event's own name, and then to "_". Example: the response is
     * empty and the event is named "10K", so "10K" is matched case-insensitively.
     */
    private void calculateEvent(final CVEvent event, DataRace dataRace, final boolean failIfRaceStarted) {
        if (event == null || !event.hasVirtualMode(CVEvent.VIRTUAL_MODE_WITH_MAP)) {
            populateEvent(event, failIfRaceStarted);
            return;
        }
        // Copied into a final local so the anonymous callback can read it.
        final DataRace race = dataRace;
        virtualRacesService.calculateEvent(appId, raceSlug,
                event.getDistanceInMeters().floatValue(), event.getName(), new Inscription(inscriptionMap), new Point(),
                new UnifiedDefaultCallback<CalculatedEventResponse>() {

                    @Override
                    public void onResult(boolean successful, CalculatedEventResponse entity, String messageError, int statusCode) {
                        String eventName;
                        if (successful && entity != null && entity.getData() != null && entity.getData().length() > 0)
                            eventName = entity.getData();
                        else
                            eventName = event.getName();

                        // The "_" fallback keeps eventName non-null, as getCurrentEvent calls
                        // equalsIgnoreCase on it.
                        if (eventName == null || eventName.length() == 0)
                            eventName = "_";

                        Event currentEvent = getCurrentEvent(race, eventName);
                        CVMap map = null;
                        // Any exception here leaves map null, so the event keeps its own map. This
                        // covers no matching event, no event flagged main, and a failed
                        // conversion.
                        try {
                            map = MapUtils.toCVMap(getMapDetail(currentEvent).getPoints());
                        } catch (Exception e) {
                            Log.e(FragmentEventDetail.class.toString(), "No map, no matching event names", e);
                        }
                        // An empty converted route also falls back to the event's existing map.
                        if (map == null || map.getRoute().size() == 0)
                            map =  event.getMap();

                        // Mutates the event object held in currentRace, so a later
                        // getCurrentEvent() returns it with this map.
                        event.setMap(map);
                        populateEvent(event, failIfRaceStarted);
                    }
                });
    }

    /**
     * With a maps list, returns the first entry whose main flag is Boolean.TRUE, or null if none
     * is. A null flag counts as not main. Without a list, it wraps the event's single map points
     * in a new MapDetail marked main. Null pointer failures propagate to calculateEvent, which
     * catches them.
     */
    private MapDetail getMapDetail(Event currentEvent) throws NullPointerException {
        if (currentEvent == null || currentEvent.getMaps() == null
                || currentEvent.getMaps().size() <= 0){
            MapDetail singleMapDetail = new MapDetail();
            singleMapDetail.setPoints(currentEvent.getMap().getPoints());
            singleMapDetail.setMain(true);
            return singleMapDetail;
        }

        MapDetail mapDetail = null;
        for (MapDetail md : currentEvent.getMaps()) {
            if (Boolean.TRUE.equals(md.getMain())) {
                mapDetail = md;
                break;
            }
        }
        return mapDetail;
    }

    /**
     * Returns the first event whose name equals eventName ignoring case. It returns null when race
     * or its event list is null, or when nothing matches.
     */
    private Event getCurrentEvent(DataRace race, String eventName) {
        if (race == null || race.getEvents() == null)
            return null;

        for (Event event : race.getEvents()) {
            if (eventName.equalsIgnoreCase(event.getName()))
                return event;
        }
        return null;
    }

    private void loadCopRace(final CVEvent event) {
        // On valid data the event is calculated with failIfRaceStarted false. On failure no race
        // data is passed, and failIfRaceStarted is !forTraining. So a started non-training event
        // then hides the next button.
        copRaceService.get(raceSlug, new UnifiedDefaultCallback<Race>() {

            @Override
            public void onResult(boolean successful, Race race, String messageError, int statusCode) {
                if (successful && race != null && race.hasValidData())
                    calculateEvent(event, race.getDataRace(), false);
                else
                    calculateEvent(event, null, !forTraining);
            }
        });
    }

    private void loadEvent() {
        // Progress is shown first; an early return below leaves it showing.
        if (viewContent != null)
            viewContent.setVisibility(View.GONE);
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);

        // Without the service or a context nothing is requested, and getString would need a
        // context.
        if (raceService == null || getContext() == null)
            return;

        raceService.getRace(raceId, getString(R.string.display_language), new DefaultCallback<CVAppRaceResponse>() {
            @Override
            public void onSuccess(CVAppRaceResponse response) {
                // A missing or not-ok response takes the same exit path as a network failure.
                if (response == null || !response.isOk(true)) {
                    onFailure(null, 0);
                    return;
                }

                // Stored before the lookup because getCurrentEvent() reads currentRace.
                currentRace = response.getData().getRace();
                CVEvent currentEvent = getCurrentEvent();
                if (currentEvent != null)
                    loadMap(currentEvent);
                else
                    onFailure(null, 0);
            }

            @Override
            public void onFailure(String message, int statusCode) {
                failAndExit();
            }
        });
    }

    /**
     * Exact id match against eventId; returns null while the race is not loaded or eventId is
     * unset.
     */
    public CVEvent getCurrentEvent() {
        if (currentRace != null && currentRace.getEvents() != null && eventId != null) {
            for (CVEvent event : currentRace.getEvents())
                if (event.getId().equals(eventId))
                    return event;
        }
        return null;
    }

    protected void failAndExit() {
        Toast.makeText(getContext(), R.string.error_occurred, Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    /**
     * Skipped once the fragment is detached or being removed. With a null event only the spinner
     * is hidden. The route map and departure button appear only when the map has at least one
     * route point. In training mode the next button's visibility is left untouched.
     */
    protected void populateEvent(final CVEvent event, final boolean failIfRaceStarted) {
        if (isDetached() || isRemoving())
            return;

        viewContent.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        if (event != null) {
            eventInfo.bind(event, !forTraining, forTraining);
            analyticsService.currentRaceAndEvent(raceId, eventId);
            analyticsService.screenEventDetail();

            if (event.getMap() != null && event.getMap().getRoute() != null && event.getMap().getRoute().size() != 0) {
                textViewNoMap.setVisibility(View.GONE);
                resultTrackMap.setVisibility(View.VISIBLE);
                buttonGoToDeparture.setVisibility(View.VISIBLE);
                viewDepartureSeparator.setVisibility(View.VISIBLE);

                List<LatLng> routeLatLng = MapUtils.toLatLng(event.getMap());
                resultTrackMap.populateMap(getChildFragmentManager(), routeLatLng);

                if (event.getMap() != null && event.getMap().getRoute().size() > 0)
                    startPosition = event.getMap().getRoute().get(0);
            } else {
                textViewNoMap.setVisibility(View.VISIBLE);
                resultTrackMap.setVisibility(View.GONE);
                buttonGoToDeparture.setVisibility(View.GONE);
                viewDepartureSeparator.setVisibility(View.GONE);
            }
            // The next button is visible only if the event is started, not finished, and
            // failIfRaceStarted is false. Example: started, not finished, second source succeeded
            // gives visible; the same event after that source failed gives hidden.
            if (!forTraining) {
                if (event.isFinished())
                    buttonNext.setVisibility(View.GONE);
                else if (event.isStarted()) {
                    if (failIfRaceStarted)
                        buttonNext.setVisibility(View.GONE);
                    else
                        buttonNext.setVisibility(View.VISIBLE);
                } else
                    buttonNext.setVisibility(View.GONE);
            }
        }
    }

    protected void closeClicked() {
        analyticsService.eventClose(getClass().getSimpleName());
        onBackPressed();
    }

    private void onBackPressed() {
        analyticsService.eventEventDetailBack();
        if (onBackRequested != null)
            onBackRequested.run();
    }

    @Override
    public void onDestroy() {
        // The map is released before the parent's destroy; the null check covers a view that was
        // never bound.
        if (resultTrackMap != null)
            resultTrackMap.release();

        super.onDestroy();
    }

    protected void buttonGoToDepartureClicked() {
        analyticsService.eventEventDetailToDeparture();
        // Asks the maps app to navigate to startPosition. Any exception, such as a null start
        // position or the app being absent, is ignored and the tap does nothing.
        try {
            Uri uri = Uri.parse("google.navigation:mode=w&q=" + startPosition.getLat() + "," + startPosition.getLng());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.google.android.apps.maps");
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    protected void buttonNextClicked() {
        analyticsService.eventEventDetailNext();
        if (onNextListener != null)
            onNextListener.run();
    }

    public void setOnBackRequestedListener(Runnable onCloseListener) {
        onBackRequested = onCloseListener;
    }

    public void setOnNextListener(Runnable nextListener) {
        this.onNextListener = nextListener;
    }

    public void hideBackButton() {
        analyticsService.eventEventDetailHideBack();
        if (topToolbar != null)
            topToolbar.setVisibility(View.GONE);
    }

    /**
     * Runs immediately if init has already run, otherwise defers the runnable to init.
     */
    public void afterViewCreated(Runnable runnable) {
        if (this.viewCreated)
            runnable.run();
        else
            this.onAfterViewCreatedRunner = runnable;
    }
}
