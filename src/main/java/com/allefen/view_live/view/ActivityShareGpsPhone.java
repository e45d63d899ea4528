/*
 * Runs the location-sharing step before the racing screen, for the user and athlete passed in as
 * extras. init injects from the ViewLiveApp and ViewCommonsApp components, starts the permission
 * flow at once, sets up the optional banner and logs the GPS screen. When RequestPermissions lets
 * the flow continue, either right away or from onRequestPermissionsResult, goToNextActivity may
 * ask about the battery saver. Every path then ends in goToNextActivityAux, which starts
 * ActivityUserRacing_ with both extras and finishes this screen.
 */
package com.allefen.view_live.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.utils.RequestPermissions;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.util.BatteryUtils;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;

import javax.inject.Inject;

@Fullscreen
@EActivity(R.layout.activity_share_gps_phone)
public class ActivityShareGpsPhone extends AppCompatActivity implements InjectableAssetsService {
    @Inject
    CopernicoPrefs_ myPrefs;
    @Inject
    protected AnalyticsService analyticsService;

    @ViewById(R.id.continueButton)
    Button continueButton;

    @Extra
    User user;
    @Extra
    DataAthlete athlete;

    protected @ViewById(R.id.banner)
    BannerView bannerView;
    /**
     * Not field-injected; it is set only through setAssetsService and is read by bannerView.init.
     */
    private AssetsService assetsService;

    //---------------------------------------INIT---------------------------------------------------
    @AfterViews
    protected void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        // bannerView.init below uses assetsService, which is assigned only in setAssetsService, so
        // that setter must have run before the banner is set up.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        // Starts the permission flow without a tap; if the flow can continue at once, navigation
        // and finish() are triggered here, while the rest of init still runs.
        continueButtonClicked();

        // AndroidAnnotations leaves bannerView null when the layout has no view with that id, and
        // in that case the whole banner setup is skipped.
        if (bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean success, CVBrand cvBrand) {
                    if (success) {
                        analyticsService.eventBrand("sharing_gps", cvBrand.getType_data());
                    }
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });

            bannerView.setBackgroundEnabled(false);
            bannerView.setEnabledDefaultBrand(true);
            bannerView.init(this, assetsService, GlobalVariables.race, "sharing_gps");
        }
        analyticsService.screenGPS(this);
    }

    //--------------------------------------BUTTONS-------------------------------------------------
    @Click(R.id.continueButton)
    protected void continueButtonClicked() {
        // When requestLocationAndCalls returns true the screen stays, and navigation happens only
        // later from onRequestPermissionsResult; false goes on immediately.
        if (!RequestPermissions.Location.requestLocationAndCalls(this)) {
            goToNextActivity();
        }
    }

    @Click(R.id.closeLayout)
    protected void closeClicked() {
        finish();
    }

    //--------------------------------------OTHERS--------------------------------------------------
    private void goToNextActivity() {

        // The first call, with true, decides whether to show the battery-saver dialog; a false
        // result skips the dialog.
        if (BatteryUtils.startPowerSaverActivity(this, true)) {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.disable_battery_saver_title);
            alertDialog.setMessage(R.string.disable_battery_saver);

            alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // The racing screen is started before the second startPowerSaverActivity call,
                    // this time with false; the negative button only starts the racing screen.
                    goToNextActivityAux();

                    BatteryUtils.startPowerSaverActivity(ActivityShareGpsPhone.this, false);
                }
            });

            alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    goToNextActivityAux();
                }
            });

            alertDialog.show();

        } else {

            goToNextActivityAux();

        }
    }

    private void goToNextActivityAux() {
        // The extras use the keys "user" and "athlete", which match this class's own @Extra field
        // names, and finish() keeps Back from returning here.
        Intent intent = new Intent(this, ActivityUserRacing_.class);
        intent.putExtra("user", user);
        intent.putExtra("athlete", athlete);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a true result from RequestPermissions continues to goToNextActivity; otherwise the
        // screen stays open.
        if (RequestPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            goToNextActivity();
        }
    }


    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }
}
