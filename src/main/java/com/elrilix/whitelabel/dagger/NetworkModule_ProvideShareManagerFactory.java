/*
 * Turns NetworkModule.provideShareManager into a Factory; the module builds a ShareManager from
 * Config's shareBaseURL. The Config provider is consulted only inside get(), and since nothing is
 * cached here, each call returns a fresh ShareManager.
 */
package com.elrilix.whitelabel.dagger;

import com.elrilix.whitelabel.util.Config;
import com.elrilix.whitelabel.util.ShareManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a ShareManager through NetworkModule from the config provider.
 */
public final class NetworkModule_ProvideShareManagerFactory implements Factory<ShareManager> {
  private final NetworkModule module;

  private final Provider<Config> configProvider;

  public NetworkModule_ProvideShareManagerFactory(NetworkModule module, Provider<Config> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  @Override
  public ShareManager get() {
    // Config is requested before the module runs, so a failing Config provider stops the call.
    return provideShareManager(module, configProvider.get());
  }

  public static NetworkModule_ProvideShareManagerFactory create(NetworkModule module, Provider<Config> configProvider) {
    return new NetworkModule_ProvideShareManagerFactory(module, configProvider);
  }

  public static ShareManager provideShareManager(NetworkModule instance, Config config) {
    // A null manager throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideShareManager(config));
  }
}
