/*
 * Shows an athlete's inscription details and that athlete's virtual-race registers, with each
 * register listed once per event. The inscription map passed in as an extra fills the header. The
 * race is loaded first; on success the trainings and routes requests both start and post into two
 * LiveData holders. Each posted value triggers populatePicker, which reads whichever holder the
 * trainings/routes switch selects, rebuilds the list of event ids, and fills the table for the
 * first event through populateTab and populateRegisters. Clicking a row hands the best and clicked
 * registers to the training detail screen; logout returns RESULT_OK with EXTRA_LOGOUT set.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.appbar.AppBarLayout;
import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.virtual.Register;
import com.allefen.core_copernico.model.virtual.RouteResult;
import com.allefen.core_copernico.model.virtual.TrainingRegister;
import com.allefen.core_copernico.model.virtual.TrainingResult;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.utils.ActivityExtraUtil;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.view.widget.VVTrainingItem;
import com.allefen.view_virtual.view.widget.VVTrainingItem_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;

@EActivity(resName = "vv_athlete_detail")
public class ActivityAthleteDetail extends AppCompatActivity {
    /**
     * Chooses which loaded result, trainings or routes, feeds the picker, the table, the empty
     * labels and row lookups on click.
     */
    private enum SwitchStatus {
        trainings,
        routes
    }

    /**
     * Result extra key; buttonLogoutClicked sets it to true before finishing.
     */
    public static final String EXTRA_LOGOUT = "activityathletedetail:logout";

    @ViewById(resName = "banner")
    protected BannerView bannerView;

    @Extra(ActivityVVOptionsDetail.EXTRA_APPID)
    protected String appId;

    @Extra(ActivityVVOptionsDetail.EXTRA_RACEID)
    protected String raceId;

    @Extra(ActivityVVOptionsDetail.EXTRA_RACESLUG)
    protected String raceSlug;

    /**
     * Raw inscription fields. They are wrapped in CVInscription for the header and the chip used
     * by loadRoutes, and in Inscription for the trainings request.
     */
    @Extra
    protected HashMap<String, String> inscriptionMap;

    @ViewById(resName = "appBarLayout")
    protected AppBarLayout app_layout;

    @ViewById(resName = "layoutSeparator2")
    protected View layoutSeparator2;

    @ViewById(resName = "textViewAthleteName")
    protected TextView textViewAthleteName;

    @ViewById(resName = "textViewDorsal")
    protected TextView textViewDorsal;

    @ViewById(resName = "textViewCategory")
    protected TextView textViewCategory;

    @ViewById(resName = "tableLayout")
    protected TableLayout tableLayout;

    @ViewById(resName = "layoutProfile")
    protected View layoutProfile;

    @ViewById(resName = "layoutSeparator")
    protected View layoutSeparator;

    @ViewById(resName = "switchTrainings")
    protected TextView switchTrainings;

    @ViewById(resName = "switchRaces")
    protected TextView switchRaces;

    @ViewById(resName = "textViewBirthDate")
    protected TextView textViewBirthDate;

    @ViewById(resName = "textViewGender")
    protected TextView textViewGender;

    @ViewById(resName = "textViewCountry")
    protected TextView textViewCountry;

    @ViewById(resName = "event_picker")
    protected TextView event_picker;

    @ViewById(resName = "progressBar")
    protected ProgressBar progressBar;

    @ViewById(resName = "listEmptyRaces")
    protected TextView listEmptyRaces;

    @ViewById(resName = "listEmptyTrainings")
    protected TextView listEmptyTrainings;

    @ViewById(resName = "buttonLogout")
    protected TextView buttonLogout;

    @Inject
    protected VVAnalyticsService analyticsService;
    @Inject
    protected AssetsService assetsService;
    @Inject
    protected VirtualRacesService virtualRacesService;
    @Inject
    protected CVRaceService raceService;

    /**
     * A null value, whether nothing has arrived yet or the request failed, makes populatePicker
     * show the progress bar and stop there while trainings are selected.
     */
    private MutableLiveData<TrainingResult> currentTrainings = new MutableLiveData<>();
    private MutableLiveData<RouteResult> currentRoutes = new MutableLiveData<>();

    /**
     * Distinct event ids of the visible registers, in first-seen order; rebuilt by populatePicker
     * and indexed by the position the bottom list reports.
     */
    private final ArrayList<String> selectableEvents = new ArrayList<>();
    /**
     * Rows this activity added to tableLayout. Keeping them lets a rebuild remove only these
     * views, and the list's size decides each new row's oddity.
     */
    private final ArrayList<TableRow> rows = new ArrayList<>();
    /**
     * Best register of the last table filled; it is passed along with the clicked register when a
     * row is opened.
     */
    private Register bestRegister;
    /**
     * Set only after the race loads; until then getEventDistance returns 0.
     */
    private CVRace currentRace;

    private SwitchStatus switchStatus = SwitchStatus.trainings;

    @AfterViews
    protected void init() {
        // Injection has to happen first, because every service field used below is null until
        // then.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);

        // Analytics
        analyticsService.currentRaceAndEvent(raceId, "");
        analyticsService.screenAtheleteDetail();

        // Observers are tied to this activity's lifecycle, and every posted value, null included,
        // reaches populatePicker.
        observeTrainingsAndRoutes();

        populateInscription();

        // Starts the chain race, then trainings and routes; failAndExit closes the screen if the
        // race can't be loaded.
        loadRace();

        initBanner();

        // Fade the header views out as the app bar collapses.
        app_layout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // A zero scroll range is replaced by 1 so the division below can't divide by zero.
            int maxScroll = appBarLayout.getTotalScrollRange();
            if(maxScroll == 0) {
                maxScroll = 1;
            }
            // Alpha falls off quadratically as the bar collapses: range 200 and offset -100 give
            // (1 - 0.5)^2 = 0.25, offset 0 gives 1, and offset -200 gives 0.
            float percentage = (float) Math.pow((float) (1 - ((float) Math.abs(verticalOffset) / maxScroll)), 2);

            layoutProfile.setAlpha(percentage);
            layoutSeparator.setAlpha(percentage);
            event_picker.setAlpha(percentage);
            buttonLogout.setAlpha(percentage);
        });
    }

    /**
     * Only the exact values "female" and "male" are replaced by localized text; null and any other
     * value come back unchanged.
     */
    private String fixGender(String gender){
        if(gender != null){
            switch (gender){
                case "female":
                    gender = getString(R.string.vv_female);
                    break;
                case "male":
                    gender = getString(R.string.vv_male);
                    break;
            }

        }
        return gender;
    }

    /**
     * Turns "1990-05-17" into "17/05/1990". If parsing throws for any reason, the trace is printed
     * and the input string is shown as it is.
     */
    private String fixBirthDate(String bd){
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat format2 = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            return format2.format(Objects.requireNonNull(format.parse(bd)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bd;

    }

    private void observeTrainingsAndRoutes() {
        currentRoutes.observe(this, result -> {
            populatePicker();
        });
        currentTrainings.observe(this, result -> {
            populatePicker();
        });
    }

    private void populateInscription(){
        // A new CVInscription is built from the same map on every call here and in loadRoutes.
        CVInscription inscription = new CVInscription(inscriptionMap);
        textViewAthleteName.setText(inscription.fullName());
        textViewDorsal.setText(inscription.getDorsal());
        textViewCategory.setText(inscription.getCategory());
        textViewBirthDate.setText(fixBirthDate(inscription.getBirthday()));
        textViewGender.setText(fixGender(inscription.getGender()));
        textViewCountry.setText(inscription.getCountry());
    }

    @UiThread
    protected void initBanner() {
        if (bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean hasBanner, CVBrand brand) {
                    if (!hasBanner) {
                        // With no banner to show, the separator below it would have nothing to
                        // separate, so it is removed from the layout.
                        layoutSeparator2.setVisibility(View.GONE);
                    }
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setDark(true);
            bannerView.setFragmentManager(getSupportFragmentManager());
            // The slug and the placement string decide which banner assets are requested.
            bannerView.init(this, assetsService, raceSlug, "athlete_pre_tracking");
        }
    }

    private void loadRace() {
        // Only the spinner is visible until a posted result reaches populatePicker.
        progressBar.setVisibility(View.VISIBLE);
        event_picker.setVisibility(View.GONE);
        tableLayout.setVisibility(View.GONE);
        listEmptyRaces.setVisibility(View.GONE);
        listEmptyTrainings.setVisibility(View.GONE);
        raceService.getRace(raceId, getString(R.string.display_language), new DefaultCallback<CVAppRaceResponse>() {
            @Override
            public void onSuccess(CVAppRaceResponse entity) {
                if(entity == null || entity.getData() == null || entity.getData().getRace() == null){
                    // A response without race data takes the same exit as a failed request.
                    onFailure(null, 0);
                }
                else{
                    currentRace = entity.getData().getRace();
                    // Both requests start only once currentRace is set, because the distances that
                    // rank registers come from its events.
                    loadTrainings();
                    loadRoutes();
                }
            }

            @Override
            public void onFailure(String message, int code) {
                failAndExit();
            }
        });
    }

    private void loadTrainings() {
        virtualRacesService.getTrainings(appId, raceSlug, new Inscription(inscriptionMap), new UnifiedDefaultCallback<TrainingResult>() {
            @Override
            public void onResult(boolean success, TrainingResult result, String errorMessage, int errorCode) {
                if (success) {
                    // postValue is used because the callback thread is not guaranteed; a failure
                    // posts null, which leaves the spinner showing.
                    currentTrainings.postValue(result);
                } else {
                    currentTrainings.postValue(null);
                }
            }
        });

    }

    private void loadRoutes() {
        CVInscription inscription = new CVInscription(inscriptionMap);
        // Routes are requested by the inscription's chip, while trainings above send the whole
        // inscription.
        virtualRacesService.getRoutes(appId, raceSlug, inscription.getChip(), new UnifiedDefaultCallback<RouteResult>() {
            @Override
            public void onResult(boolean success, RouteResult result, String errorMessage, int errorCode) {
                if(success){
                    currentRoutes.postValue(result);
                }
                else{
                    currentRoutes.postValue(null);
                }
            }
        });
    }

    protected void failAndExit() {
        // No toast or back navigation once the activity is finishing or destroyed. Leaving through
        // onBackPressed also logs the close event.
        if (!isDestroyed() && !isFinishing()) {
            Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }

    /**
     * Returns a fresh list holding the selected mode's data, or an empty list when that mode has
     * no value yet.
     */
    private ArrayList<Register> getVisibleRegisters(){
        ArrayList<Register> result = new ArrayList<>();
        if (switchStatus == SwitchStatus.routes && currentRoutes.getValue() != null) {
            result.addAll(currentRoutes.getValue().getData());
        }
        if (switchStatus == SwitchStatus.trainings && currentTrainings.getValue() != null) {
            result.addAll(currentTrainings.getValue().getData());
        }

        return result;
    }

    @UiThread
    protected void populatePicker() {
        // The picker is shown and the spinner hidden up front; the two checks below undo this
        // while the selected data is missing, and the previous table stays as it was.
        event_picker.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        if (switchStatus == SwitchStatus.routes && currentRoutes.getValue() == null) {
            progressBar.setVisibility(View.VISIBLE);
            return;
        }
        if (switchStatus == SwitchStatus.trainings && currentTrainings.getValue() == null) {
            progressBar.setVisibility(View.VISIBLE);
            return;
        }
        // Clear the array values.
        selectableEvents.clear();

        String currentEventId = null;

        ArrayList<Register> visibleRegisters = getVisibleRegisters();

        if (visibleRegisters != null) {
            // Registers with event ids "10K", "21K", "10K" give selectableEvents ["10K", "21K"]
            // and select "10K". Registers without an event id never appear in the picker.
            for (Register register : visibleRegisters) {
                if (register.getEventId() != null) {
                    if (!selectableEvents.contains(register.getEventId())) {
                        selectableEvents.add(register.getEventId());
                        if (currentEventId == null) {
                            currentEventId = register.getEventId();
                        }
                    }
                }
            }
        }

        // The whole visible list is passed on; populateTab keeps only the registers of the chosen
        // event.
        populateTab(currentEventId, visibleRegisters);
    }

    /**
     * The picker's text is the event id itself, and getCurrentEventId reads it back from there.
     * With no event it turns INVISIBLE, so it keeps its space in the layout.
     */
    private void populateTab(String active, ArrayList<Register> allRegisters) {
        // Reset status.
        tableLayout.setVisibility(View.GONE);
        listEmptyRaces.setVisibility(View.GONE);
        listEmptyTrainings.setVisibility(View.GONE);

        // Set the text for the picker.
        if(StringUtils.isEmpty(active)){
            event_picker.setVisibility(View.INVISIBLE);
        }
        else{
            event_picker.setText(active);
            event_picker.setVisibility(View.VISIBLE);
        }

        // Get all register for that event.
        ArrayList<Register> allRegistersForEvent = new ArrayList<>();
        for (Register register : allRegisters) {
            if (StringUtils.isEqual(register.getEventId(), active)) {
                allRegistersForEvent.add(register);
            }
        }

        // The chosen event id is passed as the second argument, which populateRegisters names
        // raceId.
        populateRegisters(allRegistersForEvent, active);
    }

    private void populateRegisters(ArrayList<Register> allRegisters, String raceId) {

        listEmptyRaces.setVisibility(View.GONE);
        listEmptyTrainings.setVisibility(View.GONE);

        // An empty event shows the empty label matching the current mode instead of the table.
        if(allRegisters == null || allRegisters.size() == 0) {
            tableLayout.setVisibility(View.GONE);
            if (switchStatus == SwitchStatus.routes) {
                listEmptyRaces.setVisibility(View.VISIBLE);
            }
            if (switchStatus == SwitchStatus.trainings) {
                listEmptyTrainings.setVisibility(View.VISIBLE);
            }
        }else{
            tableLayout.setVisibility(View.VISIBLE);
            // Only rows recorded in rows are removed, so any other children of the table stay in
            // place.
            for(TableRow tr : rows){
                tableLayout.removeView(tr);
            }
            rows.clear();
            // The best register is picked before sorting, and the pick depends on list order.
            bestRegister = getBestRegister(allRegisters, raceId);

            orderRegisters(allRegisters, raceId);

            for (Register register : allRegisters) {
                try {
                    // The best row is found by comparing register ids. If building one row throws,
                    // the trace is printed and the remaining rows are still added.
                    addRegister(register, StringUtils.isEqual(register.getId(), bestRegister.getId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void addRegister(Register register, boolean isBest) {
        VVTrainingItem row = VVTrainingItem_.build(this);

        row.setRegister(register, isBest);
        // Rows alternate: the first gets false (size 0) and the second true (size 1).
        row.setOddity(rows.size() % 2 == 1);
        // The tag carries the register id so the click listener can look the register up again.
        row.setTag(register.getId());
        row.setOnClickListener(v -> onItemClicked((String) v.getTag()));

        rows.add(row);
        tableLayout.addView(row);
    }

    private String getCurrentEventId(){
        return event_picker.getText().toString();
    }


    private void onItemClicked(String registerId) {
        // The register is found by id in the list of the current mode, so a mode switch changes
        // which list is searched.
        analyticsService.eventAthleteDetailRegister(registerId);

        Register currentRegister = null;

        if(switchStatus == SwitchStatus.trainings){
            currentRegister = getTrainingRegister(registerId);
        }

        if(switchStatus == SwitchStatus.routes){
            currentRegister = getRouteRegister(registerId);
        }

        // The class's toString serves as the key under which the writer stores both registers. The
        // same key goes to the next screen as transactionName so it can read them back.
        String transactionName = ActivityTrainingDetail.class.toString();

        ActivityExtraUtil.Writer writer = new ActivityExtraUtil.Writer(this, transactionName);
        writer.putExtra("bestRegister", bestRegister);
        writer.putExtra("currentRegister", currentRegister);
        writer.write();

        ActivityTrainingDetail_.intent(this)
                .appId(appId)
                .raceId(raceId)
                .raceSlug(raceSlug)
                .isTraining(switchStatus == SwitchStatus.trainings)
                .transactionName(transactionName).
                start();
    }

    // Until the best register reaches the event distance, the longest one wins; after that, the one with the lowest time per distance.
    private Register getBestRegister(ArrayList<Register> allRegisters, String raceEvent){
        // Example with an event distance of 5000: A (3000 m) is taken first; B (5200 m) replaces
        // it because it is longer. B has reached 5000, so C (5000 m in 1500) now competes by 1500
        // / 5000 = 0.3 against bestPace. When the distance is unknown it is 0, so every register
        // after the first is judged by pace.
        double bestPace = 0, finishDistance = getEventDistance(raceEvent);
        Register bestRegister = null;
        for(Register item : allRegisters){
            if(!StringUtils.isEqual(item.getEventId(), raceEvent)){
                continue;
            }
            if(bestRegister == null){
                bestPace = item.getTotalPace();
                bestRegister = item;
            }
            else if(bestRegister.getTotalDistance() < finishDistance){
                if(item.getTotalDistance() > bestRegister.getTotalDistance()){
                    bestPace = item.getTotalPace();
                    bestRegister = item;
                }

            }
            else{
                double pace = item.getTotalTime() / item.getTotalDistance();

                if(pace < bestPace){
                    bestPace = pace;
                    bestRegister = item;
                }
            }
        }
        return bestRegister;
    }

    @Nullable
    private Register getTrainingRegister(String registerId){
        // Linear search by id through the loaded trainings; null when no id matches.
        if(currentTrainings != null && currentTrainings.getValue().getData() != null){
            for(TrainingRegister item : currentTrainings.getValue().getData()){
                if(StringUtils.isEqual(item.getId(), registerId)){
                    return item;
                }
            }
        }
        return null;
    }

    @Nullable
    private Register getRouteRegister(String registerId){
        if(currentRoutes != null && currentRoutes.getValue().getData() != null){
            for(Register item : currentRoutes.getValue().getData()){
                if(StringUtils.isEqual(item.getId(), registerId)){
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * The picker's event id is matched against each event's name. The distance in meters is
     * returned through floatValue, and 0 is returned when the race or the event is not found.
     */
    private double getEventDistance(String eventId){
        if(currentRace != null && currentRace.getEvents() != null){
            for(CVEvent event : currentRace.getEvents()){
                if(StringUtils.isEqual(event.getName(), eventId)){
                    return event.getDistanceInMeters().floatValue();
                }
            }
        }
        return 0;
    }

    private void orderRegisters(ArrayList<Register> items, String raceFinishEvent){
        double finishDistance = getEventDistance(raceFinishEvent);
        // Example with 10000 m: A (10000 m, pace 5) and B (12000 m, pace 4) have both finished, so
        // B comes first. C (8000 m) against A compares distance, so A comes first. The result is
        // B, A, C.
        Collections.sort(items, (t0, t1) -> {
            // t0 & t1 both reached the event distance, so they are sorted by pace.
            if(t0.getTotalDistance() >= finishDistance && t1.getTotalDistance() >= finishDistance){
                return Double.compare(t0.getTotalPace(), t1.getTotalPace());
            }
            // otherwise the greater distance comes first.
            else {
                return Double.compare(t1.getTotalDistance(), t0.getTotalDistance());
            }
        });
    }

    @Click(resName = "buttonClose")
    protected void closeClicked() {
        // Goes through onBackPressed so the close event is logged.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Each back exit, including the close button and failAndExit, logs a close event with this
        // class's simple name.
        analyticsService.eventClose(getClass().getSimpleName());
        super.onBackPressed();
    }

    @Click(resName = "event_picker")
    protected void event_pickerClicked() {

        // The current event is read from the picker's text and preselected. It stays at -1 when
        // that text is not among selectableEvents.
        String currentEventId = getCurrentEventId();

        ArrayList<String> current = new ArrayList<>();
        int selected = -1;

        analyticsService.eventAthleteDetailEventPicker(currentEventId);

        for(int i = 0; i < selectableEvents.size(); i++){
            current.add(selectableEvents.get(i));
            if(selectableEvents.get(i).equals(currentEventId)){
                selected = i;
            }
        }

        BottomList bottom = new BottomList();
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        bottom.showBottomListview(dialog, this, current, (item, position) -> {
            dialog.cancel();
            // Choosing an event refills only the table from the visible registers;
            // selectableEvents is left as it is.
            populateTab(selectableEvents.get(position), getVisibleRegisters());
        }, selected);
    }

    @Click(resName = "buttonLogout")
    protected void buttonLogoutClicked() {
        analyticsService.eventAthleteDetailLogout();

        Intent returnIntent = new Intent();
        // The caller receives RESULT_OK with EXTRA_LOGOUT true; this screen clears nothing itself.
        returnIntent.putExtra(EXTRA_LOGOUT,true);
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }

    @Click(resName = "switchTrainings")
    protected void switchTrainingsClicked() {
        analyticsService.eventAthleteDetailSwitchTrainings();

        switchTrainings.setBackgroundResource(R.drawable.vv_option_selected);
        switchTrainings.setTextColor(Color.WHITE);

        switchRaces.setBackgroundResource(0);
        switchRaces.setTextColor(Color.BLACK);

        // The status must be set before populatePicker, which reads it to choose the data and the
        // empty label.
        switchStatus = SwitchStatus.trainings;

        populatePicker();
    }

    @Click(resName = "switchRaces")
    protected void switchRacesClicked() {
        analyticsService.eventAthleteDetailSwitchRaces();

        switchRaces.setBackgroundResource(R.drawable.vv_option_selected);
        switchRaces.setTextColor(Color.WHITE);

        switchTrainings.setBackgroundResource(0);
        switchTrainings.setTextColor(Color.BLACK);

        // Switching to routes redraws at once from currentRoutes, or shows the spinner if routes
        // have not arrived.
        switchStatus = SwitchStatus.routes;

        populatePicker();
    }
}
