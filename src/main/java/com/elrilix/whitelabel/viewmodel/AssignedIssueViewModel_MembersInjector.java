/*
 * Dagger members injector for AssignedIssueViewModel, which takes eight dependencies: the
 * database, its metadata helper, sharing, location, shared preferences, the sync manager, config
 * and the sync helper. Each is held as a Provider from construction. injectMembers resolves all
 * eight in turn and stores each through its own static setter. Nothing is resolved before
 * injectMembers runs, and every run resolves each provider again.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.SharedPreferences;

import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.synchelper.SyncHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.Config;
import com.elrilix.whitelabel.util.LocationService;
import com.elrilix.whitelabel.util.ShareManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (db, dbMetadata, shareManager, locationService, sharedPrefs, syncManager, config, syncHelper) of a AssignedIssueViewModel.
 */
public final class AssignedIssueViewModel_MembersInjector implements MembersInjector<AssignedIssueViewModel> {
  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<DbMetadataHelper> dbMetadataProvider;

  private final Provider<ShareManager> shareManagerProvider;

  private final Provider<LocationService> locationServiceProvider;

  /**
   * Shared preferences arrive through a provider like the rest, so the view model gets whichever
   * SharedPreferences instance the component binds.
   */
  private final Provider<SharedPreferences> sharedPrefsProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<Config> configProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  /**
   * Only stores the providers; calling none of them here keeps construction cheap and defers any
   * failure to injectMembers.
   */
  public AssignedIssueViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider,
      Provider<ShareManager> shareManagerProvider,
      Provider<LocationService> locationServiceProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<Config> configProvider,
      Provider<SyncHelper> syncHelperProvider) {
    this.dbProvider = dbProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.shareManagerProvider = shareManagerProvider;
    this.locationServiceProvider = locationServiceProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.configProvider = configProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  /**
   * Entry point for components; a thin wrapper over the constructor with identical parameters.
   */
  public static MembersInjector<AssignedIssueViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider,
      Provider<ShareManager> shareManagerProvider,
      Provider<LocationService> locationServiceProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<Config> configProvider,
      Provider<SyncHelper> syncHelperProvider) {
    return new AssignedIssueViewModel_MembersInjector(dbProvider, dbMetadataProvider, shareManagerProvider, locationServiceProvider, sharedPrefsProvider, syncManagerProvider, configProvider, syncHelperProvider);
  }

  @Override
  public void injectMembers(AssignedIssueViewModel instance) {
    // Eight get() calls per injection; if one throws, the fields assigned earlier in this list
    // keep their new values.
    injectDb(instance, dbProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
    injectShareManager(instance, shareManagerProvider.get());
    injectLocationService(instance, locationServiceProvider.get());
    injectSharedPrefs(instance, sharedPrefsProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectConfig(instance, configProvider.get());
    injectSyncHelper(instance, syncHelperProvider.get());
  }

  /**
   * Each setter is a bare field write, public and static so it can be called without an injector
   * instance.
   */
  public static void injectDb(AssignedIssueViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectDbMetadata(AssignedIssueViewModel instance, DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }

  public static void injectShareManager(AssignedIssueViewModel instance, ShareManager shareManager) {
    instance.shareManager = shareManager;
  }

  /**
   * This setter only stores the LocationService; it does not start or stop it.
   */
  public static void injectLocationService(AssignedIssueViewModel instance, LocationService locationService) {
    instance.locationService = locationService;
  }

  /**
   * Overwrites any preferences the instance already held.
   */
  public static void injectSharedPrefs(AssignedIssueViewModel instance, SharedPreferences sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }

  public static void injectSyncManager(AssignedIssueViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectConfig(AssignedIssueViewModel instance, Config config) {
    instance.config = config;
  }

  /**
   * Last assignment; once it returns, every injected field of the instance has been set from its
   * provider.
   */
  public static void injectSyncHelper(AssignedIssueViewModel instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }
}
