/*
 * Dagger members injector for BatchReportingListViewModel that sets context, db, syncManager,
 * accountManager, config and analytics. Providers are stored at construction, and each is resolved
 * once per injectMembers call. The value then goes to a static setter that assigns the field
 * directly.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.Context;

import com.elrilix.whitelabel.analytics.Analytics;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (context, db, syncManager, accountManager, config, analytics) of a BatchReportingListViewModel.
 */
public final class BatchReportingListViewModel_MembersInjector implements MembersInjector<BatchReportingListViewModel> {
  /**
   * Six providers, one per field; none is called until injection.
   */
  private final Provider<Context> contextProvider;

  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Config> configProvider;

  private final Provider<Analytics> analyticsProvider;

  /**
   * The constructor does nothing beyond storing references, so it cannot fail on a missing
   * dependency.
   */
  public BatchReportingListViewModel_MembersInjector(Provider<Context> contextProvider,
      Provider<StorIOSQLite> dbProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<Config> configProvider,
      Provider<Analytics> analyticsProvider) {
    this.contextProvider = contextProvider;
    this.dbProvider = dbProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.configProvider = configProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Used by Dagger components instead of the constructor; arguments pass through unchanged.
   */
  public static MembersInjector<BatchReportingListViewModel> create(Provider<Context> contextProvider,
      Provider<StorIOSQLite> dbProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<Config> configProvider,
      Provider<Analytics> analyticsProvider) {
    return new BatchReportingListViewModel_MembersInjector(contextProvider, dbProvider, syncManagerProvider, accountManagerProvider, configProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(BatchReportingListViewModel instance) {
    // Fields are written in a fixed order; a provider that throws leaves the earlier fields set
    // and the later ones untouched.
    injectContext(instance, contextProvider.get());
    injectDb(instance, dbProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectConfig(instance, configProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static void injectContext(BatchReportingListViewModel instance, Context context) {
    instance.context = context;
  }

  public static void injectDb(BatchReportingListViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  /**
   * Static, so this field can be set without resolving the other five providers.
   */
  public static void injectSyncManager(BatchReportingListViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  /**
   * AccountManager here is the app's own type from its util package, not the platform account
   * service.
   */
  public static void injectAccountManager(BatchReportingListViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectConfig(BatchReportingListViewModel instance, Config config) {
    instance.config = config;
  }

  /**
   * Plain assignment; any analytics instance already on the view model is replaced.
   */
  public static void injectAnalytics(BatchReportingListViewModel instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
