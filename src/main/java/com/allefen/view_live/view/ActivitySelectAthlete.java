/*
 * Shows the athletes linked to the inscriptions of the User passed in as an extra for the current
 * race, lets the user pick one, and registers that athlete for GlobalVariables.race. init injects
 * services and starts getInscriptions, whose callback stores the list in athletes and builds the
 * adapter on the UI thread. Each item click from the adapter goes to checkAthlete, which records
 * the position in athleteSelect and shows the continue button. continueButtonClicked reads
 * athletes at athleteSelect and posts the inscription; when the response data is true, it moves on
 * and closes this screen.
 */
package com.allefen.view_live.view;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.AthletePostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.AthletesResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.AthleteSelectAdapter;
import com.allefen.view_live.util.GlobalVariables;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

import javax.inject.Inject;

@Fullscreen
@EActivity(R.layout.activity_select_athlete)
public class ActivitySelectAthlete extends LiveParentActivity {

    @Inject
    AthleteService athleteService;
    @Inject
    CopernicoPrefs_ myPrefs;

    @ViewById(R.id.recyclerAthlete)
    RecyclerView recyclerAthlete;
    @ViewById(R.id.continueButton)
    Button continueButton;

    @Extra
    User user;

    /**
     * Index into athletes of the chosen row; -1 stands for no choice, and checkAthlete never
     * stores -1 here.
     */
    private int athleteSelect = -1;
    /**
     * This is the same list the adapter shows, so a position reported by the adapter picks out the
     * same athlete here.
     */
    private ArrayList<DataAthlete> athletes;

    //---------------------------------------INIT---------------------------------------------------
    @AfterViews
    void init() {
        // Injection must come before getInscriptions, which uses athleteService.
        ViewLiveApp.getInstance().getAppComponent().inject(this);

        recyclerAthlete.setLayoutManager(new LinearLayoutManager(this));
        getInscriptions(user.getId());
    }

    //---------------BACK
    private void setAdapter(ArrayList<DataAthlete> dataAthletes) {
        AthleteSelectAdapter adapter = new AthleteSelectAdapter(dataAthletes, athleteService, this);
        adapter.setOnAdapterListener(new AthleteSelectAdapter.OnAdapterListener() {
            @Override
            public void onItemClicked(int position) {
                checkAthlete(position);
            }
        });
        recyclerAthlete.setAdapter(adapter);
    }

    private void getInscriptions(String user_id) {
        athleteService.getInscriptionAthletes(GlobalVariables.race, user_id, new DefaultCallback<AthletesResponse>() {
            @Override
            public void onSuccess(final AthletesResponse aResponse) {
                // Assigning athletes and setting the adapter both happen inside one Runnable on
                // the UI thread, so athletes is already set before any row can be clicked.
                ActivitySelectAthlete.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        athletes = aResponse.getData();
                        setAdapter(aResponse.getData());
                    }
                });

            }

            @Override
            public void onFailure(String error, int code) {
            }
        });
    }

    private void checkAthlete(int position) {

        // A position of -1 hides the continue button and leaves athleteSelect at its previous
        // value.
        if (position == -1) {
            continueButton.setVisibility(View.GONE);
        } else {
            continueButton.setVisibility(View.VISIBLE);
            athleteSelect = position;
        }
    }


    //--------------------------------------BUTTONS-------------------------------------------------
    @Click(R.id.continueButton)
    void continueButtonClicked() {
        DataAthlete athlete = athletes.get(athleteSelect);

        athleteService.postAthleteInscription(athlete, GlobalVariables.race, new DefaultCallback<AthletePostResponse>() {
            @Override
            public void onSuccess(final AthletePostResponse entity) {
                // A false data flag leaves the user on this screen with no message.
                if (entity.isData()) {
                    goToUserMap();
                    // Calling finish() after goToUserMap removes this screen, so Back from the
                    // next screen does not return here.
                    finish();
                }

            }

            @Override
            public void onFailure(String error, int code) {

            }
        });
    }

    /**
     * Both no-connection hooks have empty bodies here, so connection changes show nothing on this
     * screen.
     */
    @Override
    protected void showNoConnectionNotification() {

    }

    @Override
    protected void hideNoConnectionNotification() {

    }
}
