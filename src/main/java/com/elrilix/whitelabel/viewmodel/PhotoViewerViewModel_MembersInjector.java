/*
 * Fills the db field of a PhotoViewerViewModel; injectMembers asks the provider for a value on
 * each call, not once when the injector is built.
 */
package com.elrilix.whitelabel.viewmodel;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (db) of a PhotoViewerViewModel.
 */
public final class PhotoViewerViewModel_MembersInjector implements MembersInjector<PhotoViewerViewModel> {
  private final Provider<StorIOSQLite> dbProvider;

  public PhotoViewerViewModel_MembersInjector(Provider<StorIOSQLite> dbProvider) {
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<PhotoViewerViewModel> create(Provider<StorIOSQLite> dbProvider) {
    return new PhotoViewerViewModel_MembersInjector(dbProvider);
  }

  @Override
  public void injectMembers(PhotoViewerViewModel instance) {
    injectDb(instance, dbProvider.get());
  }

  /**
   * Sets the field from a database the caller already holds, with no provider involved.
   */
  public static void injectDb(PhotoViewerViewModel instance, StorIOSQLite db) {
    instance.db = db;
  }
}
