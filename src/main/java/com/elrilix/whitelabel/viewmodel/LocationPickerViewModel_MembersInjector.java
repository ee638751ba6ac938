/*
 * Fills a LocationPickerViewModel's context and syncManager from two Dagger providers. The
 * providers are held unresolved until injectMembers asks each for its value once and passes it to
 * the matching static setter. The static setters assign the fields directly, so they can also set
 * one field on its own.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.Context;

import com.elrilix.whitelabel.syncmanager.SyncManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (context, syncManager) of a LocationPickerViewModel.
 */
public final class LocationPickerViewModel_MembersInjector implements MembersInjector<LocationPickerViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<SyncManager> syncManagerProvider;

  public LocationPickerViewModel_MembersInjector(Provider<Context> contextProvider,
      Provider<SyncManager> syncManagerProvider) {
    this.contextProvider = contextProvider;
    this.syncManagerProvider = syncManagerProvider;
  }

  public static MembersInjector<LocationPickerViewModel> create(Provider<Context> contextProvider,
      Provider<SyncManager> syncManagerProvider) {
    return new LocationPickerViewModel_MembersInjector(contextProvider, syncManagerProvider);
  }

  /**
   * Context is set before syncManager; if the second provider throws, the instance keeps the new
   * context and its old syncManager.
   */
  @Override
  public void injectMembers(LocationPickerViewModel instance) {
    injectContext(instance, contextProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
  }

  public static void injectContext(LocationPickerViewModel instance, Context context) {
    instance.context = context;
  }

  public static void injectSyncManager(LocationPickerViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }
}
