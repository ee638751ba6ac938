/*
 * Dagger injector for FormViewModel, covering database, metadata helper, share manager, location
 * service, sync manager, sync helper, Context and analytics. Eight Providers are captured
 * unchanged by create or the constructor. injectMembers resolves each with get() and hands it to a
 * static setter that assigns the field. The dbMetadata set here is the helper
 * EnsureReportFieldCoroutine later reaches as formViewModel.dbMetadata to store report fields.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.Context;

import com.elrilix.whitelabel.analytics.Analytics;
import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.synchelper.SyncHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.LocationService;
import com.elrilix.whitelabel.util.ShareManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (db, dbMetadata, shareManager, locationService, syncManager, syncHelper, context, analytics) of a FormViewModel.
 */
public final class FormViewModel_MembersInjector implements MembersInjector<FormViewModel> {
  private final Provider<StorIOSQLite> dbProvider;

  /**
   * Feeds FormViewModel.dbMetadata, whose putBlocking EnsureReportFieldCoroutine uses for report
   * fields, so it must be set before that coroutine runs.
   */
  private final Provider<DbMetadataHelper> dbMetadataProvider;

  private final Provider<ShareManager> shareManagerProvider;

  private final Provider<LocationService> locationServiceProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  /**
   * A Context provider; the stored Context lives as long as the view model does.
   */
  private final Provider<Context> contextProvider;

  private final Provider<Analytics> analyticsProvider;

  /**
   * Stores providers only; nothing is resolved until injectMembers runs.
   */
  public FormViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider,
      Provider<ShareManager> shareManagerProvider,
      Provider<LocationService> locationServiceProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<Context> contextProvider,
      Provider<Analytics> analyticsProvider) {
    this.dbProvider = dbProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.shareManagerProvider = shareManagerProvider;
    this.locationServiceProvider = locationServiceProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.contextProvider = contextProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Static factory equal to the constructor; arguments keep the same eight-provider order.
   */
  public static MembersInjector<FormViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider,
      Provider<ShareManager> shareManagerProvider,
      Provider<LocationService> locationServiceProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<Context> contextProvider,
      Provider<Analytics> analyticsProvider) {
    return new FormViewModel_MembersInjector(dbProvider, dbMetadataProvider, shareManagerProvider, locationServiceProvider, syncManagerProvider, syncHelperProvider, contextProvider, analyticsProvider);
  }

  /**
   * Order follows the field list, and a throwing provider leaves every later field unset. For
   * example, a failing locationService provider leaves syncManager, syncHelper, context and
   * analytics unset.
   */
  @Override
  public void injectMembers(FormViewModel instance) {
    injectDb(instance, dbProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
    injectShareManager(instance, shareManagerProvider.get());
    injectLocationService(instance, locationServiceProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectSyncHelper(instance, syncHelperProvider.get());
    injectContext(instance, contextProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static void injectDb(FormViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  /**
   * Writes the same field that report-field creation later reads as formViewModel.dbMetadata.
   */
  public static void injectDbMetadata(FormViewModel instance, DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }

  public static void injectShareManager(FormViewModel instance, ShareManager shareManager) {
    instance.shareManager = shareManager;
  }

  /**
   * Assigned as given, null included, since no setter here checks its argument.
   */
  public static void injectLocationService(FormViewModel instance, LocationService locationService) {
    instance.locationService = locationService;
  }

  public static void injectSyncManager(FormViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectSyncHelper(FormViewModel instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }

  public static void injectContext(FormViewModel instance, Context context) {
    instance.context = context;
  }

  public static void injectAnalytics(FormViewModel instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
