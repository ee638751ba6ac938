/*
 * Provides AppModule's LocationService through the Factory interface, with get() and the static
 * provideLocationService sharing one route to the module.
 */
package com.elrilix.whitelabel.dagger;

import com.elrilix.whitelabel.util.LocationService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out the LocationService that AppModule provides.
 */
public final class AppModule_ProvideLocationServiceFactory implements Factory<LocationService> {
  private final AppModule module;

  public AppModule_ProvideLocationServiceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public LocationService get() {
    return provideLocationService(module);
  }

  public static AppModule_ProvideLocationServiceFactory create(AppModule module) {
    return new AppModule_ProvideLocationServiceFactory(module);
  }

  public static LocationService provideLocationService(AppModule instance) {
    // Each call invokes the module again, so whether the same object comes back depends on the
    // module; a null return throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideLocationService());
  }
}
