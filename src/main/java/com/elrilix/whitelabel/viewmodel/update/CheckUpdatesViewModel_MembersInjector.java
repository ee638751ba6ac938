/*
 * Copies a CheckUpdatesViewModel's three dependencies into its fields. The constructor keeps one
 * Provider for each, and injectMembers asks each Provider for a value and hands it to the matching
 * static inject method, which assigns the field directly. create only wraps the constructor.
 * Because the inject methods are public and static, they can be called without an instance of this
 * class. Each injectMembers call runs every get again, so whether instances are shared depends on
 * the Provider.
 */
package com.elrilix.whitelabel.viewmodel.update;

import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.network.NetworkService;
import com.elrilix.whitelabel.syncmanager.SyncManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (syncManager, service, dbMetadata) of a CheckUpdatesViewModel.
 */
public final class CheckUpdatesViewModel_MembersInjector implements MembersInjector<CheckUpdatesViewModel> {
  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<NetworkService> serviceProvider;

  private final Provider<DbMetadataHelper> dbMetadataProvider;

  public CheckUpdatesViewModel_MembersInjector(Provider<SyncManager> syncManagerProvider,
      Provider<NetworkService> serviceProvider,
      Provider<DbMetadataHelper> dbMetadataProvider) {
    this.syncManagerProvider = syncManagerProvider;
    this.serviceProvider = serviceProvider;
    this.dbMetadataProvider = dbMetadataProvider;
  }

  public static MembersInjector<CheckUpdatesViewModel> create(Provider<SyncManager> syncManagerProvider,
      Provider<NetworkService> serviceProvider,
      Provider<DbMetadataHelper> dbMetadataProvider) {
    return new CheckUpdatesViewModel_MembersInjector(syncManagerProvider, serviceProvider, dbMetadataProvider);
  }

  @Override
  public void injectMembers(CheckUpdatesViewModel instance) {
    // Fields are set in a fixed order: syncManager, service, then dbMetadata. A Provider that
    // throws leaves the later fields unset.
    injectSyncManager(instance, syncManagerProvider.get());
    injectService(instance, serviceProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
  }

  public static void injectSyncManager(CheckUpdatesViewModel instance, SyncManager syncManager) {
    // This writes the field directly, so the field cannot be private to CheckUpdatesViewModel.
    instance.syncManager = syncManager;
  }

  public static void injectService(CheckUpdatesViewModel instance, NetworkService service) {
    instance.service = service;
  }

  public static void injectDbMetadata(CheckUpdatesViewModel instance, DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }
}
