/*
 * Dagger members injector that fills nine fields of a BatchFinalizeListViewModel: context, db,
 * syncManager, shareManager, accountManager, service, config, syncHelper and analytics. It keeps
 * one Provider per field from construction. On injectMembers, it asks each provider for its value
 * and writes it through a matching static setter, in that same order. Every call to injectMembers
 * resolves all providers again, so injecting the same instance twice replaces each field with
 * whatever the providers return the second time.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.Context;

import com.elrilix.whitelabel.analytics.Analytics;
import com.elrilix.whitelabel.network.NetworkService;
import com.elrilix.whitelabel.synchelper.SyncHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.elrilix.whitelabel.util.ShareManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (context, db, syncManager, shareManager, accountManager, service, config, syncHelper, analytics) of a BatchFinalizeListViewModel.
 */
public final class BatchFinalizeListViewModel_MembersInjector implements MembersInjector<BatchFinalizeListViewModel> {
  /**
   * Context is provided like any other dependency; which Context it is depends on the component's
   * binding.
   */
  private final Provider<Context> contextProvider;

  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<ShareManager> shareManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  /**
   * Provider for the NetworkService; the view model's field for it is named service, hence
   * injectService.
   */
  private final Provider<NetworkService> serviceProvider;

  private final Provider<Config> configProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<Analytics> analyticsProvider;

  /**
   * Only stores the nine providers, in the same order that create takes them.
   */
  public BatchFinalizeListViewModel_MembersInjector(Provider<Context> contextProvider,
      Provider<StorIOSQLite> dbProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<ShareManager> shareManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<NetworkService> serviceProvider,
      Provider<Config> configProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<Analytics> analyticsProvider) {
    this.contextProvider = contextProvider;
    this.dbProvider = dbProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.shareManagerProvider = shareManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.serviceProvider = serviceProvider;
    this.configProvider = configProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Static factory; both it and the constructor take the providers by position, so their parameter
   * orders must stay in step.
   */
  public static MembersInjector<BatchFinalizeListViewModel> create(Provider<Context> contextProvider,
      Provider<StorIOSQLite> dbProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<ShareManager> shareManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<NetworkService> serviceProvider,
      Provider<Config> configProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<Analytics> analyticsProvider) {
    return new BatchFinalizeListViewModel_MembersInjector(contextProvider, dbProvider, syncManagerProvider, shareManagerProvider, accountManagerProvider, serviceProvider, configProvider, syncHelperProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(BatchFinalizeListViewModel instance) {
    // Resolution starts here; providers are called in the order listed, so a provider with side
    // effects runs before the next one is asked.
    injectContext(instance, contextProvider.get());
    injectDb(instance, dbProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectShareManager(instance, shareManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectService(instance, serviceProvider.get());
    injectConfig(instance, configProvider.get());
    injectSyncHelper(instance, syncHelperProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  /**
   * Each static setter is a single assignment, reachable without an injector so that one field can
   * be set directly.
   */
  public static void injectContext(BatchFinalizeListViewModel instance, Context context) {
    instance.context = context;
  }

  public static void injectDb(BatchFinalizeListViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectSyncManager(BatchFinalizeListViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectShareManager(BatchFinalizeListViewModel instance, ShareManager shareManager) {
    instance.shareManager = shareManager;
  }

  public static void injectAccountManager(BatchFinalizeListViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectService(BatchFinalizeListViewModel instance, NetworkService service) {
    instance.service = service;
  }

  public static void injectConfig(BatchFinalizeListViewModel instance, Config config) {
    instance.config = config;
  }

  public static void injectSyncHelper(BatchFinalizeListViewModel instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }

  /**
   * Last of the nine writes; once it returns, every field listed above holds its provider's value.
   */
  public static void injectAnalytics(BatchFinalizeListViewModel instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
