/*
 * Sets every dependency a LessonListViewModel needs from seven Providers. The providers are stored
 * when the injector is built and resolved only inside injectMembers, with one get() per field per
 * call. Each value goes to a static setter that writes the field directly. Those setters can also
 * be called alone to replace a single dependency without resolving the others.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.analytics.Analytics;
import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.synchelper.SyncHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.Config;
import com.elrilix.whitelabel.util.ShareManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (db, dbMetadata, syncManager, shareManager, config, syncHelper, analytics) of a LessonListViewModel.
 */
public final class LessonListViewModel_MembersInjector implements MembersInjector<LessonListViewModel> {
  /**
   * Only the Provider is held; the StorIOSQLite itself is fetched anew at each injection.
   */
  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<DbMetadataHelper> dbMetadataProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<ShareManager> shareManagerProvider;

  private final Provider<Config> configProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<Analytics> analyticsProvider;

  /**
   * Stores the seven providers in parameter order. No provider is called here, so building the
   * injector triggers nothing in them.
   */
  public LessonListViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<ShareManager> shareManagerProvider,
      Provider<Config> configProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<Analytics> analyticsProvider) {
    this.dbProvider = dbProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.shareManagerProvider = shareManagerProvider;
    this.configProvider = configProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Produces the same injector as the constructor.
   */
  public static MembersInjector<LessonListViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<ShareManager> shareManagerProvider,
      Provider<Config> configProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<Analytics> analyticsProvider) {
    return new LessonListViewModel_MembersInjector(dbProvider, dbMetadataProvider, syncManagerProvider, shareManagerProvider, configProvider, syncHelperProvider, analyticsProvider);
  }

  /**
   * Assignments run in declaration order, and an exception from any get() leaves the remaining
   * fields unset.
   */
  @Override
  public void injectMembers(LessonListViewModel instance) {
    injectDb(instance, dbProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectShareManager(instance, shareManagerProvider.get());
    injectConfig(instance, configProvider.get());
    injectSyncHelper(instance, syncHelperProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static void injectDb(LessonListViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectDbMetadata(LessonListViewModel instance, DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }

  public static void injectSyncManager(LessonListViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  /**
   * Direct assignment into the view model's field, which must be visible to this package.
   */
  public static void injectShareManager(LessonListViewModel instance, ShareManager shareManager) {
    instance.shareManager = shareManager;
  }

  public static void injectConfig(LessonListViewModel instance, Config config) {
    instance.config = config;
  }

  public static void injectSyncHelper(LessonListViewModel instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }

  /**
   * Like every setter here, analytics is stored without a null check.
   */
  public static void injectAnalytics(LessonListViewModel instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
