/*
 * Holds only fields and setters, with no getters: a caller fills in the values it knows and passes
 * the whole report to AnalyticsService.feedbackReport, and nothing in this class reads the values
 * back or checks them.
 */
package com.allefen.view_commons.model;

import java.io.Serializable;

/**
 * A user's feedback with a snapshot of the app and device it came from; the analytics service
 * uploads it as JSON, so field names are the report's keys.
 */
public class FeedbackReport implements Serializable {

    /**
     * A field that is never set keeps its default, 0 for the numbers and null for the strings; the
     * class requires none of them.
     */
    private long date;
    private String app_package, app_version_name, app_language;
    /**
     * The version code and the SDK level are ints kept beside the version name and OS version
     * strings, so each pair is two separate fields that the caller sets apart.
     */
    private int app_version_code;
    private String device_manufacturer, device_model, os_version;
    private int os_sdk;
    private String user_id, user_email, push_token;
    /**
     * The rating is stored as a String, so it keeps whatever text the caller passes, with no range
     * enforced here.
     */
    private String user_message, user_rate;

    public void setDate(long date) {
        this.date = date;
    }

    public void setApp_package(String app_package) {
        this.app_package = app_package;
    }

    public void setApp_version_name(String app_version_name) {
        this.app_version_name = app_version_name;
    }

    public void setApp_version_code(int app_version_code) {
        this.app_version_code = app_version_code;
    }

    public void setApp_language(String app_language) {
        this.app_language = app_language;
    }

    public void setDevice_manufacturer(String device_manufacturer) {
        this.device_manufacturer = device_manufacturer;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setOs_sdk(int os_sdk) {
        this.os_sdk = os_sdk;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public void setPush_token(String push_token) {
        this.push_token = push_token;
    }

    public void setUser_message(String user_message) {
        this.user_message = user_message;
    }

    public void setUser_rate(String user_rate) {
        this.user_rate = user_rate;
    }
}
