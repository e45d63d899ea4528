/*
 * Serializable race model that extends RaceGroup with an id, descriptive text, feature flags and
 * the list of events that belong to the race. The accessors read and write the fields directly,
 * with no defaults or validation, so each field declared here stays null until it is set.
 */
package com.allefen.core_sportmaniacs.model.race;

import java.io.Serializable;
import java.util.ArrayList;

public class Race extends RaceGroup implements Serializable
{
	private String idRace;
	private String dev_info;//url del desarrollo(servicio externo)
	private String hour_info;//url de la app desarrollo
	private String description;
	/**
	 * Events is capitalised and the setter assigns it without this; both accessors pass the same
	 * list reference, so changes made through getEvents affect the race.
	 */
	private ArrayList<Event> Events;
	private Boolean active_photos;
	private Boolean active_credits;
	/**
	 * numInscriptions is kept as a String, and listInscriptions here is a Boolean flag, unlike the
	 * String of the same name in Event.
	 */
	private String numInscriptions;
	private Boolean listInscriptions;
	private Boolean showCounters;

	public String getIdRace() {
		return idRace;
	}

	public void setIdRace(String idRace) {
		this.idRace = idRace;
	}

	public String getDev_info() {
		return dev_info;
	}

	public void setDev_info(String dev_info) {
		this.dev_info = dev_info;
	}

	public String getHour_info() {
		return hour_info;
	}

	public void setHour_info(String hour_info) {
		this.hour_info = hour_info;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Boolean getActive_photos() {
		return active_photos;
	}

	public void setActive_photos(Boolean active_photos) {
		this.active_photos = active_photos;
	}

	public Boolean getActive_credits() {
		return active_credits;
	}

	public void setActive_credits(Boolean active_credits) {
		this.active_credits = active_credits;
	}

	public String getNumInscriptions() {
		return numInscriptions;
	}

	public void setNumInscriptions(String numInscriptions) {
		this.numInscriptions = numInscriptions;
	}

	public Boolean getListInscriptions() {
		return listInscriptions;
	}

	public void setListInscriptions(Boolean listInscriptions) {
		this.listInscriptions = listInscriptions;
	}

	public Boolean getShowCounters() {
		return showCounters;
	}

	public void setShowCounters(Boolean showCounters) {
		this.showCounters = showCounters;
	}

	public ArrayList<Event> getEvents() {
		return Events;
	}

	public void setEvents(ArrayList<Event> events) {
		Events = events;
	}
}
