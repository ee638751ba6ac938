/*
 * Hands AppModule's SharedPreferences to Dagger as a Factory; the factory keeps only the module
 * and resolves nothing until get() is called.
 */
package com.elrilix.whitelabel.dagger;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out the SharedPreferences that AppModule provides.
 */
public final class AppModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final AppModule module;

  public AppModule_ProvideSharedPreferencesFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(module);
  }

  public static AppModule_ProvideSharedPreferencesFactory create(AppModule module) {
    return new AppModule_ProvideSharedPreferencesFactory(module);
  }

  public static SharedPreferences provideSharedPreferences(AppModule instance) {
    // The module is consulted on every call, and a null preferences object throws
    // NullPointerException here rather than being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideSharedPreferences());
  }
}
