/*
 * Supplies a DbMetadataHelper by resolving the database, shared preferences and account manager
 * providers and passing their values to DbModule.provideDbMetadataHelper. The instance get() path
 * and the static provideDbMetadataHelper share that one construction route, and create is only a
 * static alias for the constructor.
 */
package com.elrilix.whitelabel.dagger;

import android.content.SharedPreferences;

import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.util.AccountManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DbModule_ProvideDbMetadataHelperFactory implements Factory<DbMetadataHelper> {
  private final DbModule module;

  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public DbModule_ProvideDbMetadataHelperFactory(DbModule module,
      Provider<StorIOSQLite> dbProvider, Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public DbMetadataHelper get() {
    // Each call resolves all three providers anew and asks the module again. Whether callers share
    // one helper therefore depends on the providers and on how this factory is wrapped, not on
    // this method.
    return provideDbMetadataHelper(module, dbProvider.get(), sharedPreferencesProvider.get(), accountManagerProvider.get());
  }

  public static DbModule_ProvideDbMetadataHelperFactory create(DbModule module,
      Provider<StorIOSQLite> dbProvider, Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new DbModule_ProvideDbMetadataHelperFactory(module, dbProvider, sharedPreferencesProvider, accountManagerProvider);
  }

  public static DbMetadataHelper provideDbMetadataHelper(DbModule instance, StorIOSQLite db,
      SharedPreferences sharedPreferences, AccountManager accountManager) {
    // A null result from the module becomes a NullPointerException here instead of reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(instance.provideDbMetadataHelper(db, sharedPreferences, accountManager));
  }
}
