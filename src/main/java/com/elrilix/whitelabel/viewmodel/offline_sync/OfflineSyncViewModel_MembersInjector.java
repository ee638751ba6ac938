/*
 * Fills an OfflineSyncViewModel's four dependency fields: sync manager, StorIO database, config
 * and analytics. The providers are stored at construction and called only by injectMembers, one
 * get() per field per run. Each value is passed to a public static setter that assigns the field
 * directly, so those fields must stay visible to this package.
 */
package com.elrilix.whitelabel.viewmodel.offline_sync;

import com.elrilix.whitelabel.analytics.Analytics;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (syncManager, db, config, analytics) of a OfflineSyncViewModel.
 */
public final class OfflineSyncViewModel_MembersInjector implements MembersInjector<OfflineSyncViewModel> {
  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<Config> configProvider;

  private final Provider<Analytics> analyticsProvider;

  public OfflineSyncViewModel_MembersInjector(Provider<SyncManager> syncManagerProvider,
      Provider<StorIOSQLite> dbProvider,
      Provider<Config> configProvider,
      Provider<Analytics> analyticsProvider) {
    this.syncManagerProvider = syncManagerProvider;
    this.dbProvider = dbProvider;
    this.configProvider = configProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Equivalent to the constructor; nothing is cached between calls.
   */
  public static MembersInjector<OfflineSyncViewModel> create(Provider<SyncManager> syncManagerProvider,
      Provider<StorIOSQLite> dbProvider,
      Provider<Config> configProvider,
      Provider<Analytics> analyticsProvider) {
    return new OfflineSyncViewModel_MembersInjector(syncManagerProvider, dbProvider, configProvider, analyticsProvider);
  }

  /**
   * Sets syncManager first and analytics last. If a get() throws, the later fields keep their
   * previous values; repeating the run replaces all four.
   */
  @Override
  public void injectMembers(OfflineSyncViewModel instance) {
    injectSyncManager(instance, syncManagerProvider.get());
    injectDb(instance, dbProvider.get());
    injectConfig(instance, configProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static void injectSyncManager(OfflineSyncViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  /**
   * Usable without an injector; any earlier database is overwritten, even by null.
   */
  public static void injectDb(OfflineSyncViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectConfig(OfflineSyncViewModel instance, Config config) {
    instance.config = config;
  }

  public static void injectAnalytics(OfflineSyncViewModel instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
