/*
 * Fills the four injected fields of an AssignExternalViewModel from Dagger providers. The
 * constructor only stores the providers. injectMembers resolves each one and hands the value to a
 * static setter, in the order db, dbMetadata, syncManager, contentResolver. Each setter is a plain
 * field assignment, so it overwrites any value already set.
 */
package com.elrilix.whitelabel.viewmodel;

import android.content.ContentResolver;

import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (db, dbMetadata, syncManager, contentResolver) of a AssignExternalViewModel.
 */
public final class AssignExternalViewModel_MembersInjector implements MembersInjector<AssignExternalViewModel> {
  /**
   * Each provider is held for the injector's lifetime and may be asked for a value many times.
   */
  private final Provider<StorIOSQLite> dbProvider;

  private final Provider<DbMetadataHelper> dbMetadataProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<ContentResolver> contentResolverProvider;

  public AssignExternalViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<ContentResolver> contentResolverProvider) {
    this.dbProvider = dbProvider;
    this.dbMetadataProvider = dbMetadataProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.contentResolverProvider = contentResolverProvider;
  }

  /**
   * Takes the same arguments, in the same order, as the constructor; components use this instead
   * of new.
   */
  public static MembersInjector<AssignExternalViewModel> create(Provider<StorIOSQLite> dbProvider,
      Provider<DbMetadataHelper> dbMetadataProvider,
      Provider<SyncManager> syncManagerProvider,
      Provider<ContentResolver> contentResolverProvider) {
    return new AssignExternalViewModel_MembersInjector(dbProvider, dbMetadataProvider, syncManagerProvider, contentResolverProvider);
  }

  @Override
  public void injectMembers(AssignExternalViewModel instance) {
    // Resolution happens here at injection time, not when the injector is built, so a failing
    // provider surfaces on this call.
    injectDb(instance, dbProvider.get());
    injectDbMetadata(instance, dbMetadataProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
    injectContentResolver(instance, contentResolverProvider.get());
  }

  public static void injectDb(AssignExternalViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }

  public static void injectDbMetadata(AssignExternalViewModel instance, DbMetadataHelper dbMetadata) {
    instance.dbMetadata = dbMetadata;
  }

  public static void injectSyncManager(AssignExternalViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectContentResolver(AssignExternalViewModel instance, ContentResolver contentResolver) {
    // contentResolver must be a non-private field of the view model for this assignment to
    // compile.
    instance.contentResolver = contentResolver;
  }
}
