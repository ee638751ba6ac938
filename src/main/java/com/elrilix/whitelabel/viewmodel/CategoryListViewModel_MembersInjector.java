/*
 * Dagger members injector that sets db, dbMetadata, syncManager, config and analytics on a
 * CategoryListViewModel. injectMembers calls each stored Provider once and writes its value
 * through the matching static setter, in field order.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.analytics.Analytics;
import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (db, dbMetadata, syncManager, config, analytics) of a CategoryListViewModel.
 */
public final class CategoryListViewModel_MembersInjector implements MembersInjector<CategoryListViewModel> {
  /**
   * The injector holds providers, not values, so each injection can receive fresh or shared
   * instances as the providers decide.
   */
  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<DbMetadataHelper> dbMetadataProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<Config> configProvider;

  private final Provider<Analytics> analyticsProvider;

  /**
   * Stores the five providers; no dependency is resolved here.
   */
  public CategoryListViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<Config> configProvider,
      Provider<Analytics> analyticsProvider) {
    this.dbProvider = dbProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.configProvider = configProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Static factory that forwards its arguments, in order, to the constructor.
   */
  public static MembersInjector<CategoryListViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<Config> configProvider,
      Provider<Analytics> analyticsProvider) {
    return new CategoryListViewModel_MembersInjector(dbProvider, dbMetadataProvider, syncManagerProvider, configProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(CategoryListViewModel instance) {
    // Every call resolves all five providers again, so injecting twice overwrites each field.
    injectDb(instance, dbProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectConfig(instance, configProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static void injectDb(CategoryListViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  /**
   * Bare assignment; dbMetadata must be a non-private field of the view model, visible from this
   * package.
   */
  public static void injectDbMetadata(CategoryListViewModel instance, DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }

  public static void injectSyncManager(CategoryListViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectConfig(CategoryListViewModel instance, Config config) {
    instance.config = config;
  }

  public static void injectAnalytics(CategoryListViewModel instance, Analytics analytics) {
    // Last field written; after it, all five fields hold provider values.
    instance.analytics = analytics;
  }
}
