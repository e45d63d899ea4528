/*
 * Lets the user build a results filter for the current race event and hands it back to the calling
 * activity. init injects the services, tints the apply button, builds the gender list and requests
 * the race. Only a successful load with an event at GlobalVariables.posEvent stores that event's
 * intervals, categories, attributes and team types, builds the filter list and draws the screen;
 * otherwise the screen closes. Every click handler changes the shared resultsFilter and then calls
 * populate, which works out button highlights, picker visibility and labels again from that state.
 * applyClicked validates, stamps race and event position and returns the filter with RESULT_OK.
 */
package com.allefen.view_live.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.Attribute;
import com.allefen.core_copernico.model.Category;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.TeamType;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.BottomList;
import com.allefen.view_live.models.ResultFilterMany;
import com.allefen.view_live.models.ResultFilter_Type;
import com.allefen.view_live.models.ResultsFilter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

public class ActivityResultsFilter extends AppCompatActivity {

    protected View many_10_favorites, many_favorites, many_all, podium, interval, team;
    protected TextView interval_picker, filter_picker, teamtype_picker, type_picker;
    protected Button apply;
    /**
     * The screen's only selection state: handlers write it and populate reads it. The filter and
     * filter_aux fields use -1 for nothing picked.
     */
    protected ResultsFilter resultsFilter = new ResultsFilter();
    private ArrayList<Category> categories;
    private ArrayList<Attribute> attributes;
    private ArrayList<Interval> intervals;
    /**
     * Positions in filter (0 all, 1 gender, 2 category, 3 attribute) are the values stored in
     * resultsFilter.filter and matched by the switch cases in populateAuxPicker and
     * getTypeStrings.
     */
    private ArrayList<String> filter, genders;
    private ArrayList<TeamType> teamtypes;

    ///////////////////////
    // Injected services //
    ///////////////////////

    @Inject
    protected RaceService raceService;
    @Inject
    protected AnalyticsService analyticsService;

    ///////////////////
    // Open/Close UI //
    ///////////////////

    protected void init() {
        // Must run first: raceService and analyticsService stay null until injected, and loadRace
        // and the analytics call below use them.
        ViewLiveApp.getInstance().getAppComponent().inject(this);

        // Reads the apply button, so the views must already be bound when init runs.
        fixUI();
        loadGenders();
        // The load is asynchronous and populate only runs in its success callback, so until then
        // the buttons keep their layout defaults.
        loadRace();

        analyticsService.screenLiveFilters(this);
    }

    private void fixUI() {
        // Color.parseColor throws IllegalArgumentException on an unparseable string; the catch
        // keeps the default tint in that case.
        if (GlobalVariables.appAssets != null && !StringUtils.isEmpty(GlobalVariables.appAssets.getAccentColor())) {
            try {
                apply.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(GlobalVariables.appAssets.getAccentColor())));
            } catch (Exception e) {
                // Invalid accent color; keep the default tint.
            }
        }
    }

    private void loadFilter() {

        filter = new ArrayList<>();
        filter.add(getString(R.string.vl_filter_type_all));
        filter.add(getString(R.string.vl_filter_type_gender));
        filter.add(getString(R.string.vl_filter_type_category));
        // The attribute kind is offered only when the event has attributes, so without them the
        // list has three entries and index 3 cannot be picked.
        if (attributes != null && attributes.size() > 0) {
            filter.add(getString(R.string.vl_filter_type_attribute));
        }

    }

    private void loadGenders() {

        // Order matters: index 0 is male and 1 is female, and these indexes are what the gender
        // filter stores in filter_aux.
        genders = new ArrayList<>();
        genders.add(getString(R.string.classification_male));
        genders.add(getString(R.string.classification_female));

    }

    private void loadRace() {

        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race data) {
                // Guards the index lookup below: with 2 events and posEvent 2 the size check fails
                // and the screen closes through showError.
                if (data != null && data.getDataRace() != null && data.getDataRace().getEvents() != null &&
                        data.getDataRace().getEvents().size() > GlobalVariables.posEvent) {

                    intervals = data.getDataRace().getEvents().get(GlobalVariables.posEvent).getIntervals();
                    categories = data.getDataRace().getEvents().get(GlobalVariables.posEvent).getCategories();
                    attributes = data.getDataRace().getEvents().get(GlobalVariables.posEvent).getAttributes();
                    teamtypes = data.getDataRace().getEvents().get(GlobalVariables.posEvent).getTeamtypes();

                    fixTeams(data);

                    loadFilter();
                    populate();

                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(String error, int errorCode) {
                showError();
            }
        });

    }

    protected void fixTeams(Race data) {
        // Boolean.TRUE.equals treats a null hasTeams as false, so the team button is hidden unless
        // the event says true.
        team.setVisibility(
                (data == null || !data.hasValidData() || data.getDataRace().getEvents() == null ||
                        data.getDataRace().getEvents().size() <= GlobalVariables.posEvent ||
                        !Boolean.TRUE.equals(data.getDataRace().getEvents().get(GlobalVariables.posEvent).getHasTeams()) ? View.GONE : View.VISIBLE)
        );
    }

    protected void showError() {
        // The callback can arrive after the activity is already closing; returning here avoids a
        // second back press.
        if (isDestroyed() || isFinishing()) return;
        onBackPressed();
    }

    /**
     * Always rebuilds the whole screen from resultsFilter, so handlers only need to change the
     * filter and call this.
     */
    private void populate() {

        changeButtonStatus(many_10_favorites, (resultsFilter.many.equals(ResultFilterMany.ten_plus_favorites)));
        changeButtonStatus(many_favorites, (resultsFilter.many.equals(ResultFilterMany.favorites)));
        changeButtonStatus(many_all, (resultsFilter.many.equals(ResultFilterMany.all)));
        changeButtonStatus(podium, (resultsFilter.type.equals(ResultFilter_Type.leaders)));
        changeButtonStatus(interval, (resultsFilter.type.equals(ResultFilter_Type.interval_firsts)));
        changeButtonStatus(team, (resultsFilter.type.equals(ResultFilter_Type.team)));

        // For interval leaders the interval picker is shown; populateIntervalPicker then shows the
        // filter picker only once an interval is chosen.
        if (resultsFilter.type.equals(ResultFilter_Type.interval_firsts)) {
            interval_picker.setVisibility(View.VISIBLE);
            teamtype_picker.setVisibility(View.GONE);
            populateIntervalPicker();
        } else if (resultsFilter.type.equals(ResultFilter_Type.leaders)) {
            interval_picker.setVisibility(View.GONE);
            filter_picker.setVisibility(View.VISIBLE);
            teamtype_picker.setVisibility(View.GONE);
        } else {
            teamtype_picker.setVisibility(View.VISIBLE);
            filter_picker.setVisibility(View.GONE);
            type_picker.setVisibility(View.GONE);
            populateTeamtypePicker();
            populateIntervalPicker();
        }

        // Must follow the branches above, because populateTypePicker reads filter_picker's
        // visibility to decide whether the type picker shows.
        populateTypePicker();
        populateAuxPicker();

    }

    private void populateTeamtypePicker() {
        if (resultsFilter.teamType == null) {
            teamtype_picker.setText(getString(R.string.vl_filter_pick_team));
            interval_picker.setVisibility(View.GONE);
        } else {
            teamtype_picker.setText(resultsFilter.teamType);
            interval_picker.setVisibility(View.VISIBLE);
        }
    }

    private void populateIntervalPicker() {
        if (resultsFilter.interval == null) {
            interval_picker.setText(R.string.vl_filter_pick_interval);
            filter_picker.setVisibility(View.GONE);
        } else {
            interval_picker.setText(resultsFilter.interval);
            // Team results take no filter kind, so the filter picker stays hidden for them even
            // with an interval chosen.
            if (!resultsFilter.type.equals(ResultFilter_Type.team)) {
                filter_picker.setVisibility(View.VISIBLE);
            }
        }
    }

    private void populateTypePicker() {
        if (filter_picker == null || type_picker == null) {
            return;
        }
        if (resultsFilter.filter == -1) {
            filter_picker.setText(R.string.vl_filter_pick_filter);
            type_picker.setVisibility(View.GONE);
        } else {
            // filter is null until the race has loaded, so the label is left unchanged before
            // then.
            if (filter != null) {
                filter_picker.setText(filter.get(resultsFilter.filter));
                if (filter_picker.getVisibility() == View.VISIBLE) {
                    // Index 0 means all results and needs no sub-choice, so the type picker
                    // appears only for kinds above 0.
                    type_picker.setVisibility(resultsFilter.filter > 0 ? View.VISIBLE : View.GONE);
                } else {
                    type_picker.setVisibility(View.GONE);
                }
            }
        }
    }

    private void populateAuxPicker() {
        if (resultsFilter.filter_aux == -1) {
            // With no sub-value picked, the type picker shows a prompt matching the chosen kind.
            switch (resultsFilter.filter) {
                case 1:
                    type_picker.setText(R.string.vl_filter_pick_gender);
                    break;
                case 2:
                    type_picker.setText(R.string.vl_filter_pick_category);
                    break;
                case 3:
                    type_picker.setText(R.string.vl_filter_pick_attribute);
                    break;
                case 4:
                    type_picker.setText(R.string.vl_filter_pick_team);
                    break;
            }
        } else {
            // With a sub-value picked, the label is the single key of the one-entry map for that
            // position and option; for example filter 2 and filter_aux 1 shows the second
            // category's name. An empty map leaves the label as it was.
            Map<String, Integer> type = getTypeStrings(true, resultsFilter.filter_aux, resultsFilter.filter_aux2);
            for (String key : type.keySet()) {
                type_picker.setText(key);
                break;
            }
        }
    }

    private void changeButtonStatus(View button, boolean on) {
        // Selection is shown only by the rounded white border; unselected buttons lose their
        // background entirely.
        button.setBackground(on ? ContextCompat.getDrawable(this, R.drawable.vl_white_border_round) : null);
    }

    /**
     * Opens a bottom sheet list only when there is data; the listener gets the picked position in
     * data and is called only if it differs from selected, where -1 means nothing preselected.
     */
    private void showPicker(ArrayList<String> data, int selected, OnPickedElementListener listener) {

        BottomList bottomList = new BottomList();
        BottomSheetDialog blist = new BottomSheetDialog(this);

        if (data != null && data.size() > 0) {
            bottomList.showBottomListview(blist, this, data, (s, pos) -> {
                if (selected != pos) {
                    listener.onPickedElement(pos);
                }
                blist.cancel();
            }, selected);

        }

    }

    private interface OnPickedElementListener {
        void onPickedElement(int position);
    }

    private Map<String, Integer> getTypeStrings() {
        return getTypeStrings(false, 0, 0);
    }

    private String getAttributeString(Attribute attribute, int option) {
        // The option value is appended only when the attribute has two or more options and option
        // is in range; for example an attribute named Club with options A and B and option 1 gives
        // Club B.
        if (attribute.getOptions() != null && attribute.getOptions().size() > 1 && attribute.getOptions().size() > option) {
            return attribute.getName() + " " + attribute.getOptions().get(option).getValue();
        }
        return attribute.getName();
    }

    // Values are encoded as position * 1000 + option index.
    private Map<String, Integer> getTypeStrings(boolean includeAll, int pos, int option) {
        // With includeAll true builds one entry, for the label of the stored choice; with false
        // builds every entry for the picker. Kind 0 and any other unlisted kind fall through to
        // null.
        switch (resultsFilter.filter) {

            case 1:
                Map<String, Integer> mapG = new LinkedHashMap<>();
                if (includeAll) {
                    // The single gender entry always carries value 0; pos must be 0 or 1 to match
                    // the two genders.
                    mapG.put(genders.get(pos), 0);
                } else {
                    if (genders != null) {
                        for (int p = 0; p < genders.size(); p++) {
                            mapG.put(genders.get(p), p * 1000);
                        }
                    }
                }
                return mapG;

            case 2:
                Map<String, Integer> mapCat = new LinkedHashMap<>();
                if (includeAll) {
                    // An out of range category index leaves the map empty.
                    if (categories != null && categories.size() > pos) {
                        mapCat.put(categories.get(pos).getName(), pos);
                    }
                } else {
                    if (categories != null) {
                        for (int p = 0; p < categories.size(); p++) {
                            mapCat.put(categories.get(p).getName(), p * 1000);
                        }
                    }
                }
                return mapCat;

            case 3:
                Map<String, Integer> mapAtt = new LinkedHashMap<>();
                if (includeAll) {
                    // Attributes without options are stored with option -1, which is read here as
                    // option 0.
                    if (option == -1) {
                        option = 0;
                    }
                    mapAtt.put(getAttributeString(attributes.get(pos), option), (pos * 1000) + option);
                } else {
                    if (attributes != null) {
                        for (int p = 0; p < attributes.size(); p++) {
                            Attribute attribute = attributes.get(p);
                            // An attribute with fewer than two options gives one row; otherwise
                            // one row per option. From the picker pos is 0, so attribute 1 with
                            // three options gives values 1000, 1001 and 1002.
                            if (attribute.getOptions() == null || attribute.getOptions().size() < 2) {
                                mapAtt.put(getAttributeString(attribute, -1), (pos + p) * 1000);
                            } else {
                                for (int pO = 0; pO < attributes.get(p).getOptions().size(); pO++) {
                                    mapAtt.put(getAttributeString(attribute, pO), ((pos + p) * 1000) + pO);
                                }
                            }
                        }
                    }
                }
                return mapAtt;

        }

        return null;
    }

    private void markAsError(View v) {

        int colorFrom = getResources().getColor(R.color.red);
        // ArgbEvaluator interpolates each channel, so starting from 0 fades the red tint in from
        // transparent over 250 ms.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), 0, colorFrom);
        colorAnimation.setDuration(250);
        colorAnimation.addUpdateListener(animator -> ViewCompat.setBackgroundTintList(v, ColorStateList.valueOf((int) animator.getAnimatedValue())));
        colorAnimation.start();

        v.setBackground(ContextCompat.getDrawable(this, R.drawable.vl_red_border_round));

    }

    private void unMarkAsError(View v) {

        // Resets the tint to opaque white; the border drawable set by markAsError is not changed
        // here.
        ViewCompat.setBackgroundTintList(v, ColorStateList.valueOf(0xffffffff));

    }

    /**
     * Checks run in order and stop at the first failure, so only one picker is flagged at a time.
     */
    private boolean checkInputs() {

        if (resultsFilter.type.equals(ResultFilter_Type.interval_firsts) && resultsFilter.interval == null) {
            markAsError(interval_picker);
            return false;
        }

        if (resultsFilter.type.equals(ResultFilter_Type.team) && resultsFilter.teamType == null) {
            markAsError(teamtype_picker);
            return false;
        }

        if (resultsFilter.type.equals(ResultFilter_Type.team) && resultsFilter.interval == null) {
            markAsError(interval_picker);
            return false;
        }

        if (!resultsFilter.type.equals(ResultFilter_Type.team) && resultsFilter.filter == -1) {
            markAsError(filter_picker);
            return false;
        }

        // Kind 0 means all results, so only the other kinds also need a sub-value.
        if (!resultsFilter.type.equals(ResultFilter_Type.team) && resultsFilter.filter != 0 && resultsFilter.filter_aux == -1) {
            markAsError(type_picker);
            return false;
        }

        return true;
    }

    ////////////
    // Events //
    ////////////

    protected void closeClicked() {
        onBackPressed();
    }

    protected void many_10_favoritesClicked() {
        analyticsService.eventResultsFilterTop10Fav();
        resultsFilter.many = ResultFilterMany.ten_plus_favorites;
        // Team results go with the full list, so picking a favourites list moves a team filter
        // back to leaders.
        if (resultsFilter.type == ResultFilter_Type.team) {
            resultsFilter.type = ResultFilter_Type.leaders;
        }
        populate();
    }

    protected void many_favoritesClicked() {
        analyticsService.eventResultsFilterFav();
        resultsFilter.many = ResultFilterMany.favorites;
        if (resultsFilter.type == ResultFilter_Type.team) {
            resultsFilter.type = ResultFilter_Type.leaders;
        }
        populate();
    }

    protected void many_allClicked() {
        analyticsService.eventResultsFilterFullList();
        resultsFilter.many = ResultFilterMany.all;
        populate();
    }

    protected void podiumClicked() {
        analyticsService.eventResultsFilterLeaders();
        resultsFilter.type = ResultFilter_Type.leaders;
        populate();
    }

    protected void intervalClicked() {
        analyticsService.eventResultsFilterSplitLeaders();
        resultsFilter.type = ResultFilter_Type.interval_firsts;
        populate();
    }

    protected void teamClicked() {
        resultsFilter.type = ResultFilter_Type.team;
        // Team results always use the full list.
        resultsFilter.many = ResultFilterMany.all;
        populate();
    }

    protected void teamtype_pickerClicked() {

        ArrayList<String> teamtypes2 = new ArrayList<>();
        int selected = -1;
        if (teamtypes != null) {
            for (int tt = 0; tt < teamtypes.size(); tt++) {
                teamtypes2.add(teamtypes.get(tt).getName());
                // selected stays -1 when no team type name matches the stored one.
                if (teamtypes.get(tt).getName().equals(resultsFilter.teamType)) {
                    selected = tt;
                }
            }
        }

        showPicker(teamtypes2, selected, position -> {
            // The name is stored rather than the index, and it is matched again by name the next
            // time the picker opens.
            resultsFilter.teamType = teamtypes2.get(position);
            unMarkAsError(teamtype_picker);
            populate();
        });

    }

    protected void interval_pickerClicked() {

        ArrayList<String> intervals2 = new ArrayList<>();
        int selected = -1;
        if (interval != null) {
            // The intervals null check in the loop condition keeps this safe before the race has
            // loaded.
            for (int id = 0; intervals != null && id < intervals.size(); id++) {
                intervals2.add(intervals.get(id).getName());
                if (intervals.get(id).getName().equals(resultsFilter.interval)) {
                    selected = id;
                }
            }
        }

        showPicker(intervals2, selected, position -> {
            resultsFilter.interval = intervals2.get(position);
            unMarkAsError(interval_picker);
            populate();
        });

    }

    protected void filter_pickerClicked() {

        showPicker(filter, resultsFilter.filter, position -> {
            resultsFilter.filter = position;
            // Changing the kind clears the sub-value so a choice from the previous kind's list
            // cannot carry over.
            resultsFilter.filter_aux = -1;
            unMarkAsError(filter_picker);
            populate();
        });

    }

    protected void type_pickerClicked() {

        Map<String, Integer> res = getTypeStrings();
        ArrayList<String> filter2 = new ArrayList<>(res.keySet());
        int selected = -1;
        // Rebuilds the encoded value of the current choice to find the preselected row; filter_aux
        // 2 with filter_aux2 -1 gives 2000.
        int value = (resultsFilter.filter_aux * 1000) + (resultsFilter.filter_aux2 == -1 ? 0 : resultsFilter.filter_aux2);
        if (res != null) {
            for (int id = 0; id < filter2.size(); id++) {
                // The map value unboxes to int here for the comparison.
                if (res.get(filter2.get(id)) == value) {
                    selected = id;
                    break;
                }
            }
        }

        showPicker(filter2, selected, position -> {
            int pos = res.get(filter2.get(position));
            // Decodes the picked value: 2001 gives filter_aux 2 and filter_aux2 1.
            resultsFilter.filter_aux = (int) (Math.floor(pos / 1000.0));
            resultsFilter.filter_aux2 = pos % 1000;
            unMarkAsError(type_picker);
            populate();
        });

    }

    protected void applyClicked() {

        if (!checkInputs()) {
            return;
        }

        // Stamps the race and event position so the receiver knows which event the filter was
        // built for.
        resultsFilter.race = GlobalVariables.race;
        resultsFilter.eventPos = GlobalVariables.posEvent;

        Intent returnIntent = new Intent();
        // The caller reads the filter back from this extra under the key resultsFilter.
        returnIntent.putExtra("resultsFilter", resultsFilter);
        // The result is set before closing so that it is delivered with the finish.
        setResult(RESULT_OK, returnIntent);
        onBackPressed();

    }

    ////////////////
    // Navigation //
    ////////////////

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Every close path goes through here, so each exit uses the same fade and slide-down
        // transition.
        overridePendingTransition(R.anim.vl_fade_in, R.anim.vl_exit_bottom);
    }

}
