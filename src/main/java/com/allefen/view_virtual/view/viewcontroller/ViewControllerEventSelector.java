/*
 * Drives an event-picking screen for a virtual race by chaining asynchronous loads, each step
 * started from the previous callback. init shows the registrant and then loads the race by raceId.
 * It then runs an optional inscription validation and the RaceService race keyed by slug, before
 * deciding whether to show one fixed event or lists of open and finished events. Choosing an event
 * starts a sequence of geo then battery permissions, which ends by computing an event index,
 * choosing a route map and handing a tracking payload to the tracking service. Subclasses decide
 * how event statuses are fetched and filtered, what a click opens, whether tracking is a training,
 * and any extra saved state.
 */
package com.allefen.view_virtual.view.viewcontroller;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.CalculatedEventResponse;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.MapDetail;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.virtual.TrainingResult;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_proxy.model.race.CVAppRace;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVMap;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.model.race.CVRaceStatus;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.service.inscription.CVInscriptionService;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.utils.MapUtils;
import com.allefen.view_virtual.utils.ViewInstanceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public abstract class ViewControllerEventSelector {

    /**
     * Display language read once from resources at construction and sent with the race request.
     */
    private final String lang;

    /**
     * Built from the map in configure and replaced by the server-validated result; a null value
     * makes init ask the view to exit.
     */
    private CVInscription inscription;
    private String        raceSlug;
    private CVRace        currentRace;
    private CVAppRace     currentAppRace;
    /**
     * Stays null when the slug lookup fails or returns invalid data, in which case startTracking
     * finds no matching event and keeps the proxy event's own map.
     */
    private DataRace      copRace;

    protected String              raceId;
    /**
     * When true, the server validation step in validateInscription is skipped.
     */
    private boolean               inscriptionInjected;
    private HashMap<String,String> inscriptionMap;
    private String                appId;
    private String eventId;
    private String eventName;
    private String eventDistance;

    /**
     * Event chosen by navigateToEvent, kept across the permission screens and read by
     * startTracking and generateTrackingPayload.
     */
    private CVEvent goEvent;

    protected ViewListener viewListener;

    @Inject protected CVRaceService          raceService;
    @Inject protected CVInscriptionService   inscriptionService;
    @Inject protected RaceService            copRaceService;
    @Inject protected VirtualRacesService    virtualRacesService;
    @Inject protected CVTrackingService      trackingService;
    @Inject protected AssetsService          assetsService;

    public ViewControllerEventSelector(Context context) {
        // Injection fills every service field, so it must run before any request is made.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);

        lang = context.getString(R.string.display_language);
    }

// Views Communication Methods

    public void setViewListener(ViewListener listener) { viewListener = listener; }

    // Interface to communicate View Controller with View
    public interface ViewListener {
        void populateInscription(String name, String dorsal);
        void populateEvents(List<CVEvent> events, List<CVEvent> events2);
        void populateRace(String raceName);
        void populateFixedEvent(CVEvent fixedEvent);
        void failAndExit();
        void onLoadingEvents();
        void openEventDetail(CVEvent event);
        void openCountDown(CVEvent event);
        void openGeoPermissions();
        void openBatteryPermissions();
        void openTracking();
        void openProfile();
        void initBanner(AssetsService assetsService, String raceSlug);
        void checkWorkouts(int amount);
        void showModalTrainings();
    }

// Controller Flow

    public void init() {
        // configure must have run first, since raceId, appId and the inscription come only from it
        // or from restored state.
        populateInscription();

        loadSMRace();
    }

// Populate Methods

    private void populateInscription() {

        if (inscription == null) {
            viewListener.failAndExit();
        }
        else {
            viewListener.populateInscription(inscription.fullName(), inscription.getDorsal());
        }
    }

    private void loadSMRace() {
        // raceSlug is set only in this callback, and every later request in the chain depends on
        // it.
        raceService.getRace(raceId, lang, new DefaultCallback<CVAppRaceResponse> () {
            @Override
            public void onSuccess(CVAppRaceResponse entity) {
                // A null or rejected response is routed to onFailure, so both cases exit the
                // screen.
                if (entity == null || !entity.isOk(true)) {
                    onFailure(null,0);
                }
                else {
                    CVRace race = entity.getData().getRace();
                    raceSlug = race.getSlug();
                    currentRace = race;
                    currentAppRace = entity.getData();

                    viewListener.populateRace(StringUtils.isEmpty(race.getName()) ? "" : race.getName());

                    validateInscription();
                }
            }

            @Override
            public void onFailure(String serror, int errorCode) {
                viewListener.failAndExit();
            }
        });
    }

    /**
     * Validation runs only when the inscription was not injected and the race defines a virtual
     * form. A non-null result replaces the local inscription, a null result exits, and a failed
     * request continues with the local inscription.
     */
    private void validateInscription() {
        if (!inscriptionInjected && currentAppRace != null && currentAppRace.getVirtualRace() != null && currentAppRace.getVirtualRace().getForm() != null) {
            inscriptionService.validateInscription(raceId, inscription, currentAppRace.getVirtualRace().getForm(), new DefaultCallback<CVInscription>() {
                @Override
                public void onSuccess(CVInscription entity) {
                    if (entity == null) {
                        viewListener.failAndExit();
                    }
                    else {
                        inscription = entity;
                        // The validated CVInscription is assignable to the HashMap field, so the
                        // same object also serves as the raw map for later Inscription wrappers.
                        inscriptionMap = entity;
                        loadCopRace();
                    }
                }

                @Override
                public void onFailure(String serror, int errorCode) {
                    loadCopRace();
                }
            });
        }
        else {
            loadCopRace();
        }
    }

    private void loadCopRace() {

        // The chain continues whatever the outcome: copRace is set only on a successful, valid
        // response, while events, the workout count and the banner are populated either way.
        copRaceService.get(raceSlug, new UnifiedDefaultCallback<Race>() {
            @Override
            public void onResult(boolean success, Race entity, String error, int code) {

                if (success && entity != null && entity.hasValidData()) {
                    copRace = entity.getDataRace();
                }

                populateRace();
                checkWorkouts();
                viewListener.initBanner(assetsService, raceSlug);
            }
        });
    }

    protected boolean hasEventFixed() {
        // True only when configure supplied at least one of id, name or distance and
        // getCurrentEvent finds a match in the current race.
        return (!StringUtils.isEmpty(eventId) || !StringUtils.isEmpty(eventName) || !StringUtils.isEmpty(eventDistance)) && getCurrentEvent() != null;
    }

    /**
     * Match priority is id, then name, then distance, the last two ignoring case. For example, an
     * eventId with no match and a matching eventName returns the name match. Returns null when
     * there is no race, no event list or no match.
     */
    public CVEvent getCurrentEvent() {
        if (currentRace != null && currentRace.getEvents() != null) {
            if (eventId != null) {
                for (CVEvent event : currentRace.getEvents()) {
                    if (event.getId().equals(eventId)) {
                        return event;
                    }
                }
            }

            if (eventName != null) {
                for (CVEvent event : currentRace.getEvents()) {
                    if (event.getName().equalsIgnoreCase(eventName)) {
                        return event;
                    }
                }
            }

            if (eventDistance != null) {
                for (CVEvent event : currentRace.getEvents()) {
                    if (event.getDistance().equalsIgnoreCase(eventDistance)) {
                        return event;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Case-insensitive name lookup in the slug-keyed race; name must be non-null, which
     * startTracking ensures by replacing an empty index with "_".
     */
    private Event getCurrentEvent(DataRace race, String name) {

        if (race != null && race.getEvents() != null) {
            for (Event event : race.getEvents()) {

                if (name.equalsIgnoreCase(event.getName())) {
                    return event;
                }
            }
        }

        return null;
    }

    @SuppressWarnings("all")
    private MapDetail getMapDetail(Event event) throws NullPointerException {

        if (event != null && event.getMaps() != null && event.getMaps().size() > 0) {
            for (MapDetail detail : event.getMaps()) {
                if (Boolean.TRUE.equals(detail.getMain())) {
                    return detail;
                }
            }
        }
        else {
            MapDetail map = new MapDetail();
            map.setPoints(event.getMap().getPoints());
            map.setMain(true);

            return map;
        }

        return null;
    }

    public void navigateToEvent(String eventId) {

        // Cleared first so an unknown id does not leave a previously chosen event in place.
        goEvent = null;

        if (currentRace != null && currentRace.getEvents() != null && eventId != null) {

            for (CVEvent event : currentRace.getEvents()) {
                if (event.getId().equals(eventId)) {
                    goEvent = event;
                    break;
                }
            }
        }

        // Only a matching id starts the permission flow; a null or unknown id does nothing
        // further.
        if (goEvent != null) {
            viewListener.openGeoPermissions();
        }
    }

    private CVTrackingPayload generateTrackingPayload(String eventCopIndex) {

        boolean isTraining = isTraining();

        CVTrackingPayload payload = new CVTrackingPayload();
        payload.setEventIndex(eventCopIndex);
        payload.setEvent(goEvent);
        payload.setRaceSlug(raceSlug);
        payload.setEventId(goEvent.getId());
        payload.setRaceId(raceId);
        payload.setAppId(appId);
        payload.setInscription(inscription);
        payload.setIsTraining(isTraining);
        // Live tracking is on only for non-training runs of events with the map virtual mode and a
        // route of at least one point.
        payload.setLiveTracking(!isTraining && goEvent != null && goEvent.hasVirtualMode(CVEvent.VIRTUAL_MODE_WITH_MAP) && goEvent.getMap() != null && goEvent.getMap().getRoute() != null && goEvent.getMap().getRoute().size() > 0);

        return payload;
    }

    public void onDoneGeoPermissions(boolean permissionsGranted) {

        // Battery permission is requested only after geo permission is granted; a denial ends the
        // flow here.
        if (permissionsGranted) {
            viewListener.openBatteryPermissions();
        }
    }

    public void onDoneBatteryPermissions() {
        startTracking();
    }

    private void startTracking() {

        // Requests the event index using the distance as a float, the event name, the inscription
        // and an empty Point.
        virtualRacesService.calculateEvent(appId, raceSlug, goEvent.getDistanceInMeters().floatValue(), goEvent.getName(), new Inscription(inscription), new Point(), new UnifiedDefaultCallback<CalculatedEventResponse>() {
            @Override
            public void onResult(boolean success, CalculatedEventResponse entity, String error, int code) {

                // Uses the returned data when the call succeeded with a non-empty value, otherwise
                // the event name; a null or empty result becomes "_" so the name lookup below
                // always gets a non-null key.
                String index = success && entity != null && entity.getData() != null && entity.getData().length() > 0 ? entity.getData() : goEvent.getName();

                if (index == null || index.length() == 0) {
                    index = "_";
                }

                Event event = getCurrentEvent(copRace, index);
                CVMap map = null;

                // Any failure while building the map, such as no matching event or no main detail,
                // is logged and leaves map null.
                try {
                    map = MapUtils.toCVMap(getMapDetail(event).getPoints());
                }
                catch (Exception e) {
                    Log.d(ViewControllerEventSelector.class.toString(), "No map, no matching event names", e);
                }

                // Falls back to the proxy event's existing map when the slug-keyed race gave none
                // or an empty route.
                if (map == null || map.getRoute().size() == 0) {
                    map = goEvent.getMap();
                }

                goEvent.setMap(map);

                // The payload is stored before openTracking so the tracking screen can read it
                // when it opens.
                trackingService.setTrackingPayload(generateTrackingPayload(index));

                viewListener.openTracking();
            }
        });
    }

// Populate Classes

    private void populateRace() {

        // A fixed event from configure takes precedence over the list.
        if (hasEventFixed()) {
            viewListener.populateFixedEvent(getCurrentEvent());
        }
        else {

            List<CVEvent> availableEvents = new ArrayList<>();
            if (currentRace != null && currentRace.getEvents() != null) {
                for (CVEvent event : currentRace.getEvents()) {

                    // Only events flagged virtual are offered.
                    if (Boolean.TRUE.equals(event.getVirtual())) {
                        availableEvents.add(event);
                    }
                }
            }

            List<CVEvent> events = new ArrayList<>();
            List<CVEvent> eventsClose = new ArrayList<>();

            viewListener.onLoadingEvents();

            // A single virtual event is shown directly without any status request. Zero or several
            // go through the status loop; for example, three virtual events trigger three
            // sequential requests.
            if (availableEvents.size() == 1) {
                viewListener.populateFixedEvent(availableEvents.get(0));
            }
            else {
                populateEvents(availableEvents, 0, events, eventsClose);
            }
        }
    }

// Async Recursive

    @SuppressWarnings("all")
    protected void populateEvents(final List<CVEvent> availableEvents, final int index, final List<CVEvent> eventsPending, final List<CVEvent> eventsClose) {

        if (index < availableEvents.size()) {
            raceService.getRaceEventStatus(availableEvents.get(index), new UnifiedDefaultCallback<CVRaceStatus>() {
                @Override
                public void onResult(boolean success, CVRaceStatus entity, String error, int code) {

                    if (success && entity != null) {

                        switch (entity) {

                            case NOT_STARTED:
                            case STARTED:
                                // Event is available
                                eventsPending.add(availableEvents.get(index));
                                break;

                            case FINISHED:
                                eventsClose.add(availableEvents.get(index));
                                break;
                        }
                    }

                    populateEvents(availableEvents, index + 1, eventsPending, eventsClose);
                }
            });
        }
        else {
            populateEventsAux(eventsPending, eventsClose);
        }
    }

    protected void populateEventsAux(List<CVEvent> events, List<CVEvent> eventsClose) {
        // With exactly one event across both lists it is shown as fixed, preferring the open one;
        // otherwise, including when both lists are empty, both lists go to the view.
        if (events.size() + eventsClose.size() == 1) {

            if (events.size() == 1) {
                viewListener.populateFixedEvent(events.get(0));
            }
            else {
                viewListener.populateFixedEvent(eventsClose.get(0));
            }
        }
        else {
            viewListener.populateEvents(events, eventsClose);
        }
    }


    public abstract void onItemClicked(CVEvent event);

    /**
     * Must be called before init; the inscription is rebuilt from the map on each call, replacing
     * any earlier validated one.
     */
    public void configure(String raceId, boolean inscriptionInjected, HashMap<String, String> inscriptionMap, String appId, String eventId, String eventName, String eventDistance) {

        this.raceId             = raceId;
        this.inscriptionInjected = inscriptionInjected;
        this.inscriptionMap      = inscriptionMap;
        this.appId               = appId;
        this.eventId             = eventId;
        this.eventName           = eventName;
        this.eventDistance       = eventDistance;
        this.inscription         = new CVInscription(inscriptionMap);
    }

    private void checkWorkouts() {
        // Reports the number of trainings for this slug and registrant, or 0 when the call fails;
        // it runs after the race loads and again when tracking ends.
        trackingService.getTrainings(appId, raceSlug, new Inscription(inscriptionMap), new UnifiedDefaultCallback<TrainingResult>() {
            @Override
            public void onResult(boolean success, TrainingResult entity, String error, int code) {

                if (success) {
                    viewListener.checkWorkouts(entity.getData() != null ? entity.getData().size() : 0);
                }
                else {
                    viewListener.checkWorkouts(0);
                }
            }
        });
    }

    protected abstract boolean isTraining();

    public String getRaceSlug() {
        return raceSlug;
    }

    public void invalidateLocalInscription() {
        inscriptionService.invalidateInscription(raceId);
    }

    public HashMap<String, String> getInscriptionMap() {
        return inscriptionMap;
    }

    public void dismissTrainingsModal(boolean hasCheck) {
        // Skip for default track selector
    }

    public void onDoneTracking(boolean checkTrainings) {
        // The workout count is refreshed before the profile is optionally opened.
        checkWorkouts();

        if (checkTrainings) {
            viewListener.openProfile();
        }
    }

    protected abstract void onSaveInstanceState(Bundle outState);

    /**
     * Writes the controller fields under "VC_ES:" keys into one bundle, lets the subclass add its
     * own keys, then hands the bundle to ViewInstanceUtils under this class's simple name.
     */
    public void onSaveInstanceState(Context context, Bundle outState) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("VC_ES:inscription", inscription);
        bundle.putString("VC_ES:raceSlug", raceSlug);
        bundle.putSerializable("VC_ES:currentRace", currentRace);
        bundle.putSerializable("VC_ES:copRace", copRace);
        bundle.putString("VC_ES:raceId", raceId);
        bundle.putBoolean("VC_ES:inscriptionInjected", inscriptionInjected);
        bundle.putSerializable("VC_ES:inscriptionMap", inscriptionMap);
        bundle.putString("VC_ES:appId", appId);
        bundle.putString("VC_ES:eventId", eventId);
        bundle.putString("VC_ES:eventName", eventName);
        bundle.putString("VC_ES:eventDistance", eventDistance);
        bundle.putSerializable("VC_ES:goEvent", goEvent);

        onSaveInstanceState(bundle);

        ViewInstanceUtils.onSaveInstanceState(context, ViewControllerEventSelector.class.getSimpleName(), bundle);
    }

    public void onRestoreInstanceState(Context context, Bundle savedInstanceState) {

        // ViewInstanceUtils processes the bundle under the same name used when saving, before any
        // field is read from it.
        ViewInstanceUtils.onRestoreInstanceState(context, ViewControllerEventSelector.class.getSimpleName(), savedInstanceState, true);

        try {
            // The conversion is wrapped so that a missing or unconvertible value keeps the current
            // inscription instead of failing the restore.
            inscription = new CVInscription((Map) savedInstanceState.getSerializable("VC_ES:inscription"));
        }
        catch (Exception e) {}

        raceSlug = savedInstanceState.getString("VC_ES:raceSlug");
        currentRace = (CVRace) savedInstanceState.getSerializable("VC_ES:currentRace");
        copRace = (DataRace) savedInstanceState.getSerializable("VC_ES:copRace");
        raceId = savedInstanceState.getString("VC_ES:raceId");
        inscriptionInjected = savedInstanceState.getBoolean("VC_ES:inscriptionInjected");

        try {
            inscriptionMap = (HashMap)savedInstanceState.getSerializable("VC_ES:inscriptionMap");
        }
        catch (Exception e) {}

        appId = savedInstanceState.getString("VC_ES:appId");
        eventId = savedInstanceState.getString("VC_ES:eventId");
        eventName = savedInstanceState.getString("VC_ES:eventName");
        eventDistance = savedInstanceState.getString("VC_ES:eventDistance");
        goEvent = (CVEvent) savedInstanceState.getSerializable("VC_ES:goEvent");
    }
}
