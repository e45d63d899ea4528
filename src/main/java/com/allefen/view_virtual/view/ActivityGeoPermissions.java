/*
 * Screen that makes sure GPS is on and location permissions are granted, then closes with
 * RESULT_OK, or with RESULT_CANCELED when the user backs out. onResume checks again each time the
 * screen comes to the front, for example on return from the settings pages, and either shows the
 * GPS-disabled layout, shows the permission layout or finishes at once. The request button opens
 * location settings while GPS is off and otherwise asks for permissions;
 * onRequestPermissionsResult checks the grants again and finishes or opens the app's settings
 * page.
 */
package com.allefen.view_virtual.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.view_commons.utils.LinkUtils;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.utils.Constants;

import javax.inject.Inject;

public class ActivityGeoPermissions extends AppCompatActivity {
    /**
     * When true, the permission result also requires background location on API 29 and above.
     */
    protected boolean askPermissionAsAlways = false;
    /**
     * Order matters: index 0, background location, is checked separately and left out below API
     * 29; indices 1 and 2 are always required.
     */
    private final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private final static int REQUEST_CODE_PERMISSIONS = 246;

    protected View layoutGPSDisabled;
    protected View layoutPermissions;

    protected TextView textViewPrivacy;

    // Injectables
    @Inject protected VVAnalyticsService analyticsService;

    protected void init() {
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        analyticsService.screenGeoPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GPS is checked first, so the permission layout only appears once GPS is on; with both
        // conditions met, the screen finishes without showing anything.
        if (!hasGPSEnabled()) {
            populateGPSDisabled();
        } else if (!hasPermission(true)) {
            populateGPSPermission();
        } else {
            finishOk();
        }

        if (textViewPrivacy != null) {
            textViewPrivacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textViewSeePrivacyClicked();
                }
            });
        }
    }

    private void populateGPSDisabled() {
        layoutPermissions.setVisibility(View.GONE);
        layoutGPSDisabled.setVisibility(View.VISIBLE);
    }

    private void populateGPSPermission() {
        layoutPermissions.setVisibility(View.VISIBLE);
        layoutGPSDisabled.setVisibility(View.GONE);
    }

    private boolean hasPermission(boolean withBackgroundLocation) {
        // Below API 23 permissions are granted at install, so the method returns true.
        if (Build.VERSION.SDK_INT >= 23) {
            // Example: on API 28 with coarse and fine granted, the result is true even when
            // background location is asked for.
            if (withBackgroundLocation && Build.VERSION.SDK_INT >= 29 && ActivityCompat.checkSelfPermission(this, PERMISSIONS[0])
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }

            // Starts at 1 to skip the background entry handled above.
            for (int i = 1; i < PERMISSIONS.length; i++) {
                if (ActivityCompat.checkSelfPermission(this, PERMISSIONS[i])
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        return true;
    }

    private boolean hasGPSEnabled() {
        LocationManager lm = (LocationManager) getBaseContext().getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    protected void textViewSeePrivacyClicked() {
        // The privacy link opens only when the URL is not empty.
        if (!StringUtils.isEmpty(Constants.URL.privacy)) {
            LinkUtils.openUrl(this, Constants.URL.privacy);
        }
    }

    protected void backClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        analyticsService.eventClose(getClass().getSimpleName());
        // Cancels with no transition animation, matching finishOk.
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(0, 0);
    }

    protected void buttonRequestClicked() {
        analyticsService.eventGeoPermissionsRequest();

        // While GPS is off the button leads to location settings; failures to start them are only
        // logged, and onResume rechecks on return.
        if (!hasGPSEnabled()) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (Build.VERSION.SDK_INT < 29) {
                // Background location is requested only from Android 10 on, so it is left out here
                String[] tmpPermissions = new String[PERMISSIONS.length-1];
                // Copies indices 1 and 2 into a two-element array holding coarse and fine
                // location.
                for (int i = 1; i < PERMISSIONS.length; i++) {
                    tmpPermissions[i-1] = PERMISSIONS[i];
                }
                ActivityCompat.requestPermissions(this, tmpPermissions, REQUEST_CODE_PERMISSIONS);
            } else {
                ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            }
        }
    }

    // Activity overrides

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS:
                // Checks the actual grants again instead of reading grantResults; if some are
                // still missing on API 30 and above, the app's settings page is opened and the
                // screen stays until onResume finds them granted.
                if (hasPermission(askPermissionAsAlways)) {
                    finishOk();
                } else {
                    if (Build.VERSION.SDK_INT >= 30) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);

                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // Other request codes go to the default handling.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    private void finishOk() {
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(0, 0);
    }
}
