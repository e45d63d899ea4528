package com.allefen.view_virtual.view;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;

import javax.inject.Inject;

/**
 * Told by ActivityTrackerT3 when the tracking ended in error (GPS lost too long): says so and, on
 * close, clears the stopped session.
 */
public class ActivityTrackingError extends AppCompatActivity {

    @Inject
    protected CVTrackingService trackingService;

    @Inject
    protected VVAnalyticsService analyticsService;

    protected void init() {
        // Injection has to come first because the analytics call just below uses an injected
        // field.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        analyticsService.screenTrackingError();
    }

    protected void closeClicked() {
        analyticsService.eventClose(getClass().getSimpleName());
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Both the close button and the back key come through here, so the session is always
        // stopped with true before the screen finishes.
        trackingService.stopTracking(true);
        super.onBackPressed();
    }
}
