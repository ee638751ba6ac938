/*
 * Fills an ObservationListViewModel's db, syncManager, config and analytics from four Dagger
 * providers. Nothing is fetched when the injector is built. injectMembers asks each provider for
 * one value per call and hands it to the matching static setter, which assigns the field directly,
 * so the fields must be visible to this package.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.analytics.Analytics;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (db, syncManager, config, analytics) of a ObservationListViewModel.
 */
public final class ObservationListViewModel_MembersInjector implements MembersInjector<ObservationListViewModel> {
  /**
   * Kept as providers rather than values, so the database is only resolved when an instance is
   * injected.
   */
  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<Config> configProvider;

  private final Provider<Analytics> analyticsProvider;

  public ObservationListViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<Config> configProvider,
      Provider<Analytics> analyticsProvider) {
    this.dbProvider = dbProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.configProvider = configProvider;
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<ObservationListViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<Config> configProvider,
      Provider<Analytics> analyticsProvider) {
    return new ObservationListViewModel_MembersInjector(dbProvider, syncManagerProvider, configProvider, analyticsProvider);
  }

  /**
   * Runs db, syncManager, config and analytics in that order; a throwing provider leaves the later
   * fields untouched.
   */
  @Override
  public void injectMembers(ObservationListViewModel instance) {
    injectDb(instance, dbProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectConfig(instance, configProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  /**
   * Stores the value as given, null included, and can be used alone to set just this field.
   */
  public static void injectDb(ObservationListViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectSyncManager(ObservationListViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectConfig(ObservationListViewModel instance, Config config) {
    instance.config = config;
  }

  public static void injectAnalytics(ObservationListViewModel instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
