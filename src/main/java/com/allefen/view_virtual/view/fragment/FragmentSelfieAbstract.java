/*
 * A base fragment for taking a selfie. Once its view exists, it gets its analytics service
 * injected and builds a ViewControllerSelfie bound to the host activity. It then forwards activity
 * results, permission results and camera clicks to that controller. Two protected helpers turn a
 * tracking payload into the owner and comment strings that the camera click takes.
 */
package com.allefen.view_virtual.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerSelfie;

import javax.inject.Inject;

public class FragmentSelfieAbstract extends Fragment implements ViewControllerSelfie.ViewControllerSelfieInterface {
    @Inject
    protected VVAnalyticsService analyticsService;

    private ViewControllerSelfie viewControllerSelfie;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection and controller creation both happen only here, so analyticsService and
        // viewControllerSelfie stay null until the view is created. Any forwarding method called
        // earlier would throw a NullPointerException.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);

        viewControllerSelfie = new ViewControllerSelfie(getActivity(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The controller sees the result before the superclass handler runs. The same order is
        // used for permission results below.
        viewControllerSelfie.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        viewControllerSelfie.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void cameraButtonClicked(String idFicharObjeto, String idObjetivo, String hashtag, String owner, String comment) {
        // The analytics event is recorded before the controller starts the camera flow.
        analyticsService.eventSelfieAbstractCamera();
        viewControllerSelfie.cameraButtonClicked(idFicharObjeto, idObjetivo, hashtag, owner, comment);
    }

    protected String getImageOwner(CVTrackingPayload trackingPayload) {
        String owner = "";
        // A null payload or null inscription raises an exception that is caught and printed, so
        // the method falls back to the empty string instead of failing.
        try {
            owner = trackingPayload.getInscription().fullName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return owner;
    }

    /**
     * Joins athlete id and dorsal with a semicolon, leaving either side blank when missing.
     * Athlete id "A1" with dorsal "42" gives "A1;42", and a missing inscription gives "A1;". A
     * null payload gives "" with no separator.
     */
    protected String getImageComment(CVTrackingPayload trackingPayload) {
        String comment = "";
        if (trackingPayload != null) {
            if (!StringUtils.isEmpty(trackingPayload.getAthleteId())) {
                comment = trackingPayload.getAthleteId();
            }
            comment += ";";
            if (trackingPayload.getInscription() != null && !StringUtils.isEmpty(trackingPayload.getInscription().getDorsal())) {
                comment += trackingPayload.getInscription().getDorsal();
            }
        }
        return comment;
    }
}
