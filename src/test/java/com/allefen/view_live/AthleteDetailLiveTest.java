package com.allefen.view_live;

import static com.allefen.view_live.Live.RACE;
import static com.allefen.view_live.Live.hub;
import static com.allefen.view_live.Live.next;
import static com.allefen.view_live.Live.row;
import static com.allefen.view_live.Live.text;
import static com.allefen.view_live.Live.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.testing.Answer;
import com.allefen.view_live.view.ActivityAthleteDetail_;
import com.allefen.view_live.view.ActivityMap_;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.api.ApiStandIn;

/** J24: an athlete's detail opened from a row of the hub's results. */
@RunWith(RobolectricTestRunner.class)
public class AthleteDetailLiveTest {

    @Before
    public void setUp() throws Exception {
        ApiStandIn.start();
    }

    @Test
    public void j24TheDetailShowsTheAthletesSplitsAndItsStarUnfollows() throws Exception {
        SubscriptionService subscriptions = CCServiceFactory.getLastInstance().provideSubscriptionService();
        Answer<SubscriptionResponse> followed = new Answer<>();
        subscriptions.putAthleteToSubscription(RACE, "", "2", "push", "com.allefen.app_full", "en", followed);
        assertEquals(1, followed.await().value.getData().size());
        ActivityMap_ hub = hub().get();
        RecyclerView results = hub.findViewById(R.id.recyclerview);
        row(results, 0).performClick();
        ActivityAthleteDetail_ detail = Robolectric.buildActivity(ActivityAthleteDetail_.class, next(hub).intent).setup().get();

        until(() -> text(detail.findViewById(R.id.athleteName), 0).equals("Anna Lopez"));
        TabLayout tabs = detail.findViewById(R.id.athleteTabs);
        until(() -> tabs.getTabCount() == 2 && detail.findViewById(R.id.table) != null
                && ((TableLayout) detail.findViewById(R.id.table)).getChildCount() == 5);
        TableLayout table = detail.findViewById(R.id.table);
        TableRow finish = (TableRow) table.getChildAt(4);
        assertEquals("finish", text(finish.getChildAt(0), 0));
        assertEquals("2:30:00", text(finish.getChildAt(1), 0));

        View star = detail.findViewById(R.id.following);
        until(() -> star.getBackground() != null && shadowOf(star.getBackground()).getCreatedFromResId() == R.drawable.vl_yellow_background_circle);
        star.performClick();
        assertEquals(2, shadowOf(detail).getResultCode());
        String subscription = ViewLiveApp.getInstance().copernicoPrefs.subscriptionId().get();
        until(() -> {
            Answer<SubscriptionResponse> left = new Answer<>();
            subscriptions.invalidateCache();
            subscriptions.getSubscription(RACE, "Marathon", subscription, left);
            return left.await().value.getData().isEmpty();
        });
    }
}
