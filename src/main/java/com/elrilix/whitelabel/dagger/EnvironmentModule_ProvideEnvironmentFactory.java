/*
 * Adapts EnvironmentModule.provideEnvironment to the Factory interface, feeding it an Application
 * and a FirebaseLogger taken from providers. The resulting Environment carries the
 * okHttpInterceptors that NetworkModule.provideNetworkService reads, so this factory sits upstream
 * of the network service.
 */
package com.elrilix.whitelabel.dagger;

import android.app.Application;

import com.elrilix.whitelabel.util.Environment;
import com.elrilix.whitelabel.util.FirebaseLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a Environment through EnvironmentModule from the application, firebaseLogger providers.
 */
public final class EnvironmentModule_ProvideEnvironmentFactory implements Factory<Environment> {
  private final EnvironmentModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<FirebaseLogger> firebaseLoggerProvider;

  public EnvironmentModule_ProvideEnvironmentFactory(EnvironmentModule module, Provider<Application> applicationProvider, Provider<FirebaseLogger> firebaseLoggerProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.firebaseLoggerProvider = firebaseLoggerProvider;
  }

  @Override
  public Environment get() {
    // Arguments resolve left to right: the Application is fetched first, then the logger, on every
    // call, and a new Environment is built each time.
    return provideEnvironment(module, applicationProvider.get(), firebaseLoggerProvider.get());
  }

  public static EnvironmentModule_ProvideEnvironmentFactory create(EnvironmentModule module, Provider<Application> applicationProvider, Provider<FirebaseLogger> firebaseLoggerProvider) {
    return new EnvironmentModule_ProvideEnvironmentFactory(module, applicationProvider, firebaseLoggerProvider);
  }

  public static Environment provideEnvironment(EnvironmentModule instance, Application application, FirebaseLogger firebaseLogger) {
    // Null from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideEnvironment(application, firebaseLogger));
  }
}
