/*
 * Fills a ToolboxTalkViewModel's nine dependency fields: account manager, StorIO database,
 * database metadata helper, share manager, location service, sync manager, config, sync helper and
 * analytics. The constructor or create stores nine Providers and leaves them uncalled until
 * injectMembers runs. That method asks each provider for one value, in the order the fields are
 * declared, and passes it to a public static setter that assigns the view model's field directly.
 * Because of that direct assignment, every one of these fields must stay visible to this package.
 * Any caller can also use a setter on its own without building an injector.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.analytics.Analytics;
import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.synchelper.SyncHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.elrilix.whitelabel.util.LocationService;
import com.elrilix.whitelabel.util.ShareManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (accountManager, db, dbMetadata, shareManager, locationService, syncManager, config, syncHelper, analytics) of a ToolboxTalkViewModel.
 */
public final class ToolboxTalkViewModel_MembersInjector implements MembersInjector<ToolboxTalkViewModel> {
  /**
   * Held for the injector's whole life and reused for every view model it fills.
   */
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<DbMetadataHelper> dbMetadataProvider;

  private final Provider<ShareManager> shareManagerProvider;

  private final Provider<LocationService> locationServiceProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<Config> configProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<Analytics> analyticsProvider;

  /**
   * Only stores the providers; building the injector resolves no dependency.
   */
  public ToolboxTalkViewModel_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider,
      Provider<ShareManager> shareManagerProvider,
      Provider<LocationService> locationServiceProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<Config> configProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<Analytics> analyticsProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.dbProvider = dbProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.shareManagerProvider = shareManagerProvider;
    this.locationServiceProvider = locationServiceProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.configProvider = configProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Gives the same result as the constructor, returned as MembersInjector.
   */
  public static MembersInjector<ToolboxTalkViewModel> create(Provider<AccountManager> accountManagerProvider,
      Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider,
      Provider<ShareManager> shareManagerProvider,
      Provider<LocationService> locationServiceProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<Config> configProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<Analytics> analyticsProvider) {
    return new ToolboxTalkViewModel_MembersInjector(accountManagerProvider, dbProvider, dbMetadataProvider, shareManagerProvider, locationServiceProvider, syncManagerProvider, configProvider, syncHelperProvider, analyticsProvider);
  }

  /**
   * Each run calls all nine providers again and overwrites every field. If one get() throws, the
   * fields earlier in the list already hold new values and the later ones keep their old values.
   */
  @Override
  public void injectMembers(ToolboxTalkViewModel instance) {
    injectAccountManager(instance, accountManagerProvider.get());
    injectDb(instance, dbProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
    injectShareManager(instance, shareManagerProvider.get());
    injectLocationService(instance, locationServiceProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectConfig(instance, configProvider.get());
    injectSyncHelper(instance, syncHelperProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static void injectAccountManager(ToolboxTalkViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectDb(ToolboxTalkViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  /**
   * Sets dbMetadata apart from db; each has its own provider, so one can be replaced without the
   * other.
   */
  public static void injectDbMetadata(ToolboxTalkViewModel instance, DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }

  public static void injectShareManager(ToolboxTalkViewModel instance, ShareManager shareManager) {
    instance.shareManager = shareManager;
  }

  /**
   * Assigns the value as given, null included, and replaces any earlier location service.
   */
  public static void injectLocationService(ToolboxTalkViewModel instance, LocationService locationService) {
    instance.locationService = locationService;
  }

  public static void injectSyncManager(ToolboxTalkViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectConfig(ToolboxTalkViewModel instance, Config config) {
    instance.config = config;
  }

  public static void injectSyncHelper(ToolboxTalkViewModel instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }

  /**
   * This is the last field injectMembers sets, so a failure in any earlier provider leaves it
   * unchanged.
   */
  public static void injectAnalytics(ToolboxTalkViewModel instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
