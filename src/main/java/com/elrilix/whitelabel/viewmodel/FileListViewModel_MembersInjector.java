/*
 * Fills a FileListViewModel's five dependency fields for Dagger. The providers passed to create or
 * the constructor are stored unchanged. Each injectMembers call resolves all five with get() and
 * writes the results through static setters, database first and analytics last. The setters assign
 * fields directly, so the view model's fields must be reachable from this package.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.Context;

import com.elrilix.whitelabel.analytics.Analytics;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (db, context, syncManager, config, analytics) of a FileListViewModel.
 */
public final class FileListViewModel_MembersInjector implements MembersInjector<FileListViewModel> {
  private final Provider<StorIOSQLite> dbProvider;

  /**
   * Resolved like the rest; which Context it yields depends on the component's binding, not on
   * this class.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<Config> configProvider;

  private final Provider<Analytics> analyticsProvider;

  public FileListViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<Context> contextProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<Config> configProvider,
      Provider<Analytics> analyticsProvider) {
    this.dbProvider = dbProvider;
    this.contextProvider = contextProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.configProvider = configProvider;
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<FileListViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<Context> contextProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<Config> configProvider,
      Provider<Analytics> analyticsProvider) {
    return new FileListViewModel_MembersInjector(dbProvider, contextProvider, syncManagerProvider, configProvider, analyticsProvider);
  }

  /**
   * Every get() runs once per call, so injecting two view models asks each provider once for each
   * of them.
   */
  @Override
  public void injectMembers(FileListViewModel instance) {
    injectDb(instance, dbProvider.get());
    injectContext(instance, contextProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectConfig(instance, configProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static void injectDb(FileListViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  /**
   * The view model then holds this Context for as long as it lives, since nothing here clears it.
   */
  public static void injectContext(FileListViewModel instance, Context context) {
    instance.context = context;
  }

  public static void injectSyncManager(FileListViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectConfig(FileListViewModel instance, Config config) {
    instance.config = config;
  }

  /**
   * Like the other setters, this does no null check.
   */
  public static void injectAnalytics(FileListViewModel instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
