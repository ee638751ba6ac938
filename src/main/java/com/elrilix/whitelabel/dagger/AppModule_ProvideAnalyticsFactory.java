/*
 * Wraps AppModule's Analytics provision as a Factory: the module is held once, and each get()
 * delegates to the static provideAnalytics, so no Analytics instance is cached here.
 */
package com.elrilix.whitelabel.dagger;

import com.elrilix.whitelabel.analytics.Analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out the Analytics that AppModule provides.
 */
public final class AppModule_ProvideAnalyticsFactory implements Factory<Analytics> {
  private final AppModule module;

  public AppModule_ProvideAnalyticsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Analytics get() {
    return provideAnalytics(module);
  }

  public static AppModule_ProvideAnalyticsFactory create(AppModule module) {
    return new AppModule_ProvideAnalyticsFactory(module);
  }

  public static Analytics provideAnalytics(AppModule instance) {
    // A null result from the module throws NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideAnalytics());
  }
}
