/*
 * Dagger injector for ForgotCredentialViewModel's one dependency, the network service. The
 * provider is saved when the injector is made and resolved through get() on every injectMembers
 * call.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.network.NetworkService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (service) of a ForgotCredentialViewModel.
 */
public final class ForgotCredentialViewModel_MembersInjector implements MembersInjector<ForgotCredentialViewModel> {
  private final Provider<NetworkService> serviceProvider;

  public ForgotCredentialViewModel_MembersInjector(Provider<NetworkService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  public static MembersInjector<ForgotCredentialViewModel> create(Provider<NetworkService> serviceProvider) {
    return new ForgotCredentialViewModel_MembersInjector(serviceProvider);
  }

  @Override
  public void injectMembers(ForgotCredentialViewModel instance) {
    injectService(instance, serviceProvider.get());
  }

  /**
   * Writes the field directly, without a null check, so the view model gets whatever the provider
   * returned.
   */
  public static void injectService(ForgotCredentialViewModel instance, NetworkService service) {
    instance.service = service;
  }
}
