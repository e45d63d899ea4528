/*
 * Sends an emergency alert for the current race once the tracking service has a usable position
 * fix. init injects the services, starts loading the athlete's inscription into dataAthlete and
 * bursts tracking. A click then polls TrackingService on the main-thread handler until a fix with
 * non-zero accuracy appears or 28 seconds pass, and posts that fix with the athlete id. Each
 * outcome hands off to ActivityEmergenciesComplete_ with a success extra and closes this screen.
 * Back or close clears the handler so a pending retry cannot fire after leaving.
 */
package com.allefen.view_live.view;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Location;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.tracking.TrackingService;
import com.allefen.view_live.util.GlobalVariables;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import javax.inject.Inject;

@EActivity
@OptionsMenu({R.menu.activity_emergencies})
public class ActivityEmergencies extends AppCompatActivity {

    @ViewById(R.id.buttonEmergencies)
    protected Button buttonEmergencies;

    @ViewById(R.id.progressBar)
    protected ProgressBar progressBar;

    @Inject
    protected AthleteService athleteService;
    @Inject
    protected RaceService raceService;
    @Inject
    protected CopernicoPrefs_ myPrefs;

    // Null until the inscription request succeeds; a click before then, or after a failed load,
    // goes straight to the failure screen.
    private DataAthlete dataAthlete;
    // Created in init on the UI thread, so posted runnables run on that thread. The retry loop and
    // onBackPressed share it, and onBackPressed clears it.
    private Handler handler;

    @AfterViews
    protected void init() {
        // Injection has to come first, because athleteService is read on the next statement.
        ViewLiveApp.getInstance().getAppComponent().inject(this);

        athleteService.getAthleteInscription(GlobalVariables.race, new DefaultCallback<DataAthlete>(){
            @Override
            public void onSuccess(DataAthlete entity) {
                dataAthlete = entity;
            }

            // Leaving dataAthlete null here makes later clicks report failure rather than wait.
            @Override
            public void onFailure(String errorMessage, int errorStatus) { }
        });

        TrackingService.burstService(this);
        handler = new Handler();
    }

    @Click(R.id.buttonEmergencies)
    protected void buttonEmergenciesClicked() {
        if(dataAthlete != null) {
            // Disabling the button keeps a second click from starting a second polling loop and a
            // second post.
            buttonEmergencies.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            TrackingService.burstService(this);

            handler.post(new Runnable() {
                // Fixed when the runnable is created, so the timeout counts from the click, not
                // from each retry.
                private long started = System.currentTimeMillis();

                @Override
                public void run() {
                    // A fix with accuracy 0.0 counts as no fix. Example: with no fix the runnable
                    // reruns at about 0, 1, 2 and more seconds, and gives up on the first run
                    // where at least 28000 ms have passed since the click.
                    if (TrackingService.getLastLocation() == null || TrackingService.getLastLocation().getAccuracy() == 0.0f) {
                        // no accuracy yet, retry if not time out
                        if (System.currentTimeMillis() - started < 28000) {
                            handler.postDelayed(this, 1000);
                        } else { // time out!!!
                            failedWebService();
                        }
                    } else {

                        Location location = new Location(TrackingService.getLastLocation()); // put last known location
                        athleteService.postEmergency(GlobalVariables.race, dataAthlete.getId(), location, new DefaultCallback<String>() {
                            @Override
                            public void onSuccess(String entity) {
                                Intent intent = new Intent(ActivityEmergencies.this, ActivityEmergenciesComplete_.class);
                                intent.putExtra("success", true);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onFailure(String errorMessage, int errorStatus) {
                                failedWebService();
                            }
                        });
                    }
                }
            });

        } else {
            failedWebService();
        }
    }

    // Reports failure to the completion screen and finishes, so going back does not return to the
    // alert button.
    protected void failedWebService() {
        Intent intent = new Intent(this, ActivityEmergenciesComplete_.class);
        intent.putExtra("success", false);
        startActivity(intent);
        finish();
    }

    @OptionsItem(R.id.action_close)
    protected void closeClicked() {
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        // Stops any pending location retry before leaving; without it the runnable could still
        // post the emergency or open the completion screen after the user backed out.
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();
        finish();
        // Passing 0, 0 turns off the exit animation.
        overridePendingTransition(0, 0);
    }
}
