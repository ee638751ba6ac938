/*
 * Fills a MainMenuViewModel's config, analytics, accountManager and db from four Dagger providers.
 * Nothing is resolved until injectMembers, which asks each provider once per call and hands the
 * value to the matching static setter. The setters assign the target's fields directly, so those
 * fields must be reachable from this package.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.analytics.Analytics;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (config, analytics, accountManager, db) of a MainMenuViewModel.
 */
public final class MainMenuViewModel_MembersInjector implements MembersInjector<MainMenuViewModel> {
  private final Provider<Config> configProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<StorIOSQLite> dbProvider;

  public MainMenuViewModel_MembersInjector(Provider<Config> configProvider,
      Provider<Analytics> analyticsProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<StorIOSQLite> dbProvider) {
    this.configProvider = configProvider;
    this.analyticsProvider = analyticsProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.dbProvider = dbProvider;
  }

  /**
   * Wires the providers the same way the constructor does; they are kept, not called, so building
   * the injector never runs a provider.
   */
  public static MembersInjector<MainMenuViewModel> create(Provider<Config> configProvider,
      Provider<Analytics> analyticsProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<StorIOSQLite> dbProvider) {
    return new MainMenuViewModel_MembersInjector(configProvider, analyticsProvider, accountManagerProvider, dbProvider);
  }

  /**
   * The order is config, analytics, accountManager, then db; a provider that throws leaves the
   * fields after it unchanged.
   */
  @Override
  public void injectMembers(MainMenuViewModel instance) {
    injectConfig(instance, configProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectDb(instance, dbProvider.get());
  }

  public static void injectConfig(MainMenuViewModel instance, Config config) {
    instance.config = config;
  }

  public static void injectAnalytics(MainMenuViewModel instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectAccountManager(MainMenuViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  /**
   * Can also be used on its own to swap in another database, for example in a test, without
   * touching the other three fields.
   */
  public static void injectDb(MainMenuViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }
}
