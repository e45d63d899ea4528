/*
 * Implements AnalyticsService with every event method left empty and getToken returning an empty
 * string. Code that holds an AnalyticsService can therefore make its calls without recording
 * anything, for example when this instance is passed to AppComponent or swapped in through
 * setAnalyticsService.
 */
package com.allefen.view_selector.service.analytics;

import com.allefen.view_commons.model.FeedbackReport;

public class AnalyticsServiceEmpty implements AnalyticsService {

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
    public String getToken() {
        // Callers get an empty string rather than null, so string operations on the token still
        // work.
        return "";
    }

    @Override
    public void eventPhotoUploadOK() {

    }

    @Override
    public void eventPhotoUploadKO() {

    }

    @Override
    public void eventBrand(String locationLogin, String type_data) {

    }

    @Override
    public void feedbackReport(FeedbackReport feedbackReport) {

    }

    @Override
    public void leadLoginStarted(String action, String type) {

    }

    @Override
    public void leadLoginEnded(String action, String type) {

    }

    @Override
    public void raceList(String race) {

    }

    @Override
    public void leadModeChosen(String appName, String mode) {

    }

}
