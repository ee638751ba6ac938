/*
 * MembersInjector for MainActivity. It holds one Provider per injected dependency, and when
 * injectMembers runs it takes one value from each and assigns it to the matching field of the
 * activity. The constructor and create take the same seven providers in the same order. Each field
 * also has a static injector that assigns only that one value. This class caches nothing, so
 * whether repeated injections share instances depends on each provider's scope.
 */
package com.elrilix.whitelabel;

import com.elrilix.whitelabel.domain.notification.count.CountNotificationUseCase;
import com.elrilix.whitelabel.network.NetworkService;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Environment;
import com.elrilix.whitelabel.util.ViewContainer;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (environment, viewContainer, db, accountManager, networkService, syncManager, countNotificationUseCase) of a MainActivity.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Providers are kept rather than values, so every injectMembers call asks each one again.
   */
  private final Provider<Environment> environmentProvider;

  private final Provider<ViewContainer> viewContainerProvider;

  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<NetworkService> networkServiceProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<CountNotificationUseCase> countNotificationUseCaseProvider;

  public MainActivity_MembersInjector(Provider<Environment> environmentProvider,
      Provider<ViewContainer> viewContainerProvider,
      Provider<StorIOSQLite> dbProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<NetworkService> networkServiceProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<CountNotificationUseCase> countNotificationUseCaseProvider) {
    this.environmentProvider = environmentProvider;
    this.viewContainerProvider = viewContainerProvider;
    this.dbProvider = dbProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.networkServiceProvider = networkServiceProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.countNotificationUseCaseProvider = countNotificationUseCaseProvider;
  }

  /**
   * Static factory taking the providers in the constructor's order.
   */
  public static MembersInjector<MainActivity> create(Provider<Environment> environmentProvider,
      Provider<ViewContainer> viewContainerProvider,
      Provider<StorIOSQLite> dbProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<NetworkService> networkServiceProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<CountNotificationUseCase> countNotificationUseCaseProvider) {
    return new MainActivity_MembersInjector(environmentProvider, viewContainerProvider, dbProvider, accountManagerProvider, networkServiceProvider, syncManagerProvider, countNotificationUseCaseProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Fields are set in this order; if a provider throws, the fields after it stay unset.
    injectEnvironment(instance, environmentProvider.get());
    injectViewContainer(instance, viewContainerProvider.get());
    injectDb(instance, dbProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectNetworkService(instance, networkServiceProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectCountNotificationUseCase(instance, countNotificationUseCaseProvider.get());
  }

  /**
   * Each static method assigns one field directly, so that field must not be private in
   * MainActivity.
   */
  public static void injectEnvironment(MainActivity instance, Environment environment) {
    instance.environment = environment;
  }

  public static void injectViewContainer(MainActivity instance, ViewContainer viewContainer) {
    instance.viewContainer = viewContainer;
  }

  public static void injectDb(MainActivity instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectAccountManager(MainActivity instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectNetworkService(MainActivity instance, NetworkService networkService) {
    instance.networkService = networkService;
  }

  public static void injectSyncManager(MainActivity instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectCountNotificationUseCase(MainActivity instance, CountNotificationUseCase countNotificationUseCase) {
    instance.countNotificationUseCase = countNotificationUseCase;
  }
}
