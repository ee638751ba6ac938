/*
 * Dagger members injector for the periodic check service. Each injectMembers call asks the stored
 * provider for a SyncManager and writes it into the service's syncManager field. The static
 * injectSyncManager sets the same field directly from an instance the caller passes in, with no
 * provider involved.
 */
package com.elrilix.whitelabel.service;

import com.elrilix.whitelabel.syncmanager.SyncManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (syncManager) of a PeriodicBackgroundCheckService.
 */
public final class PeriodicBackgroundCheckService_MembersInjector implements MembersInjector<PeriodicBackgroundCheckService> {
  private final Provider<SyncManager> syncManagerProvider;

  public PeriodicBackgroundCheckService_MembersInjector(Provider<SyncManager> syncManagerProvider) {
    this.syncManagerProvider = syncManagerProvider;
  }

  public static MembersInjector<PeriodicBackgroundCheckService> create(Provider<SyncManager> syncManagerProvider) {
    return new PeriodicBackgroundCheckService_MembersInjector(syncManagerProvider);
  }

  @Override
  public void injectMembers(PeriodicBackgroundCheckService instance) {
    // If the provider throws, the field keeps whatever value it had before this call.
    injectSyncManager(instance, syncManagerProvider.get());
  }

  public static void injectSyncManager(PeriodicBackgroundCheckService instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }
}
