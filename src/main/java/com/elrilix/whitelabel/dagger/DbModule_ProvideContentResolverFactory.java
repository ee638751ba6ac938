/*
 * Supplies a ContentResolver from DbModule, which receives a Context obtained through a provider.
 * Nothing is resolved at construction; each get() first fetches the Context, then asks the module,
 * and keeps no result.
 */
package com.elrilix.whitelabel.dagger;

import android.content.ContentResolver;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a ContentResolver through DbModule from the context provider.
 */
public final class DbModule_ProvideContentResolverFactory implements Factory<ContentResolver> {
  private final DbModule module;

  private final Provider<Context> contextProvider;

  public DbModule_ProvideContentResolverFactory(DbModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContentResolver get() {
    return provideContentResolver(module, contextProvider.get());
  }

  public static DbModule_ProvideContentResolverFactory create(DbModule module, Provider<Context> contextProvider) {
    return new DbModule_ProvideContentResolverFactory(module, contextProvider);
  }

  public static ContentResolver provideContentResolver(DbModule instance, Context context) {
    // A null resolver throws NullPointerException; the static form lets a caller pass a Context it
    // already has.
    return Preconditions.checkNotNullFromProvides(instance.provideContentResolver(context));
  }
}
