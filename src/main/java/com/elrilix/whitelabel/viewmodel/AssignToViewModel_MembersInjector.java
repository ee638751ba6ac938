/*
 * Injects db, contentResolver and syncManager into an AssignToViewModel from three Dagger
 * providers. The constructor and create only store the providers. injectMembers resolves them in
 * field order and assigns each value through a static setter.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.ContentResolver;

import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (db, contentResolver, syncManager) of a AssignToViewModel.
 */
public final class AssignToViewModel_MembersInjector implements MembersInjector<AssignToViewModel> {
  /**
   * Held unresolved until injectMembers asks for the database.
   */
  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<ContentResolver> contentResolverProvider;

  private final Provider<SyncManager> syncManagerProvider;

  public AssignToViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<ContentResolver> contentResolverProvider,
      Provider<SyncManager> syncManagerProvider) {
    this.dbProvider = dbProvider;
    this.contentResolverProvider = contentResolverProvider;
    this.syncManagerProvider = syncManagerProvider;
  }

  /**
   * Static factory that takes its parameters in the constructor's order.
   */
  public static MembersInjector<AssignToViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<ContentResolver> contentResolverProvider,
      Provider<SyncManager> syncManagerProvider) {
    return new AssignToViewModel_MembersInjector(dbProvider, contentResolverProvider, syncManagerProvider);
  }

  @Override
  public void injectMembers(AssignToViewModel instance) {
    // Order follows the constructor, db before contentResolver before syncManager; nothing in this
    // class depends on that order.
    injectDb(instance, dbProvider.get());
    injectContentResolver(instance, contentResolverProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
  }

  public static void injectDb(AssignToViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectContentResolver(AssignToViewModel instance, ContentResolver contentResolver) {
    // Static setters can also be called on their own to replace a single dependency without
    // resolving the others.
    instance.contentResolver = contentResolver;
  }

  public static void injectSyncManager(AssignToViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }
}
