/*
 * Sets a DrawViewModel's SharedPreferences from a provider held since construction. injectMembers
 * reads the provider each time it runs, and the static setter lets a caller assign the value
 * directly.
 */
package com.elrilix.whitelabel.viewmodel.draw;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields (sharedPrefs) of a DrawViewModel.
 */
public final class DrawViewModel_MembersInjector implements MembersInjector<DrawViewModel> {
  private final Provider<SharedPreferences> sharedPrefsProvider;

  public DrawViewModel_MembersInjector(Provider<SharedPreferences> sharedPrefsProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  public static MembersInjector<DrawViewModel> create(Provider<SharedPreferences> sharedPrefsProvider) {
    return new DrawViewModel_MembersInjector(sharedPrefsProvider);
  }

  @Override
  public void injectMembers(DrawViewModel instance) {
    injectSharedPrefs(instance, sharedPrefsProvider.get());
  }

  /**
   * Overwrites any earlier value; the field must stay non-private to this package.
   */
  public static void injectSharedPrefs(DrawViewModel instance, SharedPreferences sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }
}
