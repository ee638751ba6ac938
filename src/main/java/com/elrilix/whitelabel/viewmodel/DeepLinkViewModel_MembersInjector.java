/*
 * Lets Dagger set DeepLinkViewModel's single accountManager field. The provider is kept when the
 * injector is made and resolved with get() each time injectMembers runs.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.util.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (accountManager) of a DeepLinkViewModel.
 */
public final class DeepLinkViewModel_MembersInjector implements MembersInjector<DeepLinkViewModel> {
  private final Provider<AccountManager> accountManagerProvider;

  public DeepLinkViewModel_MembersInjector(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<DeepLinkViewModel> create(Provider<AccountManager> accountManagerProvider) {
    return new DeepLinkViewModel_MembersInjector(accountManagerProvider);
  }

  @Override
  public void injectMembers(DeepLinkViewModel instance) {
    injectAccountManager(instance, accountManagerProvider.get());
  }

  /**
   * Writes the property's backing field directly, which Kotlin exposes because the property is
   * lateinit and public.
   */
  public static void injectAccountManager(DeepLinkViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
