/*
 * Builds NetworkService objects through NetworkModule from five provided dependencies: Context,
 * Config, Gson, AccountManager and Environment. Only Config's hostBaseURL and Environment's
 * okHttpInterceptors reach the service, while the rest are passed whole. The providers stay
 * unresolved until get(), so constructing this factory resolves none of the inputs.
 */
package com.elrilix.whitelabel.dagger;

import android.content.Context;

import com.elrilix.whitelabel.network.NetworkService;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.elrilix.whitelabel.util.Environment;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a NetworkService through NetworkModule from the context, config, gson, accountManager, environment providers.
 */
public final class NetworkModule_ProvideNetworkServiceFactory implements Factory<NetworkService> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  /**
   * Source of the host base URL; the Config is fetched on each get().
   */
  private final Provider<Config> configProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<AccountManager> accountManagerProvider;

  /**
   * The Environment whose interceptor list the module hands to NetworkService; building it needs
   * an Application and a FirebaseLogger.
   */
  private final Provider<Environment> environmentProvider;

  public NetworkModule_ProvideNetworkServiceFactory(NetworkModule module, Provider<Context> contextProvider, Provider<Config> configProvider, Provider<Gson> gsonProvider, Provider<AccountManager> accountManagerProvider, Provider<Environment> environmentProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.gsonProvider = gsonProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.environmentProvider = environmentProvider;
  }

  @Override
  public NetworkService get() {
    // Arguments resolve left to right, Context first and Environment last; if any provider throws,
    // the later ones are never asked and no service is built.
    return provideNetworkService(module, contextProvider.get(), configProvider.get(), gsonProvider.get(), accountManagerProvider.get(), environmentProvider.get());
  }

  public static NetworkModule_ProvideNetworkServiceFactory create(NetworkModule module, Provider<Context> contextProvider, Provider<Config> configProvider, Provider<Gson> gsonProvider, Provider<AccountManager> accountManagerProvider, Provider<Environment> environmentProvider) {
    return new NetworkModule_ProvideNetworkServiceFactory(module, contextProvider, configProvider, gsonProvider, accountManagerProvider, environmentProvider);
  }

  public static NetworkService provideNetworkService(NetworkModule instance, Context context, Config config, Gson gson, AccountManager accountManager, Environment environment) {
    // Null from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkService(context, config, gson, accountManager, environment));
  }
}
