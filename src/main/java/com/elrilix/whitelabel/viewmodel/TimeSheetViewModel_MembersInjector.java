/*
 * Fills a TimeSheetViewModel's five dependency fields: network service, account manager, StorIO
 * database, sync manager and shared preferences. The providers are captured when the injector is
 * built and are called only inside injectMembers, with one get() per field per run. Each result
 * goes to a static setter that assigns the view model's field directly. Those fields must stay
 * reachable from this package for the assignments to compile.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.SharedPreferences;

import com.elrilix.whitelabel.network.NetworkService;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (service, accountManager, db, syncManager, sharedPrefs) of a TimeSheetViewModel.
 */
public final class TimeSheetViewModel_MembersInjector implements MembersInjector<TimeSheetViewModel> {
  /**
   * Left uncalled until injectMembers runs; the same provider object serves every instance this
   * injector fills.
   */
  private final Provider<NetworkService> serviceProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  public TimeSheetViewModel_MembersInjector(Provider<NetworkService> serviceProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<StorIOSQLite> dbProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<SharedPreferences> sharedPrefsProvider) {
    this.serviceProvider = serviceProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.dbProvider = dbProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  /**
   * Equivalent to the constructor, returned as the interface type.
   */
  public static MembersInjector<TimeSheetViewModel> create(Provider<NetworkService> serviceProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<StorIOSQLite> dbProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<SharedPreferences> sharedPrefsProvider) {
    return new TimeSheetViewModel_MembersInjector(serviceProvider, accountManagerProvider, dbProvider, syncManagerProvider, sharedPrefsProvider);
  }

  /**
   * Injecting one view model twice asks each provider again and replaces all five values. A
   * failing get() leaves the fields after it unchanged.
   */
  @Override
  public void injectMembers(TimeSheetViewModel instance) {
    injectService(instance, serviceProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectDb(instance, dbProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectSharedPrefs(instance, sharedPrefsProvider.get());
  }

  public static void injectService(TimeSheetViewModel instance, NetworkService service) {
    instance.service = service;
  }

  public static void injectAccountManager(TimeSheetViewModel instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  /**
   * Public and static so the database can be set by itself; any earlier value is overwritten.
   */
  public static void injectDb(TimeSheetViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectSyncManager(TimeSheetViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectSharedPrefs(TimeSheetViewModel instance, SharedPreferences sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }
}
