/*
 * Creates SyncHelper objects through NetworkModule from a StorIOSQLite drawn from a provider, the
 * type the StorIOSQLite factory in this package produces. Each get() fetches the database and
 * builds a new SyncHelper, since this factory stores none.
 */
package com.elrilix.whitelabel.dagger;

import com.elrilix.whitelabel.synchelper.SyncHelper;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a SyncHelper through NetworkModule from the db provider.
 */
public final class NetworkModule_ProvideSyncHelperFactory implements Factory<SyncHelper> {
  private final NetworkModule module;

  /**
   * Resolved lazily on each get().
   */
  private final Provider<StorIOSQLite> dbProvider;

  public NetworkModule_ProvideSyncHelperFactory(NetworkModule module, Provider<StorIOSQLite> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public SyncHelper get() {
    return provideSyncHelper(module, dbProvider.get());
  }

  public static NetworkModule_ProvideSyncHelperFactory create(NetworkModule module, Provider<StorIOSQLite> dbProvider) {
    return new NetworkModule_ProvideSyncHelperFactory(module, dbProvider);
  }

  public static SyncHelper provideSyncHelper(NetworkModule instance, StorIOSQLite db) {
    // A null helper throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSyncHelper(db));
  }
}
