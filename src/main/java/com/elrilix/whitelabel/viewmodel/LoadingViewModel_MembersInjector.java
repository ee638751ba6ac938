/*
 * Fills a LoadingViewModel's six dependency fields from six Dagger providers. The constructor and
 * create only keep the providers; nothing is fetched until injectMembers, which calls each
 * provider's get once and hands the result to the matching static setter. Those static setters
 * write straight into the target's fields, so the fields must stay visible to this package. The
 * setters can also be called alone to set one field, for example in a test.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrilix.whitelabel.db.DbOpenHelper;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (context, db, dbHelper, config, accountManager, sharedPreferences) of a LoadingViewModel.
 */
public final class LoadingViewModel_MembersInjector implements MembersInjector<LoadingViewModel> {
  /**
   * Each provider is asked anew on every injectMembers call, so whether two injections share one
   * object depends on the provider's scope, not on this class.
   */
  private final Provider<Context> contextProvider;

  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<DbOpenHelper> dbHelperProvider;

  private final Provider<Config> configProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public LoadingViewModel_MembersInjector(Provider<Context> contextProvider,
      Provider<StorIOSQLite> dbProvider,
      Provider<DbOpenHelper> dbHelperProvider,
      Provider<Config> configProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.dbProvider = dbProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.configProvider = configProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<LoadingViewModel> create(Provider<Context> contextProvider,
      Provider<StorIOSQLite> dbProvider,
      Provider<DbOpenHelper> dbHelperProvider,
      Provider<Config> configProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new LoadingViewModel_MembersInjector(contextProvider, dbProvider, dbHelperProvider, configProvider, accountManagerProvider, sharedPreferencesProvider);
  }

  /**
   * Fields are set in the order listed; if a provider throws, the fields before it are already set
   * on the instance and the rest keep their old values.
   */
  @Override
  public void injectMembers(LoadingViewModel instance) {
    injectContext(instance, contextProvider.get());
    injectDb(instance, dbProvider.get());
    injectDbHelper(instance, dbHelperProvider.get());
    injectConfig(instance, configProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  /**
   * There is no null check: whatever value is passed, null included, is stored, and a null
   * instance fails with a NullPointerException here.
   */
  public static void injectContext(LoadingViewModel instance, Context context) {
    instance.context = context;
  }

  public static void injectDb(LoadingViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectDbHelper(LoadingViewModel instance, DbOpenHelper dbHelper) {
    instance.dbHelper = dbHelper;
  }

  public static void injectConfig(LoadingViewModel instance, Config config) {
    instance.config = config;
  }

  public static void injectAccountManager(LoadingViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectSharedPreferences(LoadingViewModel instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
