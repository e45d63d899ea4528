package com.allefen.core_sportmaniacs.model.race;

import com.google.gson.JsonObject;
import com.allefen.core_sportmaniacs.model.ranking.RankingEvent;

import java.util.ArrayList;

public class Event extends RankingEvent
{

	/**
	 * Status codes compared against status. The numbering is fixed, so do not renumber. hasRanking
	 * depends on STATUS_RANKING being 5.
	 */
	public static final int STATUS_WITHOUT_INSCRIPTIONS = 0;// sin inscripciones ó por servicio externo(boton especial)
	public static final int STATUS_INSCRIPTIONS_OPENED = 1;// inscripciones abiertas
	public static final int STATUS_INSCRIPTIONS_NOT_OPENED = 2;// inscripciones no abiertas (proximamente)
	public static final int STATUS_INSCRIPTIONS_CLOSED = 3;// inscripciones finalizadas (cerraradas)
	public static final int STATUS_INSCRIPTIONS_FULL = 4;// inscripciones completas
	public static final int STATUS_RANKING = 5;// resultados finales
	public static final int STATUS_PENDING_RANKING = 6;//clasificaciones pendientes, esperar resultados
	public static final int STATUS_INSCRIPTIONS_NOT_AVAILABLE = 7;//inscripciones no disponibles
	public static final int STATUS_PRIORITY_INSCRIPTION = 8;//inscripcion para los que aparezcan en la lista
	public static final int STATUS_LIVE_TIMING_EVENT = 9;//evento con inscripciones finalizadas con cronometraje en directo
	public static final int STATUS_PHANTOM = 10;//evento que existe pero no esta visible ya que no se ha conectado nada
	public static final int STATUS_GROUP_INSCRIPTION = 11;//inscripcion para grupos
	public static final int STATUS_PRIORITY_TRIATHLON_INSCRIPTION = 12;//inscripcion para nacionales de triatlon
	public static final int STATUS_PRIORITY_RFEA_INSCRIPTION = 13;//inscripcion priority rfea
	//status
	private Integer status;
	//categorias
	private ArrayList<EventCategory> Categories;
	//informacion utils del evento
	private String date;
	private String hour;
	private String info;
	private String currency;
	/**
	 * Nullable; callers must handle a null value as well as true and false.
	 */
	private Boolean live_timing;//vivo/final/inscripciones llenas pero se admiten más
	//precio minimo del evento
	private String min_price;
	//permiso requer login
	private Boolean requireLogin;
	/**
	 * Stored as a Long separate from the date and hour strings; nothing here keeps them
	 * consistent.
	 */
	private Long utc_time;//formato utc time del evento
	private String numInscriptions;//numero total de inscripciones
	private String startInscriptionsDate;//fecha de inicio inscripciones en utc
	private String startInscriptionsHour;//hora de inicio inscripciones
	/**
	 * A combined date and time is kept alongside the separate startInscriptionsDate and
	 * startInscriptionsHour fields; the setters do not sync them.
	 */
	private String startInscriptions;//fecha y hora juntas por si se necesita como unico valor
	private String endInscriptions;//fecha y hora final inscripciones
	/**
	 * Kept as a raw Gson JsonObject, not a typed model.
	 */
	private JsonObject map;//mapa del evento
	/**
	 * Here listInscriptions is a String, whereas Race.listInscriptions is a Boolean with the same
	 * name.
	 */
	private String listInscriptions;//lista de inscritos(id de carrera)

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

	public ArrayList<EventCategory> getCategories() {
		return Categories;
	}

	public void setCategories(ArrayList<EventCategory> categories) {
		Categories = categories;
	}

	/**
	 * The null check comes first because status is an Integer and would throw on unboxing.
	 */
	public boolean hasRanking(){
		return status!=null && status == STATUS_RANKING;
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

	public JsonObject getMap() {
		return map;
	}

	public void setMap(JsonObject map) {
		this.map = map;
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
}
