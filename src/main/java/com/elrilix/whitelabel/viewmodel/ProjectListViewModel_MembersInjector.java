/*
 * Sets the four dependencies of a ProjectListViewModel from providers. injectMembers gets a value
 * from each provider when it is called, in the order db, syncManager, accountManager, config, and
 * writes it straight into the field; the static inject methods each set one field from a value the
 * caller already holds.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (db, syncManager, accountManager, config) of a ProjectListViewModel.
 */
public final class ProjectListViewModel_MembersInjector implements MembersInjector<ProjectListViewModel> {
  /**
   * Only providers are stored, so no dependency is created while the injector itself is built.
   */
  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Config> configProvider;

  public ProjectListViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<Config> configProvider) {
    this.dbProvider = dbProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<ProjectListViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<Config> configProvider) {
    // One injector serves every instance it injects, each getting whatever the providers return at
    // that time.
    return new ProjectListViewModel_MembersInjector(dbProvider, syncManagerProvider, accountManagerProvider, configProvider);
  }

  @Override
  public void injectMembers(ProjectListViewModel instance) {
    // If a provider throws, the fields after it in this sequence are not set.
    injectDb(instance, dbProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectConfig(instance, configProvider.get());
  }

  public static void injectDb(ProjectListViewModel instance, StorIOSQLite db) {
    // A direct field write, so the field must be reachable from this package.
    instance.db = db;
  }

  public static void injectSyncManager(ProjectListViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectAccountManager(ProjectListViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectConfig(ProjectListViewModel instance, Config config) {
    instance.config = config;
  }
}
