/*
 * Gives a TMTicketsViewModel its six dependencies. injectMembers asks each provider for a value
 * when it runs and assigns it straight to the field, starting with config and ending with db; each
 * static inject method sets one field from a value already in hand. The same injector can fill
 * many instances, each with what the providers give at that moment.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.SharedPreferences;

import com.elrilix.whitelabel.network.NetworkService;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (config, accountManager, service, syncManager, sharedPrefs, db) of a TMTicketsViewModel.
 */
public final class TMTicketsViewModel_MembersInjector implements MembersInjector<TMTicketsViewModel> {
  /**
   * Providers only; nothing is fetched until injectMembers is called.
   */
  private final Provider<Config> configProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<NetworkService> serviceProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  private final Provider<StorIOSQLite> dbProvider;

  /**
   * The parameter order is config, accountManager, service, syncManager, sharedPrefs, db, and
   * create passes them on in that same order.
   */
  public TMTicketsViewModel_MembersInjector(Provider<Config> configProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<NetworkService> serviceProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<StorIOSQLite> dbProvider) {
    this.configProvider = configProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.serviceProvider = serviceProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<TMTicketsViewModel> create(Provider<Config> configProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<NetworkService> serviceProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<StorIOSQLite> dbProvider) {
    return new TMTicketsViewModel_MembersInjector(configProvider, accountManagerProvider, serviceProvider, syncManagerProvider, sharedPrefsProvider, dbProvider);
  }

  @Override
  public void injectMembers(TMTicketsViewModel instance) {
    // Unlike the other injectors here, config comes first and db last; a throwing provider leaves
    // every field after it unset.
    injectConfig(instance, configProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectService(instance, serviceProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectSharedPrefs(instance, sharedPrefsProvider.get());
    injectDb(instance, dbProvider.get());
  }

  public static void injectConfig(TMTicketsViewModel instance, Config config) {
    instance.config = config;
  }

  public static void injectAccountManager(TMTicketsViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectService(TMTicketsViewModel instance, NetworkService service) {
    instance.service = service;
  }

  public static void injectSyncManager(TMTicketsViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  /**
   * sharedPrefs receives the platform SharedPreferences the provider returns.
   */
  public static void injectSharedPrefs(TMTicketsViewModel instance, SharedPreferences sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }

  /**
   * A plain field write from this package; any earlier value is replaced.
   */
  public static void injectDb(TMTicketsViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }
}
