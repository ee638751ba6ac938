/*
 * Fills the twelve injected fields of an ObservationViewModel. They cover storage (database,
 * metadata, shared preferences), syncing (sync manager and helper), networking, location, sharing,
 * external assignment, config, analytics and account. Each provider passed to the constructor is
 * kept in a final field. injectMembers calls get on all twelve in a fixed order and writes each
 * result through the static inject method with the matching name. The fields are written directly,
 * so the instance must already exist. The static methods let a caller set one field without
 * touching the others.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.SharedPreferences;

import com.elrilix.whitelabel.analytics.Analytics;
import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.network.NetworkService;
import com.elrilix.whitelabel.synchelper.SyncHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.AssignExternalManager;
import com.elrilix.whitelabel.util.Config;
import com.elrilix.whitelabel.util.LocationService;
import com.elrilix.whitelabel.util.ShareManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ObservationViewModel_MembersInjector implements MembersInjector<ObservationViewModel> {
  /**
   * The provider fields are read only inside injectMembers, once each per call. They never change
   * after construction.
   */
  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<DbMetadataHelper> dbMetadataProvider;

  private final Provider<ShareManager> shareManagerProvider;

  private final Provider<AssignExternalManager> assignExternalManagerProvider;

  private final Provider<LocationService> locationServiceProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<Config> configProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<NetworkService> serviceProvider;

  /**
   * Each of the twelve parameters has a different Provider type argument, so passing two of them
   * in swapped positions fails type checking instead of injecting the wrong dependency.
   */
  public ObservationViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider, Provider<ShareManager> shareManagerProvider,
      Provider<AssignExternalManager> assignExternalManagerProvider,
      Provider<LocationService> locationServiceProvider,
      Provider<SharedPreferences> sharedPrefsProvider, Provider<SyncManager> syncManagerProvider,
      Provider<Config> configProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<Analytics> analyticsProvider, Provider<AccountManager> accountManagerProvider,
      Provider<NetworkService> serviceProvider) {
    this.dbProvider = dbProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.shareManagerProvider = shareManagerProvider;
    this.assignExternalManagerProvider = assignExternalManagerProvider;
    this.locationServiceProvider = locationServiceProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.configProvider = configProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.analyticsProvider = analyticsProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.serviceProvider = serviceProvider;
  }

  /**
   * Forwards all twelve providers to the constructor unchanged and in the same order.
   */
  public static MembersInjector<ObservationViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider, Provider<ShareManager> shareManagerProvider,
      Provider<AssignExternalManager> assignExternalManagerProvider,
      Provider<LocationService> locationServiceProvider,
      Provider<SharedPreferences> sharedPrefsProvider, Provider<SyncManager> syncManagerProvider,
      Provider<Config> configProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<Analytics> analyticsProvider, Provider<AccountManager> accountManagerProvider,
      Provider<NetworkService> serviceProvider) {
    return new ObservationViewModel_MembersInjector(dbProvider, dbMetadataProvider, shareManagerProvider, assignExternalManagerProvider, locationServiceProvider, sharedPrefsProvider, syncManagerProvider, configProvider, syncHelperProvider, analyticsProvider, accountManagerProvider, serviceProvider);
  }

  /**
   * The order here is the order in which providers are queried. For example, the location service
   * is obtained fifth, after the database, metadata, share manager and assign-external manager
   * have already been set.
   */
  @Override
  public void injectMembers(ObservationViewModel instance) {
    injectDb(instance, dbProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
    injectShareManager(instance, shareManagerProvider.get());
    injectAssignExternalManager(instance, assignExternalManagerProvider.get());
    injectLocationService(instance, locationServiceProvider.get());
    // The SharedPreferences instance is used as given. Which preferences file it reads depends on
    // the provider, not on this class.
    injectSharedPrefs(instance, sharedPrefsProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectConfig(instance, configProvider.get());
    injectSyncHelper(instance, syncHelperProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    // The network service is written last. If its provider throws, the other eleven fields are
    // already set on the instance.
    injectService(instance, serviceProvider.get());
  }

  public static void injectDb(ObservationViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectDbMetadata(ObservationViewModel instance,
      DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }

  public static void injectShareManager(ObservationViewModel instance,
      ShareManager shareManager) {
    instance.shareManager = shareManager;
  }

  public static void injectAssignExternalManager(ObservationViewModel instance,
      AssignExternalManager assignExternalManager) {
    instance.assignExternalManager = assignExternalManager;
  }

  public static void injectLocationService(ObservationViewModel instance,
      LocationService locationService) {
    instance.locationService = locationService;
  }

  public static void injectSharedPrefs(ObservationViewModel instance,
      SharedPreferences sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }

  public static void injectSyncManager(ObservationViewModel instance,
      SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectConfig(ObservationViewModel instance, Config config) {
    instance.config = config;
  }

  public static void injectSyncHelper(ObservationViewModel instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }

  public static void injectAnalytics(ObservationViewModel instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectAccountManager(ObservationViewModel instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectService(ObservationViewModel instance, NetworkService service) {
    instance.service = service;
  }
}
