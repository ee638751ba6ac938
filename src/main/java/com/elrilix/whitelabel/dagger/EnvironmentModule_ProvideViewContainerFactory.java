/*
 * Wraps EnvironmentModule.provideViewContainer as a Factory; since that method always returns
 * ViewContainer.DEFAULT, every get() yields whatever that field holds.
 */
package com.elrilix.whitelabel.dagger;

import com.elrilix.whitelabel.util.ViewContainer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out the ViewContainer that EnvironmentModule provides.
 */
public final class EnvironmentModule_ProvideViewContainerFactory implements Factory<ViewContainer> {
  private final EnvironmentModule module;

  public EnvironmentModule_ProvideViewContainerFactory(EnvironmentModule module) {
    this.module = module;
  }

  @Override
  public ViewContainer get() {
    return provideViewContainer(module);
  }

  public static EnvironmentModule_ProvideViewContainerFactory create(EnvironmentModule module) {
    return new EnvironmentModule_ProvideViewContainerFactory(module);
  }

  public static ViewContainer provideViewContainer(EnvironmentModule instance) {
    // No inputs are needed, so the static form is callable with just a module instance; a null
    // DEFAULT would throw NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideViewContainer());
  }
}
