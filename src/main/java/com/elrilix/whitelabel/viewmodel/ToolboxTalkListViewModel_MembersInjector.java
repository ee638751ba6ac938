/*
 * Fills a ToolboxTalkListViewModel's five dependency fields: StorIO database, sync manager,
 * account manager, config and sync helper. The injector only stores the providers. injectMembers
 * calls each provider's get() once per run, in that order, and passes the result to a static
 * setter that writes the field directly, so the view model's fields must not be private.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.synchelper.SyncHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (db, syncManager, accountManager, config, syncHelper) of a ToolboxTalkListViewModel.
 */
public final class ToolboxTalkListViewModel_MembersInjector implements MembersInjector<ToolboxTalkListViewModel> {
  /**
   * The same provider serves every view model this injector fills; whether get() returns a shared
   * object depends on how it is bound.
   */
  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Config> configProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  /**
   * Stores the five providers without calling any of them.
   */
  public ToolboxTalkListViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<Config> configProvider,
      Provider<SyncHelper> syncHelperProvider) {
    this.dbProvider = dbProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.configProvider = configProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  /**
   * Returns a new injector per call, holding the given providers.
   */
  public static MembersInjector<ToolboxTalkListViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<Config> configProvider,
      Provider<SyncHelper> syncHelperProvider) {
    return new ToolboxTalkListViewModel_MembersInjector(dbProvider, syncManagerProvider, accountManagerProvider, configProvider, syncHelperProvider);
  }

  /**
   * Sets the database first and the sync helper last. An exception from any get() stops the run,
   * and the fields after it keep their previous values.
   */
  @Override
  public void injectMembers(ToolboxTalkListViewModel instance) {
    injectDb(instance, dbProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectConfig(instance, configProvider.get());
    injectSyncHelper(instance, syncHelperProvider.get());
  }

  /**
   * Usable without an injector; it assigns even a null value and replaces whatever was there.
   */
  public static void injectDb(ToolboxTalkListViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectSyncManager(ToolboxTalkListViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectAccountManager(ToolboxTalkListViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectConfig(ToolboxTalkListViewModel instance, Config config) {
    instance.config = config;
  }

  public static void injectSyncHelper(ToolboxTalkListViewModel instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }
}
