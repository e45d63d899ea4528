/*
 * Checks the subscription service, which keeps the athletes a device follows, and the socket
 * service, which pushes live updates for one athlete to registered listeners. The subscription
 * test relies on its order of calls: the first put with an empty subscription id creates the
 * subscription, and the id is then read from the prefs for every later call. The socket test
 * publishes on the athlete's topic through the test socket server and idles the Robolectric main
 * looper until the listener has run. After unsubscribing, it waits until a publish reaches no
 * subscriber.
 */
package com.allefen.core_copernico;

import static com.allefen.core_copernico.Live.RACE;
import static com.allefen.core_copernico.Live.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.api.CopernicoSocket;

/** Following athletes through the push subscription, and live updates over the socket. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    private CCServiceFactory factory;

    @Before
    public void setUp() throws Exception {
        factory = Live.factory();
    }

    /**
     * Turns a subscription answer into its list of bibs for compact assertions.
     */
    private static String dorsals(SubscriptionResponse response) {
        List<String> dorsals = new ArrayList<>();
        for (DataAthlete athlete : response.getData()) {
            dorsals.add(athlete.getDorsal());
        }
        return dorsals.toString();
    }

    @Test
    public void followingFirstRegistersTheDeviceThenAddsAndRemovesAthletes() throws Exception {
        SubscriptionService follows = factory.provideSubscriptionService();
        CopernicoPrefs_ prefs = factory.provideCopernicoPrefs();
        // With no subscription id yet, asking for one gives an empty list rather than an error.
        assertEquals("[]", dorsals(Live.<SubscriptionResponse>value(a -> follows.getSubscription(RACE, "Marathon", "", a))));

        // An empty subscription id makes the service create a subscription and save its id in the
        // prefs; that id, prefixed "sub-", is what later calls pass.
        SubscriptionResponse first = Live.value(a -> follows.putAthleteToSubscription(RACE, "", "2", "token", "app", "en", a));
        String id = prefs.subscriptionId().get();
        assertTrue(id, id.startsWith("sub-"));
        assertEquals("[102]", dorsals(first));
        SubscriptionResponse both = Live.value(a -> follows.putAthleteToSubscription(RACE, id, "6", "token", "app", "en", a));
        // createArrayOfFollowingIds yields athlete ids 2 and 6, not the bibs 102 and 201 that
        // dorsals shows.
        assertEquals("[2, 6]", follows.createArrayOfFollowingIds(both.getData()).toString());
        // The event argument filters the followed athletes, so for Half Marathon only athlete 6
        // (bib 201) is listed.
        assertEquals("[201]", dorsals(Live.<SubscriptionResponse>value(a -> follows.getSubscription(RACE, "Half Marathon", id, a))));

        // Deleting returns the athletes left, and the Marathon view is then empty.
        assertEquals("[201]", dorsals(Live.value(a -> follows.deleteAthleteFromSubscription(RACE, id, "2", "token", "app", "en", a))));
        assertEquals("[]", dorsals(Live.<SubscriptionResponse>value(a -> follows.getSubscription(RACE, "Marathon", id, a))));
    }

    @Test
    public void theSocketDeliversAPublishedUpdateOnTheMainThreadUntilUnsubscribed() throws Exception {
        SocketService socket = factory.provideSocketService();
        List<String> heard = new ArrayList<>();
        List<Boolean> onMain = new ArrayList<>();
        // Records each payload and whether it arrived on the main looper, which is checked after
        // delivery.
        SocketService.OnSubscriptionListener listener = response -> {
            heard.add(response);
            onMain.add(Looper.myLooper() == Looper.getMainLooper());
        };
        socket.subscribeAthlete(RACE, "4", listener);
        String topic = "race/" + RACE + "/athlete/4";

        // publish returns how many subscribers it reached; polling until that is positive waits
        // for the asynchronous socket subscription to take effect.
        until(() -> CopernicoSocket.publish(topic, "4") > 0);
        until(() -> {
            // Robolectric's main looper runs posted tasks only when idled, so the listener can
            // only be called from inside this loop.
            shadowOf(Looper.getMainLooper()).idle();
            return !heard.isEmpty();
        });
        assertEquals("[4]", heard.toString());
        assertTrue(onMain.get(0));

        socket.unsubscribeAthlete(RACE, "4", listener);
        // After unsubscribing, polls until a publish reaches nobody, since removal is also
        // asynchronous.
        until(() -> CopernicoSocket.publish(topic, "5") == 0);
        socket.idleService();
    }
}
