/*
 * Declares the Dagger object graph for the rankings screens, built from the API and service
 * modules. Each inject method fills the annotated fields of an activity, fragment or
 * SharedComponents that the caller has already created, and returns nothing. Singleton scope ties
 * the graph's Singleton bindings to one component instance, so services are shared only among
 * objects injected through the same component.
 */
package com.allefen.view_rankings.ioc.components;

import com.allefen.view_rankings.fragment.AthleteDataBasicFragment;
import com.allefen.view_rankings.fragment.AthleteDataMultiDisciplineFragment;
import com.allefen.view_rankings.fragment.AthleteDataNonCompetitiveFragment;
import com.allefen.view_rankings.fragment.AthleteDetailFragment;
import com.allefen.view_rankings.fragment.ComparatorFragment;
import com.allefen.view_rankings.fragment.RankingFragment;
import com.allefen.view_rankings.fragment.StatisticsFragment;
import com.allefen.view_rankings.ioc.modules.ApiModule;
import com.allefen.view_rankings.ioc.modules.ServiceModule;
import com.allefen.view_rankings.view.ActivityStatsAverages;
import com.allefen.view_rankings.view.ActivityStatsIntervals;
import com.allefen.view_rankings.view.ActivityStatsParticipants;
import com.allefen.view_rankings.view.ActivitySwitchEvent;
import com.allefen.view_rankings.view.ClubsActivity;
import com.allefen.view_rankings.view.ImageViewerActivity;
import com.allefen.view_rankings.view.MainActivity;
import com.allefen.view_rankings.view.SearchAndFollowActivity;

import javax.inject.Singleton;

/**
 * Dagger component of the rankings module; DaggerAppComponent is its generated implementation.
 */
@Singleton
@dagger.Component(modules = {ApiModule.class, ServiceModule.class})
public interface AppComponent {

    // Dagger picks the overload by static type and injects the members of the declared parameter
    // type, including inherited ones.
    void inject(SharedComponents sharedComponents);

    void inject(MainActivity mainActivity);

    void inject(ActivitySwitchEvent activitySwitchEvent);

    void inject(SearchAndFollowActivity searchAndFollowActivity);

    void inject(ClubsActivity clubsActivity);

    void inject(ImageViewerActivity imageViewerActivity);

    void inject(ActivityStatsAverages activityStatsAverages);

    void inject(ActivityStatsIntervals activityStatsIntervals);

    void inject(ActivityStatsParticipants activityStatsParticipants);

    void inject(RankingFragment rankingFragment);

    void inject(ComparatorFragment comparatorFragment);

    void inject(StatisticsFragment statisticsFragment);

    void inject(AthleteDetailFragment athleteDetailFragment);

    // AthleteDataBasicFragment_ extends this type, so passing one through this method fills the
    // fields declared in AthleteDataBasicFragment and its superclasses.
    void inject(AthleteDataBasicFragment athleteDataBasicFragment);

    void inject(AthleteDataMultiDisciplineFragment athleteDataMultiDisciplineFragment);

    void inject(AthleteDataNonCompetitiveFragment athleteDataNonCompetitiveFragment);
}
