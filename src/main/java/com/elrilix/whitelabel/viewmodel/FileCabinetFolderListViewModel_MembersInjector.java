/*
 * Injects a FileCabinetFolderListViewModel's database, sync manager and analytics for Dagger. The
 * providers are captured by create or the constructor and resolved with get() only inside
 * injectMembers. Each result goes to a static setter that assigns the field directly.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.analytics.Analytics;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (db, syncManager, analytics) of a FileCabinetFolderListViewModel.
 */
public final class FileCabinetFolderListViewModel_MembersInjector implements MembersInjector<FileCabinetFolderListViewModel> {
  /**
   * Kept as a Provider, so the database is looked up at injection time rather than when the
   * injector is built.
   */
  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<Analytics> analyticsProvider;

  public FileCabinetFolderListViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<Analytics> analyticsProvider) {
    this.dbProvider = dbProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<FileCabinetFolderListViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<Analytics> analyticsProvider) {
    return new FileCabinetFolderListViewModel_MembersInjector(dbProvider, syncManagerProvider, analyticsProvider);
  }

  /**
   * A provider that throws stops injection at that point, leaving the later fields unset.
   */
  @Override
  public void injectMembers(FileCabinetFolderListViewModel instance) {
    injectDb(instance, dbProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static void injectDb(FileCabinetFolderListViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectSyncManager(FileCabinetFolderListViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  /**
   * Being static and public, it can set analytics alone without the other providers.
   */
  public static void injectAnalytics(FileCabinetFolderListViewModel instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
