/*
 * Robolectric test of the information screen that launchMain starts from a splash activity for
 * race 103, virtual-10k. It checks the started intent's request code and target, loads the screen,
 * and checks the answer its close button leaves.
 */
package com.allefen.view_virtual;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.allefen.app_full.App;
import com.allefen.view_virtual.view.ActivityInformation;
import com.allefen.view_virtual.view.ActivityInformation_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubs.api.ApiStandIn;

/**
 * The virtual race's information screen as SplashActivity's showVirtual opens it, for
 * virtual-10k, and its answer back to the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    /** SplashActivity's request code for the virtual races. */
    private static final int REQUEST_CODE_VIRTUAL = 683;

    @Before
    public void setUp() throws Exception {
        // The screen loads its data through the API, so its answers must be in place before the
        // screen is built.
        ApiStandIn.start();
    }

    @Test
    public void launchMainOpensInformationAndCloseAnswersTheRaceBack() {
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        ((App) RuntimeEnvironment.getApplication()).getViewVirtualApp()
                .launchMain(splash, REQUEST_CODE_VIRTUAL, "demo", "103", "virtual-10k", false, null);
        // The start is read at once, without waiting on the looper, since launchMain has already
        // started the screen.
        IntentForResult started = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(REQUEST_CODE_VIRTUAL, started.requestCode);
        assertEquals(ActivityInformation_.class.getName(), started.intent.getComponent().getClassName());

        ActivityInformation_ information = Robolectric.buildActivity(ActivityInformation_.class, started.intent).setup().get();
        // Runs the main looper's queued tasks, so that loading ends before the visibilities are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // No inscription is kept for race 103, so the information cards show.
        assertEquals(View.VISIBLE, information.findViewById(R.id.content).getVisibility());
        assertEquals(View.GONE, information.findViewById(R.id.progressBar).getVisibility());

        information.findViewById(R.id.close).performClick();
        ShadowActivity shadow = shadowOf(information);
        // Closing is a cancel, but the result still carries the race slug for the splash.
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        assertEquals("virtual-10k", shadow.getResultIntent().getStringExtra(ActivityInformation.EXTRA_RACE_SLUG));
    }
}
