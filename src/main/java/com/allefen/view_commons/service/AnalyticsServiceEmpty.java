/*
 * Implements AnalyticsService with no effect: every event and report method returns without doing
 * anything, and getToken returns an empty string. Code that calls the service therefore runs
 * unchanged while nothing is recorded or sent.
 */
package com.allefen.view_commons.service;

import com.allefen.view_commons.model.FeedbackReport;

public class AnalyticsServiceEmpty implements AnalyticsService {
    @Override
    public void leadLoginStarted(String action, String type) {

    }

    @Override
    public void leadLoginEnded(String action, String type) {

    }

    @Override
    public void leadModeChosen(String appName, String mode) {

    }

    @Override
    public void eventBrand(String locationLogin, String type_data) {

    }

    @Override
    public String getToken() {
        // Returns an empty string instead of null, so callers can use the token without a null
        // check.
        return "";
    }

    @Override
    public void eventPhotoTake() {

    }

    @Override
    public void eventPhotoUse() {

    }

    @Override
    public void eventPhotoCancel() {

    }

    @Override
    public void eventPhotoUploadKO() {

    }

    @Override
    public void eventPhotoUploadOK() {

    }

    @Override
    public void feedbackReport(FeedbackReport report) {

    }

}
