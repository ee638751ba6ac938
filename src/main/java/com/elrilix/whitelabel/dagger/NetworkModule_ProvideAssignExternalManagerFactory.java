/*
 * Adapts NetworkModule.provideAssignExternalManager to the Factory interface; the module builds
 * the manager from Config's shareBaseURL, the same value ShareManager uses. The Config is pulled
 * from its provider on each get(), and each call returns a new manager, since nothing is stored
 * here.
 */
package com.elrilix.whitelabel.dagger;

import com.elrilix.whitelabel.util.AssignExternalManager;
import com.elrilix.whitelabel.util.Config;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a AssignExternalManager through NetworkModule from the config provider.
 */
public final class NetworkModule_ProvideAssignExternalManagerFactory implements Factory<AssignExternalManager> {
  private final NetworkModule module;

  /**
   * Read at get() time, not at construction.
   */
  private final Provider<Config> configProvider;

  public NetworkModule_ProvideAssignExternalManagerFactory(NetworkModule module, Provider<Config> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  @Override
  public AssignExternalManager get() {
    return provideAssignExternalManager(module, configProvider.get());
  }

  public static NetworkModule_ProvideAssignExternalManagerFactory create(NetworkModule module, Provider<Config> configProvider) {
    return new NetworkModule_ProvideAssignExternalManagerFactory(module, configProvider);
  }

  public static AssignExternalManager provideAssignExternalManager(NetworkModule instance, Config config) {
    // Null from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideAssignExternalManager(config));
  }
}
