/*
 * Collects user feedback, made of a message and, when the isRating extra is true, a star rating,
 * and sends it through analytics. After the views bind, init injects the services, sets up the
 * brand banner and shows or hides the rating bar. Pressing send disables the inputs and asks the
 * app service for a feedback report snapshot. If the snapshot succeeds, the user's text and rating
 * are filled in and the report is sent to analytics. The screen then closes with RESULT_OK either
 * way, while cancel closes it with RESULT_CANCELED.
 */
package com.allefen.view_commons.view;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.graphics.ColorUtils;

import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.model.FeedbackReport;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity()
public class ActivityFeedback extends AppCompatActivity implements InjectableAnalyticsService, InjectableAppService, InjectableAssetsService {

    @ViewById
    protected BannerView bannerView;

    @ViewById
    protected TextView textViewTitle;

    @ViewById
    protected TextView textViewSubtitle;

    @ViewById
    protected RatingBar ratingBar;

    @ViewById
    protected AppCompatEditText editTextMessage;

    @ViewById
    protected Button buttonSend;

    @ViewById
    protected Button buttonCancel;

    @ViewById
    protected ProgressBar progressBar;

    /**
     * Decides whether the rating bar is shown. It defaults to hidden when the launching intent
     * omits it.
     */
    @Extra
    protected boolean isRating = false;

    @Extra
    protected boolean isError = true;

    private AssetsService assetsService;

    private AnalyticsService analyticsService;

    private AppService appService;

    @AfterViews
    void init() {
        // Must run before the banner setup below, because the banner listener and bannerView.init
        // use analyticsService and assetsService, which are assigned only through the setters.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        if (bannerView != null) {

            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean hasBrands, CVBrand selectedBrand) {
                    // selectedBrand is read only when brands exist, so the brand is never
                    // dereferenced in the no-brand case.
                    if (hasBrands) {
                        analyticsService.eventBrand("login", selectedBrand.getType_data());
                    }
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });

            bannerView.setBackgroundEnabled(false);
            bannerView.setDark(isDarkMode());
            bannerView.setEnabledDefaultBrand(true);
            bannerView.init(this, assetsService, "", "login");
        }

        if (isRating) {
            ratingBar.setVisibility(View.VISIBLE);
        } else {
            ratingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Infers the theme from the title's text colour: a luminance above 0.5 means light text, which
     * is taken as a dark background. For example, white text gives 1.0, so the banner is set dark.
     */
    private boolean isDarkMode() {
        return ColorUtils.calculateLuminance(textViewTitle.getCurrentTextColor()) > 0.5;
    }

    @Override
    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }

    /**
     * false shows the progress bar and disables every input and both buttons, so a second send
     * can't start. true reverses both.
     */
    private void setOverallEnabled(boolean enabled) {
        progressBar.setVisibility(enabled ? View.GONE : View.VISIBLE);
        ratingBar.setEnabled(enabled);
        editTextMessage.setEnabled(enabled);
        buttonSend.setEnabled(enabled);
        buttonCancel.setEnabled(enabled);
    }

    @Click
    protected void buttonSendClicked() {
        // The inputs stay disabled until the activity finishes, since nothing in this class calls
        // setOverallEnabled(true).
        setOverallEnabled(false);
        generateAndSend();
    }

    protected void generateAndSend() {
        appService.getFeedbackReportSnapshot(this, new UnifiedDefaultCallback<FeedbackReport>() {
            @Override
            public void onResult(boolean success, FeedbackReport report, String error, int errorCode) {
                if (success) {
                    try {
                        // The rating float is stored as text, so 3.5 stars becomes "3.5". An
                        // exception while reading the views is ignored, and the report is still
                        // sent.
                        report.setUser_message(editTextMessage.getText().toString());
                        report.setUser_rate(String.valueOf(ratingBar.getRating()));
                    } catch (Exception ignored) {

                    }

                    ViewCommonsApp.getInstance().getAppComponent().getAnalyticsService().feedbackReport(report);
                }
                // Runs whether or not the snapshot succeeded, so a send ends with RESULT_OK unless
                // the activity is already closing.
                goBack();
            }
        });
    }

    protected void goBack() {
        // Prevents a second setResult/finish if the callback arrives after the activity is already
        // finishing or destroyed.
        if (!isFinishing() && !isDestroyed()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Click
    protected void buttonCancelClicked() {
        // Cancel closes the screen without requesting or sending any report.
        setResult(RESULT_CANCELED);
        finish();
    }

}
