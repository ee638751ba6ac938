/*
 * Dagger members injector that sets db, dbMetadata and syncManager on an AssignInternalViewModel.
 * On each call, injectMembers reads each of its three providers once and passes the value to the
 * matching static setter.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (db, dbMetadata, syncManager) of a AssignInternalViewModel.
 */
public final class AssignInternalViewModel_MembersInjector implements MembersInjector<AssignInternalViewModel> {
  /**
   * The injector holds providers rather than values, so a provider can return a new or a shared
   * instance each time.
   */
  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<DbMetadataHelper> dbMetadataProvider;

  private final Provider<SyncManager> syncManagerProvider;

  public AssignInternalViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider,
      Provider<SyncManager> syncManagerProvider) {
    this.dbProvider = dbProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.syncManagerProvider = syncManagerProvider;
  }

  public static MembersInjector<AssignInternalViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider,
      Provider<SyncManager> syncManagerProvider) {
    return new AssignInternalViewModel_MembersInjector(dbProvider, dbMetadataProvider, syncManagerProvider);
  }

  @Override
  public void injectMembers(AssignInternalViewModel instance) {
    // Fields are assigned one at a time; if a provider throws, the fields set before it keep their
    // new values and the rest stay as they were.
    injectDb(instance, dbProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
  }

  public static void injectDb(AssignInternalViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectDbMetadata(AssignInternalViewModel instance, DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }

  public static void injectSyncManager(AssignInternalViewModel instance, SyncManager syncManager) {
    // Plain assignment with no null check, so whatever the provider returned is stored as it is.
    instance.syncManager = syncManager;
  }
}
