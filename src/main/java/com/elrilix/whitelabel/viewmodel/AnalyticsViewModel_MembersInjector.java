/*
 * Dagger members injector for AnalyticsViewModel. It keeps one Provider for each injected field,
 * and injectMembers takes a value from each provider and writes it into the matching field:
 * context first, then db, then config.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.Context;

import com.elrilix.whitelabel.util.Config;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (context, db, config) of a AnalyticsViewModel.
 */
public final class AnalyticsViewModel_MembersInjector implements MembersInjector<AnalyticsViewModel> {
  /**
   * The providers are stored unresolved; nothing is fetched until injectMembers runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<Config> configProvider;

  public AnalyticsViewModel_MembersInjector(Provider<Context> contextProvider,
      Provider<StorIOSQLite> dbProvider,
      Provider<Config> configProvider) {
    this.contextProvider = contextProvider;
    this.dbProvider = dbProvider;
    this.configProvider = configProvider;
  }

  /**
   * Static factory used by Dagger components; it only forwards to the constructor.
   */
  public static MembersInjector<AnalyticsViewModel> create(Provider<Context> contextProvider,
      Provider<StorIOSQLite> dbProvider,
      Provider<Config> configProvider) {
    return new AnalyticsViewModel_MembersInjector(contextProvider, dbProvider, configProvider);
  }

  @Override
  public void injectMembers(AnalyticsViewModel instance) {
    // get() is called on every injectMembers, so whether instances are shared depends on each
    // provider's scope.
    injectContext(instance, contextProvider.get());
    injectDb(instance, dbProvider.get());
    injectConfig(instance, configProvider.get());
  }

  /**
   * Static so a caller can set this one field without the other providers; the assignment compiles
   * only while the field is visible from this package.
   */
  public static void injectContext(AnalyticsViewModel instance, Context context) {
    instance.context = context;
  }

  public static void injectDb(AnalyticsViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectConfig(AnalyticsViewModel instance, Config config) {
    instance.config = config;
  }
}
