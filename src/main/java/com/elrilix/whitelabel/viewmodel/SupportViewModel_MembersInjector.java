/*
 * Sets the seven dependencies of a SupportViewModel. Each value comes from its provider at the
 * moment injectMembers runs, and the fields are written in a fixed order; the static inject
 * methods each set one field from a value already in hand and do nothing else. One injector built
 * by create can serve many instances, each getting whatever its providers give then.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.analytics.Analytics;
import com.elrilix.whitelabel.network.NetworkService;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.elrilix.whitelabel.util.NotificationHandler;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (db, syncManager, accountManager, service, config, notificationHandler, analytics) of a SupportViewModel.
 */
public final class SupportViewModel_MembersInjector implements MembersInjector<SupportViewModel> {
  /**
   * Only the providers are kept; no dependency is fetched while the injector is built.
   */
  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<NetworkService> serviceProvider;

  private final Provider<Config> configProvider;

  private final Provider<NotificationHandler> notificationHandlerProvider;

  private final Provider<Analytics> analyticsProvider;

  /**
   * Parameter order here and in create matches the field order and must stay in step with callers
   * that pass providers by position.
   */
  public SupportViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<NetworkService> serviceProvider,
      Provider<Config> configProvider,
      Provider<NotificationHandler> notificationHandlerProvider,
      Provider<Analytics> analyticsProvider) {
    this.dbProvider = dbProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.serviceProvider = serviceProvider;
    this.configProvider = configProvider;
    this.notificationHandlerProvider = notificationHandlerProvider;
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<SupportViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<NetworkService> serviceProvider,
      Provider<Config> configProvider,
      Provider<NotificationHandler> notificationHandlerProvider,
      Provider<Analytics> analyticsProvider) {
    return new SupportViewModel_MembersInjector(dbProvider, syncManagerProvider, accountManagerProvider, serviceProvider, configProvider, notificationHandlerProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(SupportViewModel instance) {
    // The seven gets run in sequence; if one throws, the fields after it keep their previous
    // values, while those before it are already set.
    injectDb(instance, dbProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectService(instance, serviceProvider.get());
    injectConfig(instance, configProvider.get());
    injectNotificationHandler(instance, notificationHandlerProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  /**
   * Writes the field directly, so the field must be reachable from this package rather than
   * private.
   */
  public static void injectDb(SupportViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectSyncManager(SupportViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectAccountManager(SupportViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectService(SupportViewModel instance, NetworkService service) {
    instance.service = service;
  }

  public static void injectConfig(SupportViewModel instance, Config config) {
    instance.config = config;
  }

  /**
   * notificationHandler is set before analytics, matching the constructor's order.
   */
  public static void injectNotificationHandler(SupportViewModel instance, NotificationHandler notificationHandler) {
    instance.notificationHandler = notificationHandler;
  }

  /**
   * Analytics goes last, so a failing analytics provider leaves every other field already set.
   */
  public static void injectAnalytics(SupportViewModel instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
