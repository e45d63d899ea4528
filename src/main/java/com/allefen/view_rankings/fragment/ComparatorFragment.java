/*
 * Shows the athletes the user follows in one race side by side, ranked by their time at a chosen
 * split and filtered by a chosen category. Loading is a chain of asynchronous calls: init fetches
 * the ranking data, loadFollowed fetches the followed list, and loadAthletesFollowed fetches each
 * athlete. Once every athlete request has answered, populateSplits builds the tabs and
 * populateCategory sets the category label, then sortDataAndShow filters and sorts the list and
 * passes it to the adapter. The steps share the rankingData, splitSelected, categoryPos and
 * athleteList fields, and init sets rankingData before starting the chain. Horizontal swipes on
 * the list move between split tabs, taps open the athlete detail, possibly behind an
 * action-binding screen, and returning from any started activity reloads the followed athletes.
 */
package com.allefen.view_rankings.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_sportmaniacs.model.Category;
import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteSplit;
import com.allefen.core_sportmaniacs.model.ranking.RankingData;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.ComparatorAdapter;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.util.DisplayUtils;
import com.allefen.view_rankings.view.AthleteDetailActivity_;
import com.allefen.view_rankings.view.SearchAndFollowActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

@EFragment(R.layout.vr_fragment_comparator)
public class ComparatorFragment extends Fragment implements InjectableAppUserService, InjectableAppService {

    /**
     * Request codes for the activities started from here; onActivityResult reloads the followed
     * athletes for every one of them.
     */
    protected static final int REQUEST_CODE_SEARCH = 2570;
    protected static final int RESULT_ATHLETE_DETAIL = 2371;
    protected static final int REQUEST_CODE_ACTION_BINDING_DETAIL = 2464;

    @ViewById
    protected View list_empty;
    @ViewById
    protected TabLayout splitTabs;
    @ViewById
    protected RecyclerView recyclerview;
    @ViewById
    protected TextView textViewEvent;
    @ViewById
    protected TextView textViewSelection;
    @ViewById
    protected ProgressBar progressBar;

    /**
     * Ranking event id, passed to the ranking and athlete requests and to the detail screen.
     */
    @FragmentArg
    protected String event;
    @FragmentArg
    protected String raceSlug;
    /**
     * Overwritten with 0 at the end of init, so the argument's value is not the one used for the
     * first display.
     */
    @FragmentArg
    protected int categoryPos;

    private ComparatorAdapter comparatorAdapter;
    /**
     * Index into rankingData's splits and into each athlete's points list. It starts at 0 and is
     * set to the last split once the ranking loads.
     */
    private int splitSelected = 0;
    private GestureDetector gestureDetector;

    /**
     * A synchronized list, and the per-athlete callbacks also lock on it while adding, so adds
     * from several callbacks do not interleave. It holds only athletes whose request succeeded.
     */
    private final List<Athlete> athleteList = Collections.synchronizedList(new LinkedList<Athlete>());
    private List<AthleteFollowed> athleteFolloweds = new LinkedList<>();
    private OnComparatorFragmentEventListener onComparatorFragmentEventListener;

    private RankingData rankingData;

    /**
     * Holds the athlete chosen while the action-binding screen is open, so
     * onRequestActionBindingDetail can open the right detail afterwards.
     */
    private String wannaSeeId;
    private String wannaSeeIdEvent;

    @Inject
    protected AthleteService athleteService;
    @Inject
    protected RankingService rankingService;
    @Inject
    protected AnalyticsService analyticsService;

    private AppUserService appUserService;
    private AppService appService;

    @AfterViews
    protected void init() {
        // Both app components inject into this fragment: this one fills the @Inject services, and
        // the commons one presumably calls the setAppService and setAppUserService setters, which
        // must happen before any service is used.
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));

        //Obtener el ranking data y obtener los splits
        rankingService.get(event, getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse entity) {
                // The split and event checks guard the rest of the chain. If any is null, or the
                // response is not ok, nothing further loads; onFailure is empty, so no error is
                // shown.
                if (entity != null && entity.isOk()) {
                    rankingData = entity.getData();
                    if (rankingData != null && rankingData.getSplits() != null && rankingData.getEvent() != null) {
                        // Starts on the last split, which populateSplits puts in tab position 0.
                        splitSelected = rankingData.getSplits().size() - 1;
                        setEventName(rankingData.getEvent().getName());
                        loadFollowed();
                    }
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int code) {
            }
        });

        //Configurar el evento touch sobre el recycler view para los swipes
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            // Minimum horizontal travel for a fling to count as a swipe, converted from 50 dp so
            // it feels the same on any screen density.
            private float delta = DisplayUtils.dpToPx(getContext(), 50);

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                if (e1 != null && e2 != null) {
                    if (Math.abs(e1.getX() - e2.getX()) >= delta) {
                        // A finger moving right (start x less than end x) selects the previous
                        // tab, and a finger moving left selects the next one. The bound checks
                        // stop the first and last tabs from wrapping. The swipe is consumed even
                        // when no tab changes.
                        if (e1.getX() < e2.getX()) {
                            int prev = splitTabs.getSelectedTabPosition() - 1;
                            if (prev >= 0) {
                                Objects.requireNonNull(splitTabs.getTabAt(prev)).select();
                            }
                            return true;
                        } else if (e1.getX() > e2.getX()) {
                            int prev = splitTabs.getSelectedTabPosition() + 1;
                            if (prev < splitTabs.getTabCount()) {
                                Objects.requireNonNull(splitTabs.getTabAt(prev)).select();
                            }
                            return true;
                        }
                    }
                }
                // Shorter or vertical flings fall through to the default handling, which returns
                // false.
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });

        //Pasar los toques al detector de gestos
        recyclerview.setOnTouchListener((v, event) -> {
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(event);
            }
            // The detector only watches the touches; the recycler's own handling result is
            // returned, so scrolling keeps working.
            return recyclerview.onTouchEvent(event);
        });

        //Mandar analytics
        analyticsService.screenRankingComparator(getActivity());

        categoryPos = 0;
    }

    protected void setEventName(String event) {
        if (textViewEvent != null) {
            textViewEvent.setText(event);
        }
    }

    /**
     * Failure is routed to onSuccess(null), so an error and a not-ok response both leave an empty
     * followed list and still continue to loadAthletesFollowed.
     */
    private void loadFollowed() {
        athleteService.getAthletesFollowed(raceSlug, new DefaultCallback<AthleteFollowedResponse>() {
            @Override
            public void onSuccess(AthleteFollowedResponse entity) {
                if (entity != null && entity.isOk()) {
                    athleteFolloweds = entity.getData();
                } else {
                    athleteFolloweds = new LinkedList<>();
                }
                loadAthletesFollowed();
            }

            @Override
            public void onFailure(String error, int code) {
                onSuccess(null);
            }
        });
    }

    /**
     * Runs on the UI thread, since it can be called from network callbacks.
     */
    @UiThread
    protected void populateSplits() {

        if (isDetached() || isRemoving()) {
            return;
        }

        if (splitTabs == null) {
            return;
        }

        // Clears the tabs first because this runs again every time the followed list reloads.
        splitTabs.removeAllTabs();

        if (rankingData != null && rankingData.getSplits() != null) {
            //Añadir splits
            for (int i = rankingData.getSplits().size() - 1; i >= 0; i--) {
                TabLayout.Tab tab = splitTabs.newTab();
                tab.setText(rankingData.getSplits().get(i).getName());
                splitTabs.addTab(tab);
            }
        }

        //Eventos sobre las tabs
        splitTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reverses the tab order back to a split index: with 4 splits, tab position 1
                // gives 4 - 1 - 1 = 2.
                splitSelected = rankingData.getSplits().size() - 1 - tab.getPosition();
                populateCategory();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
    }

    /**
     * Both branches rebuild athleteList from scratch, then populate the splits and the category
     * exactly once.
     */
    private void loadAthletesFollowed() {

        if (athleteFolloweds.size() == 0) {
            athleteList.clear();
            populateSplits();
            populateCategory();
        } else {

            athleteList.clear();
            // Counts the outstanding requests. Each response, success or failure, decrements it,
            // and the one that brings it to 0 triggers the display, so a failed athlete is skipped
            // rather than blocking the screen.
            final AtomicInteger counter = new AtomicInteger(athleteFolloweds.size());

            for (AthleteFollowed athleteFollowed : athleteFolloweds) {
                athleteService.getAthlete(athleteFollowed.getDorsal(), event, getString(R.string.vr_lang), new DefaultCallback<AthleteResponse>() {
                    @Override
                    public void onSuccess(AthleteResponse entity) {
                        if (entity != null && entity.isOk()) {
                            synchronized (athleteList) {
                                athleteList.add(entity.getData());
                            }
                        }
                        done();
                    }

                    @Override
                    public void onFailure(String error, int code) {
                        done();
                    }

                    private void done() {
                        if (counter.decrementAndGet() <= 0) {
                            populateSplits();
                            populateCategory();
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows the toast only while the fragment is not being removed or detached.
     */
    protected void showError() {
        if (!isRemoving() && !isDetached()) {
            Toast.makeText(getContext(), R.string.vr_error_loading, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity receives the event-name and category-change notifications only if it
        // implements the listener; otherwise those notifications are dropped.
        if (context instanceof OnComparatorFragmentEventListener) {
            onComparatorFragmentEventListener = (OnComparatorFragmentEventListener) context;
        }
    }

    @OptionsItem(R.id.add_athlete)
    protected void addAthleteClicked() {
        //Ir a la pestaña de búsqueda de deportistas
        SearchAndFollowActivity_.intent(this).raceSlug(raceSlug).startForResult(REQUEST_CODE_SEARCH);
        getActivity().overridePendingTransition(R.anim.vr_appear_from_bottom, R.anim.vr_disappear_to_top);
    }

    @Click(R.id.textViewEvent)
    protected void textViewEventClicked() {
        if (onComparatorFragmentEventListener != null) {
            onComparatorFragmentEventListener.onChangeEventClicked();
        }
    }

    /**
     * The dialog lists only available categories, so positions in it differ from indexes in
     * rankingData's categories. getRelativeCategoryPos and getRealPosition convert between the
     * two.
     */
    @Click(R.id.textViewSelection)
    protected void textViewSelectionClicked() {

        BottomList bottomList = new BottomList();
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext());

        ArrayList<String> categories = getCategoryLists();
        int pos = getRelativeCategoryPos(categories);

        // With no available categories, the dialog is not shown at all.
        if (categories != null && categories.size() > 0) {
            bottomList.showBottomListview(bottomSheetDialog, getContext(), categories,
                    (item, position) -> {

                        int p = getRealPosition(categories, position);

                        // Picking the category already shown only closes the dialog, without
                        // reloading.
                        if (p != categoryPos) {
                            categoryPos = p;
                            setProgressBarVisibility(true);
                            populateCategory();
                            if (onComparatorFragmentEventListener != null) {
                                onComparatorFragmentEventListener.onChangeCategoryPos(p);
                            }
                        }
                        bottomSheetDialog.cancel();
                    }, pos);
        }
    }

    /**
     * Maps a position in the filtered list back to an index in the full category list by matching
     * values. Example: full values [A, B, C] and available [A, C]; picking position 1 ("C")
     * returns 2. It falls back to the current categoryPos if no value matches or rankingData is
     * missing.
     */
    private int getRealPosition(ArrayList<String> categories, int position) {

        String category = categories.get(position);

        try {
            for (int i = 0; i < rankingData.getCategories().size(); i++) {
                if (category.equals(rankingData.getCategories().get(i).getValue()))
                    return i;
            }
        } catch (Exception ignored) {}

        return categoryPos;
    }

    /**
     * Aplicar las categorías de la tira de categorías sobre la lista de atletas
     */
    @UiThread
    protected void populateCategory() {

        if (isDetached() || isRemoving()) {
            return;
        }

        String category = "";
        try {
            // Falls back to the first category, and tells the listener, when no loaded athlete
            // belongs to the current one. A null rankingData or an out-of-range index lands in the
            // catch, which leaves the label empty.
            if (!isCategoryAvailable(rankingData.getCategories().get(categoryPos))) {
                categoryPos = 0;

                if (onComparatorFragmentEventListener != null) {
                    onComparatorFragmentEventListener.onChangeCategoryPos(0);
                }
            }
            category = rankingData.getCategories().get(categoryPos).getValue();
        } catch (Exception ignored) {}

        if (textViewSelection != null) {
            textViewSelection.setText(category);
        }

        // Shows the progress bar; showDataSorted hides it again. If sortDataAndShow stops early
        // with an error, the bar stays visible.
        setProgressBarVisibility(true);
        sortDataAndShow();

    }

    /**
     * Comparar dos splits
     */
    private int compareSplits(AthleteSplit s1, AthleteSplit s2) {
        // A split time of "-" counts as no time and sorts after every real time. Two "-" values
        // are equal.
        boolean l1 = s1.getSplitTime() != null && s1.getSplitTime().equals("-");
        boolean l2 = s2.getSplitTime() != null && s2.getSplitTime().equals("-");

        if (l1 && l2) {
            return 0;
        } else if (l1) {
            return 1;
        } else if (l2) {
            return -1;
        } else {
            // Real times are compared as strings, character by character, so "00:59:59" sorts
            // before "01:00:00".
            return s1.getSplitTime().compareTo(s2.getSplitTime());
        }
    }

    /**
     * Ordenar los atletas
     */
    @UiThread
    protected void sortDataAndShow() {

        // The category index must be within range before filtering. Otherwise the error toast is
        // shown and the list is left as it was.
        if (rankingData == null || rankingData.getCategories() == null || rankingData.getCategories().size() <= categoryPos) {
            //No hay categorías
            showError();
            return;
        }

        athleteService.filterAthletesByCategory(rankingData.getCategories().get(categoryPos),
                athleteList, rankingData.getRankings(), new DefaultCallback<List<Athlete>>() {
                    @Override
                    public void onSuccess(List<Athlete> entity) {

                        // Sorts by the selected split. If an athlete lacks points at that index,
                        // or the comparison throws, the pair counts as equal, and Collections.sort
                        // is stable, so those athletes keep their filtered order.
                        Collections.sort(entity, (a1, a2) -> {
                            try {
                                AthleteSplit s1 = a1.getPoints().get(splitSelected);
                                AthleteSplit s2 = a2.getPoints().get(splitSelected);
                                return compareSplits(s1, s2);
                            } catch (Exception e) {
                                return 0;
                            }
                        });

                        showDataSorted(entity);
                    }

                    @Override
                    public void onFailure(String error, int code) {
                        showError();
                    }
                });
    }

    /**
     * Mostrar los atletas ordenados
     */
    @UiThread
    protected void showDataSorted(List<Athlete> athletes) {

        if (isDetached() || isRemoving()) {
            return;
        }

        if (list_empty != null) {
            list_empty.setVisibility((athletes == null || athletes.size() == 0) ? View.VISIBLE : View.GONE);
        }

        if (recyclerview != null) {

            // The adapter and its listener are created on the first display only. Later loads pass
            // the new list and split index through setAthletes.
            if (comparatorAdapter == null) {
                comparatorAdapter = new ComparatorAdapter(getContext(), athletes, splitSelected);
                comparatorAdapter.setOnComparatorItemActionListener(new ComparatorAdapter.OnComparatorItemActionListener() {
                    @Override
                    public void onComparatorItemClick(Athlete athlete) {
                        // The event here is the fragment's event id field, not a MotionEvent.
                        goToAthleteDetail(athlete.getDorsal(), event);
                    }

                    @Override
                    public void onRemoveItemClick(Athlete athlete, int position) {
                        removeAthlete(athlete, position);
                    }

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Item views forward their touches to the same detector, so swipes also
                        // work when they start on an item.
                        return gestureDetector.onTouchEvent(event);
                    }
                });
                recyclerview.setAdapter(comparatorAdapter);
            } else {
                comparatorAdapter.setAthletes(athletes, splitSelected);
            }
        }

        setProgressBarVisibility(false);
    }

    /**
     * The item leaves the screen only after the unfollow call succeeds. On failure the list is
     * kept and the progress bar is hidden.
     */
    private void removeAthlete(Athlete athlete, final int position) {
        setProgressBarVisibility(true);

        athleteService.setAthleteUnfollowed(raceSlug, new AthleteFollowed(athlete.getDorsal()),
                new DefaultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean entity) {
                        removeAthleteAux(position);
                    }

                    @Override
                    public void onFailure(String error, int code) {
                        showError();
                        setProgressBarVisibility(false);
                    }
                });
    }

    @UiThread
    protected void removeAthleteAux(int position) {
        // Takes the athlete out of the adapter's list at the given position, then removes that
        // same athlete object from athleteList, so a later re-sort does not bring it back.
        athleteList.remove(comparatorAdapter.getAthletes().remove(position));
        comparatorAdapter.notifyItemRemoved(position);
        setProgressBarVisibility(false);
        if (comparatorAdapter.getItemCount() == 0) {
            if (list_empty != null) {
                list_empty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks appService whether the "athlete_detail" action is bound for this race. With no binding,
     * the detail opens at once; otherwise the action-binding screen runs first, and its RESULT_OK
     * opens the detail for the athlete saved in the wannaSee fields.
     */
    private void goToAthleteDetail(String id, String id_event) {

        appService.havePermission(raceSlug, getString(R.string.display_language), "athlete_detail", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean mustContinue, CVActionBinding cvActionBinding, String error, int code) {
                if (cvActionBinding == null) {
                    goToAthleteDetailAux(id, id_event);
                } else {
                    wannaSeeId = id;
                    wannaSeeIdEvent = id_event;
                    ActivityActionBinding_.intent(ComparatorFragment.this)
                            .actionBinding(cvActionBinding)
                            .raceSlug(raceSlug)
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_detail")
                            .startForResult(REQUEST_CODE_ACTION_BINDING_DETAIL);
                }
            }
        });


    }

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_DETAIL)
    protected void onRequestActionBindingDetail(int resultCode, Intent intent) {
        // Any result other than RESULT_OK leaves the detail closed.
        if (resultCode == Activity.RESULT_OK) {
            goToAthleteDetailAux(wannaSeeId, wannaSeeIdEvent);
        }
    }

    private void goToAthleteDetailAux(String id, String id_event) {
        //Ir a la ficha del atleta
        AthleteDetailActivity_.intent(this).dorsal(id).event(id_event).race(raceSlug)
                .startForResult(RESULT_ATHLETE_DETAIL);
    }

    /**
     * Collects the values of the categories that isCategoryAvailable accepts, in rankingData
     * order. The result is empty, never null, when there is no ranking data.
     */
    private ArrayList<String> getCategoryLists() {
        ArrayList<String> results = new ArrayList<>();
        if (rankingData != null && rankingData.getCategories() != null) {
            for (Category category : rankingData.getCategories()) {
                if (isCategoryAvailable(category)) {
                    results.add(category.getValue());
                }
            }
        }
        return results;
    }

    /**
     * Inverse of getRealPosition: finds where the current category's value sits in the filtered
     * list. It returns 0 when the value is absent or the lookup throws.
     */
    private int getRelativeCategoryPos(List<String> p) {
        try {
            String strCategory = rankingData.getCategories().get(categoryPos).getValue();
            for (int i = 0; i < p.size(); i++) {
                if (strCategory.equals(p.get(i)))
                    return i;
            }
        } catch (Exception ignored) {}

        return 0;
    }

    /**
     * An empty key and keys starting with "gender_" are always offered. Any other category is
     * offered only if some loaded athlete's category id equals its key, so the choice depends on
     * which athletes loaded.
     */
    private boolean isCategoryAvailable(Category category) {
        if ("".equals(category.getKey())) {
            return true;
        } if (category.getKey().startsWith("gender_")) {
            return true;
        } else if (athleteList != null) {
            for (Athlete athlete : athleteList) {
                if (category.getKey().equals(athlete.getCategory().getId())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Does nothing once the fragment is detaching or its view is gone, since the callbacks that
     * call this can outlive the view.
     */
    @UiThread
    protected void setProgressBarVisibility(boolean visibilty) {
        if (!isDetached() && !isRemoving() && progressBar != null) {
            progressBar.setVisibility(visibilty ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs for every request code, including the search, detail and action-binding screens, and
     * for any result code. Each return therefore reloads the followed athletes and rebuilds the
     * tabs and list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //Recargar la lista de deportistas seguidos
        loadFollowed();
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    /**
     * Implemented by the host activity: one method handles taps on the event name, and the other
     * reports the category index whenever this fragment changes it.
     */
    public interface OnComparatorFragmentEventListener {
        void onChangeEventClicked();

        void onChangeCategoryPos(int pos);
    }
}
