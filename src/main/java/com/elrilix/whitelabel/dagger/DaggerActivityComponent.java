/*
 * Assembles an ActivityComponent from an ActivityModule and an AppComponent. Callers obtain a
 * Builder, set both parts in any order, then call build(), which checks that neither is missing
 * and returns a fresh ActivityComponentImpl holding them.
 */
package com.elrilix.whitelabel.dagger;

import dagger.internal.Preconditions;

/**
 * Dagger component for one MainActivity. DaggerService builds it by reflection through builder(),
 * handing each one-argument setter the dependency its parameter type accepts, then build().
 */
public final class DaggerActivityComponent {
  private DaggerActivityComponent() {}

  public static DaggerActivityComponent.Builder builder() {
    return new DaggerActivityComponent.Builder();
  }

  /**
   * Both the module and the app component are required; build() throws if either was not set.
   */
  public static final class Builder {
    private ActivityModule activityModule;

    private AppComponent appComponent;

    private Builder() {}

    public Builder activityModule(ActivityModule activityModule) {
      // Null is rejected at set time with NullPointerException; calling the setter again replaces
      // the earlier module.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      // Same rule as the module setter: null throws at once, and a second call overwrites the
      // first.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public ActivityComponent build() {
      // Throws IllegalStateException naming the missing class when a setter was never called.
      Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      // Each build() makes a new component; the builder keeps its fields and can build again.
      return new DaggerActivityComponent.ActivityComponentImpl(activityModule, appComponent);
    }
  }

  private static final class ActivityComponentImpl implements ActivityComponent {
    private final ActivityModule activityModule;

    private final AppComponent appComponent;

    private ActivityComponentImpl(ActivityModule activityModuleParam, AppComponent appComponentParam) {
      this.activityModule = activityModuleParam;
      this.appComponent = appComponentParam;
    }
  }
}
