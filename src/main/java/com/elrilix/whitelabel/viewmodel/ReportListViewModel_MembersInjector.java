/*
 * Fills a ReportListViewModel with its four dependencies. Each call to injectMembers asks every
 * provider for a value at that moment and assigns it directly to the matching field, db first and
 * analytics last; the static inject methods do the same for a single field with a value supplied
 * by the caller.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.analytics.Analytics;
import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (db, dbMetadata, syncManager, analytics) of a ReportListViewModel.
 */
public final class ReportListViewModel_MembersInjector implements MembersInjector<ReportListViewModel> {
  private final Provider<StorIOSQLite> dbProvider;

  /**
   * dbMetadata is a DbMetadataHelper held apart from the plain StorIOSQLite db; each has its own
   * provider.
   */
  private final Provider<DbMetadataHelper> dbMetadataProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<Analytics> analyticsProvider;

  public ReportListViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<Analytics> analyticsProvider) {
    this.dbProvider = dbProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<ReportListViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<Analytics> analyticsProvider) {
    // create only calls the constructor, keeping the provider order db, dbMetadata, syncManager,
    // analytics.
    return new ReportListViewModel_MembersInjector(dbProvider, dbMetadataProvider, syncManagerProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(ReportListViewModel instance) {
    // A provider that throws stops the sequence, leaving the later fields unassigned.
    injectDb(instance, dbProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static void injectDb(ReportListViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectDbMetadata(ReportListViewModel instance, DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }

  public static void injectSyncManager(ReportListViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectAnalytics(ReportListViewModel instance, Analytics analytics) {
    // Plain assignment; any earlier value in the field is replaced.
    instance.analytics = analytics;
  }
}
