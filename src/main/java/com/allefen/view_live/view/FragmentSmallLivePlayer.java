package com.allefen.view_live.view;

import com.allefen.view_live.service.analytics.AnalyticsService;

import javax.inject.Inject;

/**
 * The live module's small YouTube player: view_commons' player, which it is (one copy is built),
 * given its services (YouTube, race, analytics) by the live module's component.
 */
public class FragmentSmallLivePlayer extends com.allefen.view_commons.view.fragment.FragmentSmallLivePlayer {

    /**
     * This field is package-private so that the injector in this package can set it directly.
     */
    @Inject
    AnalyticsService analyticsService;
}
