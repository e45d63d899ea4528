/*
 * Shows the outcome of an emergency alert and offers a call or SMS to the race's emergency phone.
 * The success extra picks between three confirmation texts and one error text. init loads the race
 * to label the call button and caches its phone in phoneNumber. The call and SMS handlers use that
 * cache, or load the race again while it is still null, and fall back to a default number when no
 * phone is found. After a call or SMS starts, the screen finishes only when the alert had
 * succeeded; after a failure it stays open.
 */
package com.allefen.view_live.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.tracking.TrackingService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.PhoneUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import javax.inject.Inject;

@EActivity
@OptionsMenu({R.menu.activity_emergencies})
public class ActivityEmergenciesComplete extends AppCompatActivity {

    @ViewById(R.id.textViewEmergenciesOK1)
    protected TextView textViewEmergenciesOK1;

    @ViewById(R.id.textViewEmergenciesOK2)
    protected TextView textViewEmergenciesOK2;

    @ViewById(R.id.textViewEmergenciesOK3)
    protected TextView textViewEmergenciesOK3;

    @ViewById(R.id.textViewEmergenciesKO)
    protected TextView textViewEmergenciesKO;

    @ViewById(R.id.buttonEmergenciesCall)
    protected Button buttonEmergenciesCall;

    @Extra
    protected boolean success;

    @Inject
    protected RaceService raceService;
    @Inject
    protected AthleteService athleteService;

    // Null until the race load in init returns. setPhoneNumber stores a non-null value on both
    // success and failure, so after that makeCall and sendSMS skip the extra request.
    private String phoneNumber;

    // Returns null when the race data, its emergency entry or that entry's phone is missing, and
    // the callers turn that into the default number.
    private String getEmergency(DataRace dataRace) {
        if(dataRace != null && dataRace.getEmergency() != null && dataRace.getEmergency().getPhone() != null) {
            return dataRace.getEmergency().getPhone();
        }
        return null;
    }

    @AfterViews
    protected void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);

        // Loads the emergency phone for the button label; if the load fails the button shows the
        // default number.
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>(){
            @Override
            public void onSuccess(Race entity) {
                setPhoneNumber(getEmergency(entity.getDataRace()));
            }

            @Override
            public void onFailure(String errorMessage, int errorStatus) {
                runOnUiThread(() -> setPhoneNumber(null));
            }
        });

        // The three confirmation texts follow success together and the error text is their
        // opposite, so exactly one group is visible.
        textViewEmergenciesOK1.setVisibility(success ? View.VISIBLE : View.GONE);
        textViewEmergenciesOK2.setVisibility(success ? View.VISIBLE : View.GONE);
        textViewEmergenciesOK3.setVisibility(success ? View.VISIBLE : View.GONE);
        textViewEmergenciesKO.setVisibility(success ? View.GONE : View.VISIBLE);

        TrackingService.burstService(this);
    }

    // Null becomes the default number before it is cached and shown, so the button label and the
    // cached number match.
    protected void setPhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            phoneNumber = "112";
        }
        this.phoneNumber = phoneNumber;
        buttonEmergenciesCall.setText(getString(R.string.call_to, phoneNumber));
    }

    protected void makeCallAux(String phoneNumber) {

        // Unlike setPhoneNumber, this also replaces an empty string with the default.
        if(phoneNumber == null || phoneNumber.length() == 0) {
            phoneNumber = "112";
        }
        
        PhoneUtils.makeCall(this, phoneNumber);
        if(success) {
            finish();
        }
    }

    // Builds the SMS body from the athlete's inscription. Example: dorsal 42 at latitude 40.4,
    // longitude -3.7, named Ana gives "#42, pos: 40.4, -3.7, Ana". When the inscription cannot be
    // loaded, the body is the last location serialised to JSON by Gson.
    protected void sendSMSAux(final String phoneNumber) {
        athleteService.getAthleteInscription(GlobalVariables.race, new DefaultCallback<DataAthlete>() {
            @Override
            public void onSuccess(DataAthlete entity) {
                String msg = "#" + entity.getDorsal() + ", pos: ";
                if(TrackingService.getLastLocation() == null) {
                    msg += "N/A, N/A,";
                } else {
                    msg += TrackingService.getLastLocation().getLatitude()+", "+TrackingService.getLastLocation().getLongitude();
                }
                msg += ", " + entity.getName();
                sendSMSAux(phoneNumber, msg);
            }

            @Override
            public void onFailure(String errorMessage, int errorStatus) {
                String location = new Gson().toJson(TrackingService.getLastLocation());
                sendSMSAux(phoneNumber, location);
            }
        });
    }

    // A null number becomes the default, but an empty one sends nothing and leaves the screen
    // open.
    protected void sendSMSAux(String phoneNumber, String msg) {
        if(phoneNumber == null) phoneNumber = "112";
        if(phoneNumber.length() > 0) {
            PhoneUtils.sendSms(this, phoneNumber, msg);
            if(success) {
                finish();
            }
        }
    }

    // Uses the cached number when present. Otherwise it resolves the number from a fresh race
    // load, and a failed load dials the default number.
    private void makeCall(){
        if(this.phoneNumber != null) {
            makeCallAux(phoneNumber);
        }else{
            raceService.get(GlobalVariables.race, new DefaultCallback<Race>(){
                @Override
                public void onSuccess(Race entity) {
                    makeCallAux(getEmergency(entity.getDataRace()));
                }

                @Override
                public void onFailure(String errorMessage, int errorStatus) {
                    makeCallAux(null);
                }
            });
        }
    }

    // Like makeCall, a failed race load falls back to the default number.
    private void sendSMS(){
        if(this.phoneNumber != null) {
            sendSMSAux(phoneNumber);
        }else{
            raceService.get(GlobalVariables.race, new DefaultCallback<Race>(){
                @Override
                public void onSuccess(Race entity) {
                    sendSMSAux(getEmergency(entity.getDataRace()));
                }

                @Override
                public void onFailure(String errorMessage, int errorStatus) {
                    sendSMSAux(null);
                }
            });
        }
    }

    @Click(R.id.buttonEmergenciesCall)
    protected void buttonEmergenciesCallClicked() {
        makeCall();
    }

    @Click(R.id.buttonEmergenciesSMS)
    protected void buttonEmergenciesSMSClicked() {
        sendSMS();
    }
}
