/*
 * Builds DbOpenHelper instances through DbModule from a Context and SharedPreferences, both drawn
 * from providers. It is the first link of the database chain in this package: the SQLiteOpenHelper
 * factory consumes a DbOpenHelper, and the StorIOSQLite factory consumes that SQLiteOpenHelper.
 */
package com.elrilix.whitelabel.dagger;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrilix.whitelabel.db.DbOpenHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a DbOpenHelper through DbModule from the context, sharedPreferences providers.
 */
public final class DbModule_ProvideDbOpenHelperFactory implements Factory<DbOpenHelper> {
  private final DbModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public DbModule_ProvideDbOpenHelperFactory(DbModule module, Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public DbOpenHelper get() {
    // Java evaluates arguments left to right, so the Context is requested before the preferences;
    // if the Context provider throws, the preferences are never asked for.
    return provideDbOpenHelper(module, contextProvider.get(), sharedPreferencesProvider.get());
  }

  public static DbModule_ProvideDbOpenHelperFactory create(DbModule module, Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new DbModule_ProvideDbOpenHelperFactory(module, contextProvider, sharedPreferencesProvider);
  }

  public static DbOpenHelper provideDbOpenHelper(DbModule instance, Context context, SharedPreferences sharedPreferences) {
    // Null from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideDbOpenHelper(context, sharedPreferences));
  }
}
