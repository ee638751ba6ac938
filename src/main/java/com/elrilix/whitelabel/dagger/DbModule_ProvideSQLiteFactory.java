/*
 * Produces a StorIOSQLite by passing a SQLiteOpenHelper from a provider to DbModule. It is the
 * last step of the database chain here, and its type is what the SyncHelper and SyncManager
 * factories take as db.
 */
package com.elrilix.whitelabel.dagger;

import android.database.sqlite.SQLiteOpenHelper;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a StorIOSQLite through DbModule from the sqliteOpenHelper provider.
 */
public final class DbModule_ProvideSQLiteFactory implements Factory<StorIOSQLite> {
  private final DbModule module;

  private final Provider<SQLiteOpenHelper> sqliteOpenHelperProvider;

  public DbModule_ProvideSQLiteFactory(DbModule module, Provider<SQLiteOpenHelper> sqliteOpenHelperProvider) {
    this.module = module;
    this.sqliteOpenHelperProvider = sqliteOpenHelperProvider;
  }

  @Override
  public StorIOSQLite get() {
    // The open helper is fetched on every call, and no StorIOSQLite is kept between calls.
    return provideSQLite(module, sqliteOpenHelperProvider.get());
  }

  public static DbModule_ProvideSQLiteFactory create(DbModule module, Provider<SQLiteOpenHelper> sqliteOpenHelperProvider) {
    return new DbModule_ProvideSQLiteFactory(module, sqliteOpenHelperProvider);
  }

  public static StorIOSQLite provideSQLite(DbModule instance, SQLiteOpenHelper sqliteOpenHelper) {
    // Null from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSQLite(sqliteOpenHelper));
  }
}
