/*
 * Gives a LessonViewModel its eight dependencies, from the database handle to analytics, including
 * location and sync helpers. Each dependency arrives as a Provider through create or the
 * constructor and is resolved only when injectMembers runs. The result is then written straight
 * into the field by a public static setter. The field set matches FormViewModel's injector, except
 * that config takes the place of context.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.analytics.Analytics;
import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.synchelper.SyncHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.Config;
import com.elrilix.whitelabel.util.LocationService;
import com.elrilix.whitelabel.util.ShareManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (db, dbMetadata, shareManager, locationService, syncManager, config, syncHelper, analytics) of a LessonViewModel.
 */
public final class LessonViewModel_MembersInjector implements MembersInjector<LessonViewModel> {
  private final Provider<StorIOSQLite> dbProvider;

  /**
   * The metadata helper is resolved separately from the raw StorIOSQLite, so the view model holds
   * both.
   */
  private final Provider<DbMetadataHelper> dbMetadataProvider;

  private final Provider<ShareManager> shareManagerProvider;

  /**
   * Resolved per injection like the others; no location lookup happens here, only the service
   * object is passed on.
   */
  private final Provider<LocationService> locationServiceProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<Config> configProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<Analytics> analyticsProvider;

  public LessonViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider,
      Provider<ShareManager> shareManagerProvider,
      Provider<LocationService> locationServiceProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<Config> configProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<Analytics> analyticsProvider) {
    this.dbProvider = dbProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.shareManagerProvider = shareManagerProvider;
    this.locationServiceProvider = locationServiceProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.configProvider = configProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Same result as the constructor, taking the providers in the same order.
   */
  public static MembersInjector<LessonViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider,
      Provider<ShareManager> shareManagerProvider,
      Provider<LocationService> locationServiceProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<Config> configProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<Analytics> analyticsProvider) {
    return new LessonViewModel_MembersInjector(dbProvider, dbMetadataProvider, shareManagerProvider, locationServiceProvider, syncManagerProvider, configProvider, syncHelperProvider, analyticsProvider);
  }

  /**
   * Fields are set in declaration order, db first and analytics last. If the syncManager provider
   * throws, for example, config, syncHelper and analytics stay unset.
   */
  @Override
  public void injectMembers(LessonViewModel instance) {
    injectDb(instance, dbProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
    injectShareManager(instance, shareManagerProvider.get());
    injectLocationService(instance, locationServiceProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectConfig(instance, configProvider.get());
    injectSyncHelper(instance, syncHelperProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static void injectDb(LessonViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectDbMetadata(LessonViewModel instance, DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }

  public static void injectShareManager(LessonViewModel instance, ShareManager shareManager) {
    instance.shareManager = shareManager;
  }

  /**
   * Assigns without a null check; the field must be reachable from this package.
   */
  public static void injectLocationService(LessonViewModel instance, LocationService locationService) {
    instance.locationService = locationService;
  }

  public static void injectSyncManager(LessonViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  /**
   * config sits where FormViewModel's injector sets context, so this injector gives the lesson
   * view model a config field and no Context.
   */
  public static void injectConfig(LessonViewModel instance, Config config) {
    instance.config = config;
  }

  public static void injectSyncHelper(LessonViewModel instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }

  /**
   * Last assignment of injectMembers.
   */
  public static void injectAnalytics(LessonViewModel instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
