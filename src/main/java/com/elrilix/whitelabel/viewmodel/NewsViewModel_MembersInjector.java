/*
 * Fills six fields of a NewsViewModel: database, database metadata, context, share manager,
 * account manager and analytics. Their values come from providers supplied at construction.
 * injectMembers asks each provider once per call, in that order, and passes the value to a static
 * inject method that writes the field. Those static methods can also be called alone to set a
 * single field. Nothing is cached between calls.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.Context;

import com.elrilix.whitelabel.analytics.Analytics;
import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.ShareManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewsViewModel_MembersInjector implements MembersInjector<NewsViewModel> {
  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<DbMetadataHelper> dbMetadataProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ShareManager> shareManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Analytics> analyticsProvider;

  public NewsViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider, Provider<Context> contextProvider,
      Provider<ShareManager> shareManagerProvider, Provider<AccountManager> accountManagerProvider,
      Provider<Analytics> analyticsProvider) {
    this.dbProvider = dbProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.contextProvider = contextProvider;
    this.shareManagerProvider = shareManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Forwards the six providers to the constructor in the same positions.
   */
  public static MembersInjector<NewsViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider, Provider<Context> contextProvider,
      Provider<ShareManager> shareManagerProvider, Provider<AccountManager> accountManagerProvider,
      Provider<Analytics> analyticsProvider) {
    return new NewsViewModel_MembersInjector(dbProvider, dbMetadataProvider, contextProvider, shareManagerProvider, accountManagerProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(NewsViewModel instance) {
    // Each field is written as soon as its value is obtained. If a provider's get throws, the
    // fields before it keep their new values and the later ones stay untouched.
    injectDb(instance, dbProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
    injectContext(instance, contextProvider.get());
    injectShareManager(instance, shareManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static void injectDb(NewsViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectDbMetadata(NewsViewModel instance, DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }

  /**
   * The Context is stored exactly as the provider returns it, so whether it is the application
   * context or a shorter-lived one depends on that provider.
   */
  public static void injectContext(NewsViewModel instance, Context context) {
    instance.context = context;
  }

  public static void injectShareManager(NewsViewModel instance,
      ShareManager shareManager) {
    instance.shareManager = shareManager;
  }

  public static void injectAccountManager(NewsViewModel instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectAnalytics(NewsViewModel instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
