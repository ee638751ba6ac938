/*
 * Sets the analytics and sync manager fields of a QRCameraViewModel from two providers. It takes
 * one value from each per injectMembers call, analytics first.
 */
package com.elrilix.whitelabel.viewmodel;

import com.elrilix.whitelabel.analytics.Analytics;
import com.elrilix.whitelabel.syncmanager.SyncManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QRCameraViewModel_MembersInjector implements MembersInjector<QRCameraViewModel> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<SyncManager> syncManagerProvider;

  public QRCameraViewModel_MembersInjector(Provider<Analytics> analyticsProvider,
      Provider<SyncManager> syncManagerProvider) {
    this.analyticsProvider = analyticsProvider;
    this.syncManagerProvider = syncManagerProvider;
  }

  public static MembersInjector<QRCameraViewModel> create(Provider<Analytics> analyticsProvider,
      Provider<SyncManager> syncManagerProvider) {
    return new QRCameraViewModel_MembersInjector(analyticsProvider, syncManagerProvider);
  }

  @Override
  public void injectMembers(QRCameraViewModel instance) {
    // If the analytics provider throws, syncManager is not written.
    injectAnalytics(instance, analyticsProvider.get());
    injectSyncManager(instance, syncManagerProvider.get());
  }

  public static void injectAnalytics(QRCameraViewModel instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  /**
   * Writes the field directly, so it can set this one dependency without a provider.
   */
  public static void injectSyncManager(QRCameraViewModel instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }
}
