/*
 * Adapts ConfigModule.provideConfig, which wraps the Context's Resources in a Config, to the
 * Factory interface. The Context comes from a provider read at get() time, and no Config is kept
 * here, so each get() builds a new one through the module.
 */
package com.elrilix.whitelabel.dagger;

import android.content.Context;

import com.elrilix.whitelabel.util.Config;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a Config through ConfigModule from the context provider.
 */
public final class ConfigModule_ProvideConfigFactory implements Factory<Config> {
  private final ConfigModule module;

  /**
   * Resolved lazily, once per get(), never at construction.
   */
  private final Provider<Context> contextProvider;

  public ConfigModule_ProvideConfigFactory(ConfigModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Config get() {
    return provideConfig(module, contextProvider.get());
  }

  public static ConfigModule_ProvideConfigFactory create(ConfigModule module, Provider<Context> contextProvider) {
    return new ConfigModule_ProvideConfigFactory(module, contextProvider);
  }

  public static Config provideConfig(ConfigModule instance, Context context) {
    // A null Config throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideConfig(context));
  }
}
