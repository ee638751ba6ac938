/*
 * Supplies a FormListViewModel with its database, metadata helper, sync manager, account manager
 * and config. The injector holds one Provider for each. injectMembers resolves them in that order
 * and stores each result through a public static setter. Both the raw StorIOSQLite handle and the
 * DbMetadataHelper are injected, so the view model receives two database-related objects of
 * different types.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (db, dbMetadata, syncManager, accountManager, config) of a FormListViewModel.
 */
public final class FormListViewModel_MembersInjector implements MembersInjector<FormListViewModel> {
  private final Provider<StorIOSQLite> dbProvider;

  /**
   * Typed as DbMetadataHelper, distinct from the StorIOSQLite provider above; both are resolved on
   * every injection.
   */
  private final Provider<DbMetadataHelper> dbMetadataProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Config> configProvider;

  public FormListViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<Config> configProvider) {
    this.dbProvider = dbProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.configProvider = configProvider;
  }

  /**
   * Same as calling the constructor with the providers in the same order.
   */
  public static MembersInjector<FormListViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<Config> configProvider) {
    return new FormListViewModel_MembersInjector(dbProvider, dbMetadataProvider, syncManagerProvider, accountManagerProvider, configProvider);
  }

  /**
   * If a provider's get() throws, the assignments after it are skipped and the view model is left
   * partly injected.
   */
  @Override
  public void injectMembers(FormListViewModel instance) {
    injectDb(instance, dbProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectConfig(instance, configProvider.get());
  }

  public static void injectDb(FormListViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectDbMetadata(FormListViewModel instance, DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }

  public static void injectSyncManager(FormListViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  /**
   * Direct field write; the field must not be private for this to compile.
   */
  public static void injectAccountManager(FormListViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectConfig(FormListViewModel instance, Config config) {
    instance.config = config;
  }
}
