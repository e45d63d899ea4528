package com.allefen.core_sportmaniacs.model.race;

import android.net.Uri;

import com.allefen.core_sportmaniacs.model.athlete.Athlete;

import java.io.Serializable;

public class ExternalAthletePhotoService implements Serializable
{
	public static final String TYPE_WEB_LINK = "web_link";
	public static final String TYPE_WEBSERVICE_PIC2GO = "webservice_pic2go";
	public static final String TYPE_WEBSERVICE_SPORTMANIACS = "webservice_sportmaniacs";

	private String urlAction;
	private String urlLogo;
	//type of service, default web_link
	private String type = TYPE_WEB_LINK;

	public String getUrlAction() {
		return urlAction;
	}

	public void setUrlAction(String urlAction) {
		this.urlAction = urlAction;
	}

	public String getUrlLogo() {
		return urlLogo;
	}

	public void setUrlLogo(String urlLogo) {
		this.urlLogo = urlLogo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Replaces the {{dorsal}}, {{name}} and {{club}} placeholders with the URL-encoded values; a
	 * missing value becomes empty. A null url or athlete throws.
	 */
	public static String formatUrl(String url, Athlete athlete){
		return url
				.replace("{{dorsal}}", encode(athlete.getDorsal()))
				.replace("{{name}}", encode(athlete.getComplete_name()))
				.replace("{{club}}", encode(athlete.getClub()));
	}

	private static String encode(String value) {
		return value == null ? "" : Uri.encode(value);
	}
}
