package com.allefen.view_commons.service;

import com.allefen.view_commons.model.FeedbackReport;

/**
 * The analytics the shared screens report to: lead logins, brand taps, photo steps and feedback
 * reports, plus the push token the login and lead requests send. The app hands in its own;
 * AnalyticsServiceEmpty drops everything.
 */
public interface AnalyticsService {

    void leadLoginStarted(String action, String type);

    void leadLoginEnded(String action, String type);

    void leadModeChosen(String appName, String mode);

    void eventBrand(String locationLogin, String type_data);

    String getToken();

    void eventPhotoTake();

    void eventPhotoUse();

    void eventPhotoCancel();

    void eventPhotoUploadKO();

    void eventPhotoUploadOK();

    void feedbackReport(FeedbackReport report);
}
