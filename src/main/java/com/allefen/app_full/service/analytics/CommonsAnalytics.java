/*
 * Implements the shared view_commons analytics contract on top of the app's AnalyticsService and
 * is the base class for the area-specific facades. Most hooks are empty. The ones with bodies
 * upload feedback reports as JSON to Firebase Storage, resolve the messaging token and send brand
 * clicks as a Matomo event.
 */
package com.allefen.app_full.service.analytics;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.allefen.app_full.service.AppFirebaseMessagingService;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.view_commons.model.FeedbackReport;
import com.allefen.view_commons.service.AnalyticsService;

import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Commons analytics
 */
public class CommonsAnalytics implements AnalyticsService {

    /**
     * Protected so that subclasses send their own events through the same service.
     */
    protected com.allefen.app_full.service.AnalyticsService analyticsService;

    public CommonsAnalytics(com.allefen.app_full.service.AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    @Override
    public void feedbackReport(FeedbackReport feedbackReport) {
        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance("gs://app-live-spain-7209d.appspot.com/");
        StorageReference storageRef = firebaseStorage.getReference();
        // Each report gets its own object under reports/, named android_ plus the current epoch
        // milliseconds plus .json.
        StorageReference fileRef = storageRef.child("reports/android_" + new Date().getTime() + ".json");
        final StorageMetadata metadata = new StorageMetadata.Builder().setContentType("application/json").build();
        try {
            // putBytes starts an asynchronous upload; the catch only sees failures thrown while
            // serializing or starting it.
            fileRef.putBytes(new Gson().toJson(feedbackReport).getBytes(StandardCharsets.UTF_8), metadata);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lead and photo hooks satisfy the interface but record nothing here.
     */
    @Override
    public void leadLoginStarted(String action, String feature) {
    }

    @Override
    public void leadLoginEnded(String action, String feature) {
    }

    @Override
    public void leadModeChosen(String raceName, String mode) {
    }

    @Override
    public String getToken() {
        // A fetch is tried only when no token is cached; otherwise the cached value is returned at
        // once.
        if (StringUtils.isEmpty(AppFirebaseMessagingService.LAST_TOKEN)) {
            try {
                FirebaseMessaging.getInstance().isAutoInitEnabled();
                // Registers an async listener and also reads the task result directly; getResult
                // throws if the task is unfinished, the catch absorbs it, and the listener fills
                // LAST_TOKEN later.
                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result ->
                        AppFirebaseMessagingService.LAST_TOKEN = result.getToken());
                AppFirebaseMessagingService.LAST_TOKEN = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return AppFirebaseMessagingService.LAST_TOKEN;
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
    public void eventPhotoUploadOK() {
    }

    @Override
    public void eventPhotoUploadKO() {
    }

    @Override
    public void eventBrand(String url, String id) {
        // Sent with category Live, action brand_ plus the url, and the id as the name.
        analyticsService.logEvent("brand_[Location]", "Live", "brand_" + url, id);
    }

}
