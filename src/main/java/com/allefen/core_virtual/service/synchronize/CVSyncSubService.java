/*
 * Starts a pending-track sync when the system runs this job. It takes the tracking data store and
 * the three services from the last CVServiceFactory instance and hands them to a
 * CVSyncServiceWrapper. The job ends only when that sync calls back.
 */
package com.allefen.core_virtual.service.synchronize;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.core_virtual.service.analytics.CVAnalyticsService;

public class CVSyncSubService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        if (CVServiceFactory.getLastInstance() == null) return true;

            TrackingDataStore trackingDataStore = CVServiceFactory.getLastInstance().provideTrackingDataStore();

            VirtualRacesService virtualRacesService = CVServiceFactory.getLastInstance().provideVirtualRacesService();

            AthleteService athleteService = CVServiceFactory.getLastInstance().provideCCAthleteService();

            CVAnalyticsService analyticsService = CVServiceFactory.getLastInstance().provideAnalyticsService();

            CVSyncServiceWrapper cvSyncServiceComponent = new CVSyncServiceWrapper(
                    CVSyncSubService.this,
                    trackingDataStore,
                    virtualRacesService,
                    athleteService,
                    analyticsService);

            // A null id and a callback that calls jobFinished without rescheduling. Returning true
            // tells the system the work goes on asynchronously until jobFinished is called.
            cvSyncServiceComponent.syncPendingTracks(null, () -> jobFinished(jobParameters, false));
            return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false means a job stopped by the system is not rescheduled.
        return false;
    }
}
