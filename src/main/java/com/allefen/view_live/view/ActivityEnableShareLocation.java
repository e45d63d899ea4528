/*
 * Asks the user to share location, with a banner and a privacy link, and finishes with a result
 * the caller reads. init injects from the app and commons components, sets up the banner for the
 * "login" slot and wires the privacy text. Yes requests location and storage permissions if they
 * are still needed, and No requests camera. Each proceeds at once when nothing is pending, or from
 * onRequestPermissionsResult once every requested permission is granted. Both exits log an
 * analytics event, and the takePhoto extra decides whether Yes returns RESULT_OK.
 */
package com.allefen.view_live.view;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;

import com.allefen.core_commons.base.utils.RequestPermissions;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.utils.LinkUtils;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.Constants;
import com.allefen.view_live.util.GlobalVariables;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import javax.inject.Inject;

@EActivity(R.layout.activity_enable_share_location)
public class ActivityEnableShareLocation extends AppCompatActivity implements InjectableAssetsService {

    @ViewById(R.id.title)
    protected TextView title;

    @ViewById(R.id.bannerView)
    protected BannerView bannerView;

    @ViewById(R.id.textViewPrivacy)
    protected TextView textViewPrivacy;

    @ViewById(R.id.yes)
    Button yes;

    @ViewById(R.id.no)
    Button no;

    @Inject
    AnalyticsService analyticsService;

    /**
     * Set through setAssetsService, the InjectableAssetsService hook, not by field injection.
     * bannerView.init reads it, so both inject calls must run before the banner block.
     */
    private AssetsService assetsService;

    @Extra
    boolean takePhoto;

    @AfterViews
    protected void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        // Banner and privacy views are null-checked, so a layout without them still works.
        if(bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public boolean onBannerClick() {
                    return false;
                }

                @Override
                public void onInitFinished(boolean success, CVBrand cvBrand) {
                    if (success) {
                        // The brand event fires only after a successful banner init, tagged with
                        // the brand's type.
                        analyticsService.eventBrand("login", cvBrand.getType_data());
                    }
                }
            });

            // isDarkMode reads title, so title must be bound before this point, which @AfterViews
            // ensures.
            bannerView.setBackgroundEnabled(false);
            bannerView.setDark(isDarkMode());
            bannerView.setEnabledDefaultBrand(true);
            bannerView.init(this, assetsService, GlobalVariables.race, "login");
        }

        if (textViewPrivacy != null) {
            textViewPrivacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textViewSeePrivacyClicked();
                }
            });
        }
    }

    protected void textViewSeePrivacyClicked() {

        // An empty privacy URL makes the link do nothing.
        if (!StringUtils.isEmpty(Constants.URL.privacy)) {
            LinkUtils.openUrl(this, Constants.URL.privacy);
        }
    }

    /**
     * Treats light title text as a sign of a dark theme. Example: white text has luminance 1.0 and
     * returns true, and black text has 0.0 and returns false. The cutoff is strictly above 0.5.
     */
    private boolean isDarkMode() {
        double luminance = ColorUtils.calculateLuminance(title.getCurrentTextColor());
        return luminance > 0.5;
    }

    @Click(R.id.yes)
    void yesClicked() {

        if(RequestPermissions.Location.shouldRequestLocationAndStorage(this)){
            RequestPermissions.Location.requestLocationAndStorage(this);
        }else{
            goToNextActivity();
        }
    }

    @Click(R.id.no)
    void noClicked(){
        if(RequestPermissions.Camera.shouldRequestCamera(this)){
            RequestPermissions.Camera.requestCamera(this, "");
        }else{
            goToNextActivityKO();
        }
    }

    //region permissions
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Request code 1 needs at least five results and code 5 needs at least three, all granted.
        // Any denial, a shorter array or another code leaves the activity open, and the user may
        // press again.
        if(requestCode == 1) {
            if (grantResults.length > 4 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED
                    && grantResults[3] == PackageManager.PERMISSION_GRANTED
                    && grantResults[4] == PackageManager.PERMISSION_GRANTED) {
                // location and storage permission granted !
                goToNextActivity();
            }
        } else if (requestCode == 5) {
            if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                // camera permission granted !
                goToNextActivityKO();
            }
        }

    }
    //endregion

    private void goToNextActivityKO(){
        analyticsService.eventFotoGpsKO();
        // The No path always reports RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    private void goToNextActivity(){
        analyticsService.eventFotoGpsOK();
        // Without takePhoto the activity finishes with no result set, which Android delivers as
        // RESULT_CANCELED.
        if(takePhoto) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }
}
