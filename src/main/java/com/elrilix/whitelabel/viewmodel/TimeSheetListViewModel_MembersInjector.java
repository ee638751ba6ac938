/*
 * Fills a TimeSheetListViewModel's three dependency fields from stored Providers. Construction
 * only keeps the providers; each injectMembers call takes a fresh get() from each one and hands it
 * to a static setter that assigns the field directly. Those fields therefore can't be private, and
 * the public setters also let a caller set one field alone.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.network.NetworkService;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (service, syncManager, accountManager) of a TimeSheetListViewModel.
 */
public final class TimeSheetListViewModel_MembersInjector implements MembersInjector<TimeSheetListViewModel> {
  private final Provider<NetworkService> serviceProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public TimeSheetListViewModel_MembersInjector(Provider<NetworkService> serviceProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.serviceProvider = serviceProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  /**
   * Returns a new injector on each call; nothing is cached here.
   */
  public static MembersInjector<TimeSheetListViewModel> create(Provider<NetworkService> serviceProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new TimeSheetListViewModel_MembersInjector(serviceProvider, syncManagerProvider, accountManagerProvider);
  }

  /**
   * Sets service, then syncManager, then accountManager. A throwing provider stops the run and
   * leaves the later fields as they were.
   */
  @Override
  public void injectMembers(TimeSheetListViewModel instance) {
    injectService(instance, serviceProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
  }

  /**
   * Overwrites any earlier value, with no null check.
   */
  public static void injectService(TimeSheetListViewModel instance, NetworkService service) {
    instance.service = service;
  }

  public static void injectSyncManager(TimeSheetListViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectAccountManager(TimeSheetListViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
