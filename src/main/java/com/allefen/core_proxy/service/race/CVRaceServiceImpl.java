/*
 * Exposes race data and derives race and event status for callers, always answering through a
 * DefaultCallback. Reads go to IRaceRepository using a race group held as mutable state, which
 * updateRaceGroup replaces for all later calls. The status methods compute their results
 * synchronously. A race's status comes from its start and end dates compared with the current
 * time, an event's from its own finished and started flags, and the overall status from counting
 * each event's status. MockerEvents is a private helper that overwrites event times with fixed
 * values.
 */
package com.allefen.core_proxy.service.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.DateTimeUtils;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVEventsStatus;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.model.race.CVRaceStatus;
import com.allefen.core_proxy.model.race.CVRacesResponse;
import com.allefen.core_proxy.repository.race.IRaceRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class CVRaceServiceImpl implements CVRaceService {

    private final IRaceRepository repository;
    /**
     * This field is not final because updateRaceGroup changes it, and every later list or race
     * read uses the new value.
     */
    private String raceGroup;

    public CVRaceServiceImpl(final IRaceRepository repository, final String raceGroup) {
        this.repository = repository;
        this.raceGroup = raceGroup;
    }

    @Override
    public void getRacesListByGroup(final String lang, final DefaultCallback<CVRacesResponse> defaultCallback) {
        repository.getRacesListByGroup(this.raceGroup, lang, defaultCallback);
    }

    @Override
    public void updateRaceGroup(final String raceGroup) {
        this.raceGroup = raceGroup;
    }

    @Override
    public void getRace(final String id, final String lang, final DefaultCallback<CVAppRaceResponse> defaultCallback) {
        // Empty inputs get defaults so the repository always receives non-empty key parts. For
        // example, an empty lang and an empty id become "es" and "_".
        final String myLang = StringUtils.isEmpty(lang) ? "es" : lang;
        final String myId = StringUtils.isEmpty(id) ? "_" : id;
        repository.getRace(this.raceGroup, myId, myLang, defaultCallback);
    }

    @Override
    public void invalidateCaches() {
        repository.invalidateCaches();
    }

    @Override
    public void getRaceStatus(final CVRace race, final DefaultCallback<CVRaceStatus> defaultCallback) {
        if (race != null) {
            final Calendar start = DateTimeUtils.dateToCalendar(race.getDate(), null);
            final Calendar now = Calendar.getInstance();
            now.setTimeZone(TimeZone.getTimeZone("UTC"));
            // A start after the current moment means NOT_STARTED. Otherwise the end date decides
            // between FINISHED and STARTED.
            if (start.after(now)) {
                defaultCallback.onSuccess(CVRaceStatus.NOT_STARTED);
            } else {
                // A null or empty end date means the race is never finished by date, so once it
                // has begun it stays STARTED.
                if (race.getEnd_date() != null && race.getEnd_date().length() > 0 && DateTimeUtils.dateToCalendar(race.getEnd_date(), null).before(now))
                    defaultCallback.onSuccess(CVRaceStatus.FINISHED);
                else defaultCallback.onSuccess(CVRaceStatus.STARTED);
            }
        } else defaultCallback.onFailure(null, 0);
    }

    @Override
    public void getRaceEventStatus(final CVEvent event, final DefaultCallback<CVRaceStatus> defaultCallback) {
        // The private overload returns null only for a null event, and that case becomes a failure
        // with a null message and code 0.
        CVRaceStatus status = getRaceEventStatus(event);

        if (status != null) {
            defaultCallback.onSuccess(status);
        } else {
            defaultCallback.onFailure(null, 0);
        }
    }

    private CVRaceStatus getRaceEventStatus(final CVEvent event) {
        if (event != null) {
            // Finished is checked first, so an event flagged both finished and started reports
            // FINISHED.
            return event.isFinished() ? CVRaceStatus.FINISHED : event.isStarted() ? CVRaceStatus.STARTED : CVRaceStatus.NOT_STARTED;
        } else return null;
    }

    private boolean canDoTraining(final CVEvent event) {
        // Training is open only after its start flag is set and before its finish flag is set.
        return event != null && event.isTrainingStarted() && !event.isTrainingFinished();
    }

    @Override
    public void getRaceEventTrainingStatus(final CVEvent event, final DefaultCallback<CVRaceStatus> defaultCallback) {
        if (event != null) {
            // Any event outside the open training window reports FINISHED, including one whose
            // training has not begun yet.
            CVRaceStatus status = canDoTraining(event) ? CVRaceStatus.STARTED : CVRaceStatus.FINISHED;
            defaultCallback.onSuccess(status);
        } else
            defaultCallback.onFailure(null, 0);
    }

    @Override
    public void getOverallEventsStatus(final CVRace race, final DefaultCallback<CVEventsStatus> defaultCallback) {
        // A null race, a null event list or an empty list all report ALL_EVENTS_FINISHED.
        CVEventsStatus status = CVEventsStatus.ALL_EVENTS_FINISHED;
        if (race != null && race.getEvents() != null && race.getEvents().size() > 0) {
            // This reset means a mix that matches none of the rules below stays
            // ALL_EVENTS_NOT_STARTED. An example is finished plus not-started events with no
            // rankings.
            status = CVEventsStatus.ALL_EVENTS_NOT_STARTED;
            int notstarted = 0;
            int started = 0;
            int finished = 0;
            int withrankings = 0;

            for (int i = 0; i < race.getEvents().size(); i++) {
                switch (getRaceEventStatus(race.getEvents().get(i))) {
                    case NOT_STARTED:
                        notstarted++;
                        break;

                    case STARTED:
                        started++;
                        break;

                    case FINISHED:
                        finished++;
                        break;
                }
                // Events with rankings, or with status 5, count towards
                // "At least one event with rankings"
                if (Boolean.TRUE.equals(race.getEvents().get(i).hasRanking()) ||
                        5 == race.getEvents().get(i).getStatus()) {
                    withrankings++;
                }
            }

            // The rules are tried in order and the first match wins, so any started event outranks
            // rankings. Take three events: one finished with a ranking and two not started. That
            // fails the first four rules (2≠3, 0≠3, 0>0, 1≠3) and gives
            // AT_LEAST_ON_EVENT_WITH_RANKINGS; without the ranking it stays
            // ALL_EVENTS_NOT_STARTED.
            if (notstarted == race.getEvents().size())
                status = CVEventsStatus.ALL_EVENTS_NOT_STARTED;
            else if (started == race.getEvents().size())
                status = CVEventsStatus.ALL_EVENTS_STARTED;
            else if (started > 0)
                status = CVEventsStatus.AT_LEAST_ON_EVENT_STARTED;
            else if (finished == race.getEvents().size())
                status = CVEventsStatus.ALL_EVENTS_FINISHED;
            else if (withrankings > 0)
                status = CVEventsStatus.AT_LEAST_ON_EVENT_WITH_RANKINGS;
        }
        defaultCallback.onSuccess(status);
    }

    @Override
    public void getOverallEventsTrainingStatus(final CVRace race, final DefaultCallback<CVRaceStatus> defaultCallback) {
        // Starts as FINISHED and switches to STARTED at the first event whose training is open.
        // The loop stops there because one open event is enough.
        CVRaceStatus status = CVRaceStatus.FINISHED;
        if (race != null && race.getEvents() != null) {
            for (CVEvent event : race.getEvents()) {
                if (canDoTraining(event)) {
                    status = CVRaceStatus.STARTED;
                    break;
                }
            }
        }
        defaultCallback.onSuccess(status);
    }

    /**
     * MockFunction chooses which events of a list get changed, and may reshape the list.
     * MockerEvent changes a single event, and mock joins the two.
     */
    private static class MockerEvents {

        private interface MockerEvent {
            void mock(CVEvent event);
        }

        private interface MockFunction {
            void mock(ArrayList<CVEvent> events, MockerEvent mockerEvent);
        }

        /**
         * Drops every element after the first, then changes the first one if there is one. An
         * empty list stays empty.
         */
        private static void mockOnlyOne(ArrayList<CVEvent> events, MockerEvent mockerEvent) {
            while (events.size() > 1)
                events.remove(1);
            if (events.size() > 0)
                mockerEvent.mock(events.get(0));
        }

        /**
         * Keeps only the first event that has the map virtual mode: the list is cleared, that
         * event is changed, and it is added back as the only element.
         */
        private static void mockOnlyOneMap(ArrayList<CVEvent> events, MockerEvent mockerEvent) {
            CVEvent foundEvent = null;
            for (CVEvent event : events) {
                if (event.hasVirtualMode(CVEvent.VIRTUAL_MODE_WITH_MAP)) {
                    foundEvent = event;
                    break;
                }
            }
            events.clear();
            mockerEvent.mock(foundEvent);
            events.add(foundEvent);
        }

        /**
         * Works the same as mockOnlyOneMap but selects events by virtual mode 3.
         */
        private static void mockOnlyFree(ArrayList<CVEvent> events, MockerEvent mockerEvent) {
            CVEvent foundEvent = null;
            for (CVEvent event : events) {
                if (event.hasVirtualMode(3)) {
                    foundEvent = event;
                    break;
                }
            }
            events.clear();
            mockerEvent.mock(foundEvent);
            events.add(foundEvent);
        }

        private static void mockAll(ArrayList<CVEvent> events, MockerEvent mockerEvent) {
            for (CVEvent event : events)
                mockerEvent.mock(event);
        }

        private static void mockFirst(ArrayList<CVEvent> events, MockerEvent mockerEvent) {
            if (events.size() > 0)
                mockerEvent.mock(events.get(0));
        }

        /**
         * Overwrites the event's start time with a fixed constant.
         */
        private static void mockEventNotStarted(CVEvent event) {
            event.setUtc_time(1605944239L);
        }

        private static void mockEventFinished(CVEvent event) {
            event.setUtc_endtime(1605598401L);
        }

        private static void mock(ArrayList<CVEvent> events, MockFunction function, MockerEvent mockerEvent) {
            function.mock(events, mockerEvent);
        }

        /**
         * Changes only the first event by setting its start time, and leaves the rest of the list
         * as it is.
         */
        public static void mockEvents(ArrayList<CVEvent> events) {
            mock(events, MockerEvents::mockFirst, MockerEvents::mockEventNotStarted);
        }
    }
}
