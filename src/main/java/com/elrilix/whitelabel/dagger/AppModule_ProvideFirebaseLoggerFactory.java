/*
 * Makes AppModule's FirebaseLogger available as a Factory; the instance keeps only the module, and
 * get() forwards to the static provideFirebaseLogger.
 */
package com.elrilix.whitelabel.dagger;

import com.elrilix.whitelabel.util.FirebaseLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out the FirebaseLogger that AppModule provides.
 */
public final class AppModule_ProvideFirebaseLoggerFactory implements Factory<FirebaseLogger> {
  private final AppModule module;

  public AppModule_ProvideFirebaseLoggerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public FirebaseLogger get() {
    return provideFirebaseLogger(module);
  }

  public static AppModule_ProvideFirebaseLoggerFactory create(AppModule module) {
    return new AppModule_ProvideFirebaseLoggerFactory(module);
  }

  public static FirebaseLogger provideFirebaseLogger(AppModule instance) {
    // Dagger forbids null from a provides method, so a null logger throws NullPointerException
    // here before any consumer receives it.
    return Preconditions.checkNotNullFromProvides(instance.provideFirebaseLogger());
  }
}
