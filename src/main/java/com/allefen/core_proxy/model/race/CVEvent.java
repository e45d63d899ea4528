/*
 * Holds one race event as plain mutable fields with getters and setters, plus derived answers
 * computed on each call. Distance in meters is parsed from the distance text when no explicit
 * value is set, and the virtual-mode and map checks treat missing lists as false. The timing
 * checks compare the current moment with start and end times kept as UTC seconds, falling back to
 * the date and hour strings for the event start, and the training getters supply defaults those
 * checks depend on.
 */
package com.allefen.core_proxy.model.race;

import com.allefen.core_commons.base.utils.DateTimeUtils;
import com.allefen.core_commons.base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class CVEvent implements Serializable {

    /**
     * Codes for the status field; this class only defines them and never reads status itself.
     */
    public final static int STATUS_WITHOUT_INSCRIPTIONS = 0;
    public final static int STATUS_INSCRIPTIONS_OPENED = 1;
    public final static int STATUS_INSCRIPTIONS_NOT_OPENED = 2;
    public final static int STATUS_INSCRIPTIONS_CLOSED = 3;
    public final static int STATUS_INSCRIPTIONS_FULL = 4;
    public final static int STATUS_RANKING = 5;
    public final static int STATUS_PENDING_RANKING = 6;
    public final static int STATUS_INSCRIPTIONS_NOT_AVAILABLE = 7;
    public final static int STATUS_PRIORITY_INSCRIPTION = 8;
    public final static int STATUS_LIVE_TIMING_EVENT = 9;
    public final static int STATUS_PHANTOM = 10;
    public final static int STATUS_GROUP_INSCRIPTION = 11;
    public final static int STATUS_PRIORITY_TRIATHLON_INSCRIPTION = 12;
    public final static int STATUS_PRIORITY_RFEA_INSCRIPTION = 13;

    /**
     * Mode codes that hasVirtualMode matches against entries of virtualMode.
     */
    public final static int VIRTUAL_MODE_PHYSICAL_WITH_MAP = 1;
    public final static int VIRTUAL_MODE_WITH_MAP = 2;
    public final static int VIRTUAL_MODE_WITHOUT_MAP = 3;


    private String id;
    private String idEvent;
    private String idRace;
    private String race_id;
    private String name;
    private String date;
    private String hour;
    private String distance;
    private String idRaceType;
    private String chk_onegender;
    private Boolean ranking;
    private Float distanceInMeters;
    private String min_price;
    private Integer status;
    private Boolean live_timing;
    private String info;
    /**
     * Start time in seconds since the epoch; the timing checks multiply it by 1000 to get
     * milliseconds.
     */
    private Long utc_time;
    /**
     * Training start in the same seconds unit, read through getTraining_utc_time, which turns null
     * into 0.
     */
    private Long training_utc_time;
    private ArrayList<CVEventCategory> Categories;
    private Boolean has_diploma;
    private String currency;
    private Boolean requireLogin;

    private String numInscriptions;
    private String startInscriptions;
    private String endInscriptions;
    private String listInscriptions;
    private String startInscriptionsDate;
    private String startInscriptionsHour;
    private Boolean canRegister;
    private Boolean isVirtual;
    private ArrayList<Integer> virtualMode;
    private CVMap map;
    /**
     * End time in UTC seconds; isFinished returns false while it is null.
     */
    private Long utc_endtime;
    /**
     * Training end in UTC seconds; when null, getTraining_utc_endtime falls back to utc_time.
     */
    private Long training_utc_endtime;

    public CVEvent() {}


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdEvent() {
        return idEvent;
    }

    public void setIdEvent(String idEvent) {
        this.idEvent = idEvent;
    }

    public String getIdRace() {
        return idRace;
    }

    public void setIdRace(String idRace) {
        this.idRace = idRace;
    }

    public String getRace_id() {
        return race_id;
    }

    public void setRace_id(String race_id) {
        this.race_id = race_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getIdRaceType() {
        return idRaceType;
    }

    public void setIdRaceType(String idRaceType) {
        this.idRaceType = idRaceType;
    }

    public String getChk_onegender() {
        return chk_onegender;
    }

    public void setChk_onegender(String chk_onegender) {
        this.chk_onegender = chk_onegender;
    }

    public Boolean getRanking() {
        return ranking;
    }

    public void setRanking(Boolean ranking) {
        this.ranking = ranking;
    }

    public Float getDistanceInMeters() {
        // Derived from the distance text when not set explicitly; the result is not stored
        Float meters = distanceInMeters;
        if (meters == null && distance != null) {
            float multiplier = 1;
            String rawDistance = distance.toLowerCase();
            // "km" must be tested before "m", because "10km" also ends in "m" and would otherwise
            // be cut to "10k" and fail to parse.
            if (rawDistance.endsWith("km")) {
                multiplier = 1000;
                rawDistance = rawDistance.substring(0, rawDistance.length() - 2);
            } else if (rawDistance.endsWith("m")) {
                rawDistance = rawDistance.substring(0, rawDistance.length() - 1);
            }
            // For example "10KM" gives 10 × 1000 = 10000, "800m" gives 800 and a bare "5" gives 5;
            // text that is not a number once the suffix is removed makes Float.parseFloat throw
            // NumberFormatException out of this getter.
            meters = Float.parseFloat(rawDistance) * multiplier;
        }
        return meters;
    }

    public void setDistanceInMeters(Float distanceInMeters) {
        this.distanceInMeters = distanceInMeters;
    }

    public Boolean getHas_diploma() {
        return has_diploma;
    }

    public void setHas_diploma(Boolean has_diploma) {
        this.has_diploma = has_diploma;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMin_price() {
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public Boolean getLive_timing() {
        return live_timing;
    }

    public void setLive_timing(Boolean live_timing) {
        this.live_timing = live_timing;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Long getUtc_time() {
        return utc_time;
    }

    public void setUtc_time(Long utc_time) {
        this.utc_time = utc_time;
    }

    public ArrayList<CVEventCategory> getCategories() {
        return Categories;
    }

    public void setCategories(ArrayList<CVEventCategory> categories) {
        Categories = categories;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Boolean getRequireLogin() {
        return requireLogin;
    }

    public void setRequireLogin(Boolean requireLogin) {
        this.requireLogin = requireLogin;
    }

    public String getNumInscriptions() {
        return numInscriptions;
    }

    public void setNumInscriptions(String numInscriptions) {
        this.numInscriptions = numInscriptions;
    }

    public String getStartInscriptions() {
        return startInscriptions;
    }

    public void setStartInscriptions(String startInscriptions) {
        this.startInscriptions = startInscriptions;
    }

    public String getEndInscriptions() {
        return endInscriptions;
    }

    public void setEndInscriptions(String endInscriptions) {
        this.endInscriptions = endInscriptions;
    }

    public String getListInscriptions() {
        return listInscriptions;
    }

    public void setListInscriptions(String listInscriptions) {
        this.listInscriptions = listInscriptions;
    }

    public String getStartInscriptionsDate() {
        return startInscriptionsDate;
    }

    public void setStartInscriptionsDate(String startInscriptionsDate) {
        this.startInscriptionsDate = startInscriptionsDate;
    }

    public String getStartInscriptionsHour() {
        return startInscriptionsHour;
    }

    public void setStartInscriptionsHour(String startInscriptionsHour) {
        this.startInscriptionsHour = startInscriptionsHour;
    }

    public Boolean getCanRegister() {
        return canRegister;
    }

    public void setCanRegister(Boolean canRegister) {
        this.canRegister = canRegister;
    }


    public Boolean getVirtual() {
        return isVirtual;
    }

    public void setVirtual(Boolean virtual) {
        isVirtual = virtual;
    }

    public ArrayList<Integer> getVirtualMode() {
        return virtualMode;
    }

    public void setVirtualMode(ArrayList<Integer> virtualMode) {
        this.virtualMode = virtualMode;
    }

    /**
     * True if any non-null entry equals mode; a null list or null entries count as no match, so
     * [1, null, 3] matches 3 but not 2.
     */
    public boolean hasVirtualMode(int mode) {
        if (virtualMode != null) {
            for (Integer modeId : virtualMode) {
                // The null check comes first because modeId == mode unboxes the Integer and would
                // throw on null.
                if (modeId != null && modeId == mode) {
                    return true;
                }
            }
        }

        return false;
    }

    public CVMap getMap() {
        return map;
    }

    public void setMap(CVMap map) {
        this.map = map;
    }

    /**
     * Returns the boxed ranking field as is, the same value as getRanking, so it can be null.
     */
    public Boolean hasRanking() {
        return ranking;
    }

    public Long getUtc_endtime() {
        return utc_endtime;
    }

    public void setUtc_endtime(Long utc_endtime) {
        this.utc_endtime = utc_endtime;
    }

    /**
     * True only when a route list exists and holds at least one point.
     */
    public boolean hasMap() {
        return map != null &&
                map.getRoute() != null &&
                map.getRoute().size() > 0;
    }

    /**
     * Started means now is at or after the start: with utc_time present that moment is utc_time ×
     * 1000 ms, so 60 becomes 60000; otherwise the date string is parsed and the hour applied to it
     * if present. With neither utc_time nor a non-empty date the answer is false.
     */
    public boolean isStarted() {
        boolean response = false;

        Calendar calendar = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        today.setTimeZone(calendar.getTimeZone());

        if (getUtc_time() != null) {
            // Switching the zone to UTC does not move the instant; before and after compare
            // milliseconds alone.
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(getUtc_time() * 1000);
            response = !today.before(calendar);
        } else if (!StringUtils.isEmpty(getDate())){
            calendar = DateTimeUtils.dateToCalendar(getDate(), null);
            if (getHour() != null) {
                DateTimeUtils.timeToCalendar(getHour(), calendar);
            }
            response = !today.before(calendar);
        }

        return response;
    }

    /**
     * Finished means now is strictly after the end, so at the exact end moment this is still
     * false, unlike the inclusive isStarted; without utc_endtime it is false.
     */
    public boolean isFinished() {
        boolean response = false;

        Calendar calendar = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        today.setTimeZone(calendar.getTimeZone());

        if (getUtc_endtime() != null) {
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(getUtc_endtime() * 1000);
            response = today.after(calendar);
        }

        return response;
    }


    /**
     * The branch is chosen by utc_time, but the moment compared is the training start; since
     * getTraining_utc_time turns null into 0, an event with utc_time and no training start counts
     * as training started at any time.
     */
    public boolean isTrainingStarted() {
        boolean response = false;

        Calendar calendar = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        today.setTimeZone(calendar.getTimeZone());

        if (getUtc_time() != null) {
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(getTraining_utc_time() * 1000);
            response = !today.before(calendar);
        } else if (!StringUtils.isEmpty(getDate())){
            calendar = DateTimeUtils.dateToCalendar(getDate(), null);
            if (getHour() != null) {
                DateTimeUtils.timeToCalendar(getHour(), calendar);
            }
            response = !today.before(calendar);
        }

        return response;
    }

    /**
     * Needs both an event end and a resolved training end; because getTraining_utc_endtime falls
     * back to utc_time, an unset training end makes this true once the event start has passed.
     */
    public boolean isTrainingFinished() {
        boolean response = false;

        Calendar calendar = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        today.setTimeZone(calendar.getTimeZone());

        if (getUtc_endtime() != null && getTraining_utc_endtime() != null) {
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(getTraining_utc_endtime() * 1000);
            response = today.after(calendar);
        }

        return response;
    }

    public Long getTraining_utc_time() {
        // Null is returned as 0, so the multiplication in isTrainingStarted never unboxes null.
        if (training_utc_time == null) {
            return 0L;
        } else {
            return training_utc_time;
        }
    }

    public void setTraining_utc_time(Long training_utc_time) {
        this.training_utc_time = training_utc_time;
    }

    public Long getTraining_utc_endtime() {
        // Falls back to the event start utc_time, not to utc_endtime, and returns null if that is
        // unset too.
        if (training_utc_endtime == null) {
            return utc_time;
        } else {
            return training_utc_endtime;
        }
    }

    public void setTraining_utc_endtime(Long training_utc_endtime) {
        this.training_utc_endtime = training_utc_endtime;
    }
}
