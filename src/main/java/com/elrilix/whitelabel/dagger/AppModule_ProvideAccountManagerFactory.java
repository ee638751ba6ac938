/*
 * Adapts AppModule.provideAccountManager to Dagger's Factory interface. It keeps the module and
 * three providers, and get asks each provider for a value and passes those values to the module.
 */
package com.elrilix.whitelabel.dagger;

import android.content.SharedPreferences;

import com.elrilix.whitelabel.db.DbOpenHelper;
import com.elrilix.whitelabel.util.AccountManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a AccountManager through AppModule from the sharedPreferences, dbOpenHelper, db providers.
 */
public final class AppModule_ProvideAccountManagerFactory implements Factory<AccountManager> {
  private final AppModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<DbOpenHelper> dbOpenHelperProvider;

  private final Provider<StorIOSQLite> dbProvider;

  public AppModule_ProvideAccountManagerFactory(AppModule module, Provider<SharedPreferences> sharedPreferencesProvider, Provider<DbOpenHelper> dbOpenHelperProvider, Provider<StorIOSQLite> dbProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.dbOpenHelperProvider = dbOpenHelperProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public AccountManager get() {
    // Nothing is cached here: every get builds a fresh AccountManager, so sharing one instance
    // depends on the scoping applied around this factory.
    return provideAccountManager(module, sharedPreferencesProvider.get(), dbOpenHelperProvider.get(), dbProvider.get());
  }

  public static AppModule_ProvideAccountManagerFactory create(AppModule module, Provider<SharedPreferences> sharedPreferencesProvider, Provider<DbOpenHelper> dbOpenHelperProvider, Provider<StorIOSQLite> dbProvider) {
    return new AppModule_ProvideAccountManagerFactory(module, sharedPreferencesProvider, dbOpenHelperProvider, dbProvider);
  }

  /**
   * Static so that the module method can be called with ready values, without going through the
   * providers.
   */
  public static AccountManager provideAccountManager(AppModule instance, SharedPreferences sharedPreferences, DbOpenHelper dbOpenHelper, StorIOSQLite db) {
    // Throws NullPointerException if the module returns null, which the non-null Kotlin return
    // type rules out.
    return Preconditions.checkNotNullFromProvides(instance.provideAccountManager(sharedPreferences, dbOpenHelper, db));
  }
}
