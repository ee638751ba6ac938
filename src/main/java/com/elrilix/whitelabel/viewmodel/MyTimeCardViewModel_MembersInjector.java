/*
 * Fills the ten dependency fields of a MyTimeCardViewModel from ten Dagger providers. The
 * constructor and create only keep the providers; injectMembers asks each for one value, in field
 * order, and passes it to the matching static setter, which assigns the field directly. Until
 * injection, the view model's lateinit fields throw when read, which is why its init block asks
 * for injection before reading db. The static setters also let one dependency be set alone, for
 * example to give a test a stub database.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrilix.whitelabel.analytics.Analytics;
import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.synchelper.SyncHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.elrilix.whitelabel.util.TimerDataSharedPrefHelper;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (accountManager, context, db, dbMetadata, syncManager, syncHelper, config, analytics, sharedPrefs, dataHelper) of a MyTimeCardViewModel.
 */
public final class MyTimeCardViewModel_MembersInjector implements MembersInjector<MyTimeCardViewModel> {
  /**
   * Providers are held unresolved; each get call may return a new or a shared object, depending on
   * the provider's scope.
   */
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<DbMetadataHelper> dbMetadataProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<Config> configProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  private final Provider<TimerDataSharedPrefHelper> dataHelperProvider;

  /**
   * Arguments are positional, and every provider type differs, so swapping two arguments fails to
   * compile rather than injecting the wrong object.
   */
  public MyTimeCardViewModel_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<Context> contextProvider,
      Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<Config> configProvider,
      Provider<Analytics> analyticsProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<TimerDataSharedPrefHelper> dataHelperProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.contextProvider = contextProvider;
    this.dbProvider = dbProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.configProvider = configProvider;
    this.analyticsProvider = analyticsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.dataHelperProvider = dataHelperProvider;
  }

  /**
   * Gives the same wiring as the constructor as a static factory; no provider is called yet.
   */
  public static MembersInjector<MyTimeCardViewModel> create(Provider<AccountManager> accountManagerProvider,
      Provider<Context> contextProvider,
      Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<Config> configProvider,
      Provider<Analytics> analyticsProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<TimerDataSharedPrefHelper> dataHelperProvider) {
    return new MyTimeCardViewModel_MembersInjector(accountManagerProvider, contextProvider, dbProvider, dbMetadataProvider, syncManagerProvider, syncHelperProvider, configProvider, analyticsProvider, sharedPrefsProvider, dataHelperProvider);
  }

  @Override
  public void injectMembers(MyTimeCardViewModel instance) {
    injectAccountManager(instance, accountManagerProvider.get());
    injectContext(instance, contextProvider.get());
    injectDb(instance, dbProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectSyncHelper(instance, syncHelperProvider.get());
    injectConfig(instance, configProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    // sharedPrefs is where the view model reads its meal duration and default timezone settings.
    injectSharedPrefs(instance, sharedPrefsProvider.get());
    // dataHelper is where the view model keeps the meal countdown's end time.
    injectDataHelper(instance, dataHelperProvider.get());
  }

  /**
   * There is no null check; a null stored here makes the view model's lateinit field throw when
   * read, as if it had never been injected.
   */
  public static void injectAccountManager(MyTimeCardViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectContext(MyTimeCardViewModel instance, Context context) {
    instance.context = context;
  }

  public static void injectDb(MyTimeCardViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectDbMetadata(MyTimeCardViewModel instance, DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }

  public static void injectSyncManager(MyTimeCardViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectSyncHelper(MyTimeCardViewModel instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }

  public static void injectConfig(MyTimeCardViewModel instance, Config config) {
    instance.config = config;
  }

  public static void injectAnalytics(MyTimeCardViewModel instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectSharedPrefs(MyTimeCardViewModel instance, SharedPreferences sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }

  public static void injectDataHelper(MyTimeCardViewModel instance, TimerDataSharedPrefHelper dataHelper) {
    instance.dataHelper = dataHelper;
  }
}
