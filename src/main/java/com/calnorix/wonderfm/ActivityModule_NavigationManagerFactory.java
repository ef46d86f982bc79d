/*
 * Dagger factory for AndroidNavigationManager. get() fetches the Activity from its provider and
 * hands it to the module's navigationManager method, checking the result for null.
 */
package com.calnorix.wonderfm;

import android.app.Activity;

import com.calnorix.infrastructure.AndroidNavigationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivityModule_NavigationManagerFactory implements Factory<AndroidNavigationManager> {
  private final ActivityModule module;
  private final Provider<Activity> activityProvider;

  public ActivityModule_NavigationManagerFactory(ActivityModule module, Provider<Activity> activityProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public AndroidNavigationManager get() {
    // The activity is fetched from the provider on every call rather than captured in the
    // constructor.
    AndroidNavigationManager provided = module.navigationManager(activityProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static entry point that only wraps the constructor. It performs no validation beyond the
   * constructor's asserts.
   */
  public static Factory<AndroidNavigationManager> create(ActivityModule module, Provider<Activity> activityProvider) {
    return new ActivityModule_NavigationManagerFactory(module, activityProvider);
  }
}
