/*
 * Looks up an athlete's inscription in the race held in GlobalVariables.race using the dorsal,
 * birth date, numberId (dni) and event, then forwards it to a map or GPS-sharing screen. init
 * injects the services and loads the race. It uses the race's search config to show only the
 * fields that race asks for, and it fills the event spinner. continueButtonClicked checks the
 * visible fields and asks athleteService for an inscription id. It then fetches the name and
 * surname, and navigateNext hands a one-item athlete list to the parent activity's navigation and
 * closes this screen. The progress dialog opened on submit is dismissed on every outcome, either
 * by navigateNext or by the failure path.
 */
package com.allefen.view_live.view;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.AthleteIdResponse;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Search;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.utils.LinkUtils;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.util.GlobalVariables;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;

public class ActivityDorsal extends LiveParentActivity {
    ImageView buttonBack;
    @Inject
    AthleteService athleteService;
    EditText edittextBirthday, edittextDorsal;
    @Inject
    protected RaceService raceService;
    protected CheckBox checkBoxTermsAndConditions;
    TextInputLayout inputBirthday, inputDorsal, inputDni;
    Button continueButton;
    protected EditText edittext_dni;
    protected BannerView bannerView;
    /**
     * Built in initSpinner once the race loads. Until then it stays null, and getEventNameSelected
     * returns an empty event name.
     */
    private ArrayAdapter<String> adapter;
    @Inject
    AppUserService appUserService;
    /**
     * Passed unchanged to whichever navigation target navigateNext picks.
     */
    String userId;
    private ProgressDialog dialog;

    protected Spinner spinnerEvent;
    protected TextView spinnerEventTitle;

    /**
     * Picks the destination in navigateNext: true goes to the share-GPS inscription check, false
     * to the user map inscription check.
     */
    protected boolean shouldGoToShareGps;

    /**
     * Both connection hooks are empty, so this screen shows nothing when the connection state
     * changes.
     */
    @Override
    protected void showNoConnectionNotification() {

    }

    @Override
    protected void hideNoConnectionNotification() {

    }

    /**
     * Injection must run before raceService or athleteService is touched. Both are null until the
     * component fills them; initLiveParentActivity gives the share-GPS path its appService.
     */
    void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        initLiveParentActivity();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The race id comes from GlobalVariables.race, so it must be set before init runs. A null
        // race, or one failing hasValidData, ends in the generic error toast. Otherwise showInputs
        // and initSpinner both work from the same race object.
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race entity) {
                if (entity == null || !entity.hasValidData()) {
                    showError();
                }else{
                    showInputs(entity);
                    initSpinner(entity);
                }
            }

            @Override
            public void onFailure(String error, int code) {
                showError();
            }
        });
        // The banner may be absent from the layout. When present, it reports a shown brand to
        // analytics as "login" and is initialised under the same name.
        if (this.bannerView != null) {
            this.bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                public void onInitFinished(boolean hasBrandShown, CVBrand brand) {
                    if (hasBrandShown) {
                        analyticsService.eventBrand("login", brand.getType_data());
                    }

                }

                public boolean onBannerClick() {
                    return false;
                }
            });
            bannerView.setBackgroundEnabled(false);
            bannerView.setEnabledDefaultBrand(true);
            bannerView.setAutoDarkMode(true);
            // isDarkMode reads edittextDorsal, so that view must already be bound when init runs.
            bannerView.setDark(isDarkMode());
            this.bannerView.init(this, this.assetsService, GlobalVariables.race, "login");
        }
    }

    /**
     * Uses the field's text color as a sign of the theme, where light text implies a dark
     * background. White text has luminance 1.0 and gives true, black text has 0.0 and gives false,
     * and the split is at 0.5.
     */
    private boolean isDarkMode() {
        return ColorUtils.calculateLuminance(edittextDorsal.getCurrentTextColor()) > 0.5;
    }

    /**
     * Acts only when the race config lists search fields. It hides every input first, then shows
     * the pair of views for each listed field name. For example, a search list of dorsal and event
     * leaves only those two pairs visible. Unknown names are ignored, and with no config or an
     * empty list the layout's own visibility is kept.
     */
    protected void showInputs(Race race) {
        if (race.getDataRace().getConfig() != null
                && race.getDataRace().getConfig().getSearch() != null
                && race.getDataRace().getConfig().getSearch().size() > 0) {
            inputDni.setVisibility(View.GONE);
            edittext_dni.setVisibility(View.GONE);
            inputBirthday.setVisibility(View.GONE);
            edittextBirthday.setVisibility(View.GONE);
            inputDorsal.setVisibility(View.GONE);
            edittextDorsal.setVisibility(View.GONE);
            spinnerEvent.setVisibility(View.GONE);
            spinnerEventTitle.setVisibility(View.GONE);

            for (Search search : race.getDataRace().getConfig().getSearch()) {
                if ("birthdate".equals(search.getField())) {
                    edittextBirthday.setVisibility(View.VISIBLE);
                    inputBirthday.setVisibility(View.VISIBLE);
                } else if ("dorsal".equals(search.getField())) {
                    edittextDorsal.setVisibility(View.VISIBLE);
                    inputDorsal.setVisibility(View.VISIBLE);
                } else if ("event".equals(search.getField())) {
                    spinnerEvent.setVisibility(View.VISIBLE);
                    spinnerEventTitle.setVisibility(View.VISIBLE);
                } else if ("numberId".equals(search.getField())) {
                    edittext_dni.setVisibility(View.VISIBLE);
                    inputDni.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    protected void textViewTermsAndConditionsClicked() {
        LinkUtils.openUrl(this, "https://terms.example/legal/policies");
    }

    protected void button_backClicked() {
        onBackPressed();
    }

    private void showError() {
        showError(R.string.error_occurred);
    }

    protected void showError(int e) {
        Toast.makeText(this, e, Toast.LENGTH_SHORT).show();
    }

    /**
     * Index 0 always holds the pick-event prompt, so each event sits one place after its index in
     * the race's list; with events A and B the spinner holds prompt, A, B. verifyField(Spinner)
     * and getEventNameSelected both treat position 0 as no choice.
     */
    protected void initSpinner(Race race) {
        ArrayList<String> spinnerArray = new ArrayList<>();
        spinnerArray.add(getString(R.string.pick_event));
        if(race != null && race.getDataRace() != null &&  race.getDataRace().getEvents() != null) {
            for (Event event : race.getDataRace().getEvents()) {
                spinnerArray.add(event.getName());
            }
        }
        adapter = new ArrayAdapter<>(this, R.layout.vl_item_dorsal_event, spinnerArray);
        adapter.setDropDownViewResource(R.layout.vl_item_dorsal_event_selected);
        spinnerEvent.setAdapter(adapter);
        spinnerEvent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Once the user picks any item, this clears the missing-field error that
                // verifyField(Spinner) set on the shown row.
                if(spinnerEvent != null && spinnerEvent.getSelectedView() != null) {
                    ((TextView) spinnerEvent.getSelectedView()).setError(null);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    protected void initTextViews() {
        edittextDorsal.setOnFocusChangeListener((v, hasFocus) -> edittextDorsal.setError(null));

        edittext_dni.setOnFocusChangeListener((v, hasFocus) -> edittext_dni.setError(null));
    }

    /**
     * Values are read from every field, visible or not, so a hidden field still sends its current
     * text, usually empty.
     */
    void continueButtonClicked() {
        if (verifyFields()) {
            dialog = ProgressDialog.show(this, "", getString(R.string.loader_loading));
            final DataAthlete athlete = new DataAthlete();
            athlete.setDorsal(edittextDorsal.getText().toString());
            athlete.setBirthdate(edittextBirthday.getText().toString());
            athlete.setNumberID(edittext_dni.getText().toString());
            athlete.setEvent(getEventNameSelected());
            athleteService.getInscriptionAthleteId(GlobalVariables.race, athlete, new DefaultCallback<AthleteIdResponse>() {
                @Override
                public void onSuccess(AthleteIdResponse entity) {
                    // A null data value or the string "0" counts as no match and is routed to this
                    // callback's own onFailure. That way the dialog dismissal and the error toast
                    // follow a single path.
                    if (entity != null && entity.getData()!= null && !"0".equals(entity.getData())) {
                        athlete.setId(entity.getData());
                        // This second lookup only adds name and surname. Success with no data and
                        // outright failure both still navigate with the id already found, so a
                        // problem here never blocks the user.
                        athleteService.get(athlete.getId(), new DefaultCallback<Athlete>() {
                            @Override
                            public void onSuccess(Athlete entity) {
                                if(entity != null && entity.getData() != null){
                                    athlete.setName(entity.getData().getName());
                                    athlete.setSurname(entity.getData().getSurname());
                                }
                                navigateNext(athlete);
                            }

                            @Override
                            public void onFailure(String error, int code) {
                                navigateNext(athlete);
                            }
                        });
                    } else {
                        onFailure(null, 0);
                    }
                }

                @Override
                public void onFailure(String error, int code) {
                    // Dismissal and the toast are posted with runOnUiThread, so they touch views
                    // from the UI thread whatever thread delivers the callback.
                    runOnUiThread(() -> {
                        dialog.dismiss();
                        showError(R.string.error_matching_data);
                    });
                }
            });
        }
    }

    /**
     * Hidden fields always pass. A visible field passes once it holds at least one character, so a
     * single space is accepted.
     */
    private boolean verifyField(EditText editText) {
        if (editText.getVisibility() == View.VISIBLE && editText.getText().length() == 0) {
            editText.setError(getString(R.string.incomplete_field));
            editText.requestFocus();
            return false;
        }
        return true;
    }

    private boolean verifyField(CheckBox check) {
        if (check.getVisibility() == View.VISIBLE && !check.isChecked()) {
            Toast.makeText(this, R.string.must_accept_terms_and_conditions, Toast.LENGTH_SHORT).show();
            check.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * The error is set on the selected row's view, which is cast to TextView, so this relies on
     * the adapter's item layout being a TextView.
     */
    private boolean verifyField(Spinner spinner) {
        if (spinner.getVisibility() == View.VISIBLE && spinner.getSelectedItemPosition() == 0) {
            TextView selectedView = ((TextView) spinner.getSelectedView());
            selectedView.setError(getString(R.string.incomplete_field));
            return false;
        }
        return true;
    }

    /**
     * Checks run in the order dorsal, birthday, numberId, event, terms, and stop at the first
     * failure. Only that field shows an error or takes focus.
     */
    private boolean verifyFields() {
        return verifyField(edittextDorsal) && verifyField(edittextBirthday) &&
                verifyField(edittext_dni) && verifyField(spinnerEvent) && verifyField(checkBoxTermsAndConditions);
    }

    private String getEventNameSelected() {
        if(adapter != null && spinnerEvent != null && spinnerEvent.getSelectedItemPosition() != 0){
            return adapter.getItem(spinnerEvent.getSelectedItemPosition());
        }
        return "";
    }

    /**
     * Dismisses the dialog shown in continueButtonClicked, then finish removes this screen so that
     * going back from the next screen does not return to the form.
     */
    protected void navigateNext(DataAthlete athlete){
        dialog.dismiss();
        ArrayList<DataAthlete> list = new ArrayList<DataAthlete>();
        list.add(athlete);
        if(shouldGoToShareGps)
            goToShareGpsCheckInscription(list, userId);
        else
            goToUserMapCheckInscription(list, userId);
        finish();
    }

    void edittextBirthdayClicked() {
        edittextBirthday.setError(null);
        final Calendar myCalendar = Calendar.getInstance();
        // Formats the picked date with the pattern in R.string.date_format. monthOfYear is
        // zero-based and is passed straight to Calendar, which uses the same convention.
        DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            Calendar myCalendar1 = Calendar.getInstance();

            myCalendar1.set(year, monthOfYear, dayOfMonth);

            String myFormat = getString(R.string.date_format);
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

            edittextBirthday.setText(sdf.format(myCalendar1.getTime()));
        };

        // The picker opens on the current date.
        new DatePickerDialog(this, 5, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Clicking the dorsal field clears any previous entry.
     */
    void edittextDorsalClicked() {
        edittextDorsal.setText("");
    }

    void buttonBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
