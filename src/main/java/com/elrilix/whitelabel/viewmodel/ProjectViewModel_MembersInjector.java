/*
 * Sets seven fields on a ProjectViewModel from the providers it was built with: database, config,
 * analytics, database metadata, sync manager, network service and account manager. injectMembers
 * takes one value from each provider per call, in that order, and writes it through the matching
 * static inject method. The static methods also let a caller set a single field alone. The
 * injector holds only its seven final provider fields and keeps nothing between calls.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.analytics.Analytics;
import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.network.NetworkService;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProjectViewModel_MembersInjector implements MembersInjector<ProjectViewModel> {
  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<Config> configProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<DbMetadataHelper> dbMetadataProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<NetworkService> serviceProvider;

  private final Provider<AccountManager> accountManagerProvider;

  /**
   * Each provider is stored as given. Nothing is fetched until injectMembers runs.
   */
  public ProjectViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<Config> configProvider, Provider<Analytics> analyticsProvider,
      Provider<DbMetadataHelper> dbMetadataProvider, Provider<SyncManager> syncManagerProvider,
      Provider<NetworkService> serviceProvider, Provider<AccountManager> accountManagerProvider) {
    this.dbProvider = dbProvider;
    this.configProvider = configProvider;
    this.analyticsProvider = analyticsProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.serviceProvider = serviceProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  /**
   * Static factory that forwards the seven providers in the same positions and returns the
   * interface type.
   */
  public static MembersInjector<ProjectViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<Config> configProvider, Provider<Analytics> analyticsProvider,
      Provider<DbMetadataHelper> dbMetadataProvider, Provider<SyncManager> syncManagerProvider,
      Provider<NetworkService> serviceProvider, Provider<AccountManager> accountManagerProvider) {
    return new ProjectViewModel_MembersInjector(dbProvider, configProvider, analyticsProvider, dbMetadataProvider, syncManagerProvider, serviceProvider, accountManagerProvider);
  }

  @Override
  public void injectMembers(ProjectViewModel instance) {
    // Every call queries every provider again. Injecting two instances calls each get twice, so
    // the instances share an object only if that provider returns the same one.
    injectDb(instance, dbProvider.get());
    injectConfig(instance, configProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    // A failure in any get leaves the fields already written in place and the later ones unset.
    injectService(instance, serviceProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
  }

  public static void injectDb(ProjectViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectConfig(ProjectViewModel instance, Config config) {
    instance.config = config;
  }

  public static void injectAnalytics(ProjectViewModel instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectDbMetadata(ProjectViewModel instance,
      DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }

  public static void injectSyncManager(ProjectViewModel instance,
      SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectService(ProjectViewModel instance, NetworkService service) {
    instance.service = service;
  }

  public static void injectAccountManager(ProjectViewModel instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
