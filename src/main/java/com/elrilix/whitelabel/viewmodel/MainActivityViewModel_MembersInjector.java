/*
 * Sets four dependencies on an already constructed MainActivityViewModel by writing straight to
 * its fields. On every injectMembers call, each provider is asked for one value in this order:
 * sync manager, account manager, config, database metadata. Each value is stored through a
 * matching static inject method, and callers can also use those methods one field at a time. The
 * injector holds no state other than the four providers it was created with.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivityViewModel_MembersInjector implements MembersInjector<MainActivityViewModel> {
  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Config> configProvider;

  private final Provider<DbMetadataHelper> dbMetadataProvider;

  public MainActivityViewModel_MembersInjector(Provider<SyncManager> syncManagerProvider,
      Provider<AccountManager> accountManagerProvider, Provider<Config> configProvider,
      Provider<DbMetadataHelper> dbMetadataProvider) {
    this.syncManagerProvider = syncManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.configProvider = configProvider;
    this.dbMetadataProvider = dbMetadataProvider;
  }

  /**
   * This static factory returns the same object the constructor would build, typed as the
   * MembersInjector interface.
   */
  public static MembersInjector<MainActivityViewModel> create(
      Provider<SyncManager> syncManagerProvider, Provider<AccountManager> accountManagerProvider,
      Provider<Config> configProvider, Provider<DbMetadataHelper> dbMetadataProvider) {
    return new MainActivityViewModel_MembersInjector(syncManagerProvider, accountManagerProvider, configProvider, dbMetadataProvider);
  }

  @Override
  public void injectMembers(MainActivityViewModel instance) {
    // get is called on every injection, so whether two instances share an object depends on the
    // provider's scope, not on this class.
    injectSyncManager(instance, syncManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectConfig(instance, configProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
  }

  public static void injectSyncManager(MainActivityViewModel instance,
      SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectAccountManager(MainActivityViewModel instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectConfig(MainActivityViewModel instance, Config config) {
    instance.config = config;
  }

  public static void injectDbMetadata(MainActivityViewModel instance,
      DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }
}
