/*
 * Base activity that passes camera button clicks, activity results and permission results to a
 * selfie view controller before the normal handling. It also builds the owner and comment texts
 * attached to an image from a tracking payload.
 */
package com.allefen.view_virtual.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerSelfie;

/**
 * Base activity for screens that take selfies. The {@link ViewControllerSelfie} is created lazily in
 * onCreateView and receives the activity and permission results.
 */
public abstract class ActivitySelfieAbstract extends AppCompatActivity implements ViewControllerSelfie.ViewControllerSelfieInterface {
    /**
     * Both onCreateView overloads check for null, so whichever one the platform calls first
     * creates the controller, and it is created only once.
     */
    private ViewControllerSelfie viewControllerSelfie = null;

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if (viewControllerSelfie == null) {
            viewControllerSelfie = new ViewControllerSelfie(this);
        }
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (viewControllerSelfie == null) {
            viewControllerSelfie = new ViewControllerSelfie(this);
        }
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The controller sees the result before the superclass handling runs.
        viewControllerSelfie.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        viewControllerSelfie.onRequestPermissionsResult(requestCode, permissions, grantResults);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void cameraButtonClicked(String raceSlug, String raceId, String hashTag, String owner, String comment) {
        viewControllerSelfie.cameraButtonClicked(raceSlug, raceId, hashTag, owner, comment);
    }

    protected String getImageOwner(CVTrackingPayload payload) {
        // Any exception while reading the name, such as a null payload or inscription, is printed
        // and leaves the owner as an empty string.
        String owner = "";

        try {
            owner = payload.getInscription().fullName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return owner;
    }

    protected String getImageComment(CVTrackingPayload payload) {
        // Builds the text "athleteId;dorsal", leaving either side empty when its value is missing;
        // for example, athlete A1 with dorsal 250 gives "A1;250", without a dorsal it gives "A1;",
        // and a null payload gives an empty string with no separator.
        String comment = "";

        if (payload != null) {
            if (!StringUtils.isEmpty(payload.getAthleteId())) {
                comment = payload.getAthleteId();
            }
            comment += ";";
            if (payload.getInscription() != null) {
                if (!StringUtils.isEmpty(payload.getInscription().getDorsal())) {
                    comment += payload.getInscription().getDorsal();
                }
            }
        }

        return comment;
    }
}
