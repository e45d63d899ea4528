/*
 * Fills the two service fields of an ActivityUploading through Dagger's MembersInjector contract.
 * injectMembers asks each provider for a value at call time and passes it to a static setter, and
 * the static setters can also be called directly with instances already in hand. The sync service
 * is set first and the analytics service second.
 */
package com.allefen.view_virtual.view;

import com.allefen.core_virtual.service.synchronize.CVSyncService;
import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityUploading_MembersInjector implements MembersInjector<ActivityUploading> {
  private final Provider<CVSyncService> syncServiceProvider;

  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  public ActivityUploading_MembersInjector(Provider<CVSyncService> syncServiceProvider,
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    this.syncServiceProvider = syncServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityUploading> create(
      Provider<CVSyncService> syncServiceProvider,
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    return new ActivityUploading_MembersInjector(syncServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityUploading instance) {
    // Each provider is queried on every injectMembers call, so whether two activities share one
    // service instance depends on how the provider is bound, not on this class.
    injectSyncService(instance, syncServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectSyncService(ActivityUploading instance, CVSyncService syncService) {
    // The field is assigned directly from outside ActivityUploading, so syncService and
    // analyticsService there must stay non-private for this to compile.
    instance.syncService = syncService;
  }

  public static void injectAnalyticsService(ActivityUploading instance,
      VVAnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
