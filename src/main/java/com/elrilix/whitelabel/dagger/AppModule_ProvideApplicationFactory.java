/*
 * Exposes AppModule's Application as a Factory; get() and callers of the static provideApplication
 * share one path, and nothing is stored besides the module.
 */
package com.elrilix.whitelabel.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out the Application that AppModule provides.
 */
public final class AppModule_ProvideApplicationFactory implements Factory<Application> {
  private final AppModule module;

  public AppModule_ProvideApplicationFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return provideApplication(module);
  }

  public static AppModule_ProvideApplicationFactory create(AppModule module) {
    return new AppModule_ProvideApplicationFactory(module);
  }

  public static Application provideApplication(AppModule instance) {
    // The module is asked again on every call, and a null return fails here with
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideApplication());
  }
}
