/*
 * Fills an OpenIssuesViewModel's accountManager, db, syncManager, config and analytics from five
 * Dagger providers. The constructor and create only store the providers; injectMembers calls each
 * provider's get once, in field order, and passes the result to the matching static setter. The
 * setters assign the fields directly, so they need package access to the target, and they can also
 * set a single field on their own.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.analytics.Analytics;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (accountManager, db, syncManager, config, analytics) of a OpenIssuesViewModel.
 */
public final class OpenIssuesViewModel_MembersInjector implements MembersInjector<OpenIssuesViewModel> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<Config> configProvider;

  private final Provider<Analytics> analyticsProvider;

  /**
   * Arguments are positional, and each provider type differs, so a swapped pair fails to compile.
   */
  public OpenIssuesViewModel_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<StorIOSQLite> dbProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<Config> configProvider,
      Provider<Analytics> analyticsProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.dbProvider = dbProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.configProvider = configProvider;
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<OpenIssuesViewModel> create(Provider<AccountManager> accountManagerProvider,
      Provider<StorIOSQLite> dbProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<Config> configProvider,
      Provider<Analytics> analyticsProvider) {
    return new OpenIssuesViewModel_MembersInjector(accountManagerProvider, dbProvider, syncManagerProvider, configProvider, analyticsProvider);
  }

  /**
   * A second call on the same instance fetches fresh values and overwrites all five fields;
   * whether they are new objects depends on the providers.
   */
  @Override
  public void injectMembers(OpenIssuesViewModel instance) {
    // If a provider throws, the fields set before it stay set and the rest keep their previous
    // values.
    injectAccountManager(instance, accountManagerProvider.get());
    injectDb(instance, dbProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectConfig(instance, configProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  /**
   * A null instance throws NullPointerException here, after the provider has already been asked
   * for its value.
   */
  public static void injectAccountManager(OpenIssuesViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectDb(OpenIssuesViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectSyncManager(OpenIssuesViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectConfig(OpenIssuesViewModel instance, Config config) {
    instance.config = config;
  }

  public static void injectAnalytics(OpenIssuesViewModel instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
