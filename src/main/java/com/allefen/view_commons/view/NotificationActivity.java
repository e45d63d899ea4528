/*
 * Handles a tapped notification by turning the launching intent into notification data and then
 * either opening its link or working out a race status code. For a race, the live service is asked
 * first. The rankings service is asked only when the live service does not report a running race,
 * and the two answers are then combined into one status. That status becomes the activity's result
 * code, and the activity finishes once it is set. The link branch, a notification with neither
 * link nor race, and any exception while reading the intent all finish straight away.
 */
package com.allefen.view_commons.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.converter.NotificationConverter;
import com.allefen.view_commons.ioc.components.InjectableCopernicoRaceService;
import com.allefen.view_commons.ioc.components.InjectableSportmaniacsRaceService;
import com.allefen.view_commons.utils.LinkUtils;

/**
 * The STATUS_* constants are the values passed to setResult as the result code, so callers read
 * them from the result.
 */
public class NotificationActivity extends AppCompatActivity implements InjectableCopernicoRaceService, InjectableSportmaniacsRaceService {
    public static final int STATUS_ERROR = 0;
    public static final int STATUS_LIVE = 1;
    public static final int STATUS_RANKINGS = 2;
    public static final int STATUS_RACE_INFO = 3;
    public static final int STATUS_LIVE_FINISHED = 4;

    private RaceService copRaceService;
    private com.allefen.core_sportmaniacs.service.race.RaceService smRaceService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vc_activity_notification);

        // Runs before processData because the race lookups use the service fields that the two
        // setters at the end of the class fill.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        try {
            NotificationData data = NotificationConverter.getNotificationData(getIntent());
            processData(data);
        } catch (Exception e) {
            finish();
        }
    }

    private void processData(NotificationData data) {
        // For a link, an error while opening it is only logged, and the activity finishes either
        // way.
        if ("link".equals(data.getType())) {
            try {
                LinkUtils.openUrl(this, data.getUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }

            finish();
        }
        else if (data.getRace() != null) {
            // The callback fires once the live probe, and the rankings probe when it is needed,
            // have answered. The status becomes the result code, and the original intent is passed
            // back as the result data.
            isRaceAvailable(data.getRace(), new UnifiedDefaultCallback<Integer>() {
                @Override
                public void onResult(boolean success, Integer entity, String error, int code) {
                    setResult(entity, getIntent());
                    _finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Posts finish to the UI thread because the service callbacks that reach this method may
     * arrive on another thread.
     */
    protected void _finish(){
        runOnUiThread(this::finish);
    }

    /**
     * Example: a live answer of 1 returns 1 without calling rankings. A live answer of 4 with a
     * rankings answer of 3 returns 1. A live answer of 4 with a rankings answer of 2 returns 2. A
     * live answer of 0 with a rankings answer of 3 returns 3.
     */
    private void isRaceAvailable(String race, DefaultCallback<Integer> callback) {
        isRaceAvailableForLive(race, new UnifiedDefaultCallback<Integer>() {
            @Override
            public void onResult(boolean success, Integer entity, String error, int code) {
                if (entity == STATUS_LIVE) {
                    callback.onSuccess(STATUS_LIVE);
                }
                else {
                    isRaceAvailableForRankings(race, new UnifiedDefaultCallback<Integer>() {
                        @Override
                        public void onResult(boolean success, Integer _entity, String error, int code) {
                            if (_entity == STATUS_RACE_INFO && entity == STATUS_LIVE_FINISHED) {
                                callback.onSuccess(STATUS_LIVE);
                            } else {
                                callback.onSuccess(_entity);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Each outcome, failure included, is reported through onSuccess as a status, so the chain in
     * isRaceAvailable always gets a value to compare.
     */
    private void isRaceAvailableForLive(String race, DefaultCallback<Integer> callback) {
        copRaceService.get(race, new UnifiedDefaultCallback<Race>() {
            @Override
            public void onResult(boolean success, Race entity, String error, int code) {
                if (success && entity != null && entity.hasValidData()) {
                    if (Boolean.TRUE.equals(entity.getDataRace().getFinished())) {
                        callback.onSuccess(STATUS_LIVE_FINISHED);
                    }
                    else {
                        callback.onSuccess(STATUS_LIVE);
                    }
                } else {
                    callback.onSuccess(STATUS_ERROR);
                }
            }
        });
    }

    /**
     * Asks for the race in the app's display language. Only an ok response with data and a
     * non-null event list counts, and its showRankings flag then picks 2 or 3. Anything else gives
     * 0.
     */
    private void isRaceAvailableForRankings(String race, DefaultCallback<Integer> callback) {
        smRaceService.getRace(race, getString(R.string.display_language), new UnifiedDefaultCallback<RaceResponse>() {
            @Override
            public void onResult(boolean success, RaceResponse entity, String error, int code) {
                if (success && entity != null && entity.isOk() && entity.getData() != null && entity.getData().getEvents() != null) {
                    if (entity.getData().getShowRankings()) {
                        callback.onSuccess(STATUS_RANKINGS);
                    }
                    else {
                        callback.onSuccess(STATUS_RACE_INFO);
                    }
                } else {
                    callback.onSuccess(STATUS_ERROR);
                }
            }
        });
    }

    @Override
    public void setCopernicoRaceService(RaceService raceService) {
        this.copRaceService = raceService;
    }

    @Override
    public void setSportmaniacsRaceService(com.allefen.core_sportmaniacs.service.race.RaceService raceService) {
        this.smRaceService = raceService;
    }
}
