/*
 * Covers the event home screen, both as reached from race home's information option and as opened
 * directly for a finished race. fromRaceHome chains the Selector helpers from the race list
 * through race home to event home, and RaceInfoScreensTest reuses it. The tests check the
 * information cards in order, the bottom bar of an event open for registration against one with
 * rankings, and what each bar button sends out.
 */
package com.allefen.view_selector;

import static com.allefen.view_selector.Selector.eventHome;
import static com.allefen.view_selector.Selector.next;
import static com.allefen.view_selector.Selector.raceHome;
import static com.allefen.view_selector.Selector.selector;
import static com.allefen.view_selector.Selector.tap;
import static com.allefen.view_selector.Selector.text;
import static com.allefen.view_selector.Selector.until;
import static com.allefen.view_selector.Selector.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.allefen.view_commons.view.widget.raceinformation.RaceInfoContact;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoGallery;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoMap;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoSection;
import com.allefen.view_selector.view.ActivityEventHome;
import com.allefen.view_selector.view.ActivityEventHome_;
import com.allefen.view_selector.view.ActivityRaceHome_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Event home, from race home's information option, with its cards and its bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class EventHomeTest {

    @Before
    public void setUp() throws Exception {
        // Must run before the Selector helpers below; the races, events and prices asserted here
        // are what the screens load after it.
        Selector.start();
    }

    /** The event home that race home's information option opens, for a race of one event. */
    static ActivityEventHome_ fromRaceHome(String race) throws Exception {
        // tap() picks the named race in the selector and gives back the start for result, whose
        // intent opens race home.
        ActivityRaceHome_ home = raceHome(tap(selector(), race).intent);
        home.findViewById(R.id.optionInfo).performClick();
        // Race home starts event home for result with request code 10, so a change in how race
        // home asks fails here.
        IntentForResult toEvent = next(home);
        assertEquals(10, toEvent.requestCode);
        return eventHome(toEvent.intent);
    }

    @Test
    public void showsTheEventsCardsAndItsSignUpBar() throws Exception {
        ActivityEventHome_ event = fromRaceHome("Mountain Trail");
        ViewGroup cards = event.findViewById(R.id.cardContainer);
        // The cards in the order of the event's information, above the bar's spacer.
        assertEquals(5, cards.getChildCount());
        assertTrue(cards.getChildAt(0) instanceof RaceInfoSection);
        assertTrue(cards.getChildAt(1) instanceof RaceInfoMap);
        assertTrue(cards.getChildAt(2) instanceof RaceInfoGallery);
        assertTrue(cards.getChildAt(3) instanceof RaceInfoContact);

        // Registration open (status 1): the lowest price and sign-up; no calendar, no rankings.
        assertEquals(View.VISIBLE, visibility(event, R.id.bottomBar));
        assertEquals(View.VISIBLE, visibility(event, R.id.registration_open_layout));
        // The lowest price is shown with its currency appended without a space.
        assertEquals("45EUR", text(event, R.id.race_event_lower_price));
        assertEquals(View.GONE, visibility(event, R.id.save_to_calendar_layout));
        assertEquals(View.GONE, visibility(event, R.id.see_rankings_button));

        event.findViewById(R.id.signMeUp_button).performClick();
        Intent signUp = shadowOf(event).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, signUp.getAction());
        // The address carries the race slug and the event id 1021, so sign-up goes to this event's
        // own inscription page.
        assertEquals("https://raceservice.example/services/inscription/mountain-trail-2099/1021", signUp.getDataString());
    }

    @Test
    public void aFinishedEventWithRankingsOffersThemAndReturnsTheEvent() throws Exception {
        // Opened straight from its intent builder with slug, race id and event id, as no path
        // through race home is needed.
        ActivityEventHome_ event = eventHome(ActivityEventHome_.intent(RuntimeEnvironment.getApplication())
                .raceSlug("city-marathon-2020").raceId("101").eventId("1011").get());
        // The bar is only checked once visible, after the event has loaded.
        until(() -> visibility(event, R.id.bottomBar) == View.VISIBLE);
        assertEquals(View.VISIBLE, visibility(event, R.id.see_rankings_button));
        assertEquals(View.GONE, visibility(event, R.id.registration_open_layout));

        // See rankings does not open the rankings itself: it finishes with RESULT_OK and extras
        // that carry the event id back to the caller.
        event.findViewById(R.id.see_rankings_button).performClick();
        assertTrue(event.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(event).getResultCode());
        Intent result = shadowOf(event).getResultIntent();
        assertTrue(result.getBooleanExtra(ActivityEventHome.EXTRA_SHOWRANKINGS, false));
        assertEquals("1011", result.getStringExtra(ActivityEventHome.EXTRA_EVENT_ID));
    }
}
