/*
 * Fills the five injected fields of a DailyReportsViewModel from Dagger providers. create or the
 * constructor captures one Provider per dependency. injectMembers then calls get() on each one and
 * hands the result to a static injectX method that writes the field directly. The static setters
 * can also be called alone, so one field can be set without touching the other four. Nothing here
 * checks for null, so whatever a provider returns is stored as is.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.network.NetworkService;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (config, accountManager, service, syncManager, db) of a DailyReportsViewModel.
 */
public final class DailyReportsViewModel_MembersInjector implements MembersInjector<DailyReportsViewModel> {
  /**
   * Held, not resolved: get() runs only inside injectMembers, so every injection asks the provider
   * again.
   */
  private final Provider<Config> configProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<NetworkService> serviceProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<StorIOSQLite> dbProvider;

  public DailyReportsViewModel_MembersInjector(Provider<Config> configProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<NetworkService> serviceProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<StorIOSQLite> dbProvider) {
    this.configProvider = configProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.serviceProvider = serviceProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<DailyReportsViewModel> create(Provider<Config> configProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<NetworkService> serviceProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<StorIOSQLite> dbProvider) {
    return new DailyReportsViewModel_MembersInjector(configProvider, accountManagerProvider, serviceProvider, syncManagerProvider, dbProvider);
  }

  /**
   * Fields are written in declaration order. Each setter only assigns, so no field depends on
   * another being set first.
   */
  @Override
  public void injectMembers(DailyReportsViewModel instance) {
    injectConfig(instance, configProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectService(instance, serviceProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectDb(instance, dbProvider.get());
  }

  /**
   * Assigns straight into the field, so config must be visible to this package rather than
   * private.
   */
  public static void injectConfig(DailyReportsViewModel instance, Config config) {
    instance.config = config;
  }

  public static void injectAccountManager(DailyReportsViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectService(DailyReportsViewModel instance, NetworkService service) {
    instance.service = service;
  }

  public static void injectSyncManager(DailyReportsViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectDb(DailyReportsViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }
}
