/*
 * Wraps AppModule's timer-data helper provision in a Factory that depends on a Context provider.
 * Construction only stores the module and the provider; the Context is resolved inside get(), and
 * the static method lets callers pass a Context they already hold.
 */
package com.elrilix.whitelabel.dagger;

import android.content.Context;

import com.elrilix.whitelabel.util.TimerDataSharedPrefHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a TimerDataSharedPrefHelper through AppModule from the context provider.
 */
public final class AppModule_ProvideTimerDataSharedPrefHelperFactory implements Factory<TimerDataSharedPrefHelper> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideTimerDataSharedPrefHelperFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TimerDataSharedPrefHelper get() {
    // The Context is requested on each call, so a provider that throws fails this get() before the
    // module runs.
    return provideTimerDataSharedPrefHelper(module, contextProvider.get());
  }

  public static AppModule_ProvideTimerDataSharedPrefHelperFactory create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideTimerDataSharedPrefHelperFactory(module, contextProvider);
  }

  public static TimerDataSharedPrefHelper provideTimerDataSharedPrefHelper(AppModule instance, Context context) {
    // Null from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideTimerDataSharedPrefHelper(context));
  }
}
