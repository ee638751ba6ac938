/*
 * Sets the three injected fields of an App instance from its providers. injectMembers pulls one
 * value from each provider and hands it to a static setter that writes the field directly. The
 * static setters can also be called alone to set a single field without going through the
 * providers.
 */
package com.elrilix.whitelabel;

import com.elrilix.whitelabel.analytics.Analytics;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class App_MembersInjector implements MembersInjector<App> {
  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public App_MembersInjector(Provider<SyncManager> syncManagerProvider,
      Provider<Analytics> analyticsProvider, Provider<AccountManager> accountManagerProvider) {
    this.syncManagerProvider = syncManagerProvider;
    this.analyticsProvider = analyticsProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<App> create(Provider<SyncManager> syncManagerProvider,
      Provider<Analytics> analyticsProvider, Provider<AccountManager> accountManagerProvider) {
    return new App_MembersInjector(syncManagerProvider, analyticsProvider, accountManagerProvider);
  }

  @Override
  public void injectMembers(App instance) {
    // Providers are read in a fixed order: sync manager, then analytics, then account manager.
    // Each get() runs once per call, and a provider that throws leaves the later fields unset.
    injectSyncManager(instance, syncManagerProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
  }

  public static void injectSyncManager(App instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectAnalytics(App instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectAccountManager(App instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
