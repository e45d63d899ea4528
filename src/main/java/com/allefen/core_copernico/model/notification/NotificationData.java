/*
 * Holds the data part of a push message as eight mutable string fields, each with a getter and a
 * setter and no checks between them. The fields for race, event, athlete, split, photo, url and
 * video stay null until set or parsed, so a reader must check the one it needs before using it,
 * whatever type says.
 */
package com.allefen.core_copernico.model.notification;

import java.io.Serializable;

/**
 * The data part of a push message: its type and the race, event, athlete, split, photo, link or video it is about.
 */
public class NotificationData implements Serializable {

    private String type;
    private String race;
    private String event;
    private String athlete;
    private String split;
    private String photo;
    private String url;
    private String video;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRace() {
        return race;
    }

    public void setRace(String race) {
        this.race = race;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getAthlete() {
        return athlete;
    }

    public void setAthlete(String athlete) {
        this.athlete = athlete;
    }

    public String getSplit() {
        return split;
    }

    public void setSplit(String split) {
        this.split = split;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
