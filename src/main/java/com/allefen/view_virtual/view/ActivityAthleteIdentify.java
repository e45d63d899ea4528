/*
 * Lets an athlete identify for a race by filling race-defined form fields, then checks the answers
 * against stored inscriptions. init injects the services, logs analytics, sets up the banner and
 * fetches the race. The race's form, or a two-field birthdate and document fallback, becomes
 * VVFormInput views collected in formInputs. On join, all fields are verified and their name/value
 * pairs go to inscriptionService.get. A non-empty result finishes with RESULT_OK; a failure shows
 * a warning that hides itself after two seconds. The view and extra fields are not assigned here,
 * so init expects them set before it runs.
 */
package com.allefen.view_virtual.view;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.model.Translatable;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVForm;
import com.allefen.core_proxy.model.race.CVFormItem;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.core_virtual.service.inscription.CVInscriptionService;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.view.widget.VVFormInput;
import com.allefen.view_virtual.view.widget.VVFormInputDate;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public class ActivityAthleteIdentify extends AppCompatActivity {

    /*********************************  BIND VIEWS  ***************************************/

    protected View progressBar;
    /**
     * Receives one input view per form item, in form order.
     */
    protected LinearLayout fieldsLayout;
    protected BannerView bannerView;
    protected TextView title;
    protected View incorrectDataWarning;

    /*********************************  INTENT EXTRAS  ***************************************/

    protected String appId;
    /**
     * raceSlug is used only by the banner; raceId drives the race fetch, analytics and the
     * inscription lookup.
     */
    protected String raceSlug;
    protected String raceId;

    /*********************************  VARS  ***************************************/

    @Inject
    protected CVRaceService raceService;
    @Inject
    protected AssetsService assetsService;
    @Inject
    protected VVAnalyticsService analyticsService;
    @Inject
    protected CVInscriptionService inscriptionService;

    protected AppAssets appAssets;
    /**
     * Created at the end of init on the calling thread, whose looper then runs the delayed hide
     * posted by showError.
     */
    private Handler handler;
    /**
     * Holds the inputs in form order; verifyFields and dataFromInputs both iterate this list.
     */
    private ArrayList<VVFormInput> formInputs = new ArrayList<>();

    protected void init() {
        // Injection must come first, since the analytics, assets and race services are used on the
        // following lines.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        analyticsService.currentRaceAndEvent(raceId, "");
        analyticsService.screenAtheleteIdentify();
        initBanner();
        initRace();
        handler = new Handler();
    }

    private void initRace() {
        setProgressBar(true);
        raceService.getRace(raceId, getString(R.string.display_language), new UnifiedDefaultCallback<CVAppRaceResponse>() {

            @Override
            public void onResult(boolean success, CVAppRaceResponse entity, String error, int statusCode) {
                // A race whose data has no virtual race still counts as success: items becomes
                // null and initEditTexts falls back to the birthdate and document fields.
                if (success && entity!=null && entity.getData()!=null) {
                    setProgressBar(false);
                    CVForm items = entity.getData().getVirtualRace()!=null?entity.getData().getVirtualRace().getForm():null;
                    initEditTexts(items);
                } else {
                    failAndExit();
                }
            }

        });
    }

    /**
     * The index i passed to initItem is the item's position in the form.
     */
    protected void initEditTexts(CVForm cvFormItems) {
        if (cvFormItems==null) {
            Translatable label = new Translatable();
            label.setCode("birthdate");
            label.setTranslatable(true);
            Translatable label2 = new Translatable();
            label2.setCode("document");
            label2.setTranslatable(true);
            CVFormItem formItem = new CVFormItem();
            formItem.setType("date");
            formItem.setName("birthdate");
            formItem.setLabel(label);
            CVFormItem formItem2 = new CVFormItem();
            formItem2.setType("text");
            formItem2.setName("document");
            formItem2.setLabel(label2);
            CVForm cvCVFormItems = new CVForm();
            cvCVFormItems.add(formItem);
            cvCVFormItems.add(formItem2);
            cvFormItems = cvCVFormItems;
        }
        // A non-null but empty form builds no inputs; verifyFields then returns true and join
        // sends an empty map.
        for (int i = 0; i < cvFormItems.size(); i++) {
            CVFormItem cvCVFormItem = cvFormItems.get(i);
            VVFormInput vvFormInput;
            // Only an exact, case-sensitive "date" type gets the date input; any other type,
            // including null, gets the plain text input.
            if ("date".equals(cvCVFormItem.getType())) {
                vvFormInput = new VVFormInputDate(this);
            } else {
                vvFormInput = new VVFormInput(this);
            }
            vvFormInput.initItem(cvCVFormItem, i);
            fieldsLayout.addView(vvFormInput);
            formInputs.add(vvFormInput);
        }
    }

    /**
     * Shows a short error toast; the activity itself stays open.
     */
    protected void failAndExit() {
        Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
    }

    /*********************************  BANNER  ***************************************/

    private void initBanner() {
        if (bannerView!=null) {
            bannerView.setDark(isDarkMode());
            bannerView.setBackgroundEnabled(false);
            bannerView.setEnabledDefaultBrand(true);
            bannerView.init(this, assetsService, raceSlug, "login");
        }
    }

    private boolean isDarkMode() {
        // Luminance above 0.5 means light title text, which is treated as dark mode. For example,
        // white text (1.0) gives true and black text (0.0) gives false. This reads title, so title
        // must be bound.
        return ColorUtils.calculateLuminance(title.getCurrentTextColor())>.5;
    }

    /*********************************  CLICKS  ***************************************/

    protected void closeClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Close and back both end here with RESULT_CANCELED, and the finish override logs the
        // close.
        setResult(RESULT_CANCELED);
        finish();
    }

    protected void buttonJoinInClicked() {
        analyticsService.eventAhtleteIdentifyJoin();
        // When any field fails, nothing is sent and the progress bar is not shown.
        boolean allOk = verifyFields();
        if (allOk) {
            setProgressBar(true);
            HashMap<String, String> inscriptionMap = dataFromInputs();
            inscriptionService.get(raceId, inscriptionMap, new DefaultCallback<CVGetStorageResponse<CVInscription>>() {

                @Override
                public void onSuccess(CVGetStorageResponse<CVInscription> cvInscriptionCVResponse) {
                    // Success requires a non-null response, isOk(true) and at least one entry;
                    // anything else is routed to onFailure, so both paths share the hide-and-warn
                    // handling.
                    if (cvInscriptionCVResponse!=null && cvInscriptionCVResponse.isOk(true) && cvInscriptionCVResponse.getData().size()>0) {
                        setProgressBar(false);
                        finishOk();
                    } else {
                        onFailure(null, 0);
                    }
                }

                @Override
                public void onFailure(String message, int code) {
                    setProgressBar(false);
                    showError();
                }

            });
        }
    }

    private HashMap<String, String> dataFromInputs() {
        HashMap<String, String> ret = new HashMap<>();
        for (VVFormInput input : formInputs) {
            // Keyed by input name, so two inputs with the same name keep only the later value.
            ret.put(input.getFormInputName(), input.getFormInputValue());
        }
        return ret;
    }

    @Override
    public void finish() {
        // Logged on every exit, including finishOk and onBackPressed, because both go through this
        // override.
        analyticsService.eventClose(getClass().getSimpleName());
        super.finish();
    }

    protected void finishOk() {
        setResult(RESULT_OK);
        finish();
    }

    /*********************************  ERROR  ***************************************/

    protected void showError() {
        incorrectDataWarning.setVisibility(View.VISIBLE);
        // Each error schedules its own hide after 2000 ms, so an earlier timer can hide a warning
        // shown by a later error before its two seconds are up.
        handler.postDelayed(() -> incorrectDataWarning.setVisibility(View.GONE), 2000);
    }

    protected void setProgressBar(boolean isOn) {
        if (progressBar!=null) {
            progressBar.setVisibility(isOn?View.VISIBLE:View.GONE);
        }
    }

    /*********************************  VERIFY  ***************************************/

    private boolean verifyFields() {
        // Stops at the first failing input, so verifyField is not called on later inputs; an empty
        // list returns true.
        boolean allOk = true;
        for (VVFormInput input : formInputs) {
            allOk = input.verifyField();
            if (!allOk) {
                break;
            }
        }
        return allOk;
    }

    protected void incorrectDataWarningClicked() {
        // Hides the warning early; the pending delayed hide still runs later and just sets GONE
        // again.
        incorrectDataWarning.setVisibility(View.GONE);
    }

}
