/*
 * Fills a LoginViewModel's gson, context and accountManager from three Dagger providers. The
 * constructor and create only keep the providers; injectMembers fetches one value from each, in
 * that order, and passes it to the matching static setter, which writes the field directly.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.Context;

import com.elrilix.whitelabel.util.AccountManager;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (gson, context, accountManager) of a LoginViewModel.
 */
public final class LoginViewModel_MembersInjector implements MembersInjector<LoginViewModel> {
  private final Provider<Gson> gsonProvider;

  private final Provider<Context> contextProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public LoginViewModel_MembersInjector(Provider<Gson> gsonProvider,
      Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.gsonProvider = gsonProvider;
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<LoginViewModel> create(Provider<Gson> gsonProvider,
      Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new LoginViewModel_MembersInjector(gsonProvider, contextProvider, accountManagerProvider);
  }

  /**
   * Each call gets fresh values from the providers, so injecting the same instance twice may
   * replace its fields with different objects unless the providers are scoped.
   */
  @Override
  public void injectMembers(LoginViewModel instance) {
    injectGson(instance, gsonProvider.get());
    injectContext(instance, contextProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
  }

  public static void injectGson(LoginViewModel instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectContext(LoginViewModel instance, Context context) {
    instance.context = context;
  }

  /**
   * Stores the given value as is, null included.
   */
  public static void injectAccountManager(LoginViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
