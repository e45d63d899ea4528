/*
 * Holds what one tracking session is for, as a plain mutable bean: each field is read and written
 * only through its own getter and setter, with no checks or derived values. The whole object is
 * stored on disk, so every field is part of the stored form. Fields never set stay null, or false
 * for the booleans.
 */
package com.allefen.core_virtual.model.tracking;

import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_virtual.model.inscription.CVInscription;

import java.io.Serializable;

/**
 * What a tracking session is for: the app, race and event, the event index the server computed,
 * the athlete's inscription and copernico id, and how the session went. Kept on disk (Java
 * serialization for the current one, Gson for archived ones).
 */
public class CVTrackingPayload implements Serializable {

    /**
     * No serialVersionUID is declared, so Java computes one from the class's shape; adding,
     * removing or renaming fields or public members makes payloads written before unreadable
     * through Java serialization.
     */
    private String appId;
    private String raceId;
    private String raceSlug;
    private String eventId;
    private String eventIndex;
    /**
     * Java serialization writes the event and the inscription along with the payload, so a
     * non-null value whose class is not Serializable makes the write fail with
     * NotSerializableException.
     */
    private CVEvent event;
    private CVInscription inscription;
    /**
     * By default Gson keys the archived JSON by field name, not by accessor, so renaming this or
     * any other field leaves its value unread in payloads archived before the rename.
     */
    private boolean isTraining;
    private boolean liveTracking;
    private String athleteId;
    /**
     * UTC milliseconds as text, for example "1700000000000".
     */
    private String athleteStartTime;
    /**
     * 2 ok, 3 late, 1 stopped, 0 other ends; null while the session has not ended.
     */
    private Integer athleteFinishStatus;
    private boolean processing;
    private boolean processed;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRaceId() {
        return raceId;
    }

    public void setRaceId(String raceId) {
        this.raceId = raceId;
    }

    public String getRaceSlug() {
        return raceSlug;
    }

    public void setRaceSlug(String raceSlug) {
        this.raceSlug = raceSlug;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventIndex() {
        return eventIndex;
    }

    public void setEventIndex(String eventIndex) {
        this.eventIndex = eventIndex;
    }

    public CVEvent getEvent() {
        return event;
    }

    public void setEvent(CVEvent event) {
        this.event = event;
    }

    public CVInscription getInscription() {
        return inscription;
    }

    public void setInscription(CVInscription inscription) {
        this.inscription = inscription;
    }

    public boolean isTraining() {
        return isTraining;
    }

    public void setIsTraining(boolean isTraining) {
        this.isTraining = isTraining;
    }

    public boolean isLiveTracking() {
        return liveTracking;
    }

    public void setLiveTracking(boolean liveTracking) {
        this.liveTracking = liveTracking;
    }

    public String getAthleteId() {
        return athleteId;
    }

    public void setAthleteId(String athleteId) {
        this.athleteId = athleteId;
    }

    public String getAthleteStartTime() {
        return athleteStartTime;
    }

    public void setAthleteStartTime(String athleteStartTime) {
        this.athleteStartTime = athleteStartTime;
    }

    /**
     * Boxed, so that null stays distinct from the 0 status.
     */
    public Integer getAthleteFinishStatus() {
        return athleteFinishStatus;
    }

    public void setAthleteFinishStatus(Integer athleteFinishStatus) {
        this.athleteFinishStatus = athleteFinishStatus;
    }

    public boolean isProcessing() {
        return processing;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }
}
