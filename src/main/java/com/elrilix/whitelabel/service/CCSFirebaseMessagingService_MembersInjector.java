/*
 * Dagger members injector that fills four fields of the messaging service: the network service,
 * the account manager, the StorIO database and the remote-message use case. Construction only
 * stores the four providers, and nothing is resolved yet. Each injectMembers call asks every
 * provider once, in a fixed order, and writes each result through the matching static inject
 * method. Those static setters can also be called on their own to set a single field, leaving the
 * other three as they are.
 */
package com.elrilix.whitelabel.service;

import com.elrilix.whitelabel.domain.notification.HandleFirebaseRemoteMessageUseCase;
import com.elrilix.whitelabel.network.NetworkService;
import com.elrilix.whitelabel.util.AccountManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (service, accountManager, db, handleFirebaseRemoteMessageUseCase) of a CCSFirebaseMessagingService.
 */
public final class CCSFirebaseMessagingService_MembersInjector implements MembersInjector<CCSFirebaseMessagingService> {
  private final Provider<NetworkService> serviceProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<HandleFirebaseRemoteMessageUseCase> handleFirebaseRemoteMessageUseCaseProvider;

  public CCSFirebaseMessagingService_MembersInjector(Provider<NetworkService> serviceProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<StorIOSQLite> dbProvider,
      Provider<HandleFirebaseRemoteMessageUseCase> handleFirebaseRemoteMessageUseCaseProvider) {
    this.serviceProvider = serviceProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.dbProvider = dbProvider;
    this.handleFirebaseRemoteMessageUseCaseProvider = handleFirebaseRemoteMessageUseCaseProvider;
  }

  /**
   * Builds the same injector as the constructor and returns it typed as MembersInjector.
   */
  public static MembersInjector<CCSFirebaseMessagingService> create(Provider<NetworkService> serviceProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<StorIOSQLite> dbProvider,
      Provider<HandleFirebaseRemoteMessageUseCase> handleFirebaseRemoteMessageUseCaseProvider) {
    return new CCSFirebaseMessagingService_MembersInjector(serviceProvider, accountManagerProvider, dbProvider, handleFirebaseRemoteMessageUseCaseProvider);
  }

  @Override
  public void injectMembers(CCSFirebaseMessagingService instance) {
    // Order is service, account manager, database, use case. If one get throws, the fields written
    // before it stay set and the later ones stay unset.
    injectService(instance, serviceProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectDb(instance, dbProvider.get());
    injectHandleFirebaseRemoteMessageUseCase(instance, handleFirebaseRemoteMessageUseCaseProvider.get());
  }

  public static void injectService(CCSFirebaseMessagingService instance, NetworkService service) {
    instance.service = service;
  }

  public static void injectAccountManager(CCSFirebaseMessagingService instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectDb(CCSFirebaseMessagingService instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectHandleFirebaseRemoteMessageUseCase(CCSFirebaseMessagingService instance, HandleFirebaseRemoteMessageUseCase handleFirebaseRemoteMessageUseCase) {
    instance.handleFirebaseRemoteMessageUseCase = handleFirebaseRemoteMessageUseCase;
  }
}
