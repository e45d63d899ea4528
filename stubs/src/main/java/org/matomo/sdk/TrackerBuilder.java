// Stand-in for org.matomo.sdk.TrackerBuilder (Matomo Android SDK, not served). As in the SDK, the
// application base URL defaults to "https://<package name>/" when the tracker is built.
package org.matomo.sdk;

public class TrackerBuilder {

    private final String apiUrl;
    private final int siteId;
    private String applicationBaseUrl;

    private TrackerBuilder(String apiUrl, int siteId) {
        this.apiUrl = apiUrl;
        this.siteId = siteId;
    }

    public static TrackerBuilder createDefault(String apiUrl, int siteId) {
        return new TrackerBuilder(apiUrl, siteId);
    }

    public Tracker build(Matomo matomo) {
        if (applicationBaseUrl == null) {
            applicationBaseUrl = "https://" + matomo.getContext().getPackageName() + "/";
        }
        // The tracker gets no base URL here, while the SDK's tracker takes it from this builder.
        return new Tracker(apiUrl, siteId);
    }

    public String getApplicationBaseUrl() {
        return applicationBaseUrl;
    }
}
