/*
 * Fills a TimeCardViewModel's seven dependency fields from javax.inject Providers. The constructor
 * or the create factory only stores the providers, and nothing is asked of them until
 * injectMembers runs. That method calls get() on each provider in turn and passes the value to the
 * matching static setter. Each setter writes one field of the view model directly, so those fields
 * must stay non-private and visible to this package. The setters are public so a caller that
 * already holds a value can set a single field without an injector.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.SharedPreferences;

import com.elrilix.whitelabel.analytics.Analytics;
import com.elrilix.whitelabel.network.NetworkService;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (accountManager, config, syncManager, sharedPrefs, analytics, service, db) of a TimeCardViewModel.
 */
public final class TimeCardViewModel_MembersInjector implements MembersInjector<TimeCardViewModel> {
  /**
   * Held for the injector's whole life; the same provider serves every view model this object
   * injects.
   */
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Config> configProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<NetworkService> serviceProvider;

  private final Provider<StorIOSQLite> dbProvider;

  /**
   * Stores the providers without calling any of them, so building the injector resolves no
   * dependency.
   */
  public TimeCardViewModel_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<Config> configProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<Analytics> analyticsProvider,
      Provider<NetworkService> serviceProvider,
      Provider<StorIOSQLite> dbProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.configProvider = configProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.analyticsProvider = analyticsProvider;
    this.serviceProvider = serviceProvider;
    this.dbProvider = dbProvider;
  }

  /**
   * Gives the same result as the constructor, typed as the MembersInjector interface for callers
   * that don't need the concrete class.
   */
  public static MembersInjector<TimeCardViewModel> create(Provider<AccountManager> accountManagerProvider,
      Provider<Config> configProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<Analytics> analyticsProvider,
      Provider<NetworkService> serviceProvider,
      Provider<StorIOSQLite> dbProvider) {
    return new TimeCardViewModel_MembersInjector(accountManagerProvider, configProvider, syncManagerProvider, sharedPrefsProvider, analyticsProvider, serviceProvider, dbProvider);
  }

  /**
   * Each run calls every provider again and overwrites all seven fields. If a get() throws, the
   * fields set before it keep their new values and the rest keep their old ones.
   */
  @Override
  public void injectMembers(TimeCardViewModel instance) {
    injectAccountManager(instance, accountManagerProvider.get());
    injectConfig(instance, configProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectSharedPrefs(instance, sharedPrefsProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    injectService(instance, serviceProvider.get());
    injectDb(instance, dbProvider.get());
  }

  /**
   * Assigns without any null check, so a null argument leaves the field null.
   */
  public static void injectAccountManager(TimeCardViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectConfig(TimeCardViewModel instance, Config config) {
    instance.config = config;
  }

  public static void injectSyncManager(TimeCardViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectSharedPrefs(TimeCardViewModel instance, SharedPreferences sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }

  public static void injectAnalytics(TimeCardViewModel instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectService(TimeCardViewModel instance, NetworkService service) {
    instance.service = service;
  }

  public static void injectDb(TimeCardViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }
}
