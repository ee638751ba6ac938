/*
 * Dagger members injector for the background job. Each injectMembers call asks the stored provider
 * for a SyncManager and writes it into the job's syncManager field. The static injectSyncManager
 * sets that field from an instance the caller already holds, without going through a provider.
 */
package com.elrilix.whitelabel.service;

import com.elrilix.whitelabel.syncmanager.SyncManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (syncManager) of a BackgroundSynchJob.
 */
public final class BackgroundSynchJob_MembersInjector implements MembersInjector<BackgroundSynchJob> {
  /**
   * Only the provider is kept here, so the SyncManager is resolved when injectMembers runs, not
   * when this injector is built.
   */
  private final Provider<SyncManager> syncManagerProvider;

  public BackgroundSynchJob_MembersInjector(Provider<SyncManager> syncManagerProvider) {
    this.syncManagerProvider = syncManagerProvider;
  }

  public static MembersInjector<BackgroundSynchJob> create(Provider<SyncManager> syncManagerProvider) {
    return new BackgroundSynchJob_MembersInjector(syncManagerProvider);
  }

  @Override
  public void injectMembers(BackgroundSynchJob instance) {
    injectSyncManager(instance, syncManagerProvider.get());
  }

  public static void injectSyncManager(BackgroundSynchJob instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }
}
