/*
 * Shows a race's home screen: it starts three loads (the race from cvRaceService, the Copernico
 * race from ccRaceService and the home button list from appService), then decides which options
 * and bottom-bar actions to show. A three-step CompletionTask gates the final layout step,
 * doneLoading, until every load has reported. Status checks inside doneLoading block on a
 * CountDownLatch until the service callback answers. A user choice goes back to the calling
 * activity as a result Intent keyed by the EXTRA_ constants, and the screen closes after the
 * fade-out in onBackPressed.
 */
package com.allefen.view_selector.view;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_proxy.model.race.CVButtonDescription;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVEventsStatus;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.model.race.CVRaceHome;
import com.allefen.core_proxy.model.race.CVRaceStatus;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.AppProfile;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.utils.CompletionTask;
import com.allefen.view_commons.utils.LinkUtils;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_selector.R;
import com.allefen.view_selector.ViewSelectorApp;
import com.allefen.view_selector.ioc.components.InjectableCVRaceService;
import com.allefen.view_selector.ioc.components.InjectableCopernicoRaceService;
import com.allefen.view_selector.view.widget.RaceHomeOption;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@EActivity(R.layout.vs_activity_race_home)
public class ActivityRaceHome extends AppCompatActivity implements InjectableCVRaceService, InjectableCopernicoRaceService, InjectableAssetsService, InjectableAppService{

    /**
     * Keys of the result Intent handed back to the caller; EXTRA_RANKINGS, EXTRA_VIRTUAL and
     * EXTRA_VIRTUAL_TRAINING tell it which screen the user chose, and EXTRA_SLUG is always
     * included.
     */
    public static final String EXTRA_SLUG = "ActivityRaceHome:slug";
    public static final String EXTRA_RACE_ID = "ActivityRaceHome:raceId";
    public static final String EXTRA_EVENTID = "ActivityRaceHome:eventId";
    public static final String EXTRA_RANKINGS = "ActivityRaceHome:rankings";
    public static final String EXTRA_APP_ASSETS = "ActivityRaceHome:appAssets";
    public static final String EXTRA_VIRTUAL = "ActivityRaceHome:virtual";
    public static final String EXTRA_VIRTUAL_TRAINING = "ActivityRaceHome:virtual_training";

    /**
     * Request code for the event screen started in goToEvent; onRequestEvent handles only this
     * code.
     */
    private static final int REQUEST_EVENT = 10;

    /**
     * raceSlug keys the Copernico lookup, the home button list, the banner and every result
     * Intent, while raceId keys the race fetched from cvRaceService.
     */
    @Extra
    protected String raceSlug;
    @Extra
    protected String raceId;
    /**
     * May be null; the race name is then never hidden by the hide_race_info_title flag.
     */
    @Extra
    protected AppAssets appAssets;

    @ViewById(R.id.itemsLayout)
    protected LinearLayout itemsLayout;
    @ViewById(R.id.app_bar)
    protected AppBarLayout app_bar;
    @ViewById(R.id.raceName)
    protected TextView raceName;
    @ViewById(R.id.textViewRaceNameTool)
    protected TextView textViewRaceNameTool;
    @ViewById(R.id.toolbar)
    protected Toolbar toolbar;
    @ViewById(R.id.optionLive)
    protected RaceHomeOption optionLive;
    @ViewById(R.id.optionInfo)
    protected RaceHomeOption optionInfo;
    @ViewById(R.id.optionTraining)
    protected RaceHomeOption optionTraining;
    @ViewById(R.id.optionExternalLink)
    protected RaceHomeOption optionExternalLink;
    @ViewById(R.id.close)
    protected ImageView close;
    @ViewById(R.id.buttonVirtual)
    protected TextView buttonVirtual;
    @ViewById(R.id.buttonRankings)
    protected TextView buttonRankings;
    @ViewById(R.id.buttonRankingsWaiting)
    protected TextView buttonRankingsWaiting;
    @ViewById(R.id.bottomBar)
    protected View bottomBar;
    @ViewById(R.id.progressBar)
    protected View progressBar;
    @ViewById(R.id.content)
    protected View content;
    @ViewById(R.id.veil)
    protected View veil;
    @ViewById(R.id.textViewVersion)
    protected TextView textViewVersion;
    @Extra
    protected AppProfile appProfile;
    @ViewById(R.id.bannerView)
    protected BannerView bannerView;

    /**
     * Filled by the setter callbacks during the inject calls in init, and null before that.
     */
    private CVRaceService cvRaceService;
    private RaceService ccRaceService;
    private AssetsService assetsService;
    private AppService appService;

    /**
     * Set only by populateSMRace, which loadSMRace calls only with a non-null race; the status
     * checks and click handlers read it.
     */
    private CVRace currentSMRace;
    /**
     * Stays null when the Copernico fetch fails or returns invalid data, which keeps the live
     * option hidden.
     */
    private DataRace currentCopRace;
    /**
     * Counts the three loads; its then callback runs doneLoading.
     */
    private CompletionTask loadDone;
    /**
     * When true, a cancelled event screen closes this screen too instead of showing the content
     * again.
     */
    private boolean oneEventMode = false;

    @AfterViews
    protected void init() {
        // Injection must come before the load calls below, because they dereference the injected
        // services.
        ViewSelectorApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        oneEventMode = false;

        // Hides the content behind the progress bar until doneLoading calls showLoading(false).
        showLoading(true);

        // Three steps: SM race, Copernico race and race home buttons
        loadDone = new CompletionTask(3);
        // doneLoading needs currentSMRace, so it is chained here to run only after all three steps
        // are counted.
        loadDone.then(this::doneLoading);
        loadSMRace();
        loadCopRace();
        // fixUI runs before populateButtons because the background color it picks is passed on to
        // every option button.
        int color = fixUI();
        populateButtons(color);

        app_bar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // Fades the toolbar title in as the bar collapses; with a height of 50 px an offset of
            // -250 gives 250/500 = 0.5, and -600 gives 1.2, which is clamped to 1.
            if(textViewRaceNameTool.getHeight() > 0)
                textViewRaceNameTool.setAlpha(
                    Math.max(Math.min((Math.abs(verticalOffset / (textViewRaceNameTool.getHeight() * 10.0f))), 1),
                0));
        });

        initVersion();
    }

    /**
     * Shows the app version name from PackageManager, and hides the label if the package cannot be
     * found.
     */
    private void initVersion() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            textViewVersion.setText(getString(com.allefen.view_commons.R.string.version_x, pInfo.versionName));
            textViewVersion.setVisibility(View.VISIBLE);
        } catch (PackageManager.NameNotFoundException e) {
            textViewVersion.setVisibility(View.GONE);
        }
    }

    /**
     * Configures the banner with the dark flag from fixUI and the race slug; the listener
     * callbacks do nothing beyond returning false from onBannerClick.
     */
    protected void initBanner(boolean dark) {
        if(bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean brandEnabled, CVBrand brand) {
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });
            bannerView.setDark(dark);
            bannerView.setAutoDarkMode(true);
            bannerView.setFragmentManager(getSupportFragmentManager());
            bannerView.setEnabledDefaultBrand(true);
            bannerView.init(this, assetsService, raceSlug, "race_home");
        }
    }

    /**
     * Counts one step whether the Copernico race loads or not, so a failure here only hides the
     * live option and never stalls loading.
     */
    private void loadCopRace() {
        ccRaceService.get(raceSlug, new DefaultCallback<Race>() {
            @Override
            public void onFailure(String errorDes, int errorCode) {
                loadDone.completedStep();
            }
            @Override
            public void onSuccess(Race entity) {
                // A null entity or one without valid data takes the same path as a network
                // failure.
                if(entity != null && entity.hasValidData()){
                    currentCopRace = entity.getDataRace();
                    loadDone.completedStep();
                }else onFailure(null, 0);
            }
        });
    }

    /**
     * Unlike the other two loads, a failure here counts no step, so doneLoading never runs;
     * showError(true) shows a toast and closes the screen instead.
     */
    private void loadSMRace() {
        cvRaceService.getRace(raceId, getString(R.string.display_language), new DefaultCallback<CVAppRaceResponse>() {
            @Override
            public void onFailure(String errorDes, int errorCode) {
                showError(true);
            }
            @Override
            public void onSuccess(CVAppRaceResponse entity) {
                try {
                    // A null data object raises a NullPointerException and a null race throws
                    // explicitly; both land in the catch block and take the failure path.
                    if(entity.getData().getRace() != null)
                        populateSMRace(entity.getData().getRace());
                    else
                        throw new Exception();
                } catch (Exception e) {
                    onFailure(null, 0);
                }
            }
        });
    }

    // Blocks until the race status callback has answered
    private boolean isRaceEnded(){
        // Waits on a one-count latch until the callback fires; it returns true only for a
        // successful FINISHED answer, and an interrupt ends the wait with whatever has been stored
        // so far.
        final CountDownLatch cdl = new CountDownLatch(1);
        final AtomicBoolean res = new AtomicBoolean(false);
        cvRaceService.getRaceStatus(currentSMRace, new UnifiedDefaultCallback<CVRaceStatus>() {
            @Override
            public void onResult(boolean success, CVRaceStatus status, String errorDesc, int errorCode) {
                if(success && status == CVRaceStatus.FINISHED)
                    res.set(true);
                cdl.countDown();
            }
        });
        try {
            cdl.await();
        } catch (InterruptedException e) { }
        return res.get();
    }

    /**
     * Ranking mode needs at least one event and showRankings set to TRUE; a null flag counts as
     * false.
     */
    private boolean isInRankingMode(){
        if(currentSMRace != null && currentSMRace.getEvents() != null && currentSMRace.getEvents().size() > 0)
            return Boolean.TRUE.equals(currentSMRace.getShowRankings());
        return false;
    }

    /**
     * True as soon as any event has virtual set to TRUE; null events or flags count as not
     * virtual.
     */
    private boolean isVirtual(){
        if(currentSMRace != null && currentSMRace.getEvents() != null){
            for (CVEvent e : currentSMRace.getEvents()) {
                if(Boolean.TRUE.equals(e.getVirtual()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Resets every bottom-bar control to GONE first, so each branch below only turns on what
     * applies.
     */
    protected void doneLoading(){
        if(bottomBar != null) bottomBar.setVisibility(View.GONE);
        if(buttonVirtual != null) buttonVirtual.setVisibility(View.GONE);
        if(buttonRankings != null) buttonRankings.setVisibility(View.GONE);
        if(buttonRankingsWaiting != null) buttonRankingsWaiting.setVisibility(View.GONE);

        // Ranking mode takes priority: it shows the rankings button and hides the live option
        // without checking virtual or ended state.
        if(isInRankingMode()){
            if(buttonRankings != null) buttonRankings.setVisibility(View.VISIBLE);
            if(bottomBar != null) bottomBar.setVisibility(View.VISIBLE);
            if(optionLive != null) optionLive.setVisibility(View.GONE);
        }else{
            if(isVirtual())
                doneLoadingVirtual();
            else{
                // Only non-virtual races reach this check; a finished race shows the
                // waiting-for-rankings button and drops the training option.
                if(isRaceEnded()){
                    if(optionTraining != null) optionTraining.setVisibility(View.GONE);
                    if(buttonRankingsWaiting != null) buttonRankingsWaiting.setVisibility(View.VISIBLE);
                    if(bottomBar != null) bottomBar.setVisibility(View.VISIBLE);
                }
            }

            // The live option needs the Copernico race to have loaded and not be finished; if that
            // fetch failed the option stays hidden.
            if(optionLive != null)
                if(currentCopRace != null && !Boolean.TRUE.equals(currentCopRace.getFinished()))
                    optionLive.setVisibility(View.VISIBLE);
                else optionLive.setVisibility(View.GONE);
        }

        // This final assignment decides training visibility and overrides whatever the branches
        // above set; canDoTraining is false for every race that is not virtual.
        if(optionTraining != null)
            optionTraining.setVisibility(canDoTraining() ? View.VISIBLE : View.GONE);

        // currentSMRace is non-null here because its load step is counted only through
        // populateSMRace.
        if(optionExternalLink != null)
            optionExternalLink.setVisibility(!StringUtils.isEmpty(currentSMRace.getExternalInscriptions()) ? View.VISIBLE : View.GONE);

        showLoading(false);
    }

    /**
     * Blocks like isRaceEnded, but it stores the status even on failure, so the result can be
     * null.
     */
    private CVEventsStatus getOverallEventsStatus(){
        final CountDownLatch cdl = new CountDownLatch(1);
        final AtomicReference<CVEventsStatus> res = new AtomicReference<>(null);
        cvRaceService.getOverallEventsStatus(currentSMRace, new UnifiedDefaultCallback<CVEventsStatus>() {
            @Override
            public void onResult(boolean success, CVEventsStatus status, String errorDesc, int errorCode) {
                res.set(status);
                cdl.countDown();
            }
        });
        try {
            cdl.await();
        } catch (InterruptedException e) { }
        return res.get();
    }

    private boolean hasSomeEventWithRankings(){
        if(currentSMRace != null && currentSMRace.getEvents() != null) {
            for (CVEvent e : currentSMRace.getEvents()) {
                // A null status never matches.
                if(e.getStatus() != null && CVEvent.STATUS_RANKING == e.getStatus())
                    return true;
            }
        }
        return false;
    }

    /**
     * Non-virtual races can never train; for virtual ones it blocks on the training status and
     * allows training unless it is FINISHED.
     */
    private boolean canDoTraining(){
        boolean res = isVirtual();
        if(res){
            final CountDownLatch cdl = new CountDownLatch(1);
            final AtomicReference<CVRaceStatus> resStatus = new AtomicReference<>(null);
            cvRaceService.getOverallEventsTrainingStatus(currentSMRace, new UnifiedDefaultCallback<CVRaceStatus>() {
                @Override
                public void onResult(boolean success, CVRaceStatus status, String errorDesc, int errorCode) {
                    resStatus.set(status);
                    cdl.countDown();
                }
            });
            try {
                cdl.await();
            } catch (InterruptedException e) { }
            // A failed call leaves the status null, and null is not FINISHED, so training is still
            // shown in that case.
            res = resStatus.get() != CVRaceStatus.FINISHED;
        }
        return res;
    }

    /**
     * Chooses the bottom-bar action for a virtual race from the combined status of its events,
     * then shows the bar.
     */
    private void doneLoadingVirtual(){
        CVEventsStatus status = getOverallEventsStatus();
        switch (status){
            // Every state before the end offers joining the race, with the button text set to
            // vs_join_in.
            case ALL_EVENTS_NOT_STARTED:
            case AT_LEAST_ON_EVENT_STARTED:
            case ALL_EVENTS_STARTED:
                if(buttonVirtual != null) {
                    buttonVirtual.setVisibility(View.VISIBLE);
                    buttonVirtual.setText(R.string.vs_join_in);
                }
                break;
            case ALL_EVENTS_FINISHED:
                // When all events are finished, rankings are shown only if some event already has
                // STATUS_RANKING; otherwise the waiting button is shown.
                if(hasSomeEventWithRankings()) {
                    if(buttonRankings != null) buttonRankings.setVisibility(View.VISIBLE);
                }else {
                    if(buttonRankingsWaiting != null) buttonRankingsWaiting.setVisibility(View.VISIBLE);
                }
                break;
            case AT_LEAST_ON_EVENT_WITH_RANKINGS:
                if(buttonRankingsWaiting != null) buttonRankingsWaiting.setVisibility(View.VISIBLE);
                break;
        }

        if(optionTraining != null)
            optionTraining.setVisibility(canDoTraining() ? View.VISIBLE : View.GONE);

        // The bar is shown even when the switch made none of its buttons visible.
        if(bottomBar != null) bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * The fixed options get the background color before the fetch, so they keep it even when the
     * button list fails to load.
     */
    private void populateButtons(int color) {
        optionLive.setBackgroundColor(color);
        optionInfo.setBackgroundColor(color);
        optionTraining.setBackgroundColor(color);
        optionExternalLink.setBackgroundColor(color);
        appService.getRaceRaceHome(raceSlug, getString(R.string.display_language), new UnifiedDefaultCallback<CVRaceHome>() {
            @Override
            public void onResult(boolean success, CVRaceHome entity, String errorDesc, int errorCode) {
                // On failure the step is counted here directly; on success populateButtonsAux
                // counts it after filling the buttons.
                if(success && entity != null && entity != null)
                    populateButtonsAux(entity, color);
                else loadDone.completedStep();
            }
        });
    }

    @UiThread
    protected void populateButtonsAux(CVRaceHome entity, int color){
        // Returning here skips completedStep, so doneLoading never runs for a screen that is
        // already going away.
        if(isFinishing() || isDestroyed())
            return;
        if(entity != null){
            // Types live, info and training fill the fixed options, custom appends a new option in
            // list order, and any other type is ignored.
            for (CVButtonDescription b : entity) {
                if(StringUtils.isEqual(b.getType(), "live"))
                    populateButton(optionLive, b, true, color);
                else if(StringUtils.isEqual(b.getType(), "info"))
                    populateButton(optionInfo, b, true, color);
                else if(StringUtils.isEqual(b.getType(), "training"))
                    populateButton(optionTraining, b, true, color);
                else if(StringUtils.isEqual(b.getType(), "custom"))
                    addButton(b, color);
            }
        }
        loadDone.completedStep();
    }

    /**
     * Custom options are built with main set to false, so they get their own URL click handler and
     * are added after the existing items.
     */
    private void addButton(final CVButtonDescription b, int color) {
        RaceHomeOption optionCustom = new RaceHomeOption(this);
        populateButton(optionCustom, b, false, color);
        itemsLayout.addView(optionCustom);
    }

    /**
     * Empty title, subtitle or image values leave the layout defaults in place, while the sponsor
     * title is always overwritten.
     */
    private void populateButton(RaceHomeOption button, final CVButtonDescription b, boolean main, int color) {
        if(!StringUtils.isEmpty(b.getTitle()))
            button.setTitle(b.getTitle());
        if(!StringUtils.isEmpty(b.getSubtitle()))
            button.setSubtitle(b.getSubtitle());
        if(!StringUtils.isEmpty(b.getImage()))
            button.setSponsor(b.getImage());
        button.setSponsorTitle(b.getImagetitle());
        button.setBackgroundColor(color);

        // Main options already have @Click handlers, so only custom buttons with a non-empty URL
        // get a listener; an error while opening the link is printed and the button stays usable.
        if(!main && !StringUtils.isEmpty(b.getUrl())){
            button.setOnClickListener(new View.OnClickListener() {
                String url = b.getUrl();
                @Override
                public void onClick(View v) {
                    try {
                        LinkUtils.openUrl(ActivityRaceHome.this, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Skipped once the activity is finishing or destroyed; with close set, the toast is followed
     * by the animated close in onBackPressed.
     */
    @UiThread
    protected void showError(boolean close){
        if(isDestroyed() || isFinishing())
            return;
        Toast.makeText(this, R.string.vs_error_occurred, Toast.LENGTH_SHORT).show();
        if(close)
            onBackPressed();
    }

    /**
     * Runs on the UI thread because the service callback may arrive on another thread, and it
     * counts the race load step.
     */
    @UiThread
    protected void populateSMRace(CVRace race) {
        currentSMRace = race;
        if(raceName != null) {
            raceName.setText(race != null && !StringUtils.isEmpty(race.getName()) ? race.getName() : "");
            // The big title stays INVISIBLE rather than GONE, so it still takes up its space when
            // hidden.
            if(appAssets != null && Boolean.TRUE.equals(appAssets.getHide_race_info_title())) raceName.setVisibility(View.INVISIBLE);
        }
        if(textViewRaceNameTool != null) {
            textViewRaceNameTool.setText(race != null && !StringUtils.isEmpty(race.getName()) ? race.getName() : "");
        }

        loadDone.completedStep();
    }

    /**
     * Picks the background color, uses its luminance to choose black or white foreground, styles
     * the status bar to match, then sets up the banner.
     */
    private int fixUI() {
        int color = Color.WHITE;
        try {
            // OR-ing with 0xFF000000 forces full opacity, so 0x00336699 becomes 0xFF336699; if the
            // lookup throws, white is used.
            color = ContextCompat.getColor(this, R.color.form_background_color) | 0xFF000000;
        } catch (Exception e) { }
        bottomBar.setBackgroundColor(color);
        toolbar.setBackgroundColor(color);
        // Luminance below 0.5 counts as dark; white has luminance 1.0 and so gets black text and
        // the light status bar style.
        boolean dark = ColorUtils.calculateLuminance(color) < 0.5;
        if(dark) setGeneralColor(Color.WHITE);
        else setGeneralColor(Color.BLACK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(color);

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // For Dark mode
                int flags = window.getDecorView().getSystemUiVisibility();
                // A dark background clears the light-status-bar flag so the system icons are drawn
                // light, and a light background sets it so they are drawn dark.
                if (dark) {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                window.getDecorView().setSystemUiVisibility(flags);
            }
        }
        initBanner(dark);
        return color;
    }

    /**
     * Applies one foreground color to the close icon and to both race titles.
     */
    private void setGeneralColor(int color) {
        ColorStateList css = ColorStateList.valueOf(color);
        close.setImageTintList(css);
        raceName.setTextColor(color);
        textViewRaceNameTool.setTextColor(color);
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }

    @Override
    public void setCVRaceService(CVRaceService cvRaceService) {
        this.cvRaceService = cvRaceService;
    }

    @Override
    public void setCopernicoRaceService(RaceService copernicoRaceService) {
        this.ccRaceService = copernicoRaceService;
    }

    /**
     * Shows either the progress bar or the content, animating the content's parent with an
     * AutoTransition that leaves the children of itemsLayout out of the transition.
     */
    protected void showLoading(boolean loading){
        if(progressBar != null) progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        if(content != null){
            AutoTransition transition = new AutoTransition();
            transition.excludeChildren(R.id.itemsLayout, true);
            TransitionManager.beginDelayedTransition((ViewGroup) content.getParent(), transition);
            content.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
        // The veil is reset to transparent at once while loading and fades to opaque over 750 ms
        // when loading ends; onBackPressed fades it back out.
        if(veil != null){
            if(!loading)
                veil.animate().setDuration(750).alpha(1.0f).start();
            else veil.setAlpha(0.0f);
        }
    }

    /**
     * Fades the content over 250 ms and the veil over 500 ms; the real back action runs when the
     * veil animation ends, with the window transition turned off, and any exception there is
     * swallowed.
     */
    @Override
    public void onBackPressed() {
        if(content != null)
            content.animate().setDuration(250).alpha(0.0f).start();
        if(veil != null) {
            veil.animate().setDuration(500).alpha(0.0f).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        ActivityRaceHome.super.onBackPressed();
                        overridePendingTransition(0, 0);
                    } catch (Exception e) { }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
        }else{
            // Without a veil the screen closes at once, still with no window transition.
            super.onBackPressed();
            overridePendingTransition(0, 0);
        }
    }

    @Click(R.id.close)
    protected void closeClicked() {
        onBackPressed();
    }

    /**
     * Returns the slug with rankings false, asking the caller to open the live view, then closes
     * this screen.
     */
    @Click(R.id.optionLive)
    protected void optionLiveClicked() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_SLUG, raceSlug);
        resultIntent.putExtra(EXTRA_RANKINGS, false);
        resultIntent.putExtra(EXTRA_APP_ASSETS, appAssets);
        setResult(RESULT_OK, resultIntent);

        runOnUiThread(this::onBackPressed);
    }

    @Click(R.id.optionTraining)
    protected void optionTrainingClicked() {
        openVirtual(true);
    }

    /**
     * Returns a new list without events whose status is in discardStatus; events with a null
     * status are kept, and the input list is left unchanged.
     */
    private List<CVEvent> filterEvents(List<CVEvent> cEvents) {
        int[] discardStatus = {
                10
        };
        List<CVEvent> res = new ArrayList<>();
        for(int i = 0; i < cEvents.size(); ++i){
            boolean keep = true;
            for(int status : discardStatus){
                if (cEvents.get(i).getStatus() != null
                        && status == cEvents.get(i).getStatus()){
                    keep = false;
                    break;
                }
            }
            if(keep)
                res.add(cEvents.get(i));
        }
        return res;
    }

    /**
     * After filtering, no events does nothing, one event opens it directly, and more than one
     * opens a bottom sheet chooser.
     */
    @Click(R.id.optionInfo)
    protected void optionInfoClicked() {
        if(currentSMRace != null && currentSMRace.getEvents() != null){
            final List<CVEvent> events = filterEvents(currentSMRace.getEvents());
            if(events.size() > 0) {
                if (events.size() == 1) {
                    CVEvent event = events.get(0);
                    goToEvent(event);
                } else {
                    BottomList bl = new BottomList();
                    BottomSheetDialog chooser = new BottomSheetDialog(this);
                    ArrayList<String> eventsNames = new ArrayList<>();
                    for (CVEvent e : events)
                        eventsNames.add(e.getName());
                    // The chooser lists names in the same order as events, so the index it returns
                    // selects the matching event.
                    bl.showBottomListview(chooser, this, eventsNames, (name, id) -> {
                        chooser.cancel();
                        goToEvent(events.get(id));
                    }, -1);
                }
            }
        }
    }

    @Click(R.id.optionExternalLink)
    protected void optionExternalLinkClicked(){
        if(currentSMRace != null)
            externalInscriptionClicked(currentSMRace.getExternalInscriptions());
    }

    /**
     * Kept separate from the click handler so a subclass can change how the external inscription
     * URL is opened.
     */
    protected void externalInscriptionClicked(String url){
        LinkUtils.openUrl(this, url);
    }

    /**
     * The race name stays INVISIBLE when the assets ask to hide it, whatever visibility is
     * requested.
     */
    private void setContentVisibility(int newVisibility) {
        if(raceName != null){
            if(appAssets != null && Boolean.TRUE.equals(appAssets.getHide_race_info_title())) raceName.setVisibility(View.INVISIBLE);
            else raceName.setVisibility(newVisibility);
        }
        if(close != null) close.setVisibility(newVisibility);
        if(content != null) content.setVisibility(newVisibility);
    }

    private void hideContent(){
        setContentVisibility(View.GONE);
    }

    private void showContent(){
        setContentVisibility(View.VISIBLE);
    }

    /**
     * Hides the content first, so only a return through onRequestEvent shows it again.
     */
    private void goToEvent(CVEvent event) {
        hideContent();
        ActivityEventHome_.intent(this).raceSlug(raceSlug).raceId(raceId).eventId(event.getId()).appAssets(appAssets).startForResult(REQUEST_EVENT);
    }

    /**
     * A RESULT_OK that asks for rankings forwards that event's id to the caller and closes; any
     * other RESULT_OK brings the content back.
     */
    @OnActivityResult(value = REQUEST_EVENT)
    protected void onRequestEvent(int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            // The extra keys come from the event screen, and the event id is copied unchanged into
            // EXTRA_EVENTID.
            if(data.getBooleanExtra("activityeventhome:showrankings", false)){
                Intent resultIntent = new Intent();
                resultIntent.putExtra(EXTRA_SLUG, raceSlug);
                resultIntent.putExtra(EXTRA_EVENTID, data.getStringExtra("activityeventhome:eventid"));
                resultIntent.putExtra(EXTRA_RANKINGS, true);
                resultIntent.putExtra(EXTRA_APP_ASSETS, appAssets);
                setResult(RESULT_OK, resultIntent);
                onBackPressed();
                return;
            }
        }else if(oneEventMode){
            // A cancelled event screen closes this screen too when oneEventMode is on.
            onBackPressed();
            return;
        }
        showContent();
    }

    @Click(R.id.buttonVirtual)
    protected void buttonVirtualClicked() {
        openVirtual(false);
    }

    /**
     * Returns the slug and race id with EXTRA_VIRTUAL set, and training tells the caller whether
     * to open training or the race itself; this screen then closes.
     */
    private void openVirtual(boolean training) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_SLUG, raceSlug);
        resultIntent.putExtra(EXTRA_RACE_ID, raceId);
        resultIntent.putExtra(EXTRA_RANKINGS, false);
        resultIntent.putExtra(EXTRA_VIRTUAL, true);
        resultIntent.putExtra(EXTRA_VIRTUAL_TRAINING, training);
        resultIntent.putExtra(EXTRA_APP_ASSETS, appAssets);
        setResult(RESULT_OK, resultIntent);
        onBackPressed();
    }

    /**
     * Always opens the rankings of the first event in the race.
     */
    @Click(R.id.buttonRankings)
    protected void buttonRankingsClicked() {
        if(currentSMRace != null)
            goToEventRankings(currentSMRace.getEvents().get(0));
    }

    /**
     * Sends the event's getIdEvent value, not the getId value used by goToEvent, together with
     * rankings set to true.
     */
    private void goToEventRankings(CVEvent event) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_SLUG, raceSlug);
        resultIntent.putExtra(EXTRA_EVENTID, event.getIdEvent());
        resultIntent.putExtra(EXTRA_RANKINGS, true);
        resultIntent.putExtra(EXTRA_APP_ASSETS, appAssets);
        setResult(RESULT_OK, resultIntent);
        onBackPressed();
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }
}
