/*
 * Exposes a DbOpenHelper as the platform SQLiteOpenHelper type by routing it through DbModule, so
 * consumers such as the StorIOSQLite and SyncManager factories can depend on the base type alone.
 */
package com.elrilix.whitelabel.dagger;

import android.database.sqlite.SQLiteOpenHelper;

import com.elrilix.whitelabel.db.DbOpenHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a SQLiteOpenHelper through DbModule from the dbHelper provider.
 */
public final class DbModule_ProvideSQLiteOpenHelperFactory implements Factory<SQLiteOpenHelper> {
  private final DbModule module;

  /**
   * Source of the concrete helper that is passed to the module.
   */
  private final Provider<DbOpenHelper> dbHelperProvider;

  public DbModule_ProvideSQLiteOpenHelperFactory(DbModule module, Provider<DbOpenHelper> dbHelperProvider) {
    this.module = module;
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public SQLiteOpenHelper get() {
    // The DbOpenHelper is requested from its provider on each call, before the module runs.
    return provideSQLiteOpenHelper(module, dbHelperProvider.get());
  }

  public static DbModule_ProvideSQLiteOpenHelperFactory create(DbModule module, Provider<DbOpenHelper> dbHelperProvider) {
    return new DbModule_ProvideSQLiteOpenHelperFactory(module, dbHelperProvider);
  }

  public static SQLiteOpenHelper provideSQLiteOpenHelper(DbModule instance, DbOpenHelper dbHelper) {
    // A null result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSQLiteOpenHelper(dbHelper));
  }
}
