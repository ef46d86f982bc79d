/*
 * Supplies a TwitterProfileOpener by handing the Activity from its provider to the module's
 * twitterProfileOpener method. Nothing is cached, so every get call fetches the Activity again and
 * returns whatever the module builds for it.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;

import android.app.Activity;

import com.calnorix.utils.TwitterProfileOpener;

public final class ActivityModule_TwitterProfileOpenerFactory
    implements Factory<TwitterProfileOpener> {
  private final ActivityModule module;

  private final javax.inject.Provider<Activity> activityProvider;

  public ActivityModule_TwitterProfileOpenerFactory(
      ActivityModule module, javax.inject.Provider<Activity> activityProvider) {
    // These asserts apply only when assertions are enabled; otherwise a null module or provider
    // surfaces as a NullPointerException inside get.
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public TwitterProfileOpener get() {
    TwitterProfileOpener provided = module.twitterProfileOpener(activityProvider.get());
    // A null opener becomes a NullPointerException instead of being returned.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<TwitterProfileOpener> create(
      ActivityModule module, javax.inject.Provider<Activity> activityProvider) {
    return new ActivityModule_TwitterProfileOpenerFactory(module, activityProvider);
  }
}
