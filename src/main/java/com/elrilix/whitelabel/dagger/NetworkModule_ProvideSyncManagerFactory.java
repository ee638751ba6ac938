/*
 * Builds SyncManager objects through NetworkModule from ten providers covering context, both
 * database layers, the network service, JSON, preferences, account, configuration, logging and the
 * sync helper. The factory holds each provider unresolved; get() resolves all ten in declaration
 * order and passes them straight to provideSyncManager, which calls the SyncManager constructor in
 * that same order. Every get() produces a new SyncManager, because neither this factory nor the
 * module method keeps one.
 */
package com.elrilix.whitelabel.dagger;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrilix.whitelabel.network.NetworkService;
import com.elrilix.whitelabel.synchelper.SyncHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.elrilix.whitelabel.util.FirebaseLogger;
import com.google.gson.Gson;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a SyncManager through NetworkModule from the context, db, openHelper, service, gson, sharedPrefs, accountManager, config, firebaseLogger, syncHelper providers.
 */
public final class NetworkModule_ProvideSyncManagerFactory implements Factory<SyncManager> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  /**
   * StorIOSQLite layer over the database, built by DbModule from a SQLiteOpenHelper; SyncManager
   * also receives a SQLiteOpenHelper directly through openHelperProvider.
   */
  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<SQLiteOpenHelper> openHelperProvider;

  /**
   * NetworkService is itself built from Context, Config, Gson, AccountManager and Environment, so
   * resolving it may pull in several other providers.
   */
  private final Provider<NetworkService> serviceProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Config> configProvider;

  private final Provider<FirebaseLogger> firebaseLoggerProvider;

  /**
   * SyncHelper is itself built from a StorIOSQLite, the same type dbProvider supplies.
   */
  private final Provider<SyncHelper> syncHelperProvider;

  /**
   * Stores the providers only and checks nothing, so a null provider fails later, when get() calls
   * it.
   */
  public NetworkModule_ProvideSyncManagerFactory(NetworkModule module, Provider<Context> contextProvider, Provider<StorIOSQLite> dbProvider, Provider<SQLiteOpenHelper> openHelperProvider, Provider<NetworkService> serviceProvider, Provider<Gson> gsonProvider, Provider<SharedPreferences> sharedPrefsProvider, Provider<AccountManager> accountManagerProvider, Provider<Config> configProvider, Provider<FirebaseLogger> firebaseLoggerProvider, Provider<SyncHelper> syncHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dbProvider = dbProvider;
    this.openHelperProvider = openHelperProvider;
    this.serviceProvider = serviceProvider;
    this.gsonProvider = gsonProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.configProvider = configProvider;
    this.firebaseLoggerProvider = firebaseLoggerProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  @Override
  public SyncManager get() {
    // Java evaluates these arguments left to right, so Context is fetched first and SyncHelper
    // last; if any provider throws, those after it are never queried and the module is not called.
    return provideSyncManager(module, contextProvider.get(), dbProvider.get(), openHelperProvider.get(), serviceProvider.get(), gsonProvider.get(), sharedPrefsProvider.get(), accountManagerProvider.get(), configProvider.get(), firebaseLoggerProvider.get(), syncHelperProvider.get());
  }

  public static NetworkModule_ProvideSyncManagerFactory create(NetworkModule module, Provider<Context> contextProvider, Provider<StorIOSQLite> dbProvider, Provider<SQLiteOpenHelper> openHelperProvider, Provider<NetworkService> serviceProvider, Provider<Gson> gsonProvider, Provider<SharedPreferences> sharedPrefsProvider, Provider<AccountManager> accountManagerProvider, Provider<Config> configProvider, Provider<FirebaseLogger> firebaseLoggerProvider, Provider<SyncHelper> syncHelperProvider) {
    return new NetworkModule_ProvideSyncManagerFactory(module, contextProvider, dbProvider, openHelperProvider, serviceProvider, gsonProvider, sharedPrefsProvider, accountManagerProvider, configProvider, firebaseLoggerProvider, syncHelperProvider);
  }

  public static SyncManager provideSyncManager(NetworkModule instance, Context context, StorIOSQLite db, SQLiteOpenHelper openHelper, NetworkService service, Gson gson, SharedPreferences sharedPrefs, AccountManager accountManager, Config config, FirebaseLogger firebaseLogger, SyncHelper syncHelper) {
    // A null SyncManager from the module throws NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideSyncManager(context, db, openHelper, service, gson, sharedPrefs, accountManager, config, firebaseLogger, syncHelper));
  }
}
