/*
 * Turns AppModule's notification-helper provision into a Factory that pulls its Context from
 * another provider. The Context is fetched inside get(), not at construction, so the factory can
 * be built before the Context binding is ready.
 */
package com.elrilix.whitelabel.dagger;

import android.content.Context;

import com.elrilix.whitelabel.util.NotificationHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a NotificationHandler through AppModule from the context provider.
 */
public final class AppModule_ProvideBadgeNotificationHelperFactory implements Factory<NotificationHandler> {
  private final AppModule module;

  /**
   * Queried once per get(); its result goes straight into the module.
   */
  private final Provider<Context> contextProvider;

  public AppModule_ProvideBadgeNotificationHelperFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationHandler get() {
    return provideBadgeNotificationHelper(module, contextProvider.get());
  }

  public static AppModule_ProvideBadgeNotificationHelperFactory create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideBadgeNotificationHelperFactory(module, contextProvider);
  }

  public static NotificationHandler provideBadgeNotificationHelper(AppModule instance, Context context) {
    // A null helper from the module throws NullPointerException rather than being handed out.
    return Preconditions.checkNotNullFromProvides(instance.provideBadgeNotificationHelper(context));
  }
}
