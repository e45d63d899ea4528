/*
 * Declares how the Twitter repository and the CopernicoPrefs_ preferences are made. The repository
 * wraps whatever TwitterApiDao is injected, and the preferences are taken from the
 * CCServiceFactory given to the constructor. Both provider methods are marked @Singleton, so a
 * component scoped as singleton builds each of them at most once.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.view_live.dao.twitter.TwitterApiDao;
import com.allefen.view_live.repository.twitter.TwitterRepository;
import com.allefen.view_live.repository.twitter.TwitterRepositoryImpl;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class RepositoryModule {

    private final CCServiceFactory ccServiceFactory;

    public RepositoryModule(CCServiceFactory ccServiceFactory) {
        this.ccServiceFactory = ccServiceFactory;
    }

    @Provides
    @Singleton
    public TwitterRepository providesTwitterRepositoryImpl(TwitterApiDao apiDao) {
        // A new TwitterRepositoryImpl is built on each call to this method.
        return new TwitterRepositoryImpl(apiDao);
    }

    @Provides
    @Singleton
    public CopernicoPrefs_ providesCopernicoPrefs() {
        return ccServiceFactory.provideCopernicoPrefs();
    }
}
